package com.huawei.gallery.utils;

import android.content.Context;

/**
 * Device facts the gallery requests need.
 */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /** The account's site number (which gallery server serves it); 0 the default server. */
    public static int getSiteId(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("GalleryDevice", Context.MODE_PRIVATE).getInt("siteId", 0);
    }
}
