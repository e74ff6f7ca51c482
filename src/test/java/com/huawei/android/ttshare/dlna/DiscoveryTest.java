/*
 * Checks device discovery from start to refresh. A media-server folder holding one image and two
 * device names are set first, then the DLNA service is started. A device-change listener records
 * each callback as "up", "down" or "gone" plus the friendly name. The test waits in DeviceManager
 * for one server and one renderer, and for the server's image row in the database. It then makes
 * the server leave, checks its rows are gone, clears all devices and searches again, expecting
 * only the renderer back. Each wait runs the main looper, so callbacks posted there are delivered
 * while polling.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stack finds the network's media server and renderer, loses one, and searches again. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void devicesComeUpGoDownAndAreFoundAgain() throws Exception {
        // The folder's single file is why the server's browsed image count is expected to reach
        // exactly 1 below.
        file(tmp.getRoot(), "holiday.jpg", null);
        // Both names are set before freshStack and startService, and the assertions on
        // getFriendlyName further down expect exactly these strings.
        System.setProperty("dlna.standin.dms.name", "Den NAS");
        System.setProperty("dlna.standin.dmr.name", "Living Room TV");
        freshStack(tmp.getRoot().getAbsolutePath());
        // The listener appends while waitFor's lambdas read the list, so a copy-on-write list
        // keeps each read a consistent snapshot.
        final List<String> events = new CopyOnWriteArrayList<String>();
        ListenerManager.getInstance().addDeviceChangeListener(new DeviceChangeListener() {
            public void deviceRemoved(Device d) {
                events.add("down " + d.getFriendlyName());
            }

            public void deviceAdded(Device d) {
                events.add("up " + d.getFriendlyName());
            }

            public void deviceRemovedWithoutPopup(Device d) {
                events.add("gone " + d.getFriendlyName());
            }
        });

        // startService first reports Wi-Fi as connected, then returns the stack's init result; the
        // test requires 0.
        assertEquals(0, startService());
        final DeviceManager dm = DeviceManager.getInstance();
        // All three conditions must hold together, so the wait ends only after both devices are
        // registered and the server's one image has been browsed into the database.
        assertTrue(waitFor(5000, () -> dm.getDeviceDMSMap().size() == 1 && dm.getDeviceDMRMap().size() == 1
                && DBManager.getTotalImageByDeviceId(DlnaStackStandIn.DMS_DEVICE_ID) == 1));
        Device nas = dm.getDeviceDMSVector().get(0);
        assertEquals("Den NAS", nas.getFriendlyName());
        assertEquals("DMS", nas.getDeviceType());
        assertEquals(Device.DeviceDLNAType.STB, nas.getDeviceDlnaType());
        assertTrue(nas.getBaseURL().startsWith("http://127.0.0.1:"));
        Device tv = dm.getDeviceDMRMap().get(DlnaStackStandIn.DMR_DEVICE_ID);
        assertEquals("Living Room TV", tv.getFriendlyName());
        assertTrue(events.contains("up Den NAS") && events.contains("up Living Room TV"));

        // the server leaves the network: gone from the maps and its browsed rows dropped
        stack().deviceLeaves(DlnaStackStandIn.DMS_DEVICE_ID);
        // deviceLeaves reaches the listener through deviceRemoved, which is what records "down Den
        // NAS".
        assertTrue(waitFor(5000, () -> events.contains("down Den NAS")));
        assertTrue(dm.getDeviceDMSMap().isEmpty());
        assertEquals(0, DBManager.getTotalImageByDeviceId(DlnaStackStandIn.DMS_DEVICE_ID));

        // the device list's refresh: clear all, search again; the renderer answers again
        dm.clearAllDevice();
        // clearAllDevice reports the remaining renderer through deviceRemovedWithoutPopup before
        // it returns, so no wait is needed here.
        assertTrue(events.contains("gone Living Room TV"));
        assertTrue(dm.onResume());
        assertTrue(waitFor(5000, () -> dm.getDeviceDMRMap().size() == 1));
        // The server already left, so the new search brings back only the renderer and the server
        // map stays empty.
        assertTrue(dm.getDeviceDMSMap().isEmpty());
    }
}
