package com.huawei.gallery.pojos;

/**
 * An album as the gallery server describes it.
 */
public class Album {
    public String name = "";
    public String createTime = "";
    public String type = "Directory";
    public String desc = "";
}
