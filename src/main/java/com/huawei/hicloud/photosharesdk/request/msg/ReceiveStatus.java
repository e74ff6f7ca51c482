/*
 * Plain holder for one receiver's account and invitation status, filled either by the two-argument
 * constructor or by setters after the bare one.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

/**
 * One receiver of a shared folder and the state of its invitation.
 */
public class ReceiveStatus {
    /**
     * Starts empty, and status at 0, so a bare instance holds no null.
     */
    private String account = "";
    private int status = 0;

    public ReceiveStatus() {
    }

    public ReceiveStatus(String account, int status) {
        this.account = account;
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
