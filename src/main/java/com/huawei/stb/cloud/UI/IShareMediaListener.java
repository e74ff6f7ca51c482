package com.huawei.stb.cloud.UI;

/**
 * Abstract callback observer for AIDL callback of share
 * 
 */
public interface IShareMediaListener {
    /**
     * Do things about share, include cancel.
     * 
     * @param groupCode
     *            code of the group to share to
     * @param groupName
     *            name of the group related to groupCode
     * @param type
     *            share type
     */
    void onShare(String groupCode, String groupName, int type);

}
