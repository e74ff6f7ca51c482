package com.huawei.remote.liveroom.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.stb.SetTopBoxStandIn;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 1: find the box by the UDP query and connect with ConnectLive over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class)
public class LiveRoomImplTest {

    @Test
    public void findsTheBoxByBroadcastAndConnects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SetTopBoxStandIn box = RemoteTestEnv.box();
        int queries = box.getQueries().size();
        int before = box.getRequests().size();

        List<Integer> messages = RemoteTestEnv.connect(context);

        assertEquals(SetTopBoxStandIn.QUERY + "\n", box.getQueries().get(queries));
        List<DeviceInfo> devices = LiveRoom.getInstance(null, null).getDeviceList();
        assertEquals(1, devices.size());
        DeviceInfo found = devices.get(0);
        assertEquals(RemoteTestEnv.BOX_NAME, found.getName());
        assertEquals("127.0.0.1", found.getIp());
        assertEquals(box.getControlPort(), found.getPort());
        assertEquals("2013.1", found.getVersion());
        assertTrue(messages.toString(), messages.indexOf(LiveRoom.MSG_DISCOVER_SUCCESS) < messages.indexOf(LiveRoom.MSG_CONNECT_SUCCESS));

        List<Request> connects = RemoteTestEnv.requests("ConnectLive", before);
        assertEquals(1, connects.size());
        assertEquals(RemoteTestEnv.PHONE_ADDRESS, connects.get(0).param("detectIP"));
        assertEquals(System.getProperty("remote.local.port"), connects.get(0).param("detectPort"));
        assertEquals(String.valueOf(connects.get(0).body.length()), connects.get(0).headers.get("content-length"));
    }
}
