/*
 * Plain holder for one Atom entry's fields; it has no logic, and every value stays null until its
 * setter is called.
 */
package com.huawei.ott.tj.entity;

import java.util.Date;

/**
 * One Atom entry as AtomHandler reads it: id, title, category, content, logo and its two times.
 */
public class AtomEntry {
    /**
     * The id is kept as a plain string; nothing here checks it for uniqueness or format.
     */
    private String id;
    private String title;
    private String category;
    private String content;
    private String logo;
    /**
     * The Date setters store the object they are given and the getters return that same object, so
     * changing it afterwards changes the entry.
     */
    private Date updated;
    private Date published;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getPublished() {
        return published;
    }

    public void setPublished(Date published) {
        this.published = published;
    }
}
