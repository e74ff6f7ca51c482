/*
 * Checks what signing in brings into my cloud album and how the cached media behaves. Most tests
 * start from openMyCloudAlbum, which signs in and waits until the album screen lists the photo.
 * They then read the title, the gallery calls, the account's media table through the provider or
 * media.db, or the cache folder. The last test runs NormalDownload directly against a local HTTP
 * server that declares 3,000,000,000 bytes, more than an int can hold.
 */
package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudAlbumActivity;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.Download.NormalDownload;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.aidl.MediaInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After sign-in the cloud service fetches the album list and thumbnails from the gallery server
 * into the account's tables; my cloud album lists the photo under "earlier".
 */
@RunWith(RobolectricTestRunner.class)
public class MyCloudAlbumTest extends CloudTestBase {

    @Test
    public void myCloudAlbumListsTheCloudPhotos() throws Exception {
        MyHiCloudAlbumActivity album = openMyCloudAlbum();
        // The title counts the photos across all albums: 1 here, and still 1 with an extra empty
        // album in the next test.
        assertEquals("My cloud album (1)", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(photo.server.galleryCalls.contains("album/getthumbnail"));
    }

    @Test
    public void anEmptyAlbumDoesNotHoldBackThePhotosOfTheOthers() throws Exception {
        // An album with no files, added before the one that holds beach.jpg.
        photo.server.addAlbum("New", "nothing in it yet");
        MyHiCloudAlbumActivity album = openMyCloudAlbum();
        assertEquals("My cloud album (1)", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void storageRunningShortClearsTheCachedPhotos() throws Exception {
        openMyCloudAlbum();
        // The provider's URI ends in the active account's media table name.
        Uri table = Uri.parse("content://com.huawei.stb.cloud.provider/"
                + DatabaseUtil.getMediaTableName(app, CloudServiceSdkInterface.getActiveAccount(app)));
        // the thumbnail is fetched whole after the album is listed
        assertTrue("cached", photo.await(() -> new File(String.valueOf(cachedThumbnail(table))).length() == 1234));
        // Kept as a File so its absence can be checked once the cache is cleared.
        File thumb = new File(cachedThumbnail(table));
        // the cache's storage check finds the box's storage full
        PreCacheMgr.getSingleton().onCacheStateEvent(3, true);
        assertFalse(thumb.exists());
        // Clearing also empties the row's thumbnail path, not just the file on disk.
        assertEquals("", cachedThumbnail(table));
    }

    @Test
    public void clearingTheMediaDataDropsTheAccountsMediaTable() throws Exception {
        openMyCloudAlbum();
        String[] table = {DatabaseUtil.getMediaTableName(app, CloudServiceSdkInterface.getActiveAccount(app))};
        // Opened read-only on the provider's database file, so sqlite_master shows the table
        // before and after clearMediaData.
        SQLiteDatabase media = SQLiteDatabase.openDatabase(app.getDatabasePath("media.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(media, "sqlite_master", "type = 'table' AND name = ?", table));
        DatabaseUtil.clearMediaData();
        assertEquals(0, DatabaseUtils.queryNumEntries(media, "sqlite_master", "type = 'table' AND name = ?", table));
        media.close();
    }

    private String cachedThumbnail(Uri table) {
        // Reads the first row's thumbnail path; the album holds one photo, so that is beach.jpg's
        // row.
        try (Cursor c = app.getContentResolver().query(table, new String[] {"MEDIATHUMBURLLOCAL"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void aMediaFileOverTwoGigabytesIsFetched() throws Exception {
        // a 3 GB video: its length in the HEAD reply, its bytes for as long as they are read
        HttpServer media = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        media.createContext("/", ex -> {
            // HEAD answers with the length only; a response length of -1 sends no body.
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", "3000000000");
                ex.sendResponseHeaders(200, -1);
            } else {
                // The GET declares the same 3,000,000,000 bytes and writes 8192-byte blocks until
                // the client closes, which ends the loop with an IOException.
                ex.sendResponseHeaders(200, 3000000000L);
                try (OutputStream out = ex.getResponseBody()) {
                    while (true) {
                        out.write(new byte[8192]);
                    }
                } catch (IOException closed) {
                    // the download stopped reading
                }
            }
            ex.close();
        });
        media.start();
        MediaInfo info = new MediaInfo();
        info.setAccountId(1);
        info.setMediaName("film.mp4");
        info.setMediaUrl("http://127.0.0.1:" + media.getAddress().getPort() + "/film.mp4");
        // The download runs on its own once started; cancel and join below stop it before the
        // server stops.
        NormalDownload download = new NormalDownload(false, info);
        File cached = new File(DownLoadFileMgr.getCachePath(info, false));
        download.start();
        // Any cached bytes mean the download took the over-int length; the result is asserted
        // after cleanup, so a failure still stops the server.
        boolean fetching = photo.await(() -> cached.length() > 0);
        download.cancel();
        download.join();
        media.stop(0);
        assertTrue("fetching", fetching);
    }
}
