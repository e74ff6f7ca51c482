package com.huawei.comm.upload.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

/**
 * Upload helpers: file digests and request bodies.
 */
public final class UpLoadUitls {
    private UpLoadUitls() {
    }

    /** Lower-case hex MD5 of a file's content; null when it cannot be read. */
    public static String getMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closing only
                }
            }
        }
    }

    /** The map as a JSON object text. */
    public static String convertMap2Json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
