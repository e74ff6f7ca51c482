/*
 * Plain holder of one receiver row: both fields start null, and the setters store any value, null
 * included, without checks.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

/**
 * Row of T_ReceiverInfo: a receiver account and its name.
 */
public class ReceiverInfo {
    private String receiverAccount = null;
    private String receiverName = null;

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

}
