package com.huawei.android.ttshare.dlna;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.Callable;

/** Test helper of the DLNA core: Wi-Fi state, a fresh stack stand-in, bounded waits. */
final class DlnaTestSupport {
    private DlnaTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh stack with the given media server folder (null: none), and no state left from earlier tests. */
    static void freshStack(String dmsFolder) {
        if (dmsFolder == null) {
            System.clearProperty("dlna.standin.dms.folder");
        } else {
            System.setProperty("dlna.standin.dms.folder", dmsFolder);
        }
        DlnaStackStandIn.reset();
        GlobalVariables.setDlnaServiceBooted(false);
        // the singletons outlive a test, and DlnaUniswitch keeps the DeviceManager it started with:
        // make that the current one again (a test may have replaced it) and empty it
        try {
            java.lang.reflect.Field f = com.huawei.android.ttshare.jni.DlnaUniswitch.class.getDeclaredField("devMgr");
            f.setAccessible(true);
            DeviceManager.setDefault((DeviceManager) f.get(com.huawei.android.ttshare.jni.DlnaUniswitch.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DeviceManager.getInstance().clearAllDevice();
        // it holds the Wi-Fi managers of the application it was made with (maybe an earlier test's):
        // a fresh one, and the application's Wi-Fi receiver made again with it
        com.huawei.android.ttshare.wifi.WifiStateManager.destroyInstance();
        com.huawei.android.ttshare.util.DLNAServiceManager.unregisterForWifiState();
        com.huawei.android.ttshare.util.DLNAServiceManager.registerForWifiState();
    }

    /** A file with the given bytes (made of its name when null), its folders made as needed. */
    static java.io.File file(java.io.File dir, String relative, byte[] bytes) throws java.io.IOException {
        java.io.File f = new java.io.File(dir, relative);
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), bytes != null ? bytes : relative.getBytes("UTF-8"));
        return f;
    }

    /** Starts the DLNA service as the splash does once Wi-Fi is up; gives the stack's init result. */
    static int startService() throws Exception {
        setWifi(true);
        return com.huawei.android.ttshare.util.DLNAServiceManager.startDLNAService(true);
    }

    /** The body of a loopback URL. */
    static byte[] fetch(String url) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    /** The files the stack's media server shares below root (the share list outlives a test). */
    static java.util.List<String> sharedUnder(java.io.File root) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (String p : stack().getSharedMediaFiles()) {
            if (p.startsWith(root.getPath() + "/")) {
                out.add(p);
            }
        }
        return out;
    }

    static DlnaStackStandIn stack() {
        return DlnaStackStandIn.get();
    }

    /** Sets the Wi-Fi state the platform reports (connected to "ap-1" at 192.168.1.23, or not). */
    static void setWifi(boolean connected) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = wifiInfo(connected);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(connected ? ni : null);
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (connected) {
            shadowOf(info).setBSSID("ap-1");
            shadowOf(info).setSSID("home");
            shadowOf(info).setMacAddress("02:00:00:00:00:01");
            shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 23 }));
        }
        shadowOf(wm).setConnectionInfo(info);
    }

    static NetworkInfo wifiInfo(boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** What the platform broadcasts when Wi-Fi connects or drops. */
    static void broadcastWifi(boolean connected) throws Exception {
        setWifi(connected);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiInfo(connected));
        app().sendBroadcast(intent);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and waits (at most ms) until the condition holds. */
    static boolean waitFor(long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
