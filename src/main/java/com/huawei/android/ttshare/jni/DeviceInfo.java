package com.huawei.android.ttshare.jni;

/**
 * What the stack reports about a device coming up (DlnaDmpDeviceUpInd): its UDN, the base URL of
 * its description and which product it is (-1/0 not ours, 1 phone, 2 set-top box, 3 pad).
 */
public class DeviceInfo {
    private String UDN;

    private String baseUrl;

    private int deviceProduct;

    public DeviceInfo() {
    }

    public DeviceInfo(String udn, String baseUrl, int deviceProduct) {
        this.UDN = udn;
        this.baseUrl = baseUrl;
        this.deviceProduct = deviceProduct;
    }

    public String getUDN() {
        return UDN;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getDeviceProduct() {
        return deviceProduct;
    }

    @Override
    public String toString() {
        return "DeviceInfo [UDN=" + UDN + ", baseUrl=" + baseUrl + ", deviceProduct=" + deviceProduct + "]";
    }
}
