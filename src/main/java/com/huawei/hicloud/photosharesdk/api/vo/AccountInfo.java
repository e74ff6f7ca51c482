/*
 * Mutable holder of the signed-in account with one getter and setter per field. Nothing is checked
 * or transformed: every field starts null, a getter returns null until its setter has run, and a
 * setter stores whatever it is given, null included, replacing the earlier value.
 */
package com.huawei.hicloud.photosharesdk.api.vo;

/**
 * Signed-in account as the SDK keeps it: names, ids, service token, device and site.
 */
public class AccountInfo {
    private String accountName = null;
    private String userID = null;
    private String nickName = null;
    /**
     * Stored exactly as given; this class neither checks nor hides it.
     */
    private String serviceToken = null;
    private String authType = null;
    private String deviceID = null;
    private String deviceIDType = null;
    private String deviceType = null;
    /**
     * Kept as text here, while DeviceInfoUtils.getSiteId reads an int from preferences, so values
     * moving between the two need converting.
     */
    private String siteID = null;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceIDType() {
        return deviceIDType;
    }

    public void setDeviceIDType(String deviceIDType) {
        this.deviceIDType = deviceIDType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

}
