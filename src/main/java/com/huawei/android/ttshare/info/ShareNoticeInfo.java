/*
 * Plain mutable holder with one getter and one setter per field. Nothing is checked, defaulted or
 * copied, so each of the three strings stays null until its setter runs.
 */
package com.huawei.android.ttshare.info;

/**
 * A share a friend offered: its name, its path and who offered it.
 */
public class ShareNoticeInfo {
    private String shareName;

    private String sharePath;

    private String displayName;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
