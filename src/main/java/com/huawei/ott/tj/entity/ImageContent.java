package com.huawei.ott.tj.entity;

import java.io.Serializable;

/**
 * One picture of a video (a media:content with medium="image"): MIME type, URL and the itv:type
 * that tells poster kinds apart.
 */
public class ImageContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String url;
    private int itvType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getItvType() {
        return itvType;
    }

    public void setItvType(int itvType) {
        this.itvType = itvType;
    }

    @Override
    public String toString() {
        return "[" + type + "," + url + "," + itvType + "]";
    }
}
