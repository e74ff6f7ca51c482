/*
 * Checks pushing a local video to the renderer and following its playback. After the renderer is
 * found, a SyncWorkerManager is bound to it with setDevice and started. privatePlay makes the
 * stack serve the file on a loopback URL, and the test fetches that URL to compare bytes. A state
 * listener records each change as the event type plus a value, for example "PlayState PLAYING" or
 * "Volume 20". The test then checks position, volume, pause, seek and stop through the same
 * worker.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStateEnum;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.player.syncplayer.ESyncType;
import com.huawei.android.ttshare.player.syncplayer.StateChangedListener;
import com.huawei.android.ttshare.player.syncplayer.StateChangedObject;
import com.huawei.android.ttshare.player.syncplayer.SyncWorkerManager;
import com.huawei.android.ttshare.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local video pushed to the renderer, followed (state, position, volume), paused and stopped. */
@RunWith(RobolectricTestRunner.class)
public class PushToRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localFileIsServedToTheRendererAndFollowed() throws Exception {
        // A few known bytes, so the body fetched from the served URL can be compared byte for
        // byte.
        File clip = file(tmp.getRoot(), "clip.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        freshStack(null);
        startService();
        final int dmr = DlnaStackStandIn.DMR_DEVICE_ID;
        assertTrue(waitFor(5000, () -> DeviceManager.getInstance().getDeviceDMRMap().containsKey(dmr)));

        final List<String> seen = new CopyOnWriteArrayList<String>();
        // Built without a device, so setDevice must come before start.
        SyncWorkerManager sync = new SyncWorkerManager();
        sync.setStateChangedListener(new StateChangedListener() {
            public void OnStateChanged(ESyncType type, StateChangedObject value) {
                // Transport info is labelled by its state, position info by its relative time, and
                // any other value by its string form.
                Object v = value.getNewValue();
                if (v instanceof DLNATransportInfo) {
                    seen.add(type + " " + ((DLNATransportInfo) v).getTranState());
                } else if (v instanceof DLNAPositionInfo) {
                    seen.add(type + " " + ((DLNAPositionInfo) v).getRelTime());
                } else {
                    seen.add(type + " " + v);
                }
            }
        });
        sync.setDevice(dmr);
        sync.start();
        assertTrue(sync.privatePlay(clip.getAbsolutePath(), "00:00:00.000", false));

        // the stack serves the file on loopback and the renderer plays that URL
        String url = sync.getCurrentMedia();
        // The URL itself is the failure message, so a wrong address shows in the report.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // fetch reads the URL over loopback with 3-second connect and read timeouts.
        assertArrayEquals(java.nio.file.Files.readAllBytes(clip.toPath()), fetch(url));
        assertEquals(url, sync.getPositionInfo().getTrackURI());
        // The renderer's first reports are expected to include PLAYING and a volume of 20.
        assertTrue(seen.toString(), waitFor(5000, () -> seen.contains("PlayState PLAYING") && seen.contains("Volume 20")));
        // Waits until the relative time, converted to seconds, reaches 1, which shows playback is
        // advancing; the message adds the stack's calls and the renderer state to explain a
        // timeout.
        assertTrue(seen + " " + stack().getCalls() + " " + stack().getRenderer().getState(), waitFor(5000, () -> Util.timeStr2TimeSecond(sync.getPositionInfo().getRelTime()) >= 1));

        assertTrue(sync.setVolume(35));
        assertTrue(waitFor(5000, () -> seen.contains("Volume 35")));
        assertEquals(35, sync.getVolume());

        assertTrue(sync.pause());
        assertTrue(waitFor(5000, () -> seen.contains("PlayState PAUSED_PLAYBACK")));
        // The seek target is written "00:00:30", but the position reads back as "0:00:30", with a
        // one-digit hour.
        assertTrue(sync.seek("00:00:30"));
        assertEquals("0:00:30", sync.getPositionInfo().getRelTime());

        sync.stop();
        // getTransportInfo returns the transport state enum itself, not a DLNATransportInfo.
        assertEquals(DlnaTransportStateEnum.STOPPED, sync.getTransportInfo());
    }
}
