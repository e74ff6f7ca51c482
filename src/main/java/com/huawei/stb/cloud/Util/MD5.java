package com.huawei.stb.cloud.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a text (a media URL) into a number for a cache file name: the first eight bytes of its
 * MD5 digest.
 */
public final class MD5 {
    private MD5() {
    }

    public static long crypt(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (input == null ? "" : input).getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (digest[i] & 0xff);
            }
            return value;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
