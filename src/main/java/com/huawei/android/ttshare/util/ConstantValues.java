/*
 * Shared constants: image size limits in bytes, the tags used as list-item media types, filename
 * limits, the device's API level, a share timing value and Wi-Fi dialog codes.
 */
package com.huawei.android.ttshare.util;

import android.os.Build;

public class ConstantValues {
    public static final int JPEG_SM_MAX_WIDTH = 640;
    public static final int JPEG_SM_MAX_HEIGHT = 480;

    /**
     * Sizes are multiples of 1024 bytes, so 512K is 524288 bytes and 2M is 2097152 bytes.
     */
    public static final int IMAGE_SIZE_1M = 1024 * 1024;
    public static final int IMAGE_SIZE_512K = 512 * 1024;
    public static final int IMAGE_SIZE_360K = 360 * 1024;
    public static final int IMAGE_SIZE_2M = 2 * 1024 * 1024;
    public static final int IMAGE_SIZE_5M = 5 * 1024 * 1024;
    public static final int IMAGE_SIZE_90K = 90 * 1024;

    public static final String IMAGE = "image";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String FILE = "file";

    public static final String ABNORMAL_FILENAME_SUFFIX = "too_long_name";
    public static final int MAX_FILENAME_LEN = 128;

    /**
     * Read once, when the class is first loaded, from the API level of the running device.
     */
    public static final int SDK_NUMBER = Build.VERSION.SDK_INT;

    public final static int SHARE_FILE_TIME = 5000;

    public static final String WIFI_BSSID = "wifi_bssid";
    /**
     * Zero means no dialog; the other codes are distinct nonzero values.
     */
    public static final int WIFI_NO_DIALOG = 0;
    public static final int WIFI_MISS_DIALOG = 10000;
    public static final int WIFI_ROAMING_DIALOG = 10001;
}
