package com.huawei.gallery.pojos;

/**
 * An entry of an album list (album or photo) or the outcome of creating one.
 */
public class PhotoOrAlbumInfo {
    public String type = "";
    public String name = "";
    public String size = "";
    public String url = "";
    public String md5 = "";
    public String isShare = "";
    public String createTime = "";
    public String modifyTime = "";
    public String accessTime = "";
    public String isHidden;
    public String fileCount;
    public String latitude;
    public String longitude;
    public boolean state;
}
