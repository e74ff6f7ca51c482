package com.huawei.gallery.pojos;

/**
 * Storage of the account on the gallery server, as the server writes it.
 */
public class StoreInfo {
    public String total = "0";
    public String used = "0";
    public String free = "0";
}
