/*
 * Carries one user's registration and last-login details as plain strings. Setters fill the fields
 * one by one and getters read them back. No setter checks or converts its value, and nothing ties
 * the fields together, so any field may stay null.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

/**
 * Registration and login history of a user, as GetUserInfo replies it.
 */
public class UserLoginInfo {

    private String mUserID;
    /**
     * Times are held as the text received; nothing here parses, compares or orders them.
     */
    private String mRegisterTime;
    private String mUnRegisterTime;
    private String mLastLoginTime;
    private String mRegisterClientType;
    /**
     * Addresses are kept exactly as given, with no format check.
     */
    private String mLastLoginIP;
    private String mRegisterClientIP;
    private String mRegisterFrom;

    /**
     * Leaves all eight fields null until their setters run.
     */
    public UserLoginInfo() {
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String value) {
        mUserID = value;
    }

    public String getRegisterTime() {
        return mRegisterTime;
    }

    public void setRegisterTime(String value) {
        mRegisterTime = value;
    }

    public String getUnRegisterTime() {
        return mUnRegisterTime;
    }

    public void setUnRegisterTime(String value) {
        mUnRegisterTime = value;
    }

    public String getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(String value) {
        mLastLoginTime = value;
    }

    public String getRegisterClientType() {
        return mRegisterClientType;
    }

    public void setRegisterClientType(String value) {
        mRegisterClientType = value;
    }

    public String getLastLoginIP() {
        return mLastLoginIP;
    }

    public void setLastLoginIP(String value) {
        mLastLoginIP = value;
    }

    public String getRegisterClientIP() {
        return mRegisterClientIP;
    }

    public void setRegisterClientIP(String value) {
        mRegisterClientIP = value;
    }

    public String getRegisterFrom() {
        return mRegisterFrom;
    }

    public void setRegisterFrom(String value) {
        mRegisterFrom = value;
    }

}
