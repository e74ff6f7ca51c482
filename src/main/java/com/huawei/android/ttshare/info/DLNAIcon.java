package com.huawei.android.ttshare.info;

/**
 * An icon a device describes in its description (iconList/icon). Devices keep a list of them.
 */
public class DLNAIcon {
}
