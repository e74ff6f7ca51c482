/*
 * Stand-in for the native DLNA stack that DlnaUniswitch loads (ixml, threadutil, upnp, vppdlna,
 * dlnajni), which cannot be had. ShadowDlnaUniswitch hands every native call of DlnaUniswitch to
 * this class. It does the stack's work in Java: init/destroy, the local media server's share set,
 * discovery of the devices on the (stand-in) network, crawling a media server into DIDL-Lite pages,
 * and the control point calls to a renderer. Calls block and answer with the stack's codes as the
 * callers read them (0 ok, >0 failure: a UPnP error code or one of the stack's own); the stack's own thread calls back into DlnaUniswitch (device up,
 * browse results, volume and mute events), as the native threads do.
 *
 * Settings (Java system properties, read at StackInit):
 *   dlna.standin.dms.folder  folder the network's media server publishes (unset: no media server)
 *   dlna.standin.dms.name    its friendly name (default "Stand-in Media Server")
 *   dlna.standin.dmr.name    the network renderer's friendly name (default "Stand-in Renderer");
 *                            names separated by commas put that many renderers on the network
 *   dlna.standin.dmr         "off" to have no renderer on the network
 *   dlna.standin.page.size   objects per DIDL-Lite page (default 10)
 *   dlna.standin.http.port   loopback port of the stack's HTTP server (default: any free port)
 */
package com.huawei.android.ttshare.jni.standin;

import com.huawei.android.ttshare.jni.DLNAMuteInfo;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNAProtocolInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNAVolumeInfo;
import com.huawei.android.ttshare.jni.DeviceInfo;
import com.huawei.android.ttshare.jni.DlnaDmsShareDir;
import com.huawei.android.ttshare.jni.DlnaUniswitch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DlnaStackStandIn {
    /** Stack error codes (positive: callers take <= 0 as success). */
    public static final int ERR_NOT_INITIALIZED = 1;

    public static final int ERR_NO_DEVICE = 2;

    public static final int ERR_INIT_FAILED = 3;

    public static final int DMS_DEVICE_ID = 1;

    public static final int DMR_DEVICE_ID = 2;

    private static final String PRODUCT_STB = "2";

    private static DlnaStackStandIn instance = new DlnaStackStandIn();

    private boolean initialized;

    private String deviceName;

    private int productType = -1;

    private int logLevel = -1;

    private boolean shareEnabled;

    /** The local media server's shares: path -> null for a whole folder, or the names shared in it. */
    private final Map<String, Set<String>> shares = new TreeMap<String, Set<String>>();

    private final List<String> calls = new CopyOnWriteArrayList<String>();

    private LoopbackHttpServer http;

    private ExecutorService stackThread;

    private MediaServerStandIn server;

    private final List<MediaRendererStandIn> renderers = new ArrayList<MediaRendererStandIn>();

    public static synchronized DlnaStackStandIn get() {
        return instance;
    }

    /** Ends the stack and starts over with a fresh one (between tests). */
    public static synchronized void reset() {
        instance.destroy();
        instance = new DlnaStackStandIn();
    }

    private void log(String call) {
        calls.add(call);
    }

    /** Names of the native calls received, with their main arguments, in order. */
    public List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    // ---- stack life -------------------------------------------------------------------------

    public synchronized int stackInit(int networkChangeType) {
        log("StackInit(" + networkChangeType + ")");
        if (initialized) {
            return 0;
        }
        try {
            http = new LoopbackHttpServer();
        } catch (IOException e) {
            return ERR_INIT_FAILED;
        }
        stackThread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "dlna-standin-stack");
            t.setDaemon(true);
            return t;
        });
        String folder = System.getProperty("dlna.standin.dms.folder");
        if (folder != null && new File(folder).isDirectory()) {
            server = new MediaServerStandIn(DMS_DEVICE_ID,
                    System.getProperty("dlna.standin.dms.name", "Stand-in Media Server"), new File(folder), http);
        }
        if (!"off".equals(System.getProperty("dlna.standin.dmr"))) {
            int id = DMR_DEVICE_ID;
            for (String name : System.getProperty("dlna.standin.dmr.name", "Stand-in Renderer").split(",")) {
                renderers.add(new MediaRendererStandIn(id++, name.trim(), http));
            }
        }
        initialized = true;
        discover();
        return 0;
    }

    public int stackDestroy() {
        log("StackDestroy");
        destroy();
        return 0;
    }

    private synchronized void destroy() {
        initialized = false;
        if (stackThread != null) {
            stackThread.shutdownNow();
            stackThread = null;
        }
        if (http != null) {
            http.stop();
            http = null;
        }
        server = null;
        renderers.clear();
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** Waits until the stack's thread has done what was queued so far (tests). */
    public void awaitIdle(long timeoutMs) throws InterruptedException {
        ExecutorService t;
        synchronized (this) {
            t = stackThread;
        }
        if (t == null) {
            return;
        }
        final Object done = new Object();
        final boolean[] flag = new boolean[1];
        try {
            t.execute(() -> {
                synchronized (done) {
                    flag[0] = true;
                    done.notifyAll();
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            return;
        }
        long end = MediaKinds.now() + timeoutMs;
        synchronized (done) {
            while (!flag[0] && MediaKinds.now() < end) {
                done.wait(Math.max(1, end - MediaKinds.now()));
            }
        }
    }

    public synchronized int setDeviceName(String name) {
        log("SetDeviceName(" + name + ")");
        deviceName = name;
        return 0;
    }

    public synchronized String getDeviceName() {
        return deviceName;
    }

    public synchronized int setProductType(int type) {
        log("SetProductType(" + type + ")");
        productType = type;
        return 0;
    }

    public synchronized int getProductType() {
        return productType;
    }

    public synchronized int setLogLevel(int level) {
        log("SetLogLevel(" + level + ")");
        logLevel = level;
        return 0;
    }

    public String getVersion() {
        return "DLNA stack stand-in 1.0";
    }

    // ---- discovery and browsing ----------------------------------------------------------------

    /** M-SEARCH: every device on the network answers again. */
    public synchronized int searchAndNotify() {
        log("DMCMSearchAndNotify");
        if (!initialized) {
            return ERR_NOT_INITIALIZED;
        }
        discover();
        return 0;
    }

    private void discover() {
        final String base = "http://127.0.0.1:" + http.getPort() + "/";
        final MediaServerStandIn dms = server;
        if (dms != null) {
            post(() -> {
                DlnaUniswitch.getInstance().DlnaDmpDeviceUpInd(0, dms.deviceId, dms.name, dms.name.length(),
                        new DeviceInfo(dms.udn, base + "dms/", Integer.parseInt(PRODUCT_STB)));
                pushAll(dms);
            });
        }
        for (final MediaRendererStandIn dmr : renderers) {
            post(() -> DlnaUniswitch.getInstance().DlnaDmpDeviceUpInd(1, dmr.deviceId, dmr.name,
                    dmr.name.length(), new DeviceInfo(dmr.udn, base + "dmr/", Integer.parseInt(PRODUCT_STB))));
        }
    }

    /**
     * A device of the network says goodbye (ssdp:byebye): the stack reports it down and no longer
     * finds it. Gives false when no such device is on the network.
     */
    public synchronized boolean deviceLeaves(final int deviceId) {
        log("byebye(" + deviceId + ")");
        if (!initialized) {
            return false;
        }
        if (server != null && server.deviceId == deviceId) {
            server = null;
        } else if (!renderers.remove(renderer(deviceId))) {
            return false;
        }
        post(() -> DlnaUniswitch.getInstance().DlnaDmpDeviceDownInd(deviceId));
        return true;
    }

    /** Crawls the server and pushes all it holds, page by page; the first page starts a new browse. */
    private void pushAll(MediaServerStandIn dms) {
        List<MediaServerStandIn.Entry> all = dms.crawl();
        int size = Math.max(1, Integer.getInteger("dlna.standin.page.size", 10));
        if (all.isEmpty()) {
            DlnaUniswitch.getInstance().DlnaDmpBrowseResultInd(dms.deviceId, dms.didl(all), 0, 1);
            return;
        }
        for (int i = 0; i < all.size(); i += size) {
            List<MediaServerStandIn.Entry> page = all.subList(i, Math.min(all.size(), i + size));
            DlnaUniswitch.getInstance().DlnaDmpBrowseResultInd(dms.deviceId, dms.didl(page), page.size(),
                    i == 0 ? 1 : 0);
        }
    }

    /** Browse(BrowseDirectChildren) of one container; the page is pushed on the stack's thread. */
    public synchronized int browse(int deviceId, String objectId, int start, int count) {
        log("DmpBrowseReq(" + deviceId + "," + objectId + "," + start + "," + count + ")");
        if (!initialized) {
            return ERR_NOT_INITIALIZED;
        }
        final MediaServerStandIn dms = server;
        if (dms == null || dms.deviceId != deviceId) {
            return ERR_NO_DEVICE;
        }
        List<MediaServerStandIn.Entry> kids = dms.children(objectId == null ? "0" : objectId);
        int from = Math.min(Math.max(0, start), kids.size());
        int to = count <= 0 ? kids.size() : Math.min(kids.size(), from + count);
        final List<MediaServerStandIn.Entry> page = new ArrayList<MediaServerStandIn.Entry>(kids.subList(from, to));
        post(() -> DlnaUniswitch.getInstance().DlnaDmpBrowseResultInd(dms.deviceId, dms.didl(page), page.size(), 0));
        return 0;
    }

    private void post(Runnable r) {
        ExecutorService t = stackThread;
        if (t == null) {
            return;
        }
        try {
            t.execute(() -> {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // stack destroyed meanwhile
        }
    }

    // ---- the local media server ----------------------------------------------------------------

    public synchronized int enableShare(boolean enable) {
        log("DmsEnableShare(" + enable + ")");
        shareEnabled = enable;
        return 0;
    }

    public synchronized boolean isShareEnabled() {
        return shareEnabled;
    }

    /** Applies share updates: operateFlag 1 adds, 0 removes; allOrPartFlag 1 the whole folder, 0 its listed files. */
    public synchronized int updateSharedFiles(DlnaDmsShareDir[] dirs, int count) {
        if (dirs == null || count < 0 || count > dirs.length) {
            log("DmsUpdateSharedFiles(invalid)");
            return MediaRendererStandIn.ERR_INVALID_ARGS;
        }
        for (int i = 0; i < count; i++) {
            DlnaDmsShareDir d = dirs[i];
            String path = d.getPath();
            boolean whole = d.getAllOrPartFlag() == 1;
            List<String> names = Arrays.asList(d.getShareFiles());
            log("DmsUpdateSharedFiles(" + (d.getOperateFlag() == 1 ? "add " : "remove ") + path
                    + (whole ? "" : " " + new TreeSet<String>(names)) + ")");
            if (d.getOperateFlag() == 1) {
                if (whole) {
                    shares.put(path, null);
                } else if (!shares.containsKey(path) || shares.get(path) != null) {
                    Set<String> set = shares.get(path);
                    if (set == null) {
                        set = new TreeSet<String>();
                        shares.put(path, set);
                    }
                    set.addAll(names);
                }
            } else {
                if (whole) {
                    shares.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
                    Set<String> inParent = shares.get(new File(path).getParent());
                    if (inParent != null) {
                        inParent.remove(new File(path).getName());
                    }
                } else if (shares.containsKey(path)) {
                    Set<String> set = shares.get(path);
                    if (set == null) {
                        String[] all = new File(path).list();
                        set = new TreeSet<String>(all == null ? Collections.<String>emptyList() : Arrays.asList(all));
                        shares.put(path, set);
                    }
                    set.removeAll(names);
                    if (set.isEmpty()) {
                        shares.remove(path);
                    }
                }
            }
        }
        return 0;
    }

    /** The media files the local media server publishes now (whole folders walked), sorted. */
    public synchronized List<String> getSharedMediaFiles() {
        Set<String> out = new TreeSet<String>();
        for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
            if (e.getValue() == null) {
                collect(new File(e.getKey()), out);
            } else {
                for (String name : e.getValue()) {
                    collect(new File(e.getKey(), name), out);
                }
            }
        }
        return new ArrayList<String>(out);
    }

    private static void collect(File f, Set<String> out) {
        if (f.isDirectory()) {
            File[] kids = f.listFiles();
            if (kids != null) {
                for (File k : kids) {
                    if (!k.getName().startsWith(".")) {
                        collect(k, out);
                    }
                }
            }
        } else if (f.isFile() && MediaKinds.mimeType(f.getName()) != null) {
            out.add(f.getAbsolutePath());
        }
    }

    // ---- control point: the renderer ------------------------------------------------------------

    private MediaRendererStandIn renderer(int deviceId) {
        for (MediaRendererStandIn r : renderers) {
            if (initialized && r.deviceId == deviceId) {
                return r;
            }
        }
        return null;
    }

    /** The network's first renderer (tests look at what it was told). */
    public synchronized MediaRendererStandIn getRenderer() {
        return renderers.isEmpty() ? null : renderers.get(0);
    }

    public synchronized int setTransportUri(int deviceId, String uri, String metadata) {
        log("DMCSendSetTransportUri(" + deviceId + "," + uri + ")");
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? ERR_NO_DEVICE : r.setUri(uri, metadata);
    }

    public synchronized int play(int deviceId, String speed) {
        log("DMCSendPlay(" + deviceId + "," + speed + ")");
        MediaRendererStandIn r = renderer(deviceId);
        if (r == null) {
            return ERR_NO_DEVICE;
        }
        // Any speed other than "1" is refused here before the renderer is asked. Under UPnP
        // AVTransport, Play may take other speeds that a renderer lists as supported.
        if (!"1".equals(speed)) {
            return MediaRendererStandIn.ERR_INVALID_ARGS;
        }
        return r.play();
    }

    public synchronized int stop(int deviceId) {
        log("DMCSendStop(" + deviceId + ")");
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? ERR_NO_DEVICE : r.stop();
    }

    public synchronized int pause(int deviceId) {
        log("DmcPause(" + deviceId + ")");
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? ERR_NO_DEVICE : r.pause();
    }

    /**
     * The unit argument is not used: only the target string reaches the renderer. A UPnP
     * AVTransport Seek carries Unit together with Target, so a renderer there is told which of the
     * two the target is in.
     */
    public synchronized int seek(int deviceId, int unit, String target) {
        log("DmcSeek(" + deviceId + "," + unit + "," + target + ")");
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? ERR_NO_DEVICE : r.seek(target);
    }

    public synchronized int setNextTransportUri(int deviceId, String uri, String metadata) {
        log("DmcSetNextAVTransportURI(" + deviceId + "," + uri + ")");
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? ERR_NO_DEVICE : r.setNextUri(uri, metadata);
    }

    /** Serves a local file at a loopback URL and hands that to the renderer; gives the URL, or "" on failure. */
    public synchronized String setPrivateTransportUri(int deviceId, String path) {
        log("DmcSetPrivateAVTransportURI(" + deviceId + "," + path + ")");
        MediaRendererStandIn r = renderer(deviceId);
        File f = localFile(path);
        if (r == null || f == null) {
            return "";
        }
        String url = http.publish(f);
        return r.setUri(url, metadataOf(f, url)) == 0 ? url : "";
    }

    public synchronized int setNextLocalFileUri(int deviceId, String path) {
        log("DmcSetNextLocalFileTransferURI(" + deviceId + "," + path + ")");
        MediaRendererStandIn r = renderer(deviceId);
        File f = localFile(path);
        if (r == null) {
            return ERR_NO_DEVICE;
        }
        if (f == null) {
            return MediaRendererStandIn.ERR_INVALID_ARGS;
        }
        String url = http.publish(f);
        return r.setNextUri(url, metadataOf(f, url));
    }

    private static File localFile(String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path.startsWith("file://") ? path.substring(7) : path);
        return f.isFile() ? f : null;
    }

    private static String metadataOf(File f, String url) {
        String mime = MediaKinds.mimeType(f.getName());
        if (mime == null) {
            mime = "application/octet-stream";
        }
        long ms = MediaKinds.durationMs(f);
        return MediaServerStandIn.DIDL_HEADER + "<item id=\"local\" parentID=\"-1\" restricted=\"1\"><dc:title>"
                + MediaKinds.xml(f.getName()) + "</dc:title><upnp:class>" + MediaKinds.upnpClass(mime)
                + "</upnp:class><res protocolInfo=\"http-get:*:" + mime + ":*\" size=\"" + f.length() + "\""
                + (ms >= 0 ? " duration=\"" + MediaKinds.time(ms) + ".000\"" : "") + ">" + MediaKinds.xml(url)
                + "</res></item></DIDL-Lite>";
    }

    /**
     * TranStatus is always reported as OK. In UPnP, GetTransportInfo gives the renderer's own
     * CurrentTransportStatus, which can also be ERROR_OCCURRED.
     */
    public synchronized DLNATransportInfo getTransportInfo(int deviceId) {
        DLNATransportInfo info = new DLNATransportInfo();
        MediaRendererStandIn r = renderer(deviceId);
        if (r == null) {
            info.setReturnValue(ERR_NO_DEVICE);
            return info;
        }
        info.setReturnValue(0);
        info.setTranState(DLNATransportInfo.DlnaTransportStateEnum.valueOf(r.getState()));
        info.setTranStatus(DLNATransportInfo.DlnaTransportStatusEnum.OK);
        return info;
    }

    public synchronized DLNAPositionInfo getPositionInfo(int deviceId) {
        DLNAPositionInfo info = new DLNAPositionInfo();
        MediaRendererStandIn r = renderer(deviceId);
        if (r == null) {
            info.setReturnValue(ERR_NO_DEVICE);
            return info;
        }
        info.setReturnValue(0);
        long dur = r.getDurationMs();
        info.setTrackDur(MediaKinds.time(dur < 0 ? 0 : dur));
        info.setRelTime(MediaKinds.time(r.getPositionMs()));
        info.setTrackURI(r.getUri() == null ? "" : r.getUri());
        return info;
    }

    /**
     * The channel is not passed to the renderer; it only goes back into the volume event. A UPnP
     * RenderingControl SetVolume sends the channel along with the volume.
     */
    public synchronized int setVolume(final int deviceId, final int instanceId, final int volume, final int channel) {
        log("DmcSetVolume(" + deviceId + "," + volume + ")");
        MediaRendererStandIn r = renderer(deviceId);
        if (r == null) {
            return ERR_NO_DEVICE;
        }
        int rc = r.setVolume(volume);
        if (rc == 0) {
            // the renderer's RenderingControl LastChange event
            post(() -> DlnaUniswitch.getInstance().DlnaDmcSyncVolume(deviceId, instanceId, channel, volume));
        }
        return rc;
    }

    public synchronized DLNAVolumeInfo getVolume(int deviceId) {
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? new DLNAVolumeInfo(ERR_NO_DEVICE, 0) : new DLNAVolumeInfo(0, r.getVolume());
    }

    /**
     * The answer is 0 and the mute event is posted whatever the renderer does with the value. A
     * UPnP SetMute result and its LastChange event come from the renderer itself.
     */
    public synchronized int setMute(final int deviceId, final int instanceId, final int channel, final boolean mute) {
        log("DmcSetMute(" + deviceId + "," + mute + ")");
        MediaRendererStandIn r = renderer(deviceId);
        if (r == null) {
            return ERR_NO_DEVICE;
        }
        r.setMute(mute);
        post(() -> DlnaUniswitch.getInstance().DlnaDmcSyncMute(deviceId, instanceId, channel, mute ? 1 : 0));
        return 0;
    }

    public synchronized DLNAMuteInfo getMute(int deviceId) {
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? new DLNAMuteInfo(ERR_NO_DEVICE, false) : new DLNAMuteInfo(0, r.isMute());
    }

    /**
     * Every renderer answers with this one fixed sink list. A UPnP ConnectionManager
     * GetProtocolInfo returns each renderer's own source and sink lists.
     */
    public synchronized DLNAProtocolInfo getProtocolInfo(int deviceId) {
        MediaRendererStandIn r = renderer(deviceId);
        return r == null ? new DLNAProtocolInfo(ERR_NO_DEVICE, null)
                : new DLNAProtocolInfo(0, "http-get:*:image/jpeg:*,http-get:*:image/png:*,http-get:*:audio/mpeg:*,"
                        + "http-get:*:audio/mp4:*,http-get:*:video/mp4:*,http-get:*:video/3gpp:*");
    }
}
