/*
 * Plain holder for an Atom author's name and URI; both stay null until their setters are called.
 */
package com.huawei.ott.tj.entity;

/**
 * An Atom author: name and URI.
 */
public class AtomAuthor {
    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
