package com.huawei.iptv.asr.client.util;

import android.util.Log;

/**
 * Log calls of the voice-control code, all under one switch.
 */
public final class LogUtil {
    /** Set false to silence the voice-control logs. */
    public static boolean isLogEnabled = true;

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
