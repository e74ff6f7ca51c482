/*
 * Plain mutable snapshot with no defaults: each field stays null until its setter runs. A reader
 * must therefore treat null as never reported, and nothing here checks or copies the values.
 */
package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStateEnum;

/**
 * The renderer's last known position, transport state and volume, handed back when syncing stops.
 */
public class StateValue {
    private DLNAPositionInfo currentPositionInfo;

    private DlnaTransportStateEnum state;

    /**
     * A boxed Integer rather than int, so null can mean the volume was never learned, which 0
     * could not.
     */
    private Integer volume;

    public DLNAPositionInfo getCurrentPositionInfo() {
        return currentPositionInfo;
    }

    public void setCurrentPositionInfo(DLNAPositionInfo currentPositionInfo) {
        this.currentPositionInfo = currentPositionInfo;
    }

    public DlnaTransportStateEnum getState() {
        return state;
    }

    public void setState(DlnaTransportStateEnum state) {
        this.state = state;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }
}
