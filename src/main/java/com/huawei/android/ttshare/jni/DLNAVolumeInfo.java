package com.huawei.android.ttshare.jni;

/**
 * Answer of GetVolume: the call's return value (0 = ok) and the renderer's volume (0-100).
 */
public class DLNAVolumeInfo {
    private int returnValue = -1;

    private int currentVolume;

    public DLNAVolumeInfo() {
    }

    public DLNAVolumeInfo(int returnValue, int currentVolume) {
        this.returnValue = returnValue;
        this.currentVolume = currentVolume;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }
}
