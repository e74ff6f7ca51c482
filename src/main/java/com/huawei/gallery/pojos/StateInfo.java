package com.huawei.gallery.pojos;

/**
 * Outcome of a gallery change: success, or the server's tip.
 */
public class StateInfo {
    public boolean state;
    public String tips = "";
}
