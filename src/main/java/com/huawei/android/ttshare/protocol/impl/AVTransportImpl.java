/*
 * Carries out the AVTransport operations by calling the native DLNA bridge from
 * DlnaUniswitch.getInstance(). Instance ID 0 is used unless the caller passes one, and play is
 * always sent at speed "1". Each method first rejects negative device IDs and empty strings,
 * returning false or null without a native call. It then turns the native integer code into a
 * result, most methods treating any code of 0 or below as success. The two full play methods chain
 * set-URI, Play and up to six transport-state polls 500 ms apart before seeking to the start
 * position, so they can block the calling thread for about three seconds.
 */
package com.huawei.android.ttshare.protocol.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.android.ttshare.jni.DLNAMuteInfo;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNAVolumeInfo;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.protocol.AVTransport;
import com.huawei.android.ttshare.util.DebugLog;

public class AVTransportImpl implements AVTransport{
 
    private static final String TAG = "IShare.DLNA";
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AVTransportImpl instance = null;
    
    /**
     * Returns the interface type, so callers depend only on AVTransport.
     */
    public static AVTransport getInstance() {
        if(instance == null) {
            instance = new AVTransportImpl();
        }
        return instance;
    }
    
    /**
     * Sends Play on instance 0 for whatever URI the renderer already holds. Any code of 0 or below
     * counts as success: -1 returns true, 1 returns false.
     */
    @Override
    public boolean play(int dev) {
        boolean result = false;
        if (dev >= 0) {
            final int instanceID = 0;
            final String speed = "1";
            final int rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendPlay(dev,
                    instanceID, speed);
            DebugLog.d (TAG, "play:" + rtn);
            if (rtn <= 0){
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean playImage(int dev, String imageUrl, String videoMetaData) {
        boolean ret = false;
        if (dev >= 0 && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoMetaData)) {
            final int instanceID = 0;
            final String speed = "1";
            int rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendSetTransportUri(dev,
                    instanceID, imageUrl, videoMetaData);
            DebugLog.d(TAG, "playImage->DlnaApiDMCSendSetTransportUri:(" + dev + "," + imageUrl + ","
                    + videoMetaData + ") result:" + rtn);
            if (rtn <= 0) {
                rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendPlay(dev, instanceID,
                        speed);
                DebugLog.d(TAG, "playImage->DlnaApiDMCSendPlay:" + rtn);
                if(rtn <= 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public String playLocalImage(int dev, String imageUrl) {
        String info = null;
        int rtn = -1;
        if (dev >= 0 && !TextUtils.isEmpty(imageUrl)) {
            final int instanceID = 0;
            final String speed = "1";

            info = 
                DlnaUniswitch.getInstance().DlnaApiDmcSetPrivateAVTransportURI(dev,
                    instanceID, imageUrl);
            // an empty result means setting the URI failed
            rtn = TextUtils.isEmpty(info) ? 1 : 0;
            
            DebugLog.d (TAG, "playLocalImage->DlnaApiDmcSetPrivateAVTransportURI:(" + dev + ","
                    + imageUrl + ") result:" + info);
            // rtn is 1 for an empty string and 0 otherwise, so only a non-empty string reaches
            // Play.
            if (rtn > 0) {
                info = null;
            }else {
                rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendPlay(dev, instanceID, speed);
                DebugLog.d (TAG, "playImage->DlnaApiDMCSendPlay:" + rtn);
                if (rtn > 0) {
                    info = null;
                }
            }
        }
        return info;
    }

    @Override
    public boolean play(int dev, String url, String meta, String position,
            Boolean needSeek) {

        boolean ret = false;
        if (dev >= 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(meta)
                && !TextUtils.isEmpty(position)) {
            final int instanceID = 0;
            final String speed = "1";

            int rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendSetTransportUri(dev,
                    instanceID, url, meta);

            DebugLog.d(TAG, "play->DlnaApiDMCSendSetTransportUri:(" + dev + ","
                    + url + "," + meta + "," + position + "," + needSeek +
                    ") result:" + rtn);
            if (rtn == 0) {
                rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendPlay(
                        dev, instanceID, speed);

                DebugLog.d(TAG, "play->DlnaApiDMCSendPlay:" + rtn);
                if (rtn == 0) {
                    // seek records that PLAYING was seen and that any needed seek succeeded; it
                    // alone decides the return value.
                    boolean result = false, seek = false;
                    // wait up to six times for the renderer to report PLAYING, then seek to the start position
                    for (int i = 0; i < 6; i++) {
                        DLNATransportInfo playState =
                                getTransportInfo(dev);
                        // With a non-negative dev, getTransportInfo never returns null; a failed
                        // query comes back with return value 1, so this test fails and polling
                        // continues.
                        if (playState != null
                                && playState.getReturnValue() == 0
                                && playState.getTranState() == DLNATransportInfo.DlnaTransportStateEnum.PLAYING) {
                            seek = true;
                            // A start position of "00:00:00.000" sends no seek, so success rests
                            // on PLAYING alone. Any other string, such as "00:01:30.000", is
                            // passed to DlnaApiDmcSeek with the fixed arguments 2 and 0.
                            result = !"00:00:00.000".equals(position);
                            if (result == true) {
                                rtn = DlnaUniswitch.getInstance()
                                        .DlnaApiDmcSeek(dev, instanceID, 2,
                                                0, position);
                                DebugLog.d(TAG, "play->DlnaApiDmcSeek:" + rtn);
                                // A non-zero seek code turns the whole call into a failure even
                                // though the renderer is already playing.
                                if (rtn != 0) {
                                    seek = false;
                                }
                            }
                            
                            break;
                        }

                        // An interrupt keeps the thread's interrupt flag set and stops polling.
                        try {
                            // Six tries at 500 ms give the renderer about three seconds to report
                            // PLAYING. After that, seek stays false and the method returns false
                            // even though Play was accepted.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }

                    if (seek) {
                        ret = true;
                    } 
                }
            }
        }
        return ret;
    }

	@Override
	public String play(int dev, String url, String position, Boolean needSeek) {

        String info = null;
        if (dev >= 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(position)) {
            final int instanceID = 0;
            final String speed = "1";

            info = DlnaUniswitch.getInstance().DlnaApiDmcSetPrivateAVTransportURI(dev,
                    instanceID, url);
            DebugLog.d(TAG, "play->DlnaApiDmcSetPrivateAVTransportURI:(" + dev + ","
                    + url + ") result:" + info);
            // an empty result means setting the URI failed
            int rtn = TextUtils.isEmpty(info) ? 1 : 0;
            if (rtn > 0) {
                info = null;
            }else {
                rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendPlay(dev, instanceID,
                        speed);
                DebugLog.d(TAG, "play->DlnaApiDMCSendPlay:" + rtn);
                if(rtn != 0) {
                    info = null;
                }else {
                    
                    boolean result = false, seek = false;
                    // wait up to six times for the renderer to report PLAYING, then seek to the start position
                    for (int i = 0; i < 6; i++) {
                        DLNATransportInfo playState =
                                getTransportInfo(dev);
                        if (playState != null
                                && playState.getReturnValue() == 0
                                && playState.getTranState() == DLNATransportInfo.DlnaTransportStateEnum.PLAYING) {
                            seek = true;
                            result = !"00:00:00.000".equals(position);
                            if (result == true) {
                                rtn = DlnaUniswitch.getInstance()
                                        .DlnaApiDmcSeek(dev, instanceID, 2,
                                                0, position);
                                DebugLog.d(TAG, "play->DlnaApiDmcSeek:" + rtn);
                                if (rtn != 0) {
                                    seek = false;
                                }
                            }
                            
                            break;
                        }

                        // SystemClock.sleep does not throw InterruptedException and defers an
                        // interrupt, so polling runs through all six tries even if the thread is
                        // interrupted.
                        SystemClock.sleep(500);
                    }

                    if (!seek) {
                         info = null;
                    } 
                }
            }
        }
             
        return info;
	
	}
    /**
     * Sets the next transport URI on instance 0; both the URL and the metadata must be non-empty,
     * and codes of 0 or below count as success.
     */
    @Override
    public boolean setNextUri(int dev, String nextUrl, String nextMetaData) {
        boolean ret = false;
        if (dev >= 0 && !TextUtils.isEmpty(nextUrl) && !TextUtils.isEmpty(nextMetaData)) {
            final int instanceID = 0;
            int rtn = DlnaUniswitch.getInstance().DlnaApiDmcSetNextAVTransportURI(dev,
                    instanceID, nextUrl, nextMetaData);
            DebugLog.d(TAG, "setNextUri->DlnaApiDmcSetNextAVTransportURI:(" + dev + ","
                    + nextUrl + "," + nextMetaData + ") result:" + rtn);
            if (rtn <= 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean setLocalNextUri(int dev, String nextUrl) {
        boolean ret = false;
        if (dev >= 0 && !TextUtils.isEmpty(nextUrl)) {
            final int instanceID = 0;
            int rtn = DlnaUniswitch.getInstance().DlnaApiDmcSetNextLocalFileTransferURI(dev,
                    instanceID, nextUrl);
            DebugLog.d(TAG, "setLocalNextUri->DlnaApiDmcSetNextLocalFileTransferURI:("
                    + dev + "," + nextUrl + ") result:" + rtn);
            if (rtn <= 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean stop(int dev) {
        boolean result = false;
        if (dev >= 0) {
            final int instanceID = 0;
            final int rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendStop(dev, instanceID);
            DebugLog.d(TAG, "stop->DlnaApiDMCSendStop:" + rtn);
            if (rtn <= 0){
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean pause(int dev) {
        boolean result = false;
        if (dev >= 0) {
            final int instanceID = 0;
            final int rtn = DlnaUniswitch.getInstance().DlnaApiDmcPause(dev, instanceID);
            DebugLog.d(TAG, "pause->DlnaApiDmcPause:" + rtn);
            if (rtn <= 0){
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean seek(int dev, int type, String position) {
        boolean ret = false;
        if (dev >= 0 && type >= 0 && !TextUtils.isEmpty(position)) {
            final int instanceID = 0;
            final int dataType = 0;
            final int rtn = DlnaUniswitch.getInstance().DlnaApiDmcSeek(dev,
                    instanceID, type, dataType, position);
            DebugLog.d(TAG, "seek->DlnaApiDmcSeek:(" + dev + "," + instanceID
                    + "," + type + "," + dataType + "," + position + ") result:"
                    + rtn);
            if (rtn <= 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public DLNATransportInfo getTransportInfo(int dev) {
        DLNATransportInfo transInfo = null;
        if (dev >= 0) {
            try {
                transInfo = DlnaUniswitch.getInstance().DlnaApiDmcGetTransportInfo(dev, 0);
                DebugLog.d(TAG, "getTransportInfo->DlnaApiDmcGetTransportInfo:"
                        + transInfo);
            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
            if (transInfo == null) {
                transInfo = new DLNATransportInfo();
                transInfo.setReturnValue(1);
            }
        }
        return transInfo;
    }

    @Override
    public DLNAPositionInfo getPositionInfo(int deviceID) {
        DLNAPositionInfo dlnaPoi = null;
        if ( deviceID < 0) {
            return null;
        }
        try {
            dlnaPoi = DlnaUniswitch.getInstance().DlnaApiDmcGetPositionInfo(deviceID, 0);
            DebugLog.d(TAG, "getPositionInfo->DlnaApiDmcGetPositionInfo:"
                    + dlnaPoi);
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        if (dlnaPoi == null) {
            dlnaPoi = new DLNAPositionInfo();
            dlnaPoi.setReturnValue(1);
        }
        return dlnaPoi;
    }

    @Override
    public DLNAPositionInfo DlnaApiDmcGetPositionInfo(int dev) {
        DLNAPositionInfo result = null;
        if (dev >= 0) {
            result = DlnaUniswitch.getInstance().DlnaApiDmcGetPositionInfo(dev, 0);
            DebugLog.d(TAG, "DlnaApiDmcGetPositionInfo:" + result);
        }
        return result;
    }

    @Override
    public boolean setTransportUri(int deviceID, int instanceID,
            String transportUri, String currentUriMetaData) {
        boolean ret = false;
        if (deviceID >= 0 && instanceID >= 0 && !TextUtils.isEmpty(transportUri)
                && !TextUtils.isEmpty(currentUriMetaData)) {
            final int rtn = DlnaUniswitch.getInstance().DlnaApiDMCSendSetTransportUri(deviceID, instanceID, 
                    transportUri, currentUriMetaData);
            DebugLog.d(TAG, "setTransportUri->DlnaApiDMCSendSetTransportUri:("
                    + deviceID + "," + instanceID + ","
                    + transportUri + "," + currentUriMetaData
                    + ") result:" + rtn);
            if (rtn <= 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public DLNAVolumeInfo getVolumeInfo(int deviceID, int instanceID,
            int channel) {
        DLNAVolumeInfo info = null;
        if (deviceID >= 0 && instanceID >= 0 && channel >= 0) {
            info = DlnaUniswitch.getInstance().
                    DlnaApiDmcGetVolume(deviceID, instanceID, channel);
            DebugLog.d(TAG, "getVolumeInfo->DlnaApiDmcGetVolume:("
                    + deviceID + "," + instanceID + "," + channel
                    + ") result:" + info);
        }
        return info;
    }

    @Override
    public DLNAMuteInfo getMuteInfo(int deviceID, int instanceID, int channel) {
        DLNAMuteInfo info = null;
        if (deviceID >= 0 && instanceID >= 0 && channel >= 0) {
            info = DlnaUniswitch.getInstance().
                    DlnaApiDmcGetMute(deviceID, instanceID, channel);
            DebugLog.d(TAG, "getMuteInfo->DlnaApiDmcGetMute:("
                    + deviceID + "," + instanceID + "," + channel
                    + ") result:" + info);
        }

        return info;
    }

    @Override
    public boolean setVolume(int deviceID, int instanceID, int channel, int desiredVolume) {
        boolean ret = false;
        if (deviceID >= 0 && instanceID >= 0 && channel >= 0 && desiredVolume >= 0) {
            int rtn = DlnaUniswitch.getInstance().
                    DlnaApiDmcSetVolume(deviceID, instanceID, channel, desiredVolume);
            DebugLog.d(TAG, "setVolume->DlnaApiDmcSetVolume:(" + deviceID
                    + "," + instanceID + "," + channel + ","
                    + desiredVolume + ") result:" + rtn);
            if (rtn <= 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean setMute(int deviceID, int instanceID, int channel,
            boolean desiredMute) {
        boolean ret = false;
        if (deviceID >= 0 && instanceID >= 0 && channel >= 0) {
            int rtn = DlnaUniswitch.getInstance().
                    DlnaApiDmcSetMute(deviceID, instanceID, channel, desiredMute);
            DebugLog.d(TAG, "setMute->DlnaApiDmcSetMute:("  + deviceID 
                    + "," + instanceID + "," + channel + "," + desiredMute + ") result:" + rtn);
            if (rtn <= 0) {
                ret = true;
            }
        }
        return ret;
    }
}
