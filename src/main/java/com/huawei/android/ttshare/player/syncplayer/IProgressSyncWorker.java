/*
 * Contract for a sync worker that handles playback position: it starts and stops progress syncing,
 * seeks by a target string or by position, unit and device, reports position info, and offers a
 * lock/unlock pair around progress handling.
 */
package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.jni.DLNAPositionInfo;

public interface IProgressSyncWorker extends ISyncTaskWorker {

    public abstract void startProcessSync();

    public abstract void stopProcessSync();

    public abstract void notifySeek(int duration);

    public abstract void notifyPlay(String metaData);

    public abstract boolean seek(String target);

    public abstract boolean seek(int poz, int type, String device);

    public abstract DLNAPositionInfo getPositionInfo();
    
    public abstract boolean lockProcess();
    
    public abstract void unlockProcess();

}
