package com.huawei.gallery.datasource.utils;

/**
 * MD5 digests as hex text, for request signatures; the digest is the upload's.
 */
public class MD5 extends com.huawei.comm.upload.utils.MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public String getMD5ofStr(String s) {
        try {
            return md5EncodeBytes(s.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return md5EncodeBytes(s.getBytes());
        }
    }
}
