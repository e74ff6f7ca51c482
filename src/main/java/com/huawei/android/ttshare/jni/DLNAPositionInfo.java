/*
 * Mutable holder filled through setters after a GetPositionInfo call. A reader should check
 * getReturnValue for 0 before trusting the three strings, which stay null until set.
 */
package com.huawei.android.ttshare.jni;

/**
 * Answer of GetPositionInfo: the call's return value (0 = ok) and the renderer's track duration,
 * relative time ("H:MM:SS") and track URI.
 */
public class DLNAPositionInfo {
    /**
     * Holds -1 until setReturnValue runs, so a holder no call has filled never reads as the 0
     * success code.
     */
    private int returnValue = -1;

    private String trackDur;

    private String relTime;

    private String trackURI;

    public int getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    public String getTrackDur() {
        return trackDur;
    }

    public void setTrackDur(String trackDur) {
        this.trackDur = trackDur;
    }

    public String getRelTime() {
        return relTime;
    }

    public void setRelTime(String relTime) {
        this.relTime = relTime;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public void setTrackURI(String trackURI) {
        this.trackURI = trackURI;
    }

    @Override
    public String toString() {
        return "DLNAPositionInfo [returnValue=" + returnValue + ", trackDur=" + trackDur + ", relTime=" + relTime
                + ", trackURI=" + trackURI + "]";
    }
}
