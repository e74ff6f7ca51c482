/*
 * Declares the DLNA renderer-control operations a controller issues against a remote device given
 * by integer ID: setting the current and next URIs, play, pause, stop and seek, image playback,
 * transport, position, volume and mute queries, and volume and mute changes. AVTransportImpl
 * implements it by forwarding each call to the native DLNA bridge.
 */
package com.huawei.android.ttshare.protocol;

import com.huawei.android.ttshare.jni.DLNAMuteInfo;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNAVolumeInfo;

public interface AVTransport {

    /**
     * In AVTransportImpl this one may return null, while getPositionInfo substitutes an info
     * object with return value 1 for any non-negative ID.
     */
    public abstract DLNAPositionInfo DlnaApiDmcGetPositionInfo(int deviceID);

    public abstract boolean play(int dev, String uri, String metaData,
            String playTime, Boolean needSeek);

    public abstract boolean play(int dev);
    
    public abstract String play(int dev, String localPath, String filePath, Boolean isHdmi);
    
    public abstract boolean stop(int dev);
    
    public abstract boolean pause(int dev);
    
    public abstract boolean seek(int dev, final int type, String value);
    
    public abstract boolean setNextUri(int dev, String uri, String metaData);
    
    /**
     * AVTransportImpl hands the second argument to the native call as the instance ID.
     */
    public abstract boolean setTransportUri(int dev, int seekType, String value, String uri);
    
    public abstract boolean setLocalNextUri(int dev, String localPath);
    
    public abstract boolean playImage(int dev, String uri, String metaData);
    
    public abstract String playLocalImage(int dev, String localPath);
    
    public abstract DLNATransportInfo getTransportInfo(int deviceID);
    
    public abstract DLNAPositionInfo getPositionInfo(int deviceID);
    
    public abstract DLNAVolumeInfo getVolumeInfo(int deviceID, int seekType, int channel);

    public abstract DLNAMuteInfo getMuteInfo(int deviceID, int seekType,
            int channel);
    
    public abstract boolean setMute(int deviceID, int seekType, int channel, boolean isMute);
    
    public abstract boolean setVolume(int deviceID, int seekType, int channel, int volume);
}
