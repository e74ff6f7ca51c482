/*
 * Bridges Java and a native DLNA stack. Loading the class loads five native libraries. The single
 * shared instance both declares the native entry points the app calls and provides Java methods
 * whose comments mark them as callbacks. The device-up callback builds a Device, records it in
 * BrowseResultDao and the DeviceManager map, then tells ListenerManager; the device-down callback
 * undoes all three and also drops the device's DIDL-Lite header. Browse results are accepted only
 * for device IDs already in the device map, so a device must have come up before its browse data
 * is stored. Volume and mute callbacks only wrap their arguments in event objects and pass them to
 * listeners.
 */
package com.huawei.android.ttshare.jni;

import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.db.BrowseResultDao;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.protocol.DIDLiteHeaderManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.protocol.ProtocolUtil;
import com.huawei.android.ttshare.util.string.StringUtil;
import com.huawei.android.ttshare.wifi.WifiStateManager;
import com.huawei.android.ttshare.xml.ParseResult;
import com.huawei.android.ttshare.xml.XmlSAXParser;

public final class DlnaUniswitch {

    static {
        // Static initialisers run in textual order, so these libraries load before the instance
        // field below creates the singleton; if any load fails, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be initialised at all.
        System.loadLibrary("ixml");
        System.loadLibrary("threadutil");
        System.loadLibrary("upnp");
        System.loadLibrary("vppdlna");
        System.loadLibrary("dlnajni");
    }

    private final static String TAG = "IShare.DlnaUniswitch";
    /**
     * 本类实例
     */
    private static final DlnaUniswitch instance = new DlnaUniswitch();
    /**
     * DLNA服务对象
     */
    private DLNAService dlnaService;
    /**
     * 设备管理
     */
    private DeviceManager devMgr;

    /**
     * Private, so the eagerly created instance is the only one; it caches the DLNAService and
     * DeviceManager obtained here, and later callbacks read and write devices through that cached
     * manager.
     */
    private DlnaUniswitch() {
        dlnaService = DLNAService.getInstance();
        devMgr = DeviceManager.getInstance();
    }

    /**
     * 获取本地IP和MAC
     * 
     * @return "IP,MAC"（MAC不含冒号），WiFi不可用时返回空串
     */
    public String DlnaGetIPAndMAC() {
        DebugLog.d(DlnaUniswitch.class.toString(),
                "DlnaUniswitch.DlnaGetIPAndMAC start");
        String strIPAndMAC = "";
        // When the Wi-Fi check fails the empty string is returned, so callers must treat "" as no
        // network; otherwise the result is the IP, a comma, then the MAC with every colon removed
        // by the regex replace below.
        if (Util.checkWifiState()) {
            WifiStateManager mWifiStateManager = WifiStateManager.getInstance();
            String ipAddr = mWifiStateManager.getIPAddress();
            String macAddr = mWifiStateManager.getMacAddress(); // xx:xx:xx...
            macAddr = macAddr.replaceAll(":", "");// 将：删除
            strIPAndMAC = ipAddr + "," + macAddr;

        }
        DebugLog.d(DlnaUniswitch.class.toString(),
                "DlnaUniswitch.DlnaGetIPAndMAC end--->  return strIPAndMAC : "
                        + strIPAndMAC);
        return strIPAndMAC;
    }

    /**
     * 获取实例
     * 
     * @return
     */
    public static DlnaUniswitch getInstance() {
        return instance;
    }

    /**
     * 设备上线 DlnaDmpDeviceUpInd回调函数 Ch/En:Callback DlnaDmpDeviceUpInd
     * 
     * @param type
     * @param deviceId
     * @param deviceName
     * @param DeviceNameLen
     * @param deviceInfo
     * @return
     */
    public int DlnaDmpDeviceUpInd(int type, int deviceId,
            String deviceName, int DeviceNameLen, DeviceInfo deviceInfo) {
        DebugLog.d(TAG, "DlnaUniswitch.DlnaDmpDeviceUpInd start");
        // A null info block ends the callback with 0 before anything is stored, so such a device
        // is neither recorded nor announced to listeners.
        if (deviceInfo == null) {
            DebugLog.e(TAG, "DlnaUniswitch.DlnaDmpDeviceUpInd deviceInfo==null");

            return 0;
        }
        DebugLog.d(
                TAG,
                "The UDN of the incoming device is " + deviceInfo.getUDN()
                        + deviceInfo + deviceName);
        String baseUrl = ProtocolUtil.getStandardBaseURL(deviceInfo
                .getBaseUrl());
        final int deviceType = type;

        Device dev = Device.newDevice().setDeviceID(deviceId)
                .setFriendlyName(deviceName).setBaseURL(baseUrl)
                .setUDN(deviceInfo.getUDN());
        // The database row is written before the type switch, so devices with a type other than 0
        // or 1 are still recorded, only without a DMS or DMR type on the Device.
        BrowseResultDao.getIntance().insertDevice(deviceId, deviceName,
                deviceType);
        // 0: DMS, 1: DMR
        switch (deviceType) {
        case 0:
            dev.setDeviceType("DMS");
            break;
        case 1:
            dev.setDeviceType("DMR");
            break;
        default:
            break;
        }

        // Owner is true for any product value except -1 and 0: for example 2 gives owner true and
        // STB, 7 gives owner true but falls to OTHER below, and 0 gives owner false and OTHER.
        if (deviceInfo.getDeviceProduct() != -1
                && deviceInfo.getDeviceProduct() != 0) {
            dev.setOwner(true);
        } else {
            dev.setOwner(false);
        }

        if (deviceInfo.getDeviceProduct() == 1) {
            dev.setDeviceDlnaType(Device.DeviceDLNAType.PHONE);
        } else if (deviceInfo.getDeviceProduct() == 2) {
            dev.setDeviceDlnaType(Device.DeviceDLNAType.STB);
        } else if (deviceInfo.getDeviceProduct() == 3) {
            dev.setDeviceDlnaType(Device.DeviceDLNAType.PAD);
        } else {
            dev.setDeviceDlnaType(Device.DeviceDLNAType.OTHER);
        }

        // The device is put in the map before listeners are notified, so a listener that looks it
        // up by ID finds it.
        devMgr.addDevice(deviceId, dev);

        // 设备上线通知
        ListenerManager.getInstance().nofityDeviceAdd(dev);
        DebugLog.d(TAG,
                "Device is added to DeviceList. The current size of DeviceList is "
                        + devMgr.getDeviceMap().size());

        DebugLog.d(DlnaUniswitch.class.toString(),
                "DlnaUniswitch.DlnaDmpDeviceUpInd end");
        return 0;
    }

    /**
     * 设备下线 DlnaDmpDeviceDownInd 回调函数 CallBack DlnaDmpDeviceDownInd
     * 
     * @param deviceID
     * @return
     */
    public int DlnaDmpDeviceDownInd(int deviceID) {
        DebugLog.d(TAG, "DlnaUniswitch.DlnaDmpDeviceDownInd start");
        DebugLog.d(TAG, "DlnaUniswitch.DlnaDmpDeviceDownInd deviceID="
                + deviceID);
        // Stays -1 when the ID is unknown and becomes 0 only when a stored Device was removed and
        // announced.
        int rt = -1;
        Device dev = devMgr.getDeviceMap().get(deviceID);
        // Even for an unknown ID the manager entry, stored browse data and DIDL-Lite header are
        // cleared, but no down notification is sent because there is no Device object to pass to
        // listeners.
        if (dev == null) {
            DebugLog.e(TAG, "DlnaDmpDeviceDownInd-DEV在devMgr中为空-deviceID:"
                    + deviceID);
            // 清理数据库
            devMgr.removeDevice(deviceID);
            BrowseResultDao.getIntance().deleteDeviceData(deviceID);
            DIDLiteHeaderManager.getInstance().removeDeviceDIDLLiteHeader(
                    deviceID);
            return rt;
        } else {
            devMgr.removeDevice(deviceID);
            // 清理数据库
            BrowseResultDao.getIntance().deleteDeviceData(deviceID);
            DIDLiteHeaderManager.getInstance().removeDeviceDIDLLiteHeader(
                    deviceID);
            // 设备下线通知
            ListenerManager.getInstance().nofityDeviceDown(dev);
            rt = 0;
        }

        return rt;
    }

    /**
     * DlnaDmpBrowseResultInd 回调函数 Callback DlnaDmpBrowseResultInd
     * 
     * @param deviceID
     * @param browseRes
     * @param NumReturn
     * @param bNewBrowse
     * @return
     */
    public int DlnaDmpBrowseResultInd(int deviceID, String browseRes, int NumReturn,
            int bNewBrowse) {
        DebugLog.i(TAG, "DlnaUniswitch.DlnaDmpBrowseResultInd start");
        boolean needRefresh = false;
        // A value of 1 marks a fresh browse: the device's stored data is deleted first and
        // listeners are told to refresh; this deletion happens even if the device check below then
        // returns early.
        if (bNewBrowse == 1) {
            // 清理数据库
            BrowseResultDao.getIntance().deleteDeviceData(deviceID);
            needRefresh = true;
        }

        // Results for IDs missing from the device map are dropped with 0; every path returns 0, so
        // the caller never sees a failure code.
        if (devMgr.getDeviceMap().get(deviceID) == null) {

            DebugLog.w(TAG, "DlnaUniswitch.DlnaDmpBrowseResultInd no device="
                    + deviceID);
            return 0;
        }
        // The DIDL-Lite header taken from the raw browse XML replaces any header stored for this
        // device before parsing, so it is kept even when parsing yields null.
        String DIDLiteHeaderStr = StringUtil.getDIDLITEHeader(browseRes);
        DIDLiteHeaderManager.getInstance().setDeviceDIDLLiteHeader(deviceID,
                DIDLiteHeaderStr);

        // A null parse result skips both the insert and the notification, and the method still
        // returns 0.
        ParseResult ret = XmlSAXParser.parseXML(browseRes, deviceID);
        if (ret != null) {
            BrowseResultDao.getIntance().insertData(ret);

            // Only devices present in the DMS map trigger a browse notification; data for other
            // devices is inserted without any listener being told.
            Device device = DeviceManager.getInstance().getDeviceDMSMap()
                    .get(deviceID);

            if (device != null) {
                if (bNewBrowse == 1) {
                    // On a fresh browse the event code parsed from the XML is overwritten with 15
                    // before it is passed to listeners.
                    ret.setEvent((byte) 15);
                }
                ListenerManager.getInstance().notifyBrowseResponseListeners(
                        deviceID, needRefresh, ret.getEvent());
                DebugLog.d(TAG, "DlnaUniswitch.DlnaDmpBrowseResultInd end ");
            }
        }
        return 0;
    }

    /**
     * DlnaDmrSetMediaUri 回调函数 Callback DlnaDmrSetMediaUri
     * 
     * @param InstanceID
     * @param Uri
     * @param UrlLen
     * @param MediaId
     * @param MetaData
     * @param MetaDataLen
     * @return
     */
    public int DlnaDmrSetMediaUri(int InstanceID, String Uri, int UrlLen, int MediaId, String MetaData, int MetaDataLen) {
        // Like the other renderer callbacks up to the seek indication, this ignores its arguments
        // and returns 0.
        return 0;
    }

    /**
     * DlnaDmrPlayInd 回调函数 Callback DlnaDmrPlayInd
     * 
     * @param InstanceID
     * @param PlaySpeed
     * @param StrLen
     * @return
     */
    public int DlnaDmrPlayInd(int InstanceID, String PlaySpeed, int StrLen) {
        return 0;
    }

    /**
     * DlnaDmrPauseInd 回调函数 Callback DlnaDmrPauseInd
     * 
     * @param InstanceID
     * @return
     */
    public int DlnaDmrPauseInd(int InstanceID) {
        return 0;
    }

    /**
     * DlnaDmrStopInd 回调函数 Callback DlnaDmrStopInd
     * 
     * @param InstanceID
     * @return
     */
    public int DlnaDmrStopInd(int InstanceID) {
        return 0;
    }

    /**
     * DlnaDmrSeekInd 回调函数 Callback DlnaDmrSeekInd
     * 
     * @param InstanceID
     * @param SeekMode
     * @param SeekTargetType
     * @param SeekTarget
     * @return
     */
    public int DlnaDmrSeekInd(int InstanceID, int SeekMode, int SeekTargetType,
            String SeekTarget) {
        return 0;
    }

    /**
     * 同步音量
     * 
     * @param deviceId
     * @param instanceId
     * @param channel
     * @param currentVol
     */
    public int DlnaDmcSyncVolume(int deviceId, int instanceId, int channel,
            int currentVol) {
        DebugLog.d(TAG, "DlnaUniswitch.DlnaDmcSyncVolume start");
        // Values from the native side are passed through unchanged, without range checks, and the
        // callback returns 0 whatever listeners do.
        DlnaVolumeInfoEventValue event = new DlnaVolumeInfoEventValue(deviceId,
                instanceId, channel, currentVol);
        // 设备状态改变
        ListenerManager.getInstance().notifyVolumeListener(event);
        return 0;
    }

    /**
     * 同步静音
     * 
     * @param deviceId
     * @param instanceId
     * @param channel
     * @param currentMute
     */
    public int DlnaDmcSyncMute(int deviceId, int instanceId, int channel,
            int currentMute) {
        DebugLog.d(TAG, "DlnaUniswitch.DlnaDmcSyncMute start");
        // Mirrors the volume callback: currentMute is forwarded as the raw integer, not converted
        // to a boolean.
        DlnaMuteInfoEventValue event = new DlnaMuteInfoEventValue(deviceId,
                instanceId, channel, currentMute);
        // 设备状态改变
        ListenerManager.getInstance().notifyMuteListener(event);
        return 0;
    }

    /**
     * Interface with native method
     */
    public native int DlnaApiSetLogLevel(int level);

    public native String DlnaApiGetVersion();

    /**
     * Each native method below is resolved against the libraries loaded in the static block; an
     * int result is whatever the native side returns, and this class does not check it.
     */
    public native int DlnaApiStackInit(int networkChangeType);

    public native int DlnaApiStackDestroy();

    public native int DlnaApiIpChange();

    public native int DlnaApiDMCMSearchAndNotify();

    public native int DlnaApiDmpBrowseReq(int deviceId, String ObjectId,
            int StartingIndex, String Filter, int RequestedCount,
            int SortCriteria, int browseFlag);

    public native int DlnaApiSetProductType(int product);

    public native int DlnaApiDMCSendSetTransportUri(int deviceId,
            int InstanceId, String URI, String URIMetaData);

    public native int DlnaApiDMCSendStop(int deviceId, int InstanceId);

    public native int DlnaApiDMCSendPlay(int deviceId, int InstanceId,
            String Speed);

    public native int DlnaApiSetDeviceName(String szFriendlyName);

    public native int DlnaApiSetAddShareDirParams(int maxDepth,
            int upnpAsyncTime);

    public native int DlnaApiDmsAddSharedDir(String dir, int type);

    public native int DlnaApiDmsDelSharedDir(String src, int type);

    public native int DlnaApiDmsEnableShare(boolean enable);

    public native int DlnaApiDmsUpdateSharedFiles(String sharedDir, int type);

    /**
     * Overload of the single-directory form: takes an array of share descriptors and a transfer
     * type in one native call.
     */
    public native int DlnaApiDmsUpdateSharedFiles(DlnaDmsShareDir[] shareDirs,
            int tranType);

    public native int DlnaApiDmrSetMediaState(int InstanceId, int State);

    public native int DlnaApiDmrNotifyVolume(int InstanceId, int Volume,
            int Channels);

    public native int DlnaApiDmrNotifyMute(int InstanceId, int Channels,
            boolean Mute);

    public native int DlnaApiDmcSetVolume(int deviceId, int instanceId,
            int currentVolume, int speedChannels);

    public native int DlnaApiDmcSetMute(int deviceId, int instanceId,
            int muteChannels, boolean bEnableMute);

    /**
     * These getters return Java objects built by the native code rather than status codes.
     */
    public native DLNAVolumeInfo DlnaApiDmcGetVolume(int deviceId,
            int instanceId, int channels);

    public native DLNAMuteInfo DlnaApiDmcGetMute(int deviceId, int instanceId,
            int muteChannels);

    public native DLNAPositionInfo DlnaApiDmcGetPositionInfo(int deviceId,
            int instanceId);

    public native DLNATransportInfo DlnaApiDmcGetTransportInfo(int deviceId,
            int instanceId);

    public native DLNAProtocolInfo DlnaApiDmcGetProtocolInfo(int deviceId,
            int instanceId);

    public native int DlnaApiDmcSeek(int deviceId, int instanceId, int unit,
            int nInstanceType, String strTarget);

    public native int DlnaApiDmcSetNextLocalFileTransferURI(int deviceId,
            int nextInstanceId, String uri);

    /**
     * Unlike the neighbouring URI setters, this one returns a String from native code instead of
     * an int status.
     */
    public native String DlnaApiDmcSetPrivateAVTransportURI(int deviceId,
            int nextInstanceId, String uri);

    public native int DlnaApiDmcSetNextAVTransportURI(int deviceId,
            int nextInstanceId, String URI, String URIMetaData);

    public native int DlnaApiDmcPause(int deviceId, int nextInstanceId);
}
