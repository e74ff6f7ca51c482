/*
 * Plain holder for the identifying fields of one mobile cell.
 */
package com.huawei.cloud;

public class GearsInfo {
    public String radioType;
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public int locationAreaCode;
    public int cellId;
}
