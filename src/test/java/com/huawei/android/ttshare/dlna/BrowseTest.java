/*
 * Checks the DLNA browse path end to end against a media server started over a temporary folder.
 * The stack is started, its browse results land in the browse database, and RemoteDBDataProvider
 * reads back counts, folders, items, metadata and file bytes. Counting listeners show that the
 * first page reaches every listener, while later pages reach only some.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.android.ttshare.db.RemoteDBDataProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAFolderInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.listener.BrowseResponseListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A media server's folder reaches the browse database page by page and reads back as list items. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a listener that only counts its calls and returns the given interest value from
     * getInterestedEvents; the assertions below depend on that value deciding which pages reach
     * it.
     */
    private static BrowseResponseListener counter(final byte interest, final AtomicInteger count) {
        return new BrowseResponseListener() {
            public void onBrowseResponse(int ip, boolean changed) {
                count.incrementAndGet();
            }

            public byte getInterestedEvents() {
                return interest;
            }
        };
    }

    @Test
    public void serverFolderIsCrawledIntoTheBrowseDatabase() throws Exception {
        // notes.txt is not among the 8 browsed objects counted below, and cover.jpg gets known
        // bytes that are fetched back later.
        file(tmp.getRoot(), "cover.jpg", new byte[] { 9, 8, 7 });
        file(tmp.getRoot(), "Music/Blue & Gold.mp3", null);
        file(tmp.getRoot(), "Photos/beach.png", null);
        file(tmp.getRoot(), "Photos/dunes.png", null);
        file(tmp.getRoot(), "Videos/trip.mp4", null);
        file(tmp.getRoot(), "notes.txt", null);
        // Pages of 3 split the 8 objects into three pages. The property is set before the stack
        // starts and cleared after the wait, so later tests browse with the default size.
        System.setProperty("dlna.standin.page.size", "3");
        freshStack(tmp.getRoot().getAbsolutePath());
        AtomicInteger imagePages = new AtomicInteger();
        AtomicInteger audioPages = new AtomicInteger();
        ListenerManager.getInstance().registerBrowseResponseListener(counter((byte) 2, imagePages));
        ListenerManager.getInstance().registerBrowseResponseListener(counter((byte) 8, audioPages));

        startService();
        final int dms = DlnaStackStandIn.DMS_DEVICE_ID;
        final RemoteDBDataProvider provider = new RemoteDBDataProvider();
        // The video arrives in the last page, so a video count of 1 means all three pages are
        // stored; the assertion fails if waitFor gives up at its 5000 limit.
        assertTrue(waitFor(5000, () -> provider.getTotalVideoByDeviceId(dms) == 1));
        System.clearProperty("dlna.standin.page.size");

        // 8 objects in pages of 3 (Music, its song, Photos | 2 photos, Videos | the video, cover.jpg):
        // the first page (a new browse) tells everyone, the later ones only who cares for their kinds
        assertEquals(3, provider.getTotalImageByDeviceId(dms));
        assertEquals(1, provider.getTotalAudioByDeviceId(dms));
        // Traced: page 1 is a new browse and reaches both counters (1, 1); page 2 holds photos and
        // raises imagePages to 2; page 3 holds cover.jpg and raises it to 3. audioPages stays 1
        // because no later page has a song.
        assertEquals(3, imagePages.get());
        assertEquals(1, audioPages.get());

        List<String> folders = new ArrayList<String>();
        String photosId = null;
        for (DLNAFolderInfo f : provider.getRootFoldersByDeviceId(dms)) {
            folders.add(f.getName());
            if (f.getName().equals("Photos")) {
                photosId = f.getFolderId();
            }
        }
        // cover.jpg sits at the root too but is not a container, so it is not among the root
        // folders.
        assertEquals("[Music, Photos, Videos]", folders.toString());
        assertEquals(2, provider.getImageChildrenByDeviceIdAndFolderId(dms, photosId).size());
        // A root folder's parent is the server's root container, id "0".
        assertEquals("0", provider.getParentIdByDeviceIdAndFolderId(dms, photosId));
        DLNAListItemInfo folderItem = DLNAInfoUtil.folderConvert(provider.getRootFoldersByDeviceId(dms).get(0));
        assertTrue(folderItem.isContainer());

        DLNAListItemInfo cover = null;
        for (DLNAListItemInfo i : provider.getImagesInfoByDeviceId(dms)) {
            if ("cover.jpg".equals(i.getItemName())) {
                cover = i;
            }
        }
        assertEquals("image", cover.getItemMediaType());
        assertTrue(cover.getItemNode() instanceof DLNAImageInfo);
        assertEquals(DlnaStackStandIn.DMS_DEVICE_ID, cover.getDevice().getDeviceID());
        assertEquals("image/jpeg", DLNAInfoUtil.getMimeType(cover.getItemNode()));
        // The item's data address serves the file's own bytes, here the three written above.
        assertArrayEquals(new byte[] { 9, 8, 7 }, fetch(cover.getItemNode().getData()));
        // pushing it on needs its DIDL-Lite metadata, opened with the server's own header
        String meta = cover.getItemNode().getMetaData();
        assertTrue(meta.startsWith("<DIDL-Lite") && meta.contains("object.item.imageItem.photo"));

        DLNAListItemInfo song = provider.getAudioInfoByDeviceId(dms).get(0);
        assertEquals("Blue & Gold.mp3", song.getItemName());
        assertTrue(song.getItemNode() instanceof DLNAAudioInfo);
        assertTrue(provider.getVideoInfoByDeviceId(dms).get(0).getItemNode() instanceof DLNAVideoInfo);
        // Search matches on part of the name: "tri" finds trip.mp4.
        assertEquals(1, provider.getVedioBySearchQuery(dms, "tri").size());
        // Start 1 and limit 5 over the 3 images skip the first and return the other 2.
        assertEquals(2, provider.getImagesInfoByDeviceIdWithStartAndLimit(dms, 1, 5).size());
    }

    @Test
    public void aFolderNameWithAnAmpersandIsStoredWhole() throws Exception {
        // With one folder and one song, the first root folder is the one to check, and an audio
        // count of 1 shows the browse is done.
        file(tmp.getRoot(), "Rock & Roll/song.mp3", null);
        freshStack(tmp.getRoot().getAbsolutePath());
        startService();
        final int dms = DlnaStackStandIn.DMS_DEVICE_ID;
        final RemoteDBDataProvider provider = new RemoteDBDataProvider();
        assertTrue(waitFor(5000, () -> provider.getTotalAudioByDeviceId(dms) == 1));
        // The name comes back whole as "Rock & Roll", neither cut at the ampersand nor left in an
        // escaped form.
        assertEquals("Rock & Roll", provider.getRootFoldersByDeviceId(dms).get(0).getName());
    }
}
