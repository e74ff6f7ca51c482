/*
 * Shows a full-screen help image over the current window and closes it after touches or the back
 * key. The constructor builds the popup and prepares the decode options and resources. setHelpType
 * then picks one of three help images by type and by whether the default language is Chinese, and
 * showIn displays the popup at the top-left of the given root view. A single touch listener reads
 * mHelpType to decide when to close: the image-list help has a second page, while the other two
 * close at once. setHelpType should be called before showIn, since the constructor loads no image.
 */
package com.huawei.android.ttshare.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.Locale;

public class HelpPopWindow {

    private static final String TAG = "IShare.PopWindow";

    public static final int TYPE_MYPHONE_HELP = 0;

    public static final int TYPE_IMAGELIST_HELP = 1;

    public static final int TYPE_MUSIC_HELP = 2;

    private PopupWindow mPopupWindow;

    private View mPopupView;

    private ImageView mIvHelp;

    private Context mContext;

    /**
     * Selects both the image set and the touch behaviour, and is changed only by setHelpType.
     */
    private int mHelpType = TYPE_MYPHONE_HELP;

    /**
     * Page counter for the image-list help: it is 0 while the first page is shown and 1 after the
     * second page appears.
     */
    private int mTouchTimes = 0;

    protected final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

    private Resources mResources;

    public HelpPopWindow(Context context) {
        this.mContext = context;
        mPopupView = LayoutInflater.from(context).inflate(R.layout.popwindow_help, null);
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        initViews();
        bindEvents();
        // Must run before any setHelpType call, which decodes through the mResources and
        // mBitmapOptions set here.
        fillDefaultValues();
    }

    private void initViews() {
        mIvHelp = (ImageView) mPopupView.findViewById(R.id.iv_help);
    }

    private void bindEvents() {
        mPopupView.setOnTouchListener(mOnTouchListener);
        mPopupView.setOnKeyListener(mOnKeyListener);
    }

    private void fillDefaultValues() {
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory for these
        // full-screen images but drops any alpha.
        mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inDensity equal to the screen density, decodeResource has no density gap to scale
        // across, so each image is decoded at its stored pixel size.
        mBitmapOptions.inDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        mBitmapOptions.inPurgeable = true;
        mBitmapOptions.inInputShareable = true;
        mResources = mContext.getResources();
    }

    public void setHelpType(int helpType) {

        mHelpType = helpType;
        // Resetting the counter makes the image-list help start again on its first page each time
        // a type is set.
        mTouchTimes = 0;

        String language = Locale.getDefault().getLanguage();
        DebugLog.d(TAG, "language-----$" + language);
        // Only the language code counts: zh_CN and zh_TW both give "zh" and so get the Chinese
        // images, while any other language gets the _en images.
        boolean isChinese = (language.equalsIgnoreCase("zh") ? true : false);
        switch (helpType) {
            case HelpPopWindow.TYPE_MYPHONE_HELP:
                if (isChinese) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mResources,
                            R.drawable.help_myphone, mBitmapOptions);
                    mIvHelp.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(mResources,
                            R.drawable.help_myphone_en, mBitmapOptions);
                    mIvHelp.setImageBitmap(bitmap);
                }
                break;
            case HelpPopWindow.TYPE_IMAGELIST_HELP:
                if (isChinese){
                    Bitmap bitmap = BitmapFactory.decodeResource(mResources,
                            R.drawable.help_image_list1, mBitmapOptions);
                    mIvHelp.setImageBitmap(bitmap);
                }else {
                    Bitmap bitmap = BitmapFactory.decodeResource(mResources,
                            R.drawable.help_image_list1_en, mBitmapOptions);
                    mIvHelp.setImageBitmap(bitmap);
                }
                
                break;
            case HelpPopWindow.TYPE_MUSIC_HELP:
                if (isChinese){
                    Bitmap bitmap = BitmapFactory.decodeResource(mResources,
                            R.drawable.help_music_play, mBitmapOptions);
                    mIvHelp.setImageBitmap(bitmap);
                }else {
                    Bitmap bitmap = BitmapFactory.decodeResource(mResources,
                            R.drawable.help_music_play_en, mBitmapOptions);
                    mIvHelp.setImageBitmap(bitmap);
                }
                
                break;

            // An unknown type keeps the previous image, and the touch listener then ignores
            // touches too, which leaves only the back key to close the popup.
            default:
                break;
        }

    }

    public void showIn(View rootView) {
        // Skipped while the popup is already visible, so repeated calls do not show it twice.
        if (mPopupWindow.isShowing() == false) {
            // Together with the MATCH_PARENT size, position 0,0 makes the popup cover the whole
            // window of rootView.
            mPopupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (mHelpType) {
                case TYPE_MYPHONE_HELP:

                    // Closes on the first event of a touch, which is normally ACTION_DOWN.
                    if (mPopupWindow.isShowing() == true) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case TYPE_IMAGELIST_HELP:
                    // The image list help has two pages: the first touch shows the second page, the next one closes it
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {

                        // Only ACTION_UP and ACTION_CANCEL count, so one tap advances exactly one
                        // step: a count of 0 shows page two and becomes 1, and a count of 1 closes
                        // the popup and resets to 0.
                        if (mTouchTimes == 0) {
                            mTouchTimes++;
                            boolean isChinese = Locale.getDefault().getLanguage()
                                    .equalsIgnoreCase("zh");
                            if (isChinese) {
                                // The second page is loaded with setImageResource, so it does not
                                // go through mBitmapOptions.
                                mIvHelp.setImageResource(R.drawable.help_image_list2);
                            } else {
                                mIvHelp.setImageResource(R.drawable.help_image_list2_en);
                            }

                        } else {
                            if (mPopupWindow.isShowing() == true) {
                                mPopupWindow.dismiss();
                            }
                            mTouchTimes = 0;
                        }

                    }
                    break;

                case TYPE_MUSIC_HELP:

                    if (mPopupWindow.isShowing() == true) {
                        mPopupWindow.dismiss();
                    }
                    break;

                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the view still receives its normal
            // touch handling.
            return false;
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The back key arrives as both a down and an up event; the second dismiss is
                    // skipped by the isShowing check, and control then falls into default, which
                    // does nothing.
                    if (mPopupWindow.isShowing() == true) {
                        mPopupWindow.dismiss();
                    }
                default:
                    break;
            }
            // Returning false lets the key event continue on to other handlers.
            return false;
        }
    };

}
