/*
 * Holds a device's ID, type, terminal type and alias name as plain strings with getters and
 * setters. It does no parsing, checking or serialization itself.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

/**
 * A device bound to an account: id, type, terminal type and alias name.
 */
public class DeviceInfo {

    private String mDeviceID;
    private String mDeviceType;
    private String mTerminalType;
    private String mDeviceAliasName;

    public DeviceInfo() {
    }

    /**
     * The arguments come in the order type, ID, terminal type, which differs from the field order.
     * The alias name stays null until setDeviceAliasName is called.
     */
    public DeviceInfo(String deviceType, String deviceID, String terminalType) {
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mTerminalType = terminalType;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String value) {
        mDeviceID = value;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String value) {
        mDeviceType = value;
    }

    public String getTerminalType() {
        return mTerminalType;
    }

    public void setTerminalType(String value) {
        mTerminalType = value;
    }

    public String getDeviceAliasName() {
        return mDeviceAliasName;
    }

    public void setDeviceAliasName(String value) {
        mDeviceAliasName = value;
    }

}
