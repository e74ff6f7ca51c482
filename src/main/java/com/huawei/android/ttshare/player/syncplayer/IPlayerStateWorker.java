/*
 * Contract for a sync worker that reads the remote player's transport state and sends play, pause
 * and stop commands, and that can be handed a progress worker.
 */
package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.jni.DLNATransportInfo;

public interface IPlayerStateWorker extends ISyncTaskWorker {

    DLNATransportInfo.DlnaTransportStateEnum getPlayerState();

    boolean play(String uri, String metaData, String localPositionTime, Boolean isAudio);

    boolean play();

    boolean privatePlay(String uri, String localPositionTime, Boolean isAudio);

    boolean sendStop();

    boolean pause();

    void setProcessWorker(IProgressSyncWorker processWorker);
}
