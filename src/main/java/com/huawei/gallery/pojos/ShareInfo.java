package com.huawei.gallery.pojos;

/**
 * A share link or mail share and whether it succeeded.
 */
public class ShareInfo {
    public String id = "";
    public String name = "";
    public String url = "";
    public String mail = "";
    public String startTime = "";
    public String endTime = "";
    public String accessTimes = "";
    public boolean state;
}
