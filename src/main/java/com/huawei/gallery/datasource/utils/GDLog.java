/*
 * Logs info and error messages under the fixed tag "GalleryData", turning a null message into
 * "null".
 */
package com.huawei.gallery.datasource.utils;

import android.util.Log;

/**
 * Log of the gallery data source.
 */
public final class GDLog {
    private static final String TAG = "GalleryData";

    private GDLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
