/*
 * Runs the sync workers for one renderer device: a progress poll thread every 1000 ms, a
 * player-state poll thread every 600 ms, and a volume listener. Results go to one state-changed
 * listener and one failure listener. Threads start only when the device id is not -1, startFlag is
 * set by start, and shoudRunning is set by a successful play. Stopping clears these flags and
 * drops the thread references, and each loop ends on its next check because it compares the
 * current thread with its field. Play requests hold the progress worker's lock, so a position poll
 * never interleaves with them.
 */
package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStateEnum;
import com.huawei.android.ttshare.jni.DLNAVolumeInfo;
import com.huawei.android.ttshare.util.DebugLog;

public class SyncWorkerManager implements ISyncWorkerManager {
	
	private static final String TAG = "IShare.DLNA";
	
	private SyncFailedListener failedListener;
	private StateChangedListener stateChangedListener;
	
	/**
	 * A value of -1 means no device; start and startPlayImage then do nothing.
	 */
	private int deviceId;
	private String currentMedia;
	
	/**
	 * Volatile because both polling threads read it on each loop pass.
	 */
	private volatile boolean isThreadRunning;
	/**
	 * Records that a caller asked for sync. Flag restores in close paths keep it, so a later
	 * successful play can restart the threads.
	 */
	private boolean startFlag ;
	/**
	 * Result of the most recent play request; the threads run only while it is true.
	 */
	private boolean shoudRunning;

	private IProgressSyncWorker processWorker;
	private IPlayerStateWorker playerStateWorker;
	private IVolumeSyncWorker volumeWorker;
	
	/**
	 * Volatile references that the loops compare by identity; setting them to null ends the loops.
	 */
	private volatile Thread threadProcess;
	private volatile Thread threadPlayingState;
	
	public SyncWorkerManager(int deviceId){
		this.deviceId = deviceId;
		this.processWorker = new ProgressSyncWorker(this);
		this.playerStateWorker = new PlayerStateSynWorker(this);
		this.volumeWorker = new VolumeSyncWorker(this);
		// Gives the player-state worker access to the progress worker it works with.
		this.playerStateWorker.setProcessWorker(this.processWorker);
	}
	
	public SyncWorkerManager(){
		this(-1);
	}
	
	
	
	private void runSyncProcess() {
		// Interrupts are only logged, so the loop continues while the flags allow. Other
		// exceptions are reported as System failures and polling continues.
		while (isThreadRunning && Thread.currentThread() == threadProcess){
			try {
				processWorker.runSync();
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				DebugLog.w(TAG, "", e);;
			} catch (Exception ex) {
				sendFaildMessage(ex);
			}
		}
	}



	private void runSyncPlayingState() {
		while (isThreadRunning && Thread.currentThread() == threadPlayingState){
			try {
				playerStateWorker.runSync();
				Thread.sleep(600L);
			} catch (InterruptedException e) {
				DebugLog.w(TAG, "", e);;
			} catch (Exception ex) {
				sendFaildMessage(ex);
			}
		}
	}

	
	@Override
	public void start() {
	    startFlag = true;
		// Example: start before any play sets startFlag, but shoudRunning is false, so no thread
		// starts. A later successful play calls setShoudRunning(true), then checkStart, then start
		// again.
		if (deviceId!=-1 && !isThreadRunning
				&& shoudRunning) {
			isThreadRunning =true;
		    volumeWorker.startListener();
			startProcessThread();
			startPlayingStateThread();
		}
	}
	
	/**
	 * 启动投射图片的监听
	 */
	public void startPlayImage() {
	    startFlag = true;
        // Image casting polls only the player state; the progress thread and volume listener are
        // not started.
        if (deviceId != -1 && !isThreadRunning && shoudRunning) {
            isThreadRunning = true;
            startPlayingStateThread();
        }
    }

	private void startProcessThread() {
		// A finished Thread cannot be started again, so a dead thread is replaced with a new one.
		if (threadProcess == null || !threadProcess.isAlive()) {
			threadProcess = new Thread("runSyncProcess"){
				@Override
				public void run() {
					try {
						runSyncProcess();
					} catch (Exception e) {
						sendFaildMessage(e);
					}
				}
			};
			threadProcess.setUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler()
		    {
		      public void uncaughtException(Thread thread, Throwable ex)
		      {
		        DebugLog.e(TAG, "threadProcess,uncaughtException");
		      }
		    });
		}
		try {
			if (!threadProcess.isAlive()){
				threadProcess.start();
			}
		} catch (Exception e) {
		}
	}



	private void startPlayingStateThread() {
		// A new thread is created only when the field is null; processStop and closePlayImage
		// clear it.
		if (threadPlayingState == null) {
			threadPlayingState = new Thread("runSyncPlayingState"){
				@Override
				public void run() {
					try {
						runSyncPlayingState();
					} catch (Exception e) {
						sendFaildMessage(e);
					}
				}
			};
			threadPlayingState.setUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler()
		    {
		      public void uncaughtException(Thread thread, Throwable ex)
		      {
		        DebugLog.e(TAG, "threadPlayingState,uncaughtException");
		      }
		    });
		}
		try {
			if (!threadPlayingState.isAlive()){
				threadPlayingState.start();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reported as a System failure with no last value and the exception's localized message.
	 */
	public void sendFaildMessage(Exception e){
		SyncFaildMessage message = new SyncFaildMessage();
		message.setLastValue(null);
		message.setMessage(e.getLocalizedMessage());
		performFaild(ESyncType.System, message);
	}


	@Override
	public StateValue stop() {
	    // Clears all three flags, drops the thread references, stops the volume listener, sends
	    // stop to an active player and returns the last known state.
	    isThreadRunning = false;
	    startFlag = false;
        shoudRunning = false;
		playStateAndProcessStop();
		return getLastValue();
	}
	

	/**
	 * 停止投射图片
	 * @return 返回上一次的值
	 */
	public StateValue stopImagePlay() {
	    isThreadRunning = false;
        startFlag = false;
        shoudRunning = false;
        playStateAndProcessStop();
        // Same snapshot without the volume.
        return getPaylImageLastValue();
    }
	

	
	@Override
	public void close() {
	    isThreadRunning = false;
	    startFlag = false;
        shoudRunning = false;
        processStop();
    }
	
	/**
	 * 关闭投射图片
	 */
	public void closePlayImage() {
	    isThreadRunning = false;
        startFlag = false;
        shoudRunning = false;
        // Only the player-state thread reference is dropped; the progress thread reference and the
        // volume listener are left as they are.
        if (threadPlayingState != null) {
            threadPlayingState = null;
        }
    }
	
	public void setFaildListener(SyncFailedListener listener) {
		this.failedListener = listener;
	}

	public void setStateChangedListener(StateChangedListener listener) {
		this.stateChangedListener = listener;
	}

	@Override
	public void performFaild(ESyncType type, SyncFaildMessage value) {
		// With no listener set, the failure is dropped.
		if (failedListener!=null){
			failedListener.OnFaild(type, value);
		}
	}

	@Override
	public void performStateChanged(ESyncType type, StateChangedObject value) {
		if (stateChangedListener!=null){
			DebugLog.d(TAG, "performStateChanged:"+value);
			stateChangedListener.OnStateChanged(type, value);
		}
	}

	
	@Override
	public DLNAPositionInfo getPositionInfo() {
		return processWorker.getPositionInfo();
	}

	@Override
	public boolean seek(String target) {
		return processWorker.seek(target);
	}

	@Override
	public boolean seek(int seekMode, int dataType, String target) {
		return processWorker.seek(seekMode, dataType, target);
	}

	@Override
	public void setDevice(int deviceId) {
		// Switching devices while running closes the sync and keeps startFlag. The threads do not
		// restart at once, because close cleared shoudRunning; the next successful play restarts
		// them on the new device.
		if (this.deviceId != deviceId){
			if (isThreadRunning){
			    boolean oldStartFlag = startFlag;
				close();
				this.deviceId = deviceId;
				startFlag = oldStartFlag;
			}else{
				this.deviceId = deviceId;
			}
		}
	}

	@Override
	public int getDevice() {
		return deviceId;
	}

	@Override
	public boolean pause() {
		return playerStateWorker.pause();
	}

	@Override
	public boolean play() {
		// A success marks the sync as needed and may start the threads. A failure clears
		// shoudRunning, and checkStop closes running threads.
		boolean play = playerStateWorker.play();
		setShoudRunning(play);
		if (play) {
			processWorker.startProcessSync();
		}
		return play;
	}
	

	/**
	 * 投射显示
	 * 
	 * @return 投射结果
	 */
	public boolean playImage() {
		boolean play = playerStateWorker.play();
		setShoudRunningPlayImage(play);
		return play;
	}
	
	/**
	 * 播放本地图片
	 * 
	 * @return true 播放成功，false 播放不成功
	 */
	public boolean playLocalImage(final String url) {
		boolean privatePlay = false;
		// If the lock cannot be taken within the timeout, the image is not played and false is
		// returned.
		boolean isLock = processWorker.lockProcess();
		DebugLog.d(TAG, "privatePlay:" + url);
		if (isLock) {
			privatePlay = ((PlayerStateSynWorker)playerStateWorker).playLocalImage(url);
			processWorker.unlockProcess();
		}
		
		// Adjusted only when sync is not already running, so a failed image play does not stop an
		// active sync.
		if (!shoudRunning) {
			// 根据播放或者视频，和监听状态决定是否启动监听
			setShoudRunningPlayImage(privatePlay);
		}
		return privatePlay;
	}
	
	/**
	 * 投射图片，监听未运行时根据投射结果决定是否启动监听
	 * 
	 * @param url 图片的下载地址
	 * @param metadata 图片的元信息
	 * @return true 播放成功，false 播放不成功
	 */
	public boolean playImage(final String url, final String metadata) {
	    
		boolean privatePlay = false;
		boolean isLock = processWorker.lockProcess();
		if (isLock) {
			DebugLog.d(TAG, "play:" + url);
			privatePlay = ((PlayerStateSynWorker)playerStateWorker).playImage(url, metadata);
			processWorker.unlockProcess();
		}
		if (!shoudRunning) {
            // 根据播放或者图片，和监听状态决定是否启动监听
		    setShoudRunningPlayImage(privatePlay);
		}
		return privatePlay;
	}

	@Override
	public boolean play(String url, String metadata, String positionTime, Boolean isAudio) {
		boolean privatePlay = false;
		boolean isLock = processWorker.lockProcess();
		if (isLock) {
			DebugLog.d(TAG, "play:" + url+","+positionTime);
			privatePlay = playerStateWorker.play(url,metadata,positionTime,isAudio);
			processWorker.unlockProcess();
		}
		// After the lock is released, polling is re-enabled and the progress baseline is reset to
		// the requested start position.
		if (privatePlay){
			processWorker.startProcessSync();
			processWorker.notifyPlay(positionTime);
		}
		setShoudRunning(privatePlay);
		
		if (privatePlay) {
		    // 立即获取音量
		    getVolumeFromAction();
		}
		return privatePlay;
	}
	
	@Override
	public boolean privatePlay(String url, String positionTime, Boolean isAudio){
		boolean privatePlay = false;
		boolean isLock = processWorker.lockProcess();
		DebugLog.d(TAG, "privatePlay:" + url+","+positionTime);
		if (isLock) {
			privatePlay = playerStateWorker.privatePlay(url,positionTime,isAudio);
			processWorker.unlockProcess();
		}
		if (privatePlay){
			processWorker.startProcessSync();
			processWorker.notifyPlay(positionTime);
		}
		setShoudRunning(privatePlay);
		
		if (privatePlay) {
		    // 立即获取音量
		    getVolumeFromAction();
		}
		return privatePlay;
	}
	
	/**
	 * Captures the device id before the query and posts the event only if it is unchanged when the
	 * reply arrives. This keeps a reply from a replaced device from being reported.
	 */
	private void getVolumeFromAction() {
	    Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                int tempDeviceID = deviceId;
                DLNAVolumeInfo volumeDMR = volumeWorker.getVolumeInfo();
                if (volumeDMR != null && volumeDMR.getReturnValue() == 0) {
                    StateChangedObject volumeChanged = new StateChangedObject();
                    volumeChanged.setNewValue(new Integer(volumeDMR.getCurrentVolume()));
                    if (tempDeviceID == deviceId) {
                        performStateChanged(ESyncType.Volume, volumeChanged);
                    }
                }
            }
        }, "getVolumeFromAction");
        thread.start();
	}
	
	/**
	 * @return 运行标志
	 */
	public boolean isShoudRunning() {
		return shoudRunning;
	}
	
	/**
	 * 设置运行的标志并启动视频监听的线程
	 * 
	 * @param needPlayVideo 运行标志
	 */
	public void setShoudRunning(boolean needPlayVideo) {
		// Setting the flag first matters because checkStart and checkStop read it.
		shoudRunning = needPlayVideo;
		if (needPlayVideo) {
			checkStart();
		}
		else {
			checkStop();
		}
	}

	/**
	 * 设置投射的运行的标志
	 * 
	 * @param needPlay
	 *            运行标志
	 */
	public void setShoudRunningPlayImage(boolean needPlay) {
		shoudRunning = needPlay;
		if (needPlay) {
			checkStartForImage();
		} else {
			checkStopForImage();
		}
	}

	private void checkStart() {
		// Threads start only if start or startPlayImage was called earlier, which set startFlag.
		if (!isThreadRunning && startFlag
				&& shoudRunning) {
			this.start();
		}
	}
	
	private void checkStartForImage() {
        if (!isThreadRunning && startFlag && shoudRunning) {
            this.startPlayImage();
        }
    }

	private void checkStop() {
		if (isThreadRunning){
			 boolean oldStartFlag = startFlag;
			// On the setShoudRunning(false) path this is always true, so a running sync is closed;
			// startFlag is then restored so a later successful play restarts it.
			if (!startFlag || !shoudRunning) {
				this.close(); 
				startFlag = oldStartFlag;
			}
		}
	}
	
	private void checkStopForImage() {
		if (isThreadRunning) {
			boolean oldStartFlag = startFlag;
			if (!startFlag || !shoudRunning) {
				this.closePlayImage();
				startFlag = oldStartFlag;
			}
		}
	}
	
	@Override
	public boolean setVolume(int desiredVolume) {
		return volumeWorker.setVolume(desiredVolume);
	}

	@Override
	public int getVolume() {
		// A synchronous device query made on the caller's thread.
		DLNAVolumeInfo volumeInfo = volumeWorker.getVolumeInfo();
		return volumeInfo.getCurrentVolume();
	}

	private void playStateAndProcessStop() {
		processStop();
		DLNATransportInfo transInfo = (DLNATransportInfo)playerStateWorker.getLastValue();
		if (transInfo!=null){
			DlnaTransportStateEnum playerState = transInfo.getTranState();
			// A stop command is sent only when the last known state is still active.
			if (playerState != DlnaTransportStateEnum.STOPPED && playerState != DlnaTransportStateEnum.INVALID
					&& playerState != DlnaTransportStateEnum.NO_MEDIA_PRESENT) {
				playerStateWorker.sendStop();
			}
		}
	}
	
	private void processStop() {
		// Dropping the references makes each loop fail its identity check and exit after its
		// current sleep.
		if (threadPlayingState!=null){
			threadPlayingState = null;
		}
		if (threadProcess!=null){
			threadProcess = null;
		}
	    volumeWorker.stopListener();
	}
		
	
	@Override
	public StateValue getLastValue() {
		// Snapshot of the last values from all three workers; if no transport info has been read
		// yet, the state defaults to PLAYING.
		StateValue lastValue = new StateValue();
		lastValue.setCurrentPositionInfo((DLNAPositionInfo)processWorker.getLastValue());
		DLNATransportInfo transinfo = (DLNATransportInfo)playerStateWorker.getLastValue();
		if(transinfo != null) {
			lastValue.setState(transinfo.getTranState());
		}
		else {
			lastValue.setState(DlnaTransportStateEnum.PLAYING);
		}
		lastValue.setVolume((Integer)volumeWorker.getLastValue());
		return lastValue;
	}
	
	
	/**
	 * 或者当前最新的StateValue
	 * 
	 * @return 返回StateValue
	 */
	public StateValue getPaylImageLastValue() {
		StateValue lastValue = new StateValue();
		lastValue.setCurrentPositionInfo((DLNAPositionInfo) processWorker.getLastValue());
		DLNATransportInfo transinfo = (DLNATransportInfo) playerStateWorker
				.getLastValue();
		if (transinfo != null) {
			lastValue.setState(transinfo.getTranState());
		} else {
			lastValue.setState(DlnaTransportStateEnum.PLAYING);
		}
		return lastValue;
	}

	@Override
	public boolean isSyncRunning() {
		return isThreadRunning;
	}

	@Override
	public void stopProcessSync() {
		processWorker.stopProcessSync();
	}

	@Override
	public void startProcessSync() {
		processWorker.startProcessSync();
	}
	
	@Override
	public void setCurrentMedia(String url){
		this.currentMedia = url;
	}
	
	@Override
	public String getCurrentMedia(){
		return currentMedia;
	}

    @Override
    public DlnaTransportStateEnum getTransportInfo() {
        // Delegates to the player-state worker's current state.
        return playerStateWorker.getPlayerState();
    }
}
