/*
 * Hosts an InternetVideoEvent without a title bar: onCreate builds it and calls its onCreate, and
 * the resume, pause and destroy callbacks are forwarded to it.
 */
package com.huawei.android.ttshare.ui;

import android.os.Bundle;
import android.view.Window;

import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.ui.view.InternetVideoEvent;
import com.huawei.android.ttshare.util.DebugLog;

public class InternetVideoActivity extends BaseActivity {
    private static final String TAG = "IShare.Internet";

    private InternetVideoEvent mInternetVideoEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate-----");
        // Window features must be requested before content is set, so this precedes building the
        // event object.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInternetVideoEvent = new InternetVideoEvent(this);
        mInternetVideoEvent.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after the base class has resumed, and on pause after the base has paused.
        mInternetVideoEvent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInternetVideoEvent.onPause();
    }

    @Override
    protected void onDestroy() {
        // The event is torn down before super.onDestroy, while the activity is still intact.
        mInternetVideoEvent.onDestroy();
        super.onDestroy();
    }

}
