package com.huawei.comm.upload.utils;

/**
 * MD5 digests as hex text, for upload block checks.
 */
public class MD5 {

    /** Lower-case hex MD5 of the bytes. */
    public String md5EncodeBytes(byte[] data) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
