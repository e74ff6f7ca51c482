/*
 * Each runSync call reads the DLNA transport state of the manager's current device through
 * DLNAService, and the same worker sends play, image, pause and stop commands to that device. One
 * ReentrantLock, tried with a 4.9-second timeout, keeps the poll and every command from
 * overlapping; if it cannot be taken in time the call does nothing, and commands return false. A
 * successful poll passes only PLAYING, STOPPED and PAUSED_PLAYBACK on. It drops STOPPED within 3
 * seconds of the last successful play, and tells the manager only when the state differs from the
 * last recorded one. Three failed polls in a row produce one failure report, which is not repeated
 * until a poll succeeds again.
 */
package com.huawei.android.ttshare.player.syncplayer;

import android.text.TextUtils;

import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStateEnum;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStatusEnum;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 同步播放状态
 */
public class PlayerStateSynWorker implements IPlayerStateWorker {

    /**
     * Owner that supplies the device id and current-media slot and receives change and failure
     * reports.
     */
    protected ISyncWorkerManager manager;

    /**
     * Last transport info seen for a handled state, null until the first one. It is the old value
     * in change reports and the last value in failure reports.
     */
    private DLNATransportInfo lastPlayStateValue;

    /**
     * time of the last successful play request (System.currentTimeMillis)
     */
    private long lastSetplaytime;

    /**
     * Set by the first failure report and cleared by any successful poll, so a run of failures is
     * reported once.
     */
    protected boolean isLastFailed = false;

    private IProgressSyncWorker processWorker;

    public PlayerStateSynWorker(ISyncWorkerManager manager) {
        this.manager = manager;
    }

    @Override
    public String getName() {
        return "IShare.PlayerStateSynWorker";
    }

    @Override
    public DlnaTransportStateEnum getPlayerState() {
        // Reads the state directly. Unlike runSync it takes no lock and checks only the return
        // value, not the transport status.
        DLNATransportInfo info = DLNAService.getInstance().getTransportInfo(manager.getDevice());
        DebugLog.d(getName(), "getPlayerState:" + info);
        if (info != null && info.getReturnValue() == 0) {
            return info.getTranState();
        } else {
            return DlnaTransportStateEnum.INVALID;
        }
    }

    /**
     * Milliseconds every locked operation waits for the lock before giving up.
     */
    private static final long TIME_OUT_LOCK = 4900;

    /**
     * Shared by runSync and all command methods, so a poll never interleaves with a command to the
     * same device.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Example: failing polls raise errorTimes to 1, then 2, with no report. The third reaches 3
     * and calls notifyFailed, and a fourth is blocked there by isLastFailed. One good poll resets
     * both.
     */
    @Override
    public void runSync() {
        boolean isLock = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock) {
                return;
            }
            
            DebugLog.d(getName(), "runSync->begin,getTransportInfo");
            DLNATransportInfo info = DLNAService.getInstance().getTransportInfo(manager.getDevice());
            DebugLog.d(getName(), "runSync,getPlayerState:" + info);
            // A poll counts as failed if there is no info, the return value is non-zero, or the
            // status is not OK.
            if ((info == null) || (info.getReturnValue() != 0) || info.getTranStatus() != DlnaTransportStatusEnum.OK) {
                errorTimes++;
                DebugLog.e(getName(), "获取播放状态出错");
                if (errorTimes >= 3) {
                    notifyFailed();
                }
            } else {
                // Both resets are needed, so a later failure run needs three fresh failures and is
                // reported again.
                errorTimes = 0;
                isLastFailed = false;
                // 获取播放状态不为空，判断该播放状态
                syncPlayStateCheck(info);
            }
        } catch (Exception e) {
            DebugLog.e(getName(), e.getMessage(), e);
        } finally {
            // Unlock only when acquired, because unlocking a ReentrantLock the thread does not
            // hold throws IllegalMonitorStateException.
            if (isLock) {
                lock.unlock();
            }
        }
    }

    /**
     * 同步播放状态
     * 
     * @param playInfo
     */
    private void syncPlayStateCheck(DLNATransportInfo playInfo) {
        // 只针对播放，停止与暂停状态
        if (playInfo.getTranState().equals(DlnaTransportStateEnum.PLAYING)
                || playInfo.getTranState().equals(DlnaTransportStateEnum.STOPPED)
                || playInfo.getTranState().equals(DlnaTransportStateEnum.PAUSED_PLAYBACK)) {
            
            // 处理3秒延时
            if (playInfo.getTranState().equals(DlnaTransportStateEnum.STOPPED)) {
                // lastSetplaytime starts at 0, so before any successful play the difference is
                // huge and STOPPED always passes.
                long nowTime = System.currentTimeMillis();
                DebugLog.d(getName(), "stop between play time:" + (nowTime - lastSetplaytime));
                // Example: a play succeeds at t=10000. A STOPPED reading at 12000 gives 2000 and
                // is ignored, leaving the recorded state untouched; one at 13500 gives 3500 and is
                // handled.
                if (nowTime - lastSetplaytime < 3000) {
                    return;
                }
            }

            nofityChanged(playInfo);
        }
    }

    /**
     * 通知同步失败
     */
    private void notifyFailed() {
        // 连续失败期间只通知一次
        if (!isLastFailed) {
            // Set first, so later failures in the same run skip the report even if performFaild
            // throws.
            isLastFailed = true;
            SyncFaildMessage failedMessage = new SyncFaildMessage();
            // May be null when no state has been recorded yet.
            failedMessage.setLastValue(lastPlayStateValue);
            failedMessage.setMessage("call JNI->getPlayStateInfo faild");
            manager.performFaild(ESyncType.PlayState, failedMessage);
        }
    }

    /**
     * 通知状态改变
     * 
     * @param newPlayState
     */
    private void nofityChanged(DLNATransportInfo newPlayState) {
        DlnaTransportStateEnum tranState = newPlayState.getTranState();
        // The first handled reading is always reported, with a null old value.
        if (null == lastPlayStateValue) {
            notifyChanged(newPlayState);
        } else {
            DlnaTransportStateEnum tranStateLast = lastPlayStateValue.getTranState();
            // 没变化记录最新状态
            if ((null != tranStateLast) && tranStateLast.equals(tranState)) {
                // Same state: the stored info is replaced silently, so the next change report's
                // old value is the latest same-state reading.
                lastPlayStateValue = newPlayState;
            } else {
                notifyChanged(newPlayState);
            }
        }
    }

    /**
     * 通知状态真的改变了
     * 
     * @param newPlayState
     */
    private void notifyChanged(DLNATransportInfo newPlayState) {
        // The old value is captured before the overwrite. The record is updated before calling the
        // manager, so getLastValue inside its handler already returns the new info.
        StateChangedObject stateChangeObject = new StateChangedObject();
        stateChangeObject.setNewValue(newPlayState);
        stateChangeObject.setOldValue(lastPlayStateValue);
        lastPlayStateValue = newPlayState;
        manager.performStateChanged(ESyncType.PlayState, stateChangeObject);
    }

    @Override
    public Object getLastValue() {
        return lastPlayStateValue;
    }

    /**
     * Consecutive failed polls; only runSync changes it.
     */
    private int errorTimes = 0;

    /**
     * DLNAService returns a URL string, and null or empty means failure; one retry follows. The
     * first result is stored as current media even when empty, while the retry stores only a
     * non-empty one. The retry branch returns from inside try, so the final log is skipped;
     * finally still unlocks.
     */
    public boolean playLocalImage(String url) {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock) {
                return false;
            }
            // The device must be in DeviceManager's device map under the manager's id, otherwise
            // the method returns false without calling the service.
            Device device = DeviceManager.getInstance().getDeviceMap().get(manager.getDevice());
            if (device != null) {
                /*
                 * play first
                 */
                String url1 = DLNAService.getInstance().playLocalImage(manager.getDevice(), url);
                DebugLog.d(getName(), "privatePlay:" + url1);
                manager.setCurrentMedia(url1);
                lReturn = TextUtils.isEmpty(url1) ? false : true;
                if (lReturn) {
                    lastSetplaytime = System.currentTimeMillis();
                } else {
                    /*
                     * second play
                     */
                    String url2 = DLNAService.getInstance().playLocalImage(manager.getDevice(), url);
                    DebugLog.d(getName(), "privatePlay:" + url2);
                    lReturn = TextUtils.isEmpty(url2) ? false : true;
                    if (lReturn) {
                        manager.setCurrentMedia(url2);
                        lastSetplaytime = System.currentTimeMillis();
                    }
                    return lReturn;
                }
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that tryLock cleared. Other exception types are not
            // caught and propagate after the lock is released.
            Thread.currentThread().interrupt();
            DebugLog.e(getName(), "playLocalImage interrupted", e);
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "play:" + url + "result:" + lReturn);
        return lReturn;
    }
    
    /**
     * Boolean variant for images. On success it stores the given url, not a service-built one, as
     * current media and starts the 3-second STOPPED window.
     */
    public boolean playImage(String url, String name) {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock) {
                return false;
            }
            Device device = DeviceManager.getInstance().getDeviceMap().get(manager.getDevice());
            if (device != null) {
                lReturn = DLNAService.getInstance().playImage(manager.getDevice(), url, name);
                if (lReturn) {
                    manager.setCurrentMedia(url);
                }
                if (lReturn) {
                    lastSetplaytime = System.currentTimeMillis();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.e(getName(), e.getMessage(), e);
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "play:" + url + ",result:" + lReturn);
        return lReturn;
    }
    
    /**
     * checkPlayingState returns true, so only lock acquisition and the device lookup gate the
     * service call. Any exception is logged and the result stays false unless already set.
     */
    @Override
    public boolean play(String uri, String metaData, String localPositionTime, Boolean isAudio) {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock || !checkPlayingState()) {
                return false;
            }
            Device device = DeviceManager.getInstance().getDeviceMap().get(manager.getDevice());
            if (device != null) {
                lReturn = DLNAService.getInstance().play(manager.getDevice(), uri, metaData, localPositionTime, isAudio);
                if (lReturn) {
                    // Current media and play time are updated only on success, so a failed play
                    // leaves the STOPPED window where it was.
                    manager.setCurrentMedia(uri);
                }
                if (lReturn) {
                    lastSetplaytime = System.currentTimeMillis();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.e(getName(), e.getMessage(), e);
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "play:" + uri + ",," + localPositionTime + "result:" + lReturn);
        return lReturn;
    }

    /**
     * Same first-try/retry scheme as playLocalImage: the service returns a URL, and null or empty
     * is failure. The first attempt's result becomes current media even when empty.
     */
    @Override
    public boolean privatePlay(String uri, String localPositionTime, Boolean isAudio) {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock || !checkPlayingState()) {
                return false;
            }
            Device device = DeviceManager.getInstance().getDeviceMap().get(manager.getDevice());
            if (device != null) {
                /*
                 * play first
                 */
                String url1 = DLNAService.getInstance().privatePlay(manager.getDevice(), uri, localPositionTime, isAudio);
                DebugLog.d(getName(), "privatePlay:" + url1);
                manager.setCurrentMedia(url1);
                lReturn = TextUtils.isEmpty(url1) ? false : true;
                if (lReturn) {
                    lastSetplaytime = System.currentTimeMillis();
                } else {
                    /*
                     * second play
                     */
                    String url2 = DLNAService.getInstance().privatePlay(manager.getDevice(), uri, localPositionTime, isAudio);
                    DebugLog.d(getName(), "privatePlay:" + url2);
                    lReturn = TextUtils.isEmpty(url2) ? false : true;
                    if (lReturn) {
                        manager.setCurrentMedia(url2);
                        lastSetplaytime = System.currentTimeMillis();
                    }
                    return lReturn;
                }
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            DebugLog.e(getName(), "privatePlay interrupted", e);
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "play:" + uri + "," + localPositionTime + "result:" + lReturn);
        return lReturn;
    }

    /**
     * Resumes current media without a URI. Unlike the other methods it looks the device up in the
     * DMR map, and it leaves current media unchanged.
     */
    @Override
    public boolean play() {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock) {
                return false;
            }
            Device device = DeviceManager.getInstance().getDeviceDMRMap().get(manager.getDevice());
            if (device != null) {
                lReturn = DLNAService.getInstance().play(manager.getDevice());
                DebugLog.d(getName(), "play:" + manager.getCurrentMedia());
                if (lReturn) {
                    lastSetplaytime = System.currentTimeMillis();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.e(getName(), e.getMessage(), e);
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "play:" + lReturn);
        return lReturn;
    }

    /**
     * Sends stop without a device lookup. Exceptions are swallowed and give false, and the play
     * time is not touched, so a STOPPED poll after it is filtered only if a play succeeded under 3
     * seconds earlier.
     */
    @Override
    public boolean sendStop() {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock) {
                return false;
            }
            lReturn = DLNAService.getInstance().stop(manager.getDevice());
        } catch (Exception e) {
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "sendStop:" + lReturn);
        return lReturn;
    }

    /**
     * Does nothing: the recorded state, error count and failure flag carry over when the device
     * changes.
     */
    @Override
    public void deviceReset() {
    }

    /**
     * Same lock and exception handling as sendStop, with no device lookup.
     */
    @Override
    public boolean pause() {
        boolean isLock = false;
        boolean lReturn = false;
        try {
            isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLock) {
                return false;
            }
            lReturn = DLNAService.getInstance().pause(manager.getDevice());
        } catch (Exception e) {
        } finally {
            if (isLock) {
                lock.unlock();
            }
        }
        DebugLog.d(getName(), "pause:" + lReturn);
        return lReturn;
    }

    /**
     * Gate used by both URI play methods, and it returns true.
     */
    private boolean checkPlayingState() {
        return true;
    }

    @Override
    public void setProcessWorker(IProgressSyncWorker processWorker) {
        this.processWorker = processWorker;

    }
}
