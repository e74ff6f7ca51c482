package com.huawei.android.ttshare.jni;

/**
 * Answer of GetMute: the call's return value (0 = ok) and whether the renderer is muted.
 */
public class DLNAMuteInfo {
    private int returnValue = -1;

    private boolean currentMute;

    public DLNAMuteInfo() {
    }

    public DLNAMuteInfo(int returnValue, boolean currentMute) {
        this.returnValue = returnValue;
        this.currentMute = currentMute;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public boolean isCurrentMute() {
        return currentMute;
    }
}
