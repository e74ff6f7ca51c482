/*
 * Checks the DLNA service lifecycle as Wi-Fi broadcasts drive it. Wi-Fi coming up must initialise
 * the stack with a fixed order of native calls, add one renderer and report "started". Wi-Fi going
 * down must leave the stack up for two seconds of main-looper time and have it destroyed by four,
 * with the device map empty and "stopped" reported last. A service-state listener records every
 * notification in order in a shared list.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.listener.DLNAServiceStateListener;
import com.huawei.android.ttshare.listener.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Wi-Fi brings the DLNA stack up and, after the grace period, down again. */
@RunWith(RobolectricTestRunner.class)
public class StackLifecycleTest {

    @Test
    public void wifiStartsTheStackAndItsLossStopsItAfterTheGracePeriod() throws Exception {
        freshStack(null);
        // The listener callbacks append here; it is final so the anonymous class can capture it.
        final List<String> told = new ArrayList<String>();
        ListenerManager.getInstance().addDLNAServiceStateListener(new DLNAServiceStateListener() {
            public void onDLNAServiceChanging() {
                told.add("changing");
            }

            public void onDLNAServiceStarted() {
                told.add("started");
            }

            public void onDLNAServiceStopped() {
                told.add("stopped");
            }
        });

        broadcastWifi(true);
        // Start-up is polled for rather than asserted at once, and the second wait expects exactly
        // one entry in the renderer map.
        assertTrue(waitFor(5000, () -> stack().isInitialized()));
        assertTrue(waitFor(5000, () -> DeviceManager.getInstance().getDeviceDMRMap().size() == 1));
        List<String> calls = stack().getCalls();
        // Positions are fixed: the device name comes first, and only its prefix is checked because
        // its value isn't pinned. Then come product type, init, log level and sharing.
        assertEquals("SetProductType(1)", calls.get(1));
        assertTrue(calls.get(0).startsWith("SetDeviceName("));
        assertEquals("StackInit(7)", calls.get(2));
        assertEquals("SetLogLevel(0)", calls.get(3));
        assertEquals("DmsEnableShare(true)", calls.get(4));
        assertTrue(told.contains("started"));
        assertTrue(GlobalVariables.getDlnaServiceBooted());

        broadcastWifi(false);
        // The paused main looper's clock is advanced by hand. The stack is still up after 2 s and
        // gone after 4 s, which places the grace period between the two.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue("still up inside the grace period", stack().isInitialized());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(stack().isInitialized());
        assertTrue(stack().getCalls().contains("StackDestroy"));
        assertTrue(DeviceManager.getInstance().getDeviceMap().isEmpty());
        // Only the last entry is checked, so other notifications such as "changing" may come
        // before "stopped".
        assertEquals("stopped", told.get(told.size() - 1));
        assertFalse(GlobalVariables.getDlnaServiceBooted());
    }
}
