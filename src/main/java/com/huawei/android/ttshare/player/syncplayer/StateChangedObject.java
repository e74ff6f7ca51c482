package com.huawei.android.ttshare.player.syncplayer;

/**
 * A synchronized value that changed: the new value and the one before it (DLNATransportInfo for
 * PlayState, DLNAPositionInfo for Progress, Integer for Volume).
 */
public class StateChangedObject {
    private Object newValue;

    private Object oldValue;

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    @Override
    public String toString() {
        return "StateChangedObject [newValue=" + newValue + ", oldValue=" + oldValue + "]";
    }
}
