/*
 * Wraps android.util.Log with a global switch: i, d and v write only while IS_LOG_OPEN is true,
 * and e writes regardless.
 */
package com.huawei.hicloud.photosharesdk.helper;

import android.util.Log;

/**
 * SDK log switch and writer; callers test IS_LOG_OPEN before building messages.
 */
public final class LogHelper {
    /**
     * Public, mutable and not volatile; setLogOper is the intended way to change it.
     */
    public static boolean IS_LOG_OPEN = false;

    /**
     * Prepended to every tag: "ConnectionTask" is logged as "PhotoShare.ConnectionTask".
     */
    private static final String PREFIX = "PhotoShare.";

    private LogHelper() {
    }

    public static void setLogOper(boolean isOpen) {
        IS_LOG_OPEN = isOpen;
    }

    public static void i(String tag, String msg) {
        if (IS_LOG_OPEN) {
            // String.valueOf turns a null message into "null", so Log never receives null text.
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (IS_LOG_OPEN) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (IS_LOG_OPEN) {
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    /** Errors are always written. */
    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Passes the throwable so its stack trace is written too, whatever the switch says.
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
