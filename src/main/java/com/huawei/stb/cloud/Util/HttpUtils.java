package com.huawei.stb.cloud.Util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helpers of the cloud service.
 */
public final class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT = 10000;

    private HttpUtils() {
    }

    /**
     * The length of the file at url as its server gives it, or -2 when it can't be had.
     */
    public static long getFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("HEAD");
            if (connection.getResponseCode() / 100 != 2) {
                return -2;
            }
            String header = connection.getHeaderField("Content-Length");
            long length = header == null ? -1 : Long.parseLong(header);
            return length < 0 ? -2 : length;
        } catch (Exception e) {
            Log.E(TAG, "getFileSize " + e);
            return -2;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
