package com.huawei.android.ttshare.jni;

/**
 * Answer of GetTransportInfo: the call's return value (0 = ok), the renderer's transport state and
 * status.
 */
public class DLNATransportInfo {
    /** UPnP AVTransport TransportState values; INVALID when no answer could be had. */
    public enum DlnaTransportStateEnum {
        STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, INVALID
    }

    /** UPnP AVTransport TransportStatus values. */
    public enum DlnaTransportStatusEnum {
        OK, ERROR_OCCURRED, INVALID
    }

    private int returnValue = -1;

    private DlnaTransportStateEnum tranState = DlnaTransportStateEnum.INVALID;

    private DlnaTransportStatusEnum tranStatus = DlnaTransportStatusEnum.INVALID;

    public int getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    public DlnaTransportStateEnum getTranState() {
        return tranState;
    }

    public void setTranState(DlnaTransportStateEnum tranState) {
        this.tranState = tranState;
    }

    public DlnaTransportStatusEnum getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(DlnaTransportStatusEnum tranStatus) {
        this.tranStatus = tranStatus;
    }

    @Override
    public String toString() {
        return "DLNATransportInfo [returnValue=" + returnValue + ", tranState=" + tranState + ", tranStatus="
                + tranStatus + "]";
    }
}
