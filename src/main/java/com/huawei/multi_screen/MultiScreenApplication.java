package com.huawei.multi_screen;

import android.content.Context;
import android.view.WindowManager;

import com.huawei.android.ttshare.app.DlnaApplication;

/**
 * The app's Application: the share part's DlnaApplication, plus the window parameters that the
 * floating button shares with the screens that show, move and hide it.
 */
public class MultiScreenApplication extends DlnaApplication {
    private static Context sContext;

    private final WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        sContext = getApplicationContext();
        super.onCreate();
    }

    public static Context getContext() {
        return sContext;
    }

    public WindowManager.LayoutParams getMyWmParams() {
        return mWmParams;
    }
}
