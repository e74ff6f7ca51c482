package com.huawei.hicloud.photosharesdk.request.msg;

/**
 * A friend as the share server stores it: account and display name.
 */
public class FriendUser {
    private String account = "";
    private String name = "";

    public FriendUser(String account, String name) {
        this.account = account;
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
