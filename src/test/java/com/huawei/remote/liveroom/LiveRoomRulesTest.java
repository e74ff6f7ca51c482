package com.huawei.remote.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.liveroom.impl.LiveRoomImpl;
import com.huawei.remote.liveroom.impl.util.Util;
import com.huawei.remote.stb.SetTopBoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Remote-control rules: device list, connect errors, volume bounds, box requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class LiveRoomRulesTest {

    /**
     * Hands the handler back through a one-slot array. Each message is copied with Message.obtain
     * because the looper recycles the original after handleMessage returns.
     */
    private static List<Message> recordingHandler(List<Message> into, Handler[] handler) {
        handler[0] = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                into.add(Message.obtain(msg));
            }
        };
        return into;
    }

    @Test
    public void sameNameOnAnotherAddressIsToldApart() {
        DeviceInfoList list = new DeviceInfoList();
        list.clear();
        list.add(device("TV", "10.0.0.5"));
        list.add(device("TV", "10.0.0.5")); // the same box again only refreshes
        list.add(device("TV", "10.0.0.6"));
        assertEquals(2, list.size());
        assertEquals("TV", list.get(0).getName());
        assertEquals("TV[10.0.0.6]", list.get(1).getName());
        // getDeviceInfo formats an entry as name, colon, ip, slash, port and " Feture:" with the
        // feature; an unknown address gives "".
        assertEquals("TV[10.0.0.6]:10.0.0.6/8080 Feture:remote", list.getDeviceInfo("10.0.0.6"));
        assertEquals("", list.getDeviceInfo("10.0.0.7"));
        list.clear();
    }

    @Test
    public void unknownBoxNameFailsWithoutNetworkAndVolumeIsKeptWithinBounds() throws Exception {
        // Connecting first puts the shared LiveRoom in its connected state before it gets this
        // test's handler.
        RemoteTestEnv.connect(RuntimeEnvironment.getApplication());
        SetTopBoxStandIn box = RemoteTestEnv.box();
        List<Message> messages = new ArrayList<Message>();
        Handler[] handler = new Handler[1];
        recordingHandler(messages, handler);
        LiveRoomImpl room = LiveRoom.getInstance(RuntimeEnvironment.getApplication(), handler[0]);
        int before = box.getRequests().size();

        // An unknown name returns false, posts MSG_TARGET_ERROR and sends nothing, so the box's
        // request count does not change.
        assertFalse(room.connectToDevice("not-a-box"));
        RemoteTestEnv.waitFor(() -> !messages.isEmpty(), 2000, "error message");
        assertEquals(LiveRoom.MSG_TARGET_ERROR, messages.get(0).what);
        assertEquals(before, box.getRequests().size());

        // setVolume is queued; the box has it before the volume is read back
        room.setVolume(150);
        // 150 is clamped to 100 before it reaches the box.
        RemoteTestEnv.waitFor(() -> box.getVolume() == 100, 2000, "volume clamped to 100");
        // a read waits briefly for the box's reply; on a busy machine it may take another try
        RemoteTestEnv.waitFor(() -> room.getVolume() == 100, 2000, "volume read back as 100");
        // -5 is clamped to 0.
        room.setVolume(-5);
        RemoteTestEnv.waitFor(() -> box.getVolume() == 0, 2000, "volume clamped to 0");
        RemoteTestEnv.waitFor(() -> room.getVolume() == 0, 2000, "volume read back as 0");
    }

    @Test
    public void boxRequestsOtherThanTheKeyboardAreIgnored() {
        List<Message> messages = new ArrayList<Message>();
        Handler[] handler = new Handler[1];
        recordingHandler(messages, handler);
        // Reboot and input that is not XML are dropped without a message. Only ShowSoftKeyboard
        // posts a message, with its param "abc" as obj, so exactly one message arrives.
        Util.parseCmdXML("<request><cmd>Reboot</cmd><param></param><seq>1</seq></request>", handler[0]);
        Util.parseCmdXML("not xml at all", handler[0]);
        Util.parseCmdXML("<request><cmd>ShowSoftKeyboard</cmd><param>abc</param><seq>2</seq></request>", handler[0]);
        RemoteTestEnv.waitFor(() -> !messages.isEmpty(), 1000, "keyboard message");
        assertEquals(1, messages.size());
        assertEquals(LiveRoom.MSG_SHOW_SOFT_KEYBOARD, messages.get(0).what);
        assertEquals("abc", messages.get(0).obj);
    }

    /**
     * Port 8080 and feature "remote" are the values the expected getDeviceInfo string contains.
     */
    private static DeviceInfo device(String name, String ip) {
        DeviceInfo info = new DeviceInfo();
        info.setName(name);
        info.setIp(ip);
        info.setPort(8080);
        info.setFeature("remote");
        return info;
    }
}
