package com.huawei.android.ttshare.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's screen.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
