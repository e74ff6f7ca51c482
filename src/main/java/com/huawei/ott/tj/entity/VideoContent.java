/*
 * A serializable value object for one stream of a video. Every field is set and read through plain
 * accessors with no checks. The int fields stay 0 until they are set. toString prints only part of
 * the object, for logging.
 */
package com.huawei.ott.tj.entity;

import java.io.Serializable;

/**
 * One playable stream of a video (a media:content with medium="video"): its expression (full,
 * sample, nonstop), MIME type, URL, bit rate, file size and duration.
 */
public class VideoContent implements Serializable {
    /**
     * A fixed serialization version id, so cached instances stay readable while the fields are
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String expression;
    private String type;
    private String url;
    /**
     * Defaults to 0 when the source gave no value, and so do fileSize and duration.
     */
    private int bitrate;
    private int fileSize;
    private int duration;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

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

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Leaves out fileSize and duration. A null text field prints as "null".
        return "[" + expression + "," + type + "," + url + "," + bitrate + "]";
    }
}
