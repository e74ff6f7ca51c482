package com.huawei.android.ttshare.jni;

/**
 * Answer of GetProtocolInfo: the call's return value (0 = ok) and the renderer's sink protocols.
 */
public class DLNAProtocolInfo {
    private int returnValue = -1;

    private String sink;

    public DLNAProtocolInfo() {
    }

    public DLNAProtocolInfo(int returnValue, String sink) {
        this.returnValue = returnValue;
        this.sink = sink;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public String getSink() {
        return sink;
    }
}
