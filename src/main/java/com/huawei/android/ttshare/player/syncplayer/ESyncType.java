/*
 * Labels which kind of synchronization a failure or state-change report concerns.
 */
package com.huawei.android.ttshare.player.syncplayer;

public enum ESyncType {
    Progress, PlayState, MuteState, Volume, System, DeviceSteal;
}
