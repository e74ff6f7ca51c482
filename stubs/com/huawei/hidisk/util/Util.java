/*
 * Stand-in for the cloud-disk helpers (outside code that can't be had): upload progress in
 * percent.
 */
package com.huawei.hidisk.util;

public final class Util {
    private Util() {
    }

    /** done of total in whole percent, 0 when total is unknown, at most 100. */
    public static int getProgress(long done, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100, done * 100 / total);
    }
}
