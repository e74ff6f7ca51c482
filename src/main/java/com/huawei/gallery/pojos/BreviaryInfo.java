package com.huawei.gallery.pojos;

/**
 * Thumbnail address of one photo; indext is the album's index in the caller's list.
 */
public class BreviaryInfo {
    public String url = "";
    public String path = "";
    public int indext;
}
