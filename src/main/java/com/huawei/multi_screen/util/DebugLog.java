package com.huawei.multi_screen.util;

/**
 * The app shell's log: the same printer as the share part's
 * {@link com.huawei.android.ttshare.util.DebugLog}.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String msg) {
        com.huawei.android.ttshare.util.DebugLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.huawei.android.ttshare.util.DebugLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.huawei.android.ttshare.util.DebugLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        com.huawei.android.ttshare.util.DebugLog.e(tag, msg, tr);
    }
}
