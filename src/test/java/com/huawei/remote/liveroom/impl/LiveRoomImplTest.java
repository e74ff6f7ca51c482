/*
 * Drives the live-room client against the box that RemoteTestEnv provides. It covers discovery by
 * broadcast query, picking the box in the device popup and connecting with ConnectLive, the
 * phone's own listener answering the box, and volume reads over TcpMsg. Each test records the what
 * codes the client posts to a main-looper Handler and polls them with RemoteTestEnv.waitFor. The
 * box keeps every query and request across tests, so assertions index from counts taken before
 * acting. The last test points TcpMsg at a slow temporary server and points it back at the box
 * afterwards.
 */
package com.huawei.remote.liveroom.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.client.activity.R;
import com.huawei.remote.client.view.DMRListPopupWindow;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.stb.SetTopBoxStandIn;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Find the box by the UDP query, pick it in the device list popup and connect with
 * ConnectLive over TCP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class LiveRoomImplTest {

    @Test
    public void findsTheBoxByBroadcastAndConnectsThePickedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetTopBoxStandIn box = RemoteTestEnv.box();
        // Counts taken before acting: the new query is read at index queries, and ConnectLive
        // requests are filtered from index before, so earlier tests' traffic is ignored.
        int queries = box.getQueries().size();
        int before = box.getRequests().size();
        final List<Integer> messages = new ArrayList<Integer>();
        // Records each message's what code on the main looper; the waits below poll this list for
        // the expected codes.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        final LiveRoomImpl room = LiveRoom.getInstance(activity, handler);

        // The search reports back later as MSG_DISCOVER_SUCCESS, so the device list is read only
        // after waiting up to 8 s for it.
        room.searchDevicesByBroadcast();
        RemoteTestEnv.waitFor(() -> messages.contains(LiveRoom.MSG_DISCOVER_SUCCESS), 8000, "box found");
        // The query goes out as the box's QUERY text followed by one newline.
        assertEquals(SetTopBoxStandIn.QUERY + "\n", box.getQueries().get(queries));
        List<DeviceInfo> devices = room.getDeviceList();
        assertEquals(1, devices.size());
        assertEquals(RemoteTestEnv.BOX_NAME, devices.get(0).getName());
        assertEquals("127.0.0.1", devices.get(0).getIp());
        // The device's port is the box's control port, the one ConnectLive and TcpMsg use later.
        assertEquals(box.getControlPort(), devices.get(0).getPort());
        assertEquals("2013.1", devices.get(0).getVersion());

        // The popup gets its own copy of the list; its listener dismisses the popup before
        // connecting, which the isShowing check after the connect confirms.
        final DMRListPopupWindow popup = new DMRListPopupWindow(activity, new ArrayList<DeviceInfo>(devices));
        popup.setDMRListPopupWidowListener(device -> {
            popup.dismiss();
            room.connectToDevice(device.getName());
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView list = popup.getContentView().findViewById(R.id.dmr_list);
        // Row 0 is built through the adapter, because the click target is the row's item_device
        // button rather than the list item.
        Button item = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.item_device);
        assertEquals(RemoteTestEnv.BOX_NAME, item.getText().toString());
        // The click runs the listener above, which connects by the device's name.
        item.performClick();
        RemoteTestEnv.waitFor(() -> messages.contains(LiveRoom.MSG_CONNECT_SUCCESS), 3000, "box connected");
        assertTrue(!popup.isShowing());

        // Only ConnectLive requests since before count, so a size of 1 means the click connected
        // exactly once.
        List<Request> connects = RemoteTestEnv.requests("ConnectLive", before);
        assertEquals(1, connects.size());
        // ConnectLive tells the box where the phone listens: detectIP is the phone address,
        // detectPort the remote.local.port property; the box then records the pair as
        // address:port.
        assertEquals(RemoteTestEnv.PHONE_ADDRESS, connects.get(0).param("detectIP"));
        assertEquals(System.getProperty("remote.local.port"), connects.get(0).param("detectPort"));
        // The content-length header must equal the body's length.
        assertEquals(String.valueOf(connects.get(0).body.length()), connects.get(0).headers.get("content-length"));
        assertEquals(RemoteTestEnv.PHONE_ADDRESS + ":" + System.getProperty("remote.local.port"), box.getPhoneAddress());
    }

    @Test
    public void searchingAgainRunsInTheBackground() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> messages = new ArrayList<Integer>();
        LiveRoomImpl room = RemoteTestEnv.find(activity, messages);
        // Drops the first search's messages so the wait below sees only the second search's
        // success.
        messages.clear();

        // the screen searches again, e.g. when it comes back without a connected box
        long start = System.currentTimeMillis();
        room.searchDevicesByBroadcast();
        // Wall time spent inside the call; it stays under 1000 ms only if the search does not hold
        // its caller until the box answers.
        long held = System.currentTimeMillis() - start;
        assertTrue("the second search held its caller for " + held + " ms", held < 1000);
        RemoteTestEnv.waitFor(() -> messages.contains(LiveRoom.MSG_DISCOVER_SUCCESS), 8000, "box found again");
        assertEquals(RemoteTestEnv.BOX_NAME, room.getDeviceList().get(0).getName());
    }

    @Test
    public void phoneAnswersTheBoxWithACompleteHeaderBlock() throws Exception {
        final List<Integer> messages = new ArrayList<Integer>();
        RemoteTestEnv.find(Robolectric.buildActivity(Activity.class).setup().get(), messages);
        // A ShowSoftKeyboard request in the box's XML form, sent to the phone's listener as the
        // box would send it.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n<cmd>ShowSoftKeyboard</cmd>\n"
                + "<param></param><seq>1</seq>\n</request>\n";
        // The 2 s read timeout makes a missing reply line fail the test instead of hanging it.
        try (Socket socket = new Socket(RemoteTestEnv.PHONE_ADDRESS, Integer.getInteger("remote.local.port"))) {
            socket.setSoTimeout(2000);
            // Content-Length is body.length() in chars; the body is ASCII, so it equals the UTF-8
            // byte count.
            socket.getOutputStream().write(("POST /huawei-remote HTTP/1.1\r\nContent-Length: " + body.length()
                    + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
            BufferedReader reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Only the status line is trimmed; the header line and the blank line after it must
            // match exactly.
            assertEquals("HTTP/1.1 200 OK", reply.readLine().trim());
            assertEquals("Content-Length: 0", reply.readLine());
            // the blank line that ends the header block, which an HTTP client waits for
            assertEquals("", reply.readLine());
        }
        RemoteTestEnv.waitFor(() -> messages.contains(LiveRoom.MSG_SHOW_SOFT_KEYBOARD), 2000, "the box's request handled");
    }

    @Test
    public void aReplyThatComesAfterTheTimeoutIsNotTakenForTheNextOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> messages = new ArrayList<Integer>();
        LiveRoomImpl room = RemoteTestEnv.find(activity, messages);
        room.connectToDevice(RemoteTestEnv.BOX_NAME);
        RemoteTestEnv.waitFor(() -> messages.contains(LiveRoom.MSG_CONNECT_SUCCESS), 3000, "box connected");

        // a box that answers the first volume read only after the phone stopped waiting for it
        ServerSocket slowBox = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // reads counts the phone's writes over all connections: the first gets "volume: 30" 1.5 s
        // late, each later one "volume: 40" at once.
        AtomicInteger reads = new AtomicInteger();
        AtomicBoolean lateReplySent = new AtomicBoolean();
        new Thread(() -> {
            while (!slowBox.isClosed()) {
                try {
                    Socket client = slowBox.accept();
                    new Thread(() -> {
                        try {
                            // Each read of up to 2000 bytes is taken as one request; read returns
                            // -1 when the phone closes, ending the loop.
                            while (client.getInputStream().read(new byte[2000]) > 0) {
                                int read = reads.incrementAndGet();
                                if (read == 1) {
                                    // Delays the first reply past the phone's wait, so 30 arrives
                                    // only after getVolume has given up.
                                    Thread.sleep(1500);
                                    lateReplySent.set(true);
                                }
                                client.getOutputStream().write(("volume: " + (read == 1 ? 30 : 40) + "\n").getBytes());
                            }
                        } catch (Exception e) {
                            // the phone closed the connection
                        }
                    }).start();
                } catch (Exception e) {
                    // closed at the end of the test
                }
            }
        }).start();
        try {
            // Points TcpMsg at the slow server; the finally block points it back at the box's
            // control port so later tests reach the box.
            TcpMsg.init("127.0.0.1", slowBox.getLocalPort());
            // No reply comes in time for the first read, and getVolume yields 0.
            assertEquals(0, room.getVolume());
            RemoteTestEnv.waitFor(lateReplySent::get, 3000, "late reply sent");
            // The late "volume: 30" line is in by now; 40 shows the second read took its own
            // reply, not the stale one.
            assertEquals(40, room.getVolume());
        } finally {
            slowBox.close();
            TcpMsg.init("127.0.0.1", RemoteTestEnv.box().getControlPort());
        }
    }
}
