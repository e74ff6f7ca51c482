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
        DeviceManager.setDefault(null);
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
