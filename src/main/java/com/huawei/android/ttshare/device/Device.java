/*
 * Holds what the app knows about one network media device: its numeric ID and UDN, display name,
 * base URL, type string, icon data, whether it is this device, and whether it is online. The
 * identity and status setters return the same object, so they can be chained after newDevice().
 * The owner, icon and DLNA-type setters return nothing. DeviceManager files a Device into its
 * server or renderer map by comparing the type string with "DMS" and "DMR".
 */
package com.huawei.android.ttshare.device;

import com.huawei.android.ttshare.info.DLNAIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备数据
 *
 */
public class Device {
    /**
     * 设备ID
     */
    private int deviceID;
    /**
     * 设备udn
     */
    private String udn;
    
    /**
     * 设备名称
     */
    private String friendlyName;
    
    /**
     * 设备基础URL
     */
    private String baseURL;

    /**
     * 设备类型，如DMS、DMR
     */
    private String deviceType;

    /**
     * 设备图标的url
     */
    private String smallestIconUrl;

    /**
     * 是否本设备
     */
    private boolean owner;

    /**
     * Left null until first read; getIconList creates it on demand.
     */
    private List<DLNAIcon> iconList;

    /**
     * 该设备是否在线
     */
    private boolean isRunning;

    public enum DeviceDLNAType {
        PHONE, STB, PAD, PC, OTHER
    }

    /**
     * Starts as OTHER until a caller sets a more specific kind.
     */
    private DeviceDLNAType deviceDlnaType = DeviceDLNAType.OTHER;

    public Device() {

    }

    /**
     * Sets only the UDN; the numeric ID stays 0 and both flags stay false until their setters run.
     */
    public Device(String _udn) {
        udn = _udn;
    }

    public Device(String _udn, String _friendlyName) {
        udn = _udn;
        friendlyName = _friendlyName;
    }

    public static Device newDevice() {
        return new Device();
    }

    /**
     * @return the smallestIconUrl
     * 
     */
    public String getSmallestIconUrl() {
        return smallestIconUrl;
    }

    /**
     * @param smallestIconUrl
     *            set smallestIconUrl
     */
    public void setSmallestIconUrl(String smallestIconUrl) {
        this.smallestIconUrl = smallestIconUrl;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public Device setDeviceID(int deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public Device setBaseURL(String baseURL) {
        this.baseURL = baseURL;
        return this;
    }

    public String getUDN() {
        return udn;
    }

    public Device setUDN(String udn) {
        this.udn = udn;
        return this;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Device setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
        return this;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置设备是否在线
     * 
     * @param isRunning
     */
    public Device setRunning(boolean isRunning) {
        this.isRunning = isRunning;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Device setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public boolean isMyOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public List<DLNAIcon> getIconList() {
        // Creates an empty list on the first call, so callers never get null. The returned list is
        // the device's own field, so icons can be added straight into it. setIconList(null) puts
        // the field back into this lazy state.
        if (iconList == null) {
            iconList = new ArrayList<DLNAIcon>();
        }
        return iconList;
    }

    public void setIconList(List<DLNAIcon> iconList) {
        this.iconList = iconList;
    }

    public DeviceDLNAType getDeviceDlnaType() {
        return deviceDlnaType;
    }

    public void setDeviceDlnaType(DeviceDLNAType deviceDlnaType) {
        this.deviceDlnaType = deviceDlnaType;
    }

}
