/*
 * Wraps the shared online-video panel for HomeActivity. When the panel calls backHome while it is
 * the current tab, the home panel's left view is shown. The constructor casts the activity it is
 * given, so only a HomeActivity may be passed.
 */
package com.huawei.multi_screen.activity;

import android.app.Activity;
import android.os.Handler;

import com.huawei.android.ttshare.ui.view.InternetVideoEvent;
import com.huawei.multi_screen.bean.Constance;
import com.huawei.multi_screen.util.DebugLog;

/**
 * 在线视频
 */
public class InternetVideoTab extends InternetVideoEvent {
    private HomeActivity mActivity;
    private Handler      mHandler;

    public InternetVideoTab(Activity activity) {
        super(activity,false);
        mActivity = (HomeActivity) activity;
    }

    @Override
    public void onResume() {
        DebugLog.d("RemoteClientTab ", "----- onResume ----");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean backHome() {
        // Returns true whether or not this tab is current; when another tab is current, nothing
        // else happens.
        if(mActivity.getCurrentTab() == Constance.INTERNET_VIDEO_TAB){
        	mActivity.getPanelView().showLeftView();
        }
        return true;
    }
}
