package com.huawei.android.ttshare.util;

/**
 * Small helpers of the image cache.
 */
public final class Utils {
    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;

    private static final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;

    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long part = i;
            for (int j = 0; j < 8; j++) {
                part = (part >> 1) ^ ((((int) part) & 1) != 0 ? POLY64REV : 0);
            }
            CRC_TABLE[i] = part;
        }
    }

    private Utils() {
    }

    /** 64-bit CRC of the string's bytes (UTF-8), used to name cache files; 0 for null or "". */
    public static long Crc64(String in) {
        if (in == null || in.length() == 0) {
            return 0;
        }
        long crc = INITIALCRC;
        for (byte b : in.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc = CRC_TABLE[(((int) crc) ^ b) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }
}
