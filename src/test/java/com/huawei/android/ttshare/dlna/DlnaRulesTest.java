/*
 * Checks four separate rules of the DLNA core. A renderer lost during playback must give exactly
 * one PlayState failure. Removing a file from a shared folder keeps its siblings, and a cancelled
 * share transaction sends the stack nothing. A browse page or device-down signal for a device id
 * nobody announced is dropped. A local-file listener hears notifications only until it is removed.
 * Tests that need the stack call freshStack and startService first, and waitFor runs the main
 * looper while polling.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.jni.standin.MediaServerStandIn;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.player.syncplayer.ESyncType;
import com.huawei.android.ttshare.player.syncplayer.SyncFaildMessage;
import com.huawei.android.ttshare.player.syncplayer.SyncFailedListener;
import com.huawei.android.ttshare.player.syncplayer.SyncWorkerManager;
import com.huawei.android.ttshare.util.MemoryManager;
import com.huawei.android.ttshare.util.share.ILocalFileListener;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** DLNA rules: lost renderers, partial shares, pages of unknown servers. */
@RunWith(RobolectricTestRunner.class)
public class DlnaRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRendererThatLeavesWhilePlayingIsReportedOnceAsFailed() throws Exception {
        File clip = file(tmp.getRoot(), "song.mp3", null);
        // A null folder means the stack runs no media-server folder; this test needs only the
        // renderer.
        freshStack(null);
        startService();
        final int dmr = DlnaStackStandIn.DMR_DEVICE_ID;
        assertTrue(waitFor(5000, () -> DeviceManager.getInstance().getDeviceDMRMap().containsKey(dmr)));
        final List<String> failures = new CopyOnWriteArrayList<String>();
        // Here the worker is bound to the renderer id through the constructor instead of
        // setDevice.
        SyncWorkerManager sync = new SyncWorkerManager(dmr);
        sync.setFaildListener(new SyncFailedListener() {
            public void OnFaild(ESyncType type, SyncFaildMessage value) {
                failures.add(type.name());
            }
        });
        sync.start();
        assertTrue(sync.privatePlay(clip.getAbsolutePath(), "00:00:00.000", true));
        stack().deviceLeaves(dmr);
        // three failed state polls (600 ms apart) make one PlayState failure, however long it lasts
        assertTrue(waitFor(6000, () -> failures.contains("PlayState")));
        // Sleeping 1500 ms covers more than two further 600 ms poll periods, so a repeated report
        // would show up as a second PlayState entry.
        Thread.sleep(1500);
        assertEquals(1, failures.stream().filter("PlayState"::equals).count());
        // With the renderer gone, pause is expected to fail rather than be accepted.
        assertFalse(sync.pause());
        sync.close();
    }

    @Test
    public void removingOneFileOfASharedFolderKeepsTheRestAndACancelledTransactionSendsNothing() throws Exception {
        // The files sit under SDCard_PATH in their own folder because sharedUnder filters the
        // stack's share list by this root, and that list outlives a test.
        File root = new File(MemoryManager.SDCard_PATH, "rules-share");
        File a = file(root, "Pics/a.jpg", null);
        File b = file(root, "Pics/b.jpg", null);
        File c = file(root, "Pics/c.jpg", null);
        freshStack(null);
        startService();
        ShareFileManagerEx shares = new ShareFileManagerEx();
        shares.startTransaction();
        // Sharing the parent folder Pics in one transaction shares all three of its files.
        shares.addPath(a.getParent());
        shares.endTransaction();
        shares.startTransaction();
        // A second transaction removes only b, so a and c stay shared, as the next assertion
        // expects.
        shares.removePath(b.getPath());
        shares.endTransaction();
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), sharedUnder(root));
        assertEquals(0, shares.getState(a.getParent()));

        // Recording the stack's call count first lets the equality after cancelTransaction show
        // that no call reached the stack.
        int calls = stack().getCalls().size();
        shares.startTransaction();
        shares.removePath(a.getParent());
        shares.cancelTransaction();
        assertEquals(calls, stack().getCalls().size());
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), sharedUnder(root));
    }

    @Test
    public void pagesOfAServerNobodyKnowsAreDropped() throws Exception {
        freshStack(null);
        startService();
        // One DIDL-Lite page holding a single JPEG photo item, as a browse of a real server would
        // return.
        String page = MediaServerStandIn.DIDL_HEADER + "<item id=\"i1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>x.jpg</dc:title><upnp:class>object.item.imageItem.photo</upnp:class>"
                + "<res protocolInfo=\"http-get:*:image/jpeg:*\">http://127.0.0.1:1/x.jpg</res></item></DIDL-Lite>";
        // Id 77 was never announced: the browse callback still returns 0, but no image row is
        // stored for it.
        assertEquals(0, DlnaUniswitch.getInstance().DlnaDmpBrowseResultInd(77, page, 1, 1));
        assertEquals(0, DBManager.getTotalImageByDeviceId(77));
        // A device-down signal for the same unknown id returns -1.
        assertEquals(-1, DlnaUniswitch.getInstance().DlnaDmpDeviceDownInd(77));
    }

    @Test
    public void aLocalFileListenerHearsOfChangesUntilItIsRemoved() throws Exception {
        final List<String> changed = new CopyOnWriteArrayList<String>();
        ILocalFileListener listener = new ILocalFileListener() {
            public void onLocalFileChange(String path) {
                changed.add(path);
            }
        };
        ListenerManager.getInstance().addLocalFileListener(listener);
        ListenerManager.getInstance().notifyLocalFileListeners("/sdcard/DCIM/a.jpg");
        ListenerManager.getInstance().removeLocalFileListener(listener);
        // This notification comes after removal, so only the first path ends up in the list.
        ListenerManager.getInstance().notifyLocalFileListeners("/sdcard/DCIM/b.jpg");
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), changed);
    }
}
