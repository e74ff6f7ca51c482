package com.huawei.gallery.pojos;

/**
 * Session granted by the gallery server: session id and signing secret.
 */
public class AuthInfo {
    public String sid;
    public String secret;
}
