/*
 * Callback that receives each state change the sync workers report.
 */
package com.huawei.android.ttshare.player.syncplayer;

public interface StateChangedListener {
    public void OnStateChanged(ESyncType type, StateChangedObject value);
}
