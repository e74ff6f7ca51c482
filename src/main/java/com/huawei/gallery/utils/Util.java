package com.huawei.gallery.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Gallery helpers: names, image types and the device model.
 */
public final class Util {
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    private Util() {
    }

    /** True when the name holds a character no album name may have. */
    public static boolean containIllegalChar(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** True when the file name is of an image type the gallery shows. */
    public static boolean checkImage(String name) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                || n.endsWith(".bmp");
    }

    /** A stable id for an album name. */
    public static long transformName(String name) {
        return name == null ? 0 : (long) name.hashCode() & 0xffffffffL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
