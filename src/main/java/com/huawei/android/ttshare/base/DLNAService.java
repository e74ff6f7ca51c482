/*
 * Wraps calls to the AVTransportImpl singleton so that other code can play, pause, stop, seek,
 * queue the next URI and read position, transport and volume data on a DLNA renderer chosen by an
 * int device ID. No Exception from AVTransportImpl reaches the caller. Each one is logged under
 * the IShare.DLNA tag with the method's signature, and a neutral value comes back instead: false
 * for boolean commands and null for String or info results. The class keeps no state of its own
 * apart from the shared instance, which getInstance creates lazily and setDefault can replace.
 */
package com.huawei.android.ttshare.base;

import com.huawei.android.ttshare.db.SearchCondition;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNAVolumeInfo;
import com.huawei.android.ttshare.protocol.impl.AVTransportImpl;
import com.huawei.android.ttshare.util.DebugLog;

public class DLNAService {

	/**
	 * Shared instance. getInstance builds it on first use unless setDefault has already stored
	 * one.
	 */
	private static DLNAService instance;
	private static final String TAG = "IShare.DLNA";
	
	public static final SearchCondition condition = new SearchCondition();

	public static DLNAService getInstance() {
		if (instance == null) {
			instance = new DLNAService();
		}
		return instance;
	}

	/**
	 * Replaces the shared instance, so later getInstance calls return dlnaService. Passing null
	 * makes the next getInstance build a new one.
	 */
	public static void setDefault(DLNAService dlnaService) {
		instance = dlnaService;
	}

	public boolean play(int dev) {
		try {
			return AVTransportImpl.getInstance().play(dev);
		} catch (Exception e) {
			DebugLog.e(TAG, "play(int dev)", e);
			return false;
		}
	}

	public boolean playImage(int deviceId, String uri, String metaData) {
		try {
			return AVTransportImpl.getInstance().playImage(deviceId, uri, metaData);
		} catch (Exception e) {
			DebugLog.e(TAG, "playImage(int deviceId, String uri, String metaData)", e);
			return false;
		}
	}

	/**
	 * Returns the String that AVTransportImpl produces for a local file, or null when the call
	 * throws. A null returned by AVTransportImpl itself looks the same to the caller.
	 */
	public String playLocalImage(int deviceId, String uri) {
		try {
			return AVTransportImpl.getInstance().playLocalImage(deviceId, uri);
		} catch (Exception e) {
			DebugLog.e(TAG, "playLocalImage(int deviceId, String uri)", e);
			return null;
		}
	}

	public boolean play(int deviceId, String uri, String metaData, String localPositionTime,
			Boolean isAudio) {
		try {
			return AVTransportImpl.getInstance().play(deviceId, uri, metaData, localPositionTime,
					isAudio);
		} catch (Exception e) {
			DebugLog.e(TAG,"play(int deviceId, String uri, String metaData,String localPositionTime,Boolean isAudio)", e);
			return false;
		}
	}

	/**
	 * Delegates to the four-argument play overload of AVTransportImpl, which takes no metadata,
	 * and passes back its String result, or null if it throws.
	 */
	public String privatePlay(int deviceId, String uri, String localPositionTime, Boolean isAudio) {
		try {
			return AVTransportImpl.getInstance().play(deviceId, uri,localPositionTime, isAudio);
		} catch (Exception e) {
			DebugLog.e(TAG, "privatePlay(int deviceId, String uri,String localPositionTime,Boolean isAudio)", e);
			return null;
		}
	}
	
	public boolean setNextUri(int deviceId, String uri, String metadata) {
		try {
			return AVTransportImpl.getInstance().setNextUri(deviceId, uri, metadata);
		} catch (Exception e) {
			DebugLog.e(TAG, "setNextUri(int deviceId, String uri, String metadata)", e);
			return false;
		}
	}

	public boolean setLocalNextUri(int deviceId, String filePath) {
		try {
			return AVTransportImpl.getInstance().setLocalNextUri(deviceId, filePath);
		} catch (Exception e) {
			DebugLog.e(TAG, "setLocalNextUri(int deviceId, String filePath)", e);
			return false;
		}
	}

	public boolean stop(int deviceId) {
		try {
			return AVTransportImpl.getInstance().stop(deviceId);
		} catch (Exception e) {
			DebugLog.e(TAG, "stop(int deviceId)", e);
			return false;
		}
	}

	public boolean pause(int dev) {
		try {
			return AVTransportImpl.getInstance().pause(dev);
		} catch (Exception e) {
			DebugLog.e(TAG, "pause(int dev)", e);
			return false;
		}
	}

	/**
	 * seekMode and seekTarget go through unchanged. Their meaning and format are handled by
	 * AVTransportImpl, not here.
	 */
	public boolean seek(int dev, int seekMode, String seekTarget) {
		try {
			return AVTransportImpl.getInstance().seek(dev, seekMode, seekTarget);
		} catch (Exception e) {
			DebugLog.e(TAG, "seek(int dev, int seekMode, String seekTarget)", e);
			return false;
		}
	}

	public void updateAndNotifyTransportState(String state) {
		
	}
	
	/**
	 * The info getters start from null, so a thrown exception yields null. Callers must null-check
	 * the result before reading any position fields.
	 */
	public DLNAPositionInfo getPositionInfo(int deviceID) {
		DLNAPositionInfo info = null;
		try {
			info = AVTransportImpl.getInstance().getPositionInfo(deviceID);
		} catch (Exception e) {
			DebugLog.e(TAG, "getPositionInfo(int deviceID)", e);
		}
		
		return info;
	}
	
	public DLNATransportInfo getTransportInfo(int deviceID) {
		DLNATransportInfo info = null;
		try {
			info = AVTransportImpl.getInstance().getTransportInfo(deviceID);
		} catch (Exception e) {
			DebugLog.e(TAG, "getTransportInfo(int deviceID)", e);
		}
		
		return info;
	}
	/**
	 * Same pattern as getPositionInfo, but routed to the DlnaApiDmcGetPositionInfo entry point of
	 * AVTransportImpl.
	 */
	public DLNAPositionInfo DlnaApiDmcGetPositionInfo(int deviceID) {
		DLNAPositionInfo info = null;
		try {
			info = AVTransportImpl.getInstance().DlnaApiDmcGetPositionInfo(deviceID);
		} catch (Exception e) {
			DebugLog.e(TAG, "DlnaApiDmcGetPositionInfo(int deviceID)", e);
		}
		
		return info;
	}
	
	/**
	 * Unlike most commands in this class, it takes an explicit instanceID, which is passed on
	 * unchanged with the URI and metadata.
	 */
	public boolean setTransportUri(int deviceID, int instanceID, String uri, String metadata) {
		try {
			return AVTransportImpl.getInstance().setTransportUri(deviceID, instanceID, uri, metadata);
		} catch (Exception e) {
			DebugLog.e(TAG, "setTransportUri(int deviceID, int instanceID, String uri,String metadata)", e);
			return false;
		}
	}
	
	public DLNAVolumeInfo getVolumeInfo(int deviceID, int instanceID,int channel) {
		DLNAVolumeInfo info = null;
		try {
			info = AVTransportImpl.getInstance().getVolumeInfo(deviceID, instanceID, channel);	
		} catch (Exception e) {
			DebugLog.e(TAG, "getVolumeInfo(int deviceID, int instanceID,int channel)", e);
		}		
		
		return info;
	}
	
	/**
	 * Forwards to AVTransportImpl.setVolume. desiredVolume is passed through with no range check
	 * at this level.
	 */
	public boolean dmcSetVolume(int deviceID, int instanceID, int channel,int desiredVolume) {
		try {
			return AVTransportImpl.getInstance().setVolume(deviceID, instanceID,channel, desiredVolume);
		} catch (Exception e) {
			DebugLog.e(TAG, "dmcSetVolume(int deviceID, int instanceID, int channel,int desiredVolume)", e);
			return false;
		}
	}
}
