package com.huawei.ott.tj.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) over byte arrays and the hex text the server and the preferences
 * store. Every method gives null on bad input instead of throwing.
 */
public class DESUtils {
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final int KEY_LENGTH = 8;

    /**
     * The 8 key bytes for a secret: its UTF-8 bytes, cut to 8 or filled up with '0'.
     */
    public static byte[] generateKeyBytes(String secret) {
        if (secret == null) {
            return null;
        }
        byte[] key = new byte[KEY_LENGTH];
        byte[] src;
        try {
            src = secret.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        for (int i = 0; i < KEY_LENGTH; i++) {
            key[i] = i < src.length ? src[i] : (byte) '0';
        }
        return key;
    }

    public static byte[] encryptMode(byte[] keyBytes, byte[] src) {
        return doFinal(Cipher.ENCRYPT_MODE, keyBytes, src);
    }

    public static byte[] decryptMode(byte[] keyBytes, byte[] src) {
        return doFinal(Cipher.DECRYPT_MODE, keyBytes, src);
    }

    private static byte[] doFinal(int mode, byte[] keyBytes, byte[] src) {
        if (keyBytes == null || keyBytes.length < KEY_LENGTH || src == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(keyBytes, 0, KEY_LENGTH, ALGORITHM));
            return cipher.doFinal(src);
        } catch (Exception e) {
            Log.w("epg", "DES failed: " + e);
            return null;
        }
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    /**
     * Null for null, odd-length or non-hex text.
     */
    public static byte[] hex2byte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
