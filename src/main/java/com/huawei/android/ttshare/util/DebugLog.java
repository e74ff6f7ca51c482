/*
 * Filters and forwards log lines. Every public method fixes an android.util.Log priority and
 * passes the line to print. print drops it when that priority is below sLogLevel, turns a null
 * message into an empty one, and adds the throwable's stack trace after a newline in the same
 * entry. sLogLevel is static, so one setLogLevel call affects every caller.
 */
package com.huawei.android.ttshare.util;

import android.util.Log;

/**
 * The share part's log: prints to the system log the lines at or above the level set by
 * setLogLevel (android.util.Log priorities; 0 prints all).
 */
public final class DebugLog {
    /**
     * VERBOSE is the lowest standard priority, so all lines print until setLogLevel raises it.
     * Example: after setLogLevel(Log.WARN), d and i lines are dropped while w and e print.
     */
    private static int sLogLevel = Log.VERBOSE;

    private DebugLog() {
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        if (level < sLogLevel) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            // The trace goes into the same entry as the message, so both appear together under the
            // tag.
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag, text);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        print(Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    /**
     * The empty message means the entry begins with the newline, then the stack trace.
     */
    public static void w(String tag, Throwable tr) {
        print(Log.WARN, tag, "", tr);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }
}
