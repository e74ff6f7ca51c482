/*
 * Polls the renderer's playback position on each runSync call, compares it with the last accepted
 * position and reports real changes to the manager as Progress state changes. The worker remembers
 * seeks, so positions that lag just after a seek are dropped, and notifyPlay re-arms a filter for
 * the zero position that often follows a play. One ReentrantLock serializes polling, seeks and the
 * play requests the manager wraps with lockProcess/unlockProcess. A track URI other than the
 * manager's current media is reported as DeviceSteal, and five failed polls in a row are reported
 * as a Progress failure; both cases close the manager.
 */
package com.huawei.android.ttshare.player.syncplayer;

import android.text.TextUtils;

import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ProgressSyncWorker implements IProgressSyncWorker {
    /**
     * Every lock wait gives up after 4900 ms; runSync then skips the cycle and seek returns false.
     */
    private static final long TIME_OUT_LOCK = 4900;
    protected ISyncWorkerManager manager;
    private long lastSeekTime;
    private int lastSeekValue;
    /**
     * Baseline for change detection and the old value in change events; it is replaced by
     * notifyChanged, by an unchanged poll and by notifyPlay.
     */
    private DLNAPositionInfo lastSucessValue;
    /**
     * Makes the Progress failure fire once per run of errors; the next successful poll clears it.
     */
    protected boolean isLastFailed = false;
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Cleared by stopProcessSync and set by startProcessSync and by every seek; while it is false,
     * runSync returns before querying the device.
     */
    private boolean processFlag = true;
    /**
     * Count of consecutive failed polls, reset to zero by any successful poll.
     */
    private int errorTimes = 0;
    // 记录seek后，从play过来的0值，如果有第一个非0值立刻通过
    private boolean isFirstNonZeroFromPlay = false;
    
    public ProgressSyncWorker(ISyncWorkerManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void notifySeek(int seekValue) {
        // Stores the target in milliseconds and the moment of the seek, so isNeedFilter can spot
        // stale positions that arrive within the next second.
        lastSeekValue = seekValue;
        lastSeekTime = System.currentTimeMillis();
    }
    
    @Override
    public String getName() {
        return "ProgressSyncWorker";
    }
    
    @Override
    public DLNAPositionInfo getPositionInfo() {
        // Queries the device directly, without the lock, and changes no stored state.
        DLNAPositionInfo positionInfo = DLNAService.getInstance().getPositionInfo(manager.getDevice());
        DebugLog.d(getName(), "getPositionInfo:" + positionInfo);
        return positionInfo;
    }
    
    @Override
    public void runSync() {
        boolean isLocked = false;
        try {
            DebugLog.d(getName(), "runSync->begin,in thread");
            // Waits while a seek or a manager-held play request owns the lock, so a poll never
            // overlaps them.
            isLocked = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if ((!isLocked) || !processFlag) {
                return;
            }
            DebugLog.d(getName(), "runSync->begin,getPositionInfo");
            
            DLNAPositionInfo positionInfo = DLNAService.getInstance().getPositionInfo(
                    manager.getDevice());
            DebugLog.d(getName(), "runSync->getPositionInfo:" + positionInfo);
            if (positionInfo != null && 0 == positionInfo.getReturnValue()) {
                isLastFailed = false;
                errorTimes = 0;
                // 有变化
                if (isDifferentBetweenLastTime(positionInfo)) {
                    // 媒体信息不一致
                    if (!positionInfo.getTrackURI().equals(manager.getCurrentMedia())) {
                        SyncFaildMessage faildMessage = new SyncFaildMessage();
                        faildMessage.setLastValue(lastSucessValue);
                        faildMessage.setMessage("call JNI->DeviceSteal faild");
                        manager.performFaild(ESyncType.DeviceSteal, faildMessage);
                        manager.close();
                        DebugLog.d(getName(), "runSync退出轮训，原因是媒体信息不一致，被其他dmr抢占" + manager.getCurrentMedia());
                    }
                    // Checked again because the flag may have been cleared while the device query
                    // was running.
                    if (!processFlag) {
                        return;
                    }
                    // 需要过滤
                    if (isNeedFilter(positionInfo)) {
                        return;
                    }
                    notifyChanged(positionInfo);
                }
                else {
                    // An unchanged position only refreshes the baseline; no event is sent.
                    lastSucessValue = positionInfo;
                }
            } else {
                errorTimes++;
                DebugLog.w(getName(), "获取播放进度出错");
                // Example: failed polls one to four are only logged, and the fifth reports and
                // closes. Later failures do not report again until a success resets isLastFailed.
                if (errorTimes >= 5 && !isLastFailed) {
                    isLastFailed = true;
                    SyncFaildMessage faildMessage = new SyncFaildMessage();
                    faildMessage.setLastValue(lastSucessValue);
                    faildMessage.setMessage("call JNI->getPositionInfo faild");
                    manager.performFaild(ESyncType.Progress, faildMessage);
                    manager.close();
                }
            }
        } catch (Exception e) {
            DebugLog.e(getName(), e.getMessage(), e);
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
    }

    /**
     * Builds the old/new pair before replacing the baseline, so the old value is always the
     * previously accepted position.
     */
    private void notifyChanged(DLNAPositionInfo newPositionInfo) {
        StateChangedObject changedValue = new StateChangedObject();
        changedValue.setNewValue(newPositionInfo);
        changedValue.setOldValue(lastSucessValue);
        lastSucessValue = newPositionInfo;
        manager.performStateChanged(ESyncType.Progress, changedValue);
    }
    
    /**
     * Returns true to drop the position. Example: after a seek to 60000 ms, a reading of 58000 ms
     * at 400 ms after the seek differs by 2000 and is dropped. After notifyPlay, a 0 reading is
     * dropped, and the first nonzero reading sets isFirstNonZeroFromPlay so later zeros pass.
     * Dropped readings leave the baseline unchanged, so the next poll is compared again.
     */
    private boolean isNeedFilter(DLNAPositionInfo positionInfo) {
        boolean needFilter = true;
        int currentSeek = (int) Util.timeStr2TimeSecond(positionInfo.getRelTime()) * 1000;
        // 进度和设置进度值差值大于一秒并且一秒内有过seek操作(说明seek进度好像有延时，需要过滤)
        if ((Math.abs(currentSeek - lastSeekValue) > 1 * 1000 &&
                System.currentTimeMillis() - lastSeekTime < 1 * 1000)) {
            DebugLog.d(getName(), "isNeedFilter,时间和进度偏差为1秒内，过滤内容：" + positionInfo);
        }
        //Play之后的第一个时间值可能为0，过滤调
        else if (currentSeek != 0 || isFirstNonZeroFromPlay) {
            isFirstNonZeroFromPlay = true;
            needFilter = false;
        }

        return needFilter;
    }
    
    /**
     * Reports no change only when the baseline's relTime, duration and URI are all non-empty and
     * equal to the new values. After notifyPlay the baseline holds only relTime, so the first poll
     * always counts as changed.
     */
    private boolean isDifferentBetweenLastTime(DLNAPositionInfo positionInfo) {
        // 有变化
        boolean isDifferent = true;
        if (null != lastSucessValue) {
            String lastRelTime = lastSucessValue.getRelTime();
            String lastTrackDur = lastSucessValue.getTrackDur();
            String lastTrackURI = lastSucessValue.getTrackURI();
            if (!TextUtils.isEmpty(lastRelTime) &&
                    !TextUtils.isEmpty(lastTrackDur) &&
                    !TextUtils.isEmpty(lastTrackURI) &&
                    lastTrackURI.equals(positionInfo.getTrackURI()) &&
                    lastRelTime.equals(positionInfo.getRelTime()) &&
                    lastTrackDur.equals(positionInfo.getTrackDur())) {
                isDifferent = false;
            }
        }
        return isDifferent;
    }

    @Override
    public Object getLastValue() {
        return this.lastSucessValue;
    }
    
    @Override
    public boolean seek(String target) {
        // Uses seek mode 2 and data type 0.
        return seek(2, 0, target);
    }
    
    @Override
    public boolean seek(int seekMode, int dataType, String target) {
        // Re-enables polling even if stopProcessSync was called earlier.
        processFlag = true;
        int seekIntValue = (int) Util.timeStr2TimeSecond(target) * 1000;
        boolean result = false;
        boolean isLocked = false;
        try {
            // Holds the lock across the device seek, so no poll runs while the seek is in flight.
            isLocked = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (!isLocked) {
                return false;
            }
            result = DLNAService.getInstance().seek(manager.getDevice(), seekMode, target);
            // Only a seek the device accepted is recorded for filtering.
            if (result) {
                notifySeek(seekIntValue);
            }
        } catch (Exception e) {
            
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
        return result;
    }
    
    @Override
    public void deviceReset() {
    }
    
    @Override
    public void stopProcessSync() {
        processFlag = false;
    }
    
    @Override
    public void startProcessSync() {
        processFlag = true;
    }
    
    @Override
    public boolean lockProcess() {
        // Returns whether the lock was taken. Callers must call unlockProcess only when this
        // returned true, since unlocking a ReentrantLock the thread does not hold throws
        // IllegalMonitorStateException.
        boolean isLocked = false;
        try {
            isLocked = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            
        }
        return isLocked;
    }
    
    @Override
    public void unlockProcess() {
        lock.unlock();
    }

    @Override
    public void notifyPlay(String positionTime) {
        // Re-arms the zero filter and replaces the baseline with a position carrying only the play
        // start time.
        isFirstNonZeroFromPlay = false;
        lastSucessValue = new DLNAPositionInfo();
        lastSucessValue.setRelTime(positionTime);
    }
}
