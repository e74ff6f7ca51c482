package com.huawei.gallery.datasource.utils;

/**
 * Helpers of the gallery data source.
 */
public final class GalleryUtils {
    private GalleryUtils() {
    }

    /** Signature of a request: MD5 of token, device id and time stamp joined. */
    public static String getSignature(String src) {
        return new MD5().getMD5ofStr(src);
    }
}
