package com.huawei.remote.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.view.KeyEvent;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The declared LiveRoomService answers a bind; transaction 1 sends a key to the box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class LiveRoomServiceTest {

    @Test
    public void boundClientSendsKeysThroughTheService() throws Exception {
        RemoteTestEnv.connect(RuntimeEnvironment.getApplication());
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), LiveRoomService.class);
        // getServiceInfo throws if the manifest does not declare the service.
        assertEquals(LiveRoomService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(name, 0).name);
        int before = RemoteTestEnv.box().getRequests().size();

        LiveRoomService service = Robolectric.setupService(LiveRoomService.class);
        IBinder binder = service.onBind(new Intent().setComponent(name));
        assertEquals("com.huawei.remote.liveroom.ILiveRoom", binder.getInterfaceDescriptor());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The order, token then keycode then action, must match what the binder stub reads;
        // swapping the two ints would send the wrong key.
        data.writeInterfaceToken("com.huawei.remote.liveroom.ILiveRoom");
        data.writeInt(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        data.writeInt(KeyEvent.ACTION_DOWN);
        // transact returns true only if the binder handled code 1.
        assertTrue(binder.transact(1, data, reply, 0));
        reply.setDataPosition(0);
        // After rewinding the reply, readException throws if the service wrote an exception
        // header.
        reply.readException();

        RemoteTestEnv.waitFor(() -> {
            try {
                return !RemoteTestEnv.requests("KeyEvent", before).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 3000, "key at the box");
        List<Request> keys = RemoteTestEnv.requests("KeyEvent", before);
        // 85 is KEYCODE_MEDIA_PLAY_PAUSE and 0 is ACTION_DOWN, the two ints written above.
        assertEquals("85", keys.get(0).param("keycode"));
        assertEquals("0", keys.get(0).param("action"));
    }
}
