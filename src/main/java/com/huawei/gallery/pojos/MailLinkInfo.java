package com.huawei.gallery.pojos;

/**
 * A shared link sent by mail.
 */
public class MailLinkInfo {
    public String type = "";
    public String name = "";
    public String breviaryUrl = "";
    public String url = "";
}
