package com.huawei.ott.tj.entity;

/**
 * One row of the play history: the video's name, the URL played, its cid, category and series
 * (supper) ids, and how far it was played in milliseconds.
 */
public class PlayHistoryItem {
    private long id;
    private String name;
    private String url;
    private String cid;
    private String categoryId;
    private String supperId;
    private int playedTimespan;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSupperId() {
        return supperId;
    }

    public void setSupperId(String supperId) {
        this.supperId = supperId;
    }

    public int getPlayedTimespan() {
        return playedTimespan;
    }

    public void setPlayedTimespan(int playedTimespan) {
        this.playedTimespan = playedTimespan;
    }
}
