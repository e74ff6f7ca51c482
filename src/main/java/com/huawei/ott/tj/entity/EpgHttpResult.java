package com.huawei.ott.tj.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One EPG HTTP answer: its status, its body text and its headers (name to value, the last one of a
 * repeated name wins).
 */
public class EpgHttpResult {
    private int httpStatus;
    private String httpContent;
    private final Map<String, String> headers = new HashMap<String, String>();

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getHttpContent() {
        return httpContent;
    }

    public void setHttpContent(String httpContent) {
        this.httpContent = httpContent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "{httpStatus:" + httpStatus + ",headers:" + headers + "}";
    }
}
