/*
 * Wraps android.util.Log, prefixing each tag with "AccountAgent_". Messages under one shared
 * static threshold are dropped, and setLogLevel changes that threshold for the whole process.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.util.Log;

/**
 * The SDK's logger: android.util.Log behind one process-wide level. Messages below the level are
 * dropped.
 */
public class LogX {

    public static final int LOG_VERBOSE = Log.VERBOSE;

    public static final int LOG_INFO = Log.INFO;

    public static final int LOG_WARN = Log.WARN;

    public static final int LOG_ERROR = Log.ERROR;

    private static final String PREFIX = "AccountAgent_";

    /**
     * Starts at INFO, so v() output is dropped until the level is lowered to LOG_VERBOSE.
     */
    private static int sLogLevel = LOG_INFO;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void v(String tag, String msg) {
        if (sLogLevel <= LOG_VERBOSE) {
            // String.valueOf turns a null message into the text "null".
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogLevel <= LOG_INFO) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogLevel <= LOG_WARN) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogLevel <= LOG_ERROR) {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }
}
