package com.huawei.stb.cloud.Util;

import android.database.Cursor;

/**
 * Closes what the cloud service opens, ignoring null.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
