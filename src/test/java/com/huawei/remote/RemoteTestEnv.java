package com.huawei.remote;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.impl.LiveRoomImpl;
import com.huawei.remote.liveroom.impl.util.Constants;
import com.huawei.remote.stb.SetTopBoxStandIn;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One set-top-box stand-in on loopback for all remote tests (the app's LiveRoom is one shared
 * instance, so every test talks to the same box), and the settings that point the app at it:
 * discovery goes to 127.0.0.1, the phone announces and binds 127.0.0.2 (a loopback address the
 * app does not mistake for "no network"), every port is a free one.
 */
public final class RemoteTestEnv {
    public static final String BOX_NAME = "LivingRoomSTB";
    /**
     * Named in every remote test's @Config: a package list of their own gives these tests a
     * Robolectric sandbox of their own, so the clock shadow they use is never swapped with
     * another part's tests in between (and the app's shared LiveRoom lives in one sandbox).
     */
    public static final String OWN_SANDBOX = "com.huawei.remote.stb";
    public static final String PHONE_ADDRESS = "127.0.0.2";
    private static SetTopBoxStandIn sBox;

    private RemoteTestEnv() {
    }

    public static synchronized SetTopBoxStandIn box() throws IOException {
        if (Boolean.getBoolean("remote.test.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        if (sBox == null) {
            int phonePort = freePort(PHONE_ADDRESS);
            int controlPort = freePort("127.0.0.1");
            SetTopBoxStandIn box = new SetTopBoxStandIn(BOX_NAME, "remote,mirror", "2013.1", controlPort);
            box.start(0, 0, 0, 0);
            System.setProperty(Constants.PROP_BROADCAST_ADDRESS, "127.0.0.1");
            System.setProperty(Constants.PROP_QUERY_PORT, String.valueOf(box.getQueryPort()));
            System.setProperty(Constants.PROP_LOCAL_PORT, String.valueOf(phonePort));
            System.setProperty(Constants.PROP_LOCAL_ADDRESS, PHONE_ADDRESS);
            System.setProperty(Constants.PROP_SENSOR_PORT, String.valueOf(box.getSensorPort()));
            System.setProperty(Constants.PROP_MIRROR_STREAM_PORT, String.valueOf(box.getStreamPort()));
            System.setProperty(Constants.PROP_MIRROR_CONTROL_PORT, String.valueOf(controlPort));
            System.setProperty(Constants.PROP_MIRROR_CONTROL_ADDRESS, "127.0.0.1");
            sBox = box;
        }
        return sBox;
    }

    /** Wi-Fi on with an address, as the remote screens check before searching. */
    public static void wifiOn(Context context) throws IOException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_ADDRESS));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Finds the box with the shared LiveRoom, as any screen does; its handler's messages go to
     * the given list (2 found).
     */
    public static LiveRoomImpl find(Context context, final List<Integer> messages) throws IOException {
        box();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        LiveRoomImpl room = LiveRoom.getInstance(context, handler);
        room.searchDevicesByBroadcast();
        waitFor(() -> messages.contains(LiveRoom.MSG_DISCOVER_SUCCESS), 8000, "box found");
        return room;
    }

    /**
     * Finds the box and connects the shared LiveRoom to it, as any screen does; returns the
     * messages its handler got (2 found, 4 connected).
     */
    public static List<Integer> connect(Context context) throws IOException {
        final List<Integer> messages = new ArrayList<Integer>();
        find(context, messages).connectToDevice(BOX_NAME);
        waitFor(() -> messages.contains(LiveRoom.MSG_CONNECT_SUCCESS), 3000, "box connected");
        return messages;
    }

    /** Runs the main looper and waits (really) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs, String what) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // the fake clock moves on too, so that delayed retries of background handlers come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The requests of one command the box got from index {@code from} on. */
    public static List<Request> requests(String cmd, int from) throws IOException {
        List<Request> all = box().getRequests();
        List<Request> result = new ArrayList<Request>();
        for (int i = Math.min(from, all.size()); i < all.size(); i++) {
            if (cmd.equals(all.get(i).cmd)) {
                result.add(all.get(i));
            }
        }
        return result;
    }

    private static int freePort(String address) throws IOException {
        for (int attempt = 0; attempt < 20; attempt++) {
            int port;
            try (ServerSocket tcp = new ServerSocket()) {
                tcp.bind(new InetSocketAddress(address, 0));
                port = tcp.getLocalPort();
            }
            try (DatagramSocket udp = new DatagramSocket(port)) {
                return port;
            } catch (IOException busy) {
                // the UDP side is taken, try another
            }
        }
        throw new IOException("no free port");
    }
}
