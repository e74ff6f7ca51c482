/*
 * Stand-in plug for the native DLNA stack behind DlnaUniswitch (libixml, libthreadutil, libupnp,
 * libvppdlna, libdlnajni). A Robolectric shadow (robolectric.properties: com.huawei.android.ttshare.jni
 * in instrumentedPackages, this class in shadows=) that answers DlnaUniswitch's native methods
 * with DlnaStackStandIn, which does the stack's work in Java. DlnaUniswitch's own Java methods
 * (the callbacks the stack calls) run as written.
 */
package com.huawei.android.ttshare.jni;

import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DlnaUniswitch.class)
public class ShadowDlnaUniswitch {

    private static DlnaStackStandIn stack() {
        return DlnaStackStandIn.get();
    }

    @Implementation
    public int DlnaApiSetLogLevel(int level) {
        return stack().setLogLevel(level);
    }

    @Implementation
    public String DlnaApiGetVersion() {
        return stack().getVersion();
    }

    @Implementation
    public int DlnaApiStackInit(int networkChangeType) {
        return stack().stackInit(networkChangeType);
    }

    @Implementation
    public int DlnaApiStackDestroy() {
        return stack().stackDestroy();
    }

    @Implementation
    public int DlnaApiIpChange() {
        return stack().searchAndNotify();
    }

    @Implementation
    public int DlnaApiDMCMSearchAndNotify() {
        return stack().searchAndNotify();
    }

    @Implementation
    public int DlnaApiDmpBrowseReq(int deviceId, String objectId, int startingIndex, String filter,
            int requestedCount, int sortCriteria, int browseFlag) {
        return stack().browse(deviceId, objectId, startingIndex, requestedCount);
    }

    @Implementation
    public int DlnaApiSetProductType(int product) {
        return stack().setProductType(product);
    }

    @Implementation
    public int DlnaApiDMCSendSetTransportUri(int deviceId, int instanceId, String uri, String uriMetaData) {
        return stack().setTransportUri(deviceId, uri, uriMetaData);
    }

    @Implementation
    public int DlnaApiDMCSendStop(int deviceId, int instanceId) {
        return stack().stop(deviceId);
    }

    @Implementation
    public int DlnaApiDMCSendPlay(int deviceId, int instanceId, String speed) {
        return stack().play(deviceId, speed);
    }

    @Implementation
    public int DlnaApiSetDeviceName(String friendlyName) {
        return stack().setDeviceName(friendlyName);
    }

    @Implementation
    public int DlnaApiDmsEnableShare(boolean enable) {
        return stack().enableShare(enable);
    }

    @Implementation
    public int DlnaApiDmsUpdateSharedFiles(DlnaDmsShareDir[] shareDirs, int tranType) {
        return stack().updateSharedFiles(shareDirs, tranType);
    }

    /**
     * The declaration names its last two parameters (currentVolume, speedChannels), but its only
     * caller (AVTransportImpl.setVolume) passes (channel, volume), the order of the stack's own
     * volume event (DlnaDmcSyncVolume): the stand-in takes them as the caller sends them.
     */
    @Implementation
    public int DlnaApiDmcSetVolume(int deviceId, int instanceId, int channel, int volume) {
        return stack().setVolume(deviceId, instanceId, volume, channel);
    }

    @Implementation
    public int DlnaApiDmcSetMute(int deviceId, int instanceId, int muteChannels, boolean enableMute) {
        return stack().setMute(deviceId, instanceId, muteChannels, enableMute);
    }

    @Implementation
    public DLNAVolumeInfo DlnaApiDmcGetVolume(int deviceId, int instanceId, int channels) {
        return stack().getVolume(deviceId);
    }

    @Implementation
    public DLNAMuteInfo DlnaApiDmcGetMute(int deviceId, int instanceId, int muteChannels) {
        return stack().getMute(deviceId);
    }

    @Implementation
    public DLNAPositionInfo DlnaApiDmcGetPositionInfo(int deviceId, int instanceId) {
        return stack().getPositionInfo(deviceId);
    }

    @Implementation
    public DLNATransportInfo DlnaApiDmcGetTransportInfo(int deviceId, int instanceId) {
        return stack().getTransportInfo(deviceId);
    }

    @Implementation
    public DLNAProtocolInfo DlnaApiDmcGetProtocolInfo(int deviceId, int instanceId) {
        return stack().getProtocolInfo(deviceId);
    }

    @Implementation
    public int DlnaApiDmcSeek(int deviceId, int instanceId, int unit, int nInstanceType, String target) {
        return stack().seek(deviceId, unit, target);
    }

    @Implementation
    public int DlnaApiDmcSetNextLocalFileTransferURI(int deviceId, int nextInstanceId, String uri) {
        return stack().setNextLocalFileUri(deviceId, uri);
    }

    @Implementation
    public String DlnaApiDmcSetPrivateAVTransportURI(int deviceId, int nextInstanceId, String uri) {
        return stack().setPrivateTransportUri(deviceId, uri);
    }

    @Implementation
    public int DlnaApiDmcSetNextAVTransportURI(int deviceId, int nextInstanceId, String uri, String uriMetaData) {
        return stack().setNextTransportUri(deviceId, uri, uriMetaData);
    }

    @Implementation
    public int DlnaApiDmcPause(int deviceId, int nextInstanceId) {
        return stack().pause(deviceId);
    }
}
