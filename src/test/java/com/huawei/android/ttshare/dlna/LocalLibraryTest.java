/*
 * Checks that LocalDBDataProvider reads the phone's library from MediaStore. A FakeMediaStore
 * provider is registered for the "media" authority, and rows for images, audio and video are
 * inserted through the content resolver. The provider's counts, lists, artists, albums, album
 * lookup and search are then compared with expected results. Small pictures and a very short audio
 * file are left out of every result. Finally, an image is converted to a list item to check its
 * media type, name and metadata.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.android.ttshare.db.LocalDBDataProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.ui.FakeMediaStore;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The local library read from MediaStore: counts, lists, artists, albums, search. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {

    /**
     * Builds one MediaStore row from a path. For "/sdcard/Music/one.mp3", DISPLAY_NAME is
     * "one.mp3" and TITLE is "one". The path must contain a '.' after its last '/', or the TITLE
     * substring throws.
     */
    private static void add(Uri uri, String path, long size, long duration, long added, String artist, String album) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, path);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        v.put(MediaStore.MediaColumns.TITLE, path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        v.put(MediaStore.MediaColumns.SIZE, size);
        v.put(MediaStore.MediaColumns.DATE_ADDED, added);
        // Images pass a duration of 0, so their rows carry no DURATION column at all.
        if (duration > 0) {
            v.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        }
        // Rows without an artist get no artist or album columns, which is how the image and video
        // rows are inserted.
        if (artist != null) {
            v.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
            v.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        }
        app().getContentResolver().insert(uri, v);
    }

    /**
     * Collects getName of each item, which the assertions below show is the display name with its
     * extension.
     */
    private static List<String> names(List<? extends com.huawei.android.ttshare.info.DLNAMediaInfo> infos) {
        List<String> out = new ArrayList<String>();
        for (com.huawei.android.ttshare.info.DLNAMediaInfo i : infos) {
            out.add(i.getName());
        }
        return out;
    }

    @Test
    public void libraryListsAndCountsWhatMediaStoreHolds() throws Exception {
        // Registering the fake provider under "media" makes the EXTERNAL_CONTENT_URI inserts and
        // queries below reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // 600 KiB (614400 bytes) against 20 KiB (20480 bytes): only big.jpg is expected in the
        // image count of 1.
        add(images, "/sdcard/DCIM/big.jpg", 600 * 1024, 0, 300, null, null);
        add(images, "/sdcard/DCIM/thumb.jpg", 20 * 1024, 0, 400, null, null);
        add(audio, "/sdcard/Music/one.mp3", 3000000, 180000, 100, "Ann", "First");
        add(audio, "/sdcard/Music/two.mp3", 3000000, 200000, 200, "Ann", "Second");
        // At 30000 bytes and 3000 ms, ring.mp3 is the audio row left out, giving the audio count
        // of 3.
        add(audio, "/sdcard/Music/ring.mp3", 30000, 3000, 300, "Bob", "Tones");
        add(audio, "/sdcard/Music/three.mp3", 3000000, 200000, 300, "Cid", "First");
        add(video, "/sdcard/Movies/trip.mp4", 9000000, 60000, 100, null, null);

        LocalDBDataProvider library = new LocalDBDataProvider();
        // small pictures and ring tones are not part of the library
        assertEquals(1, library.getImageCountFromMediaStore(app()));
        assertEquals(3, library.getAudioCountFromMediaStore(app()));
        assertEquals(1, library.getVideoCountFromMediaStore(app()));

        List<DLNAAudioInfo> songs = library.getAllAudioFromMediaStore(app());
        // The expected order matches newest DATE_ADDED first: three at 300, two at 200, one at
        // 100.
        assertEquals("[three.mp3, two.mp3, one.mp3]", names(songs).toString());
        assertEquals("Cid", songs.get(0).getArtist());
        // Ann and Cid give 2 artists, and First and Second give 2 albums, because Bob and Tones
        // appear only on the excluded ring tone.
        assertEquals(2, library.getAllAudioArtistFromMediaStore(app()).size());
        assertEquals(2, library.getAllAudioAlbumFromMediaStore(app()).size());
        // The album "First" holds one.mp3 and three.mp3 from two different artists.
        assertEquals("[one.mp3, three.mp3]", names(library.getAudiosFromMediaStoreByAlbum(app(), "First")).toString());
        // The fragment "tw" matches only two.mp3 among the three songs.
        assertEquals("[two.mp3]", names(library.getSearchAudiosFromMediaStore(app(), "tw")).toString());

        DLNAVideoInfo trip = library.getAllVideoFromMediaStore(app()).get(0);
        assertEquals("/sdcard/Movies/trip.mp4", trip.getData());
        DLNAImageInfo big = library.getAllImagesFromMediaStore(app()).get(0);
        DLNAListItemInfo item = DLNAInfoUtil.convert(big);
        assertEquals("image", item.getItemMediaType());
        assertEquals("big.jpg", item.getItemName());
        // a local item has no media server metadata: it is pushed by its file
        assertNull(item.getItemNode().getMetaData());
        // Without a device id the metadata still carries the UPnP photo class, so the item can be
        // described when pushed.
        assertTrue(item.getItemNode().getMetadataWithoutDeviceId().contains("object.item.imageItem.photo"));
    }
}
