package com.huawei.android.ttshare.player.syncplayer;

import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;

/**
 * Coordinates the sync workers for one device id; workers report back through performFaild and
 * performStateChanged, tagged with an ESyncType.
 */
public interface ISyncWorkerManager {

	public abstract void start();

	public abstract void close();

	/**
	 * 执行同步失败的动作
	 * 
	 * @param failedMessage
	 */
	public abstract void performFaild(ESyncType espType,
			SyncFaildMessage failedMessage);

	/**
	 * 执行同步到不一致状态时的动作
	 * 
	 * @param stateObject
	 */
	public abstract void performStateChanged(ESyncType type,
			StateChangedObject stateObject);

	/**
	 * 获取上次同步的状态记录
	 */
	public abstract StateValue getLastValue();

	/**
	 * 启动进度同步者
	 */
	public abstract void startProcessSync();

	/**
	 * 停止进度同步者
	 */
	public abstract void stopProcessSync();

	/**
	 * 设置播放状态改变时的监听者
	 * 
	 * @param listener
	 */
	public abstract void setStateChangedListener(StateChangedListener listener);

	/**
	 * 设置同步失败时的监听者
	 * 
	 * @param listener
	 */
	public abstract void setFaildListener(SyncFailedListener listener);

	/**
	 * 设置当前设备
	 * @param device
	 */
	public abstract void setDevice(int device);

	/**
	 * 获取当前设备
	 */
	public abstract int getDevice();

	/**
	 * 设置媒体信息
	 * @param media
	 */
	public abstract void setCurrentMedia(String media);

	/**
	 * 获取媒体信息
	 */
	public abstract String getCurrentMedia();

	/**
	 * 获取播放视频状态
	 */
	public abstract DLNATransportInfo.DlnaTransportStateEnum getTransportInfo();

	/**
	 * 发送播放信息
	 * @param metaData
	 * @param positionTime
	 * @param isH264
	 */
	public abstract boolean privatePlay(String metaData, String positionTime, Boolean isH264);

	/**
	 * seek操作
	 * @param seekTime
	 * @param unitType
	 * @param deviceId
	 */
	public abstract boolean seek(int seekTime, int unitType, String deviceId);

	/**
	 * seek操作
	 * @param targetTime
	 */
	public abstract boolean seek(String targetTime);

	/**
	 * Parameter order here is metaData then uri, the reverse of IPlayerStateWorker.play, so
	 * callers must pass arguments in this order.
	 */
	public abstract boolean play(String metaData, String uri, String positiontime,
			Boolean isH264);

	public abstract boolean pause();

	public abstract boolean isSyncRunning();
	
	public abstract DLNAPositionInfo getPositionInfo();

	public abstract int getVolume();

	public abstract boolean play();

	public abstract boolean setVolume(int volume);

	public abstract StateValue stop();
}
