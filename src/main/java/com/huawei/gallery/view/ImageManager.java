package com.huawei.gallery.view;

import android.os.Environment;

/**
 * Storage checks of the gallery.
 */
public final class ImageManager {
    private ImageManager() {
    }

    /** True when external storage is mounted writable. */
    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
