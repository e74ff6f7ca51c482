/*
 * A plain holder for one parsed Atom feed. The scalar fields change only through their setters.
 * The two lists are created with the object and grow through addEntry and addAuthor, so a new feed
 * holds empty lists rather than null. Both list getters return the live list, so whatever a caller
 * does to it changes this feed.
 */
package com.huawei.ott.tj.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An Atom feed as AtomHandler reads it: id, title, category, logo, update time, its entries and
 * authors in document order.
 */
public class AtomFeed {
    private String id;
    private String title;
    private String category;
    private String logo;
    private Date updated;
    /**
     * This list is final and never null. addEntry appends in call order, so the list keeps the
     * order of the calls.
     */
    private final List<AtomEntry> entries = new ArrayList<AtomEntry>();
    private final List<AtomAuthor> authors = new ArrayList<AtomAuthor>();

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

    /**
     * Returns the backing list itself, not a copy, so a caller that adds to or clears it changes
     * this feed.
     */
    public List<AtomEntry> getEntries() {
        return entries;
    }

    /**
     * There is no null or duplicate check, so a null entry or the same entry added twice is stored
     * as given.
     */
    public void addEntry(AtomEntry entry) {
        entries.add(entry);
    }

    public List<AtomAuthor> getAuthors() {
        return authors;
    }

    public void addAuthor(AtomAuthor author) {
        authors.add(author);
    }
}
