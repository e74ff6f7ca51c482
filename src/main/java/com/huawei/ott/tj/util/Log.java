package com.huawei.ott.tj.util;

import com.huawei.ott.tj.util.log.SystemLog;

/**
 * Log front of the internet-video part: static d/i/w/e hand each line to one printer, a subclass
 * that writes it (SystemLog to the system log, SdcardLog also to files). release() frees the
 * printer's files.
 */
public abstract class Log {
    /**
     * Lines are printed only while this is true.
     */
    protected boolean isDebug = true;

    private static Log sInstance = new SystemLog();

    protected abstract int printLog(int level, String tag, String msg);

    protected abstract void clearResource();

    public static int d(String tag, String msg) {
        return sInstance.printLog(android.util.Log.DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return d(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    public static int i(String tag, String msg) {
        return sInstance.printLog(android.util.Log.INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return i(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    public static int w(String tag, String msg) {
        return sInstance.printLog(android.util.Log.WARN, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return w(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg) {
        return sInstance.printLog(android.util.Log.ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return e(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    public static void release() {
        sInstance.clearResource();
    }
}
