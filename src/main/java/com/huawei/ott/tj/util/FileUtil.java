package com.huawei.ott.tj.util;

import android.os.Environment;

/**
 * File places of the internet-video part.
 */
public class FileUtil {
    /**
     * The external storage root ending in "/", or null when no storage is mounted.
     */
    public static String getSdcardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
