package com.huawei.gallery.pojos;

/**
 * A photo in a gallery album; indext is the album's index in the caller's list.
 */
public class Photo {
    public String name = "";
    public String path = "";
    public String url = "";
    public String size = "0";
    public String type = "";
    public String createTime = "";
    public String modifyTime = "";
    public String accessTime = "";
    public String latitude;
    public String longitude;
    public int indext;
}
