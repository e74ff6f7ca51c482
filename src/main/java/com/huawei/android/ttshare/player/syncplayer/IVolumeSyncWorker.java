/*
 * Contract for a sync worker that sets the device volume, reads its volume info, and starts or
 * stops a volume listener.
 */
package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.jni.DLNAVolumeInfo;

public interface IVolumeSyncWorker extends ISyncTaskWorker {

    public abstract boolean setVolume(int volume);

    public abstract void startListener();

    public abstract void stopListener();
    
    public abstract DLNAVolumeInfo getVolumeInfo();
}
