/*
 * Performs GET or POST requests through HttpURLConnection and returns the body, decoded as text,
 * inside HttpResult. getHttpGetText and the String-body getHttpPostText both go through
 * getHtmlText, which decodes the bytes that getHtmlBytes fetches. Any failure or non-200 status
 * leaves the result without content instead of throwing. The HashMap-based POST and the JSON GET
 * are left returning null.
 */
package com.huawei.ott.tj.util.atom;

import com.huawei.ott.tj.entity.HttpResult;
import com.huawei.ott.tj.util.AtomUtils;
import com.huawei.ott.tj.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpUtils extends AtomUtils {

    private static final int HTTP_SUCCESS = 200;

    private static final String DEFAULT_ENCODING = "UTF-8";

    private static final String LOGTAG = "ottClient";

    private static final int HTTP_CONNECT_TIMEOUT = 1000 * 7;    //7s
    private static final int BUFFER_SIZE = 1024;

    public HttpUtils() {

    }

    @Override
    public HttpResult getHttpGetText(String strUrl) {
        return getHtmlText(strUrl, null, false, DEFAULT_ENCODING);
    }

    public HttpResult getHttpPostText(String strUrl, String strPost) {
        return getHtmlText(strUrl, strPost, true, DEFAULT_ENCODING);
    }

    /**
     * Only the response content is filled in; no status code is set here. If the bytes are null or
     * the encoding is unsupported, the content stays unset, and the caller cannot tell which case
     * happened.
     */
    public HttpResult getHtmlText(String strUrl, String strPost, boolean isPost, String encoding) {

        HttpResult result = new HttpResult();
        byte[] data = getHtmlBytes(strUrl, strPost, isPost, encoding);
        if (data != null) {
            try {
                result.setResponseContent(new String(data, encoding));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }

    /**
     * Returns the whole body only for status 200 and null otherwise. Redirects are not followed,
     * so a 301 or 302 also gives null. Every exception is logged and swallowed, and the input
     * stream and connection are released in finally on every path.
     */
    private byte[] getHtmlBytes(String strUrl, String strPost, boolean isPost, String encoding) {

        byte[] bytes = (byte[]) null;

        HttpURLConnection httpConn = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(strUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(HTTP_CONNECT_TIMEOUT);
            httpConn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(false);

            // deal with post
            if (isPost) {
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                httpConn.connect();

                OutputStream os = null;
                try {
                    os = httpConn.getOutputStream();
                    // strPost is sent as given in the requested encoding, so "a=1&b=2" keeps its
                    // separators.
                    // A null strPost throws, is caught below, and yields null.
                    os.write(strPost.getBytes(encoding));
                    os.flush();

                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
            // if result message is success then read input stream
            if (httpConn.getResponseCode() == HTTP_SUCCESS) {
                inputStream = httpConn.getInputStream();
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // fill buffer
                byte[] buffer = new byte[BUFFER_SIZE];
                // Copies the body in 1024-byte chunks until read returns -1. A 2500-byte body, for
                // example, arrives in reads of 1024, 1024 and 452 bytes.
                for (;;) {
                    int len = inputStream.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    byteStream.write(buffer, 0, len);
                }
                // get all read bytes
                bytes = byteStream.toByteArray();
                // close the stream
                byteStream.close();
            }
        } catch (Exception e) {
           Log.w(LOGTAG, "", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ee) {

                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return bytes;
    }

    /**
     * Not implemented in this class: this override and the JSON GET below both return null.
     */
    @Override
    protected HttpResult getHttpPostText(String strUrl, HashMap obj) {
        return null;
    }

    @Override
    protected HttpResult getHttpGetJson(String strUrl) {
        return null;
    }
}
