/*
 * Drives the gallery data source's request classes and service against the server the rule
 * provides, and checks both the replies they post and the state the server records. Each request
 * posts its reply to a Handler on the main looper, which copies every message into replies.
 * reply(code) runs the looper through rule.await until a message arrives whose arg1 equals the
 * fusion code the request was given. setUp aims NetworkConfigs.GalleryServer at that server and
 * seeds one album holding one 1234-byte file. Each test signs in through CreateClientRequest
 * before its other calls.
 */
package com.huawei.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.gallery.logic.request.GetAlbumListRequest;
import com.huawei.gallery.logic.request.GetPhotoRequest;
import com.huawei.gallery.logic.request.GetThumbnailUrlRequest;
import com.huawei.gallery.logic.request.RemoveAlbumRequest;
import com.huawei.gallery.logic.request.SetAlbumAttributeRequest;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.struct.MediaBucket;
import com.huawei.gallery.struct.MediaSet;
import com.huawei.hicloud.photosharesdk.PhotoShareServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The gallery data source against the gallery REST stand-in, as the cloud service calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryDataSourceTest {
    /**
     * The rule starts a server before setUp runs and stops it after each test, so each test works
     * against a server started for it alone.
     */
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    /**
     * Copy-on-write lets find scan the list on the test thread while the handler appends to it.
     */
    private final List<Message> replies = new CopyOnWriteArrayList<Message>();

    /**
     * The handler is bound to the main looper, so it receives messages only while the test idles
     * that looper, which reply does through rule.await.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages are stored as copies because the looper may recycle a dispatched Message
            // once handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        // GalleryServer is static, so the value set here stays in place for any later code in the
        // same run until something overwrites it.
        NetworkConfigs.GalleryServer = rule.server.base() + "/gallery/rest";
        // Gives TelephonyManager a fixed device id for any code that reads the id from it.
        Shadows.shadowOf((TelephonyManager) rule.context.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        // Seeds exactly one album, so the album list below must have size 1.
        rule.server.addAlbum("Trip", "summer");
        // The 1234-byte file gives the counts checked later: fileCount "1", size "1234", and
        // "1234" used in the store info.
        rule.server.putFile("/Netdisk/Trip/beach.jpg", new byte[1234]);
    }

    @Test
    public void authAlbumsPhotosThumbnailsStoreRenameAndRemove() throws Exception {
        DataSourceServiceImpl service = signedIn();

        GetAlbumListRequest albums = new GetAlbumListRequest(handler, DataSourceProvider.combineAppServerHostName(0)
                + "/album/getalbum", rule.context);
        // Arg1 of the reply carries this code back, which lets reply(2000) pick this request's
        // message out of the shared list.
        albums.setFusionCode(2000);
        albums.getJSONResponse();
        @SuppressWarnings("unchecked")
        ArrayList<PhotoOrAlbumInfo> list = ((ListHolder<PhotoOrAlbumInfo>) reply(2000).obj).responseData;
        assertEquals(1, list.size());
        assertEquals("Trip", list.get(0).name);
        assertEquals("1", list.get(0).fileCount);

        // A MediaSet with path and name "Trip" selects the seeded album, so the photo request
        // lists its single file.
        MediaSet set = new MediaSet();
        set.myPath = "Trip";
        set.mName = "Trip";
        GetPhotoRequest photos = new GetPhotoRequest(handler, DataSourceProvider.combineAppServerHostName(0)
                + "/album/getalbum", rule.context, set, 0);
        photos.setFusionCode(2001);
        photos.getJSONResponse();
        @SuppressWarnings("unchecked")
        ArrayList<Photo> photoList = ((ListHolder<Photo>) reply(2001).obj).responseData;
        assertEquals("beach.jpg", photoList.get(0).name);
        assertEquals("/Netdisk/Trip/beach.jpg", photoList.get(0).path);
        assertEquals("1234", photoList.get(0).size);

        // The thumbnail URL is expected to be the server base, then "/file", then the file's path.
        GetThumbnailUrlRequest thumbs = new GetThumbnailUrlRequest(handler, DataSourceProvider.combineAppServerHostName(0)
                + "/album/getthumbnail", rule.context, new String[] {"/Netdisk/Trip/beach.jpg"}, 0);
        thumbs.setFusionCode(2002);
        thumbs.getJSONResponse();
        @SuppressWarnings("unchecked")
        BreviaryInfo thumb = ((ListHolder<BreviaryInfo>) reply(2002).obj).responseData.get(0);
        assertEquals(rule.server.base() + "/file/Netdisk/Trip/beach.jpg", thumb.url);

        // getStoreInfo returns its result directly instead of through the handler; "used" equals
        // the byte count of the only file.
        StoreInfo store = service.getStoreInfo();
        assertEquals("1234", store.used);

        // Renames /Netdisk/Trip to Holiday and sets its description to sea. albumDesc("Holiday")
        // then confirms that the server holds the new description under the new name.
        SetAlbumAttributeRequest rename = new SetAlbumAttributeRequest(handler, "/Netdisk/Trip", "Holiday", "sea",
                rule.context, DataSourceProvider.combineAppServerHostName(0) + "/albumattr/setattr");
        rename.setFusionCode(520);
        rename.getJSONResponse();
        assertTrue(((StateInfo) reply(520).obj).state);
        assertEquals("sea", rule.server.albumDesc("Holiday"));

        // Removes the album by its new name with an empty bucket list; hasAlbum confirms that the
        // server dropped it.
        RemoveAlbumRequest remove = new RemoveAlbumRequest(handler, new ArrayList<MediaBucket>(), "Holiday",
                rule.context, true);
        remove.setFusionCode(360);
        remove.getJSONResponse();
        assertTrue(((StateInfo) reply(360).obj).state);
        assertFalse(rule.server.hasAlbum("Holiday"));
    }

    @Test
    public void uploadGoesThroughTheUploadServiceIntoTheAlbum() throws Exception {
        // Repeats the steps of signedIn but does not keep the service.
        DataSourceServiceImpl.getInstance(rule.context, PhotoShareServerRule.TOKEN, "gallery", "model");
        CreateClientRequest auth = new CreateClientRequest(handler, DataSourceProvider.combineUrl(0), rule.context);
        auth.setFusionCode(1101);
        auth.getJSONResponse();
        assertEquals("true", reply(1101).obj);

        // 90000 bytes from Random seeded with 3 give the same content on every run; the
        // byte-for-byte check at the end compares against them.
        byte[] photo = new byte[90000];
        new java.util.Random(3).nextBytes(photo);
        java.io.File local = new java.io.File(rule.context.getCacheDir(), "sunset.jpg");
        java.nio.file.Files.write(local.toPath(), photo);

        // the cloud service's UploadMgr hands the file to the upload manager with its album
        final List<Message> progress = new CopyOnWriteArrayList<Message>();
        // Uses its own list, so upload progress messages never mix with the request replies that
        // find matches by arg1.
        Handler progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add(Message.obtain(msg));
            }
        };
        // The target folder /Netdisk/Trip/ makes the file land at /Netdisk/Trip/sunset.jpg.
        com.huawei.hidisk.logic.upload.UploadManager.getInstance(rule.context).upLoad(local.getAbsolutePath(),
                progressHandler, "/Netdisk/Trip/", "/Netdisk/", "0", "0", null);
        // The wait ends on 311 or 505. The next line then requires exactly 6, 310, 311 in that
        // order, so a 505 stops the wait early but fails the test.
        assertTrue(rule.await(() -> whats(progress).contains(311) || whats(progress).contains(505)));
        assertEquals(Arrays.asList(6, 310, 311), whats(progress));
        // containsAll ignores the order of the calls and any extra calls on either server.
        assertTrue(rule.server.galleryCalls.containsAll(Arrays.asList("upload/getparams", "album/addalbum")));
        assertTrue(rule.server.storageCalls.containsAll(Arrays.asList("up/up_init", "up/up_blk")));
        assertArrayEquals(photo, java.nio.file.Files.readAllBytes(rule.server.file("/Netdisk/Trip/sunset.jpg").toPath()));
    }

    @Test
    public void mailShareMailLinkAndMetadataCallsReachTheServer() throws Exception {
        DataSourceServiceImpl service = signedIn();
        // Clearing the log drops the sign-in's calls, so the final comparison counts only the four
        // operations below.
        rule.server.galleryCalls.clear();

        assertEquals(0, service.getPhotoMailShareInfo().responseData.size());
        service.getMailLinkInfo();
        // Sets the static add-album URL before the provider calls are made.
        NetworkConfigs.URL.addalbum = DataSourceProvider.combineAppServerHostName(0) + "/album/addalbum";
        DataSourceProvider provider = DataSourceProvider.getInstance(rule.context);
        // An empty map is sent; only the presence of returnCode in the raw response text is
        // checked.
        assertTrue(provider.addMailShareInfo(new java.util.HashMap<String, String>()).contains("returnCode"));
        assertTrue(provider.queryAlbumOrPhotoMetadata(new java.util.HashMap<String, String>()).contains("returnCode"));
        // Each of the four operations is recorded as album/addalbum, so the list holds exactly
        // four identical entries.
        assertEquals(Arrays.asList("album/addalbum", "album/addalbum", "album/addalbum", "album/addalbum"),
                rule.server.galleryCalls);
    }

    /**
     * Creates the service singleton with the rule's token and authenticates. A reply object of
     * "true" means the server accepted the token; ErrorPathsTest gets "false" for a token it does
     * not know.
     */
    private DataSourceServiceImpl signedIn() throws Exception {
        DataSourceServiceImpl service = (DataSourceServiceImpl) DataSourceServiceImpl.getInstance(rule.context,
                PhotoShareServerRule.TOKEN, "gallery", "model");

        CreateClientRequest auth = new CreateClientRequest(handler, DataSourceProvider.combineUrl(0), rule.context);
        auth.setFusionCode(1101);
        auth.getJSONResponse();
        assertEquals("true", reply(1101).obj);
        return service;
    }

    /**
     * Returns the what codes of the messages in the order they arrived.
     */
    private static List<Integer> whats(List<Message> messages) {
        List<Integer> w = new ArrayList<Integer>();
        for (Message m : messages) {
            w.add(m.what);
        }
        return w;
    }

    /**
     * Waits up to 10 s for a message with arg1 equal to code. Every request here must answer with
     * what 300, and the first match is returned.
     */
    private Message reply(int code) throws Exception {
        assertTrue(rule.await(() -> find(code) != null));
        Message m = find(code);
        assertEquals(300, m.what);
        return m;
    }

    /**
     * Returns the earliest message whose arg1 equals code, or null if none has arrived yet. Later
     * duplicates are never returned.
     */
    private Message find(int code) {
        for (Message m : replies) {
            if (m.arg1 == code) {
                return m;
            }
        }
        return null;
    }
}
