/*
 * Process-wide uncaught exception handler: init installs the eagerly created singleton as the
 * default handler. Any uncaught throwable is then logged, followed by a one-second pause and the
 * killing of the app's own process.
 */
package com.huawei.ott.tj.activity;

import android.os.SystemClock;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.DebugLog;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{

    private static final String TAG = "IShare.CrashHandler";

    private DlnaApplication mApp;

    private static CrashHandler instance = new CrashHandler();

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        return instance;
    }

    public void init(DlnaApplication app)
    {
        mApp = app;
        // Replaces any previous default handler without keeping a reference to it, so only this
        // handler runs on a crash.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        if (null != ex)
        {
            DebugLog.e(TAG, "", ex);
        }
        SystemClock.sleep(1000L);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
