package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.jni.DLNAVolumeInfo;
import com.huawei.android.ttshare.jni.DlnaMuteInfoEventValue;
import com.huawei.android.ttshare.jni.DlnaVolumeInfoEventValue;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.VolumeAndMuteListener;
import com.huawei.android.ttshare.util.DebugLog;

/**
 * Keeps the renderer's volume in step. While listening, the stack's volume and mute events for
 * the manager's device land here and reach the manager's StateChangedListener (Volume with an
 * Integer, MuteState with the mute value); setVolume and getVolumeInfo go to the renderer's
 * master channel.
 */
public class VolumeSyncWorker implements IVolumeSyncWorker, VolumeAndMuteListener {
    /** Master channel of RenderingControl. */
    private static final int CHANNEL_MASTER = 0;

    private static final int INSTANCE_ID = 0;

    private final ISyncWorkerManager manager;

    private Integer lastVolume;

    private boolean listening;

    public VolumeSyncWorker(ISyncWorkerManager manager) {
        this.manager = manager;
    }

    @Override
    public String getName() {
        return "IShare.VolumeSyncWorker";
    }

    /** Asks the renderer for its volume and passes on a change. */
    @Override
    public void runSync() {
        DLNAVolumeInfo info = getVolumeInfo();
        if (info != null && info.getReturnValue() == 0) {
            changed(info.getCurrentVolume());
        }
    }

    @Override
    public Object getLastValue() {
        return lastVolume;
    }

    @Override
    public void deviceReset() {
        lastVolume = null;
    }

    @Override
    public boolean setVolume(int volume) {
        boolean ok = DLNAService.getInstance().dmcSetVolume(manager.getDevice(), INSTANCE_ID, CHANNEL_MASTER, volume);
        // the renderer's volume event reports the new value (volumeChanged)
        DebugLog.d(getName(), "setVolume " + volume + " -> " + ok);
        return ok;
    }

    @Override
    public synchronized void startListener() {
        if (!listening) {
            listening = true;
            ListenerManager.getInstance().addVolumeAndMuteListener(this);
        }
    }

    @Override
    public synchronized void stopListener() {
        if (listening) {
            listening = false;
            ListenerManager.getInstance().removeVolumeAndMuteListener(this);
        }
    }

    @Override
    public DLNAVolumeInfo getVolumeInfo() {
        return DLNAService.getInstance().getVolumeInfo(manager.getDevice(), INSTANCE_ID, CHANNEL_MASTER);
    }

    @Override
    public void volumeChanged(DlnaVolumeInfoEventValue value) {
        if (value == null || value.getDeviceId() != manager.getDevice()) {
            return;
        }
        changed(value.getCurrentVol());
    }

    @Override
    public void muteChanged(DlnaMuteInfoEventValue value) {
        if (value == null || value.getDeviceId() != manager.getDevice()) {
            return;
        }
        StateChangedObject changed = new StateChangedObject();
        changed.setNewValue(Integer.valueOf(value.getCurrentMute()));
        manager.performStateChanged(ESyncType.MuteState, changed);
    }

    private void changed(int volume) {
        Integer old = lastVolume;
        if (old != null && old.intValue() == volume) {
            return;
        }
        lastVolume = Integer.valueOf(volume);
        StateChangedObject changed = new StateChangedObject();
        changed.setNewValue(lastVolume);
        changed.setOldValue(old);
        manager.performStateChanged(ESyncType.Volume, changed);
    }
}
