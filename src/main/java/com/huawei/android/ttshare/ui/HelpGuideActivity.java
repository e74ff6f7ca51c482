/*
 * Shows a full-screen guide that pages through the help images in a ViewPager. On create it reads
 * a first-launch flag from the default shared preferences and the calling screen from the intent.
 * It then decodes each image at the device's target density and wraps each bitmap in an ImageView
 * that the pager adapter displays. On first launch, overscrolling the last page saves the flag as
 * false and opens the home screen; pressing back when opened from the loading screen does the
 * same. releaseResource recycles the decoded bitmaps.
 */
package com.huawei.android.ttshare.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpGuideActivity extends BaseActivity {
    /**
     * Preference key for the first-launch flag; savePreference writes it as false.
     */
    public static final String     USER_FIRST_TIME_ENTER = "user fist time enter";
    protected boolean              userFirstEnterFlag    = true;

    /**
     * Intent extra key whose value is one of the three constants below and selects the back-key
     * behavior.
     */
    public static final String     RECORD_WHERE_FROM     = "Record_from_which_activity";
    public static final int        LOADED_ACTIVITY       = 0;
    public static final int        SETTING_ACTIVITY      = 1;
    public static final int        LOADING_ACTIVITY      = 2;
    protected int                  fromWhichActivity     = LOADED_ACTIVITY;

    public static final int        FLING_DISTANCE        = 120;

    /** android ViewPager to show imgs */
    protected ViewPager            mViewPager            = null;

    /** all image view list */
    private ArrayList<View>        mViewsList            = new ArrayList<View>();

    /** get help page number */
    protected ImageView            mHelpButtomView       = null;
    /**
     * Index of the currently selected page, written by onPageSelected and read in onPageScrolled.
     */
    protected int                  mHelp_Page            = 0;

    /** save user first time enter program or not */
    private SharedPreferences      mSharedPreferences    = null;

    /** image resource */
    protected int[]                mPageImageID          = null;
    private int[]                  mPageImageID_cn       = { R.drawable.helpguide_imageview_1,
            R.drawable.helpguide_imageview_2, R.drawable.helpguide_imageview_3, R.drawable.helpguide_imageview_4 };
    private int[]                  mPageImageID_first_cn = { R.drawable.helpguide_imageview_1,
            R.drawable.helpguide_imageview_2, R.drawable.helpguide_imageview_3, R.drawable.helpguide_imageview_4, };
    private int                    density;
    private ProgressDialog         mWaitExitDialog;
    private final static int       HANDLER_KILL_PROGRESS = 0;
    private final static int       COUNT_TIMES           = 4;
    /**
     * One slot per decoded image, indexed the same way as mPageImageID, so the image array must
     * hold no more than COUNT_TIMES (4) entries.
     */
    private Bitmap[]               bitmap                = new Bitmap[COUNT_TIMES];

    /**
     * Counts scroll callbacks on the last page during a single drag; it is reset when the pager
     * goes idle.
     */
    private int                    count                 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key was never saved, so a fresh install gets first-run
        // behavior.
        userFirstEnterFlag = mSharedPreferences.getBoolean(USER_FIRST_TIME_ENTER, true);

        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            if (userFirstEnterFlag) {
                mPageImageID = mPageImageID_cn;
            } else {
                mPageImageID = mPageImageID_cn;
            }
        } else {
            if (userFirstEnterFlag) {
                mPageImageID = mPageImageID_cn;
            } else {
                mPageImageID = mPageImageID_cn;
            }
        }

        // getting intent information which activity transfer this intent
        Intent intent = getIntent();
        // Without the extra, fromWhichActivity stays LOADED_ACTIVITY and the back key falls
        // through to the superclass.
        if (intent.hasExtra(RECORD_WHERE_FROM)) {
            fromWhichActivity = intent.getIntExtra(RECORD_WHERE_FROM, LOADED_ACTIVITY);
        }

        // Remove the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.helpguide_layout);

        density = Util.getTargetDensity(this);
        for (int i = 0; i < mPageImageID.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // The bitmap is kept in the array as well as in the view so that releaseResource can
            // recycle it later.
            bitmap[i] = Util.createBitmapAccordingToTargetDensity(this, mPageImageID[i], density);
            iv.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap[i]));
            mViewsList.add(iv);
        }

        mViewPager = (ViewPager) findViewById(R.id.helpguide_viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(mViewsList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int page) {
                mHelp_Page = page;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (userFirstEnterFlag) {
                    // Counting needs the last page to be both selected and the scroll position.
                    // With four images, each callback while dragging on page 3 adds one, and the
                    // fifth one (count 5 >= 4 + 1) triggers the exit.
                    if ((mPageImageID.length - 1) == mHelp_Page && (mPageImageID.length - 1) == arg0) {
                        count++;
                    }

                    if ((mPageImageID.length + 1) <= count) {
                        // set and save key-value
                        savePreference();
                        Intent intent = new Intent();
                        // SINGLE_TOP together with CLEAR_TOP reuses an existing home activity and
                        // removes the activities stacked above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(HelpGuideActivity.this, IShareHomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            public void onPageScrollStateChanged(int arg0) {
                // Resetting on idle means only callbacks within one continuous drag accumulate, so
                // separate short swipes on the last page never add up to an exit.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    count = 0;
                }
            }
        });
    }

    /**
     * Pager adapter used for displaying the guide images
     * 
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * The same list instance as mViewsList, so each page is a view that already exists and is
         * never recreated.
         */
        private List<View> mViewList = null;

        /**
         * @param viewList : all above image views
         */
        public MyPagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        public int getCount() {
            return mViewList.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key object is its view itself, because instantiateItem returns the view.
            return arg0 == arg1;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }
    }

    /**
     * Key up events
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is handled here only when the guide was opened from the loading screen; in
            // every other case ret stays false and super.onKeyUp handles the key.
            if (fromWhichActivity == LOADING_ACTIVITY) {
                {
                    savePreference();

                    // go to home activity
                    Intent intent = new Intent();
                    intent.setClass(HelpGuideActivity.this, IShareHomeActivity.class);
                    startActivity(intent);
                    finish();
                    ret = true;
                }
            }
            break;
        }
        if (!ret) {
            return super.onKeyUp(keyCode, event);
        } else {
            return ret;
        }
    }

    /**
     * save the user first time enter program's info by using key-value to judge user first or not
     */
    public void savePreference() {
        // commit writes synchronously, so the flag is stored before the home screen starts.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(USER_FIRST_TIME_ENTER, false);
        editor.commit();
    }

    /**
     * Release the guide page bitmaps
     */
    protected void releaseResource() {
        if (null != bitmap) {
            for (int i = 0; i < bitmap.length; i++) {
                // Each bitmap is nulled only after it is recycled, and the isRecycled check skips
                // any that are already recycled.
                if (null != bitmap[i] && !bitmap[i].isRecycled()) {
                    bitmap[i].recycle();
                    bitmap[i] = null;
                }
            }

        }
    }
}
