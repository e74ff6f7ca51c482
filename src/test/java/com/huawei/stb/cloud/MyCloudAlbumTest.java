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
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.Util.DatabaseUtil;

import java.io.File;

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
        assertEquals("My cloud album (1)", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(photo.server.galleryCalls.contains("album/getthumbnail"));
    }

    @Test
    public void anEmptyAlbumDoesNotHoldBackThePhotosOfTheOthers() throws Exception {
        photo.server.addAlbum("New", "nothing in it yet");
        MyHiCloudAlbumActivity album = openMyCloudAlbum();
        assertEquals("My cloud album (1)", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void storageRunningShortClearsTheCachedPhotos() throws Exception {
        openMyCloudAlbum();
        Uri table = Uri.parse("content://com.huawei.stb.cloud.provider/"
                + DatabaseUtil.getMediaTableName(app, CloudServiceSdkInterface.getActiveAccount(app)));
        // the thumbnail is fetched whole after the album is listed
        assertTrue("cached", photo.await(() -> new File(String.valueOf(cachedThumbnail(table))).length() == 1234));
        File thumb = new File(cachedThumbnail(table));
        // the cache's storage check finds the box's storage full
        PreCacheMgr.getSingleton().onCacheStateEvent(3, true);
        assertFalse(thumb.exists());
        assertEquals("", cachedThumbnail(table));
    }

    @Test
    public void clearingTheMediaDataDropsTheAccountsMediaTable() throws Exception {
        openMyCloudAlbum();
        String[] table = {DatabaseUtil.getMediaTableName(app, CloudServiceSdkInterface.getActiveAccount(app))};
        SQLiteDatabase media = SQLiteDatabase.openDatabase(app.getDatabasePath("media.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(media, "sqlite_master", "type = 'table' AND name = ?", table));
        DatabaseUtil.clearMediaData();
        assertEquals(0, DatabaseUtils.queryNumEntries(media, "sqlite_master", "type = 'table' AND name = ?", table));
        media.close();
    }

    private String cachedThumbnail(Uri table) {
        try (Cursor c = app.getContentResolver().query(table, new String[] {"MEDIATHUMBURLLOCAL"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }
}
