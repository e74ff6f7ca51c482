package com.huawei.hicloud.photosharesdk.api.vo;

/**
 * A friend or receiver of a shared folder: account, display name and invitation state.
 */
public class FriendsInfo {
    private String account = null;
    private String dispName = null;
    private int state = 0;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDispName() {
        return dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
