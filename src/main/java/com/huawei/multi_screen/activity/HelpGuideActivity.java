/*
 * Extends the shared help guide so that scrolling past the last guide page calls savePreference
 * and opens HomeActivity. A page-change listener stores the selected page in the parent's
 * mHelp_Page. While that page is the last one, it counts scroll callbacks positioned at the last
 * page. Each time scrolling settles to idle, it either leaves for home (count at least 2) or
 * resets the count. The back key also leads home when fromWhichActivity is 2; otherwise it just
 * finishes the guide.
 */
package com.huawei.multi_screen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.multi_screen.util.DebugLog;

import java.util.List;

public class HelpGuideActivity extends com.huawei.android.ttshare.ui.HelpGuideActivity {
    private static final String         LOGTAG   = "MultiScreen";
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Number of scroll callbacks seen at the last page since the previous idle state.
        private int count;

        // 页面选择响应函数
        @Override
        public void onPageSelected(int arg0) {
            DebugLog.i(LOGTAG, "onPageSelected----------------arg0:" + arg0);
            // Kept in mHelp_Page so that the scroll and idle callbacks know whether the last page
            // is current.
            mHelp_Page = arg0;
        }

        // 滑动中
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            DebugLog.i(LOGTAG, "onPageScrolled----------------arg0:" + arg0
                               + ",arg1:" + arg1 + ",arg2:" + arg2);

            // Counts only when the last page is selected and the scroll position is also that
            // page. With 4 images, page 3 selected and arg0 of 3, each callback adds 1. Dragging
            // back toward page 2 reports arg0 of 2 and adds nothing.
            if ((mPageImageID.length - 1) == mHelp_Page) {
                if ((mPageImageID.length - 1) == arg0) {
                    count++;
                }
            }
        }

        // 滑动状态改变
        @Override
        public void onPageScrollStateChanged(int ArrivedState) {
            Log.i(LOGTAG, "onPageScrollStateChanged---------------arg0:"
                          + ArrivedState);
            if (ArrivedState == ViewPager.SCROLL_STATE_IDLE) {
                if ((mPageImageID.length - 1) == mHelp_Page) {
                    // With a threshold of 2, a single scroll callback at the last page is not
                    // enough to leave the guide; the count must reach 2 before the scroll settles.
                    if (count >= 2) {
                        savePreference();
                        Intent intent = new Intent();
                        // SINGLE_TOP together with CLEAR_TOP reuses an existing HomeActivity below
                        // this screen and clears the screens above it, instead of stacking a new
                        // home instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(HelpGuideActivity.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                // Reset on every idle state, so counts never carry over from one swipe to the
                // next.
                count = 0;
            }
        }
    };
    public static final String KEY_FIRST_TIME_ENTER = "first_time_enter";
    public static final String KEY_STARTUP_FROM     = "startup_from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 为滑动视图管理器设置页面切换监听器，页面切换的相应动作都在监听器中编写
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // A fromWhichActivity of 2 makes back behave like finishing the guide: the preference is
        // saved and HomeActivity is opened.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromWhichActivity == 2) {
            savePreference();
            startActivity(new Intent(HelpGuideActivity.this,HomeActivity.class));
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 其他情况直接finish此页面即可。
            finish();
        } else {
            // Keys other than back go to the parent; back always returns true.
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Pager adapter over a fixed list of page views, where a null list counts as zero pages. Each
     * page view is also its own key object, so isViewFromObject compares identity and
     * instantiateItem returns the same view it added.
     */
    class HelpPagerAdapter extends PagerAdapter {

        private List<View> mPageList;

        public HelpPagerAdapter(List<View> pageList) {
            this.mPageList = pageList;
        }

        @Override
        public int getCount() {
            return (mPageList == null) ? 0 : mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mPageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mPageList.get(position), 0);
            return mPageList.get(position);
        }

    }
}
