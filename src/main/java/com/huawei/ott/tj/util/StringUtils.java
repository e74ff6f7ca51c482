package com.huawei.ott.tj.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks shared by the internet-video screens and the media code: emptiness, whether a
 * URI is fetched over the network, and the time stamp written in front of log lines.
 */
public class StringUtils {
    /**
     * True for null and "" only; blanks count as text.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when the URI names an http, https, rtsp or mms location (scheme case ignored).
     */
    public static boolean isNetworkURI(String uri) {
        if (isEmpty(uri)) {
            return false;
        }
        String lower = uri.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://")
                || lower.startsWith("mms://");
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getSystemTimeText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
