/*
 * Checks that the favourite list and the upload list persist through their XML files.
 * MyFavoriteManager edits are batched in a transaction. endTransaction writes the file, and
 * DLNAServiceManager.readFavoriteFileFromXML restores the list after it is cleared, as happens at
 * startup. The upload list's file name is built from the NAME in the "Login" shared preferences,
 * falling back to a noLogin file when no name is stored. cancelTransaction discards the pending
 * adds.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.favorite.IMyFavoriteManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteXMLManager;
import com.huawei.android.ttshare.util.uploadlist.UploadPathManager;
import com.huawei.android.ttshare.util.uploadlist.UploadPathXMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Favourites and the upload list are kept in their XML files and come back at the application's start. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndUploadsTest {

    @Test
    public void favouritesAndUploadsAreSavedAndLoadedAgain() throws Exception {
        MyFavoriteManager favourites = new MyFavoriteManager();
        favourites.startTransaction();
        favourites.addPath("/sdcard/Music/a.mp3");
        favourites.addPath("/sdcard/Music/b.mp3");
        // Adding a.mp3 a second time leaves a single entry, as the list asserted below shows.
        favourites.addPath("/sdcard/Music/a.mp3");
        favourites.removePath("/sdcard/Music/b.mp3");
        favourites.addPath("/sdcard/Music/c.mp3");
        // c was added but the transaction is still open, so it does not count as a favourite until
        // endTransaction.
        assertEquals(IMyFavoriteManager.NOT_FAVORITE, favourites.getState("/sdcard/Music/c.mp3"));
        favourites.endTransaction();
        // The list written is a then c: b was removed, the duplicate a collapsed, and insertion
        // order kept.
        assertEquals(Arrays.asList("/sdcard/Music/a.mp3", "/sdcard/Music/c.mp3"),
                MyFavoriteXMLManager.getInstance().readXML(MyFavoriteXMLManager.FAVORITE_XML_NAME));

        // what the application's start does: the list is read back from the file
        favourites.clear();
        // A manager made after the reload sees the restored entries, so the list is shared across
        // MyFavoriteManager instances.
        DLNAServiceManager.readFavoriteFileFromXML();
        assertEquals(Arrays.asList("/sdcard/Music/a.mp3", "/sdcard/Music/c.mp3"), new MyFavoriteManager().getFavorite());
        // The manager cleared earlier also reports c as a favourite again once the file has been
        // read back.
        assertEquals(IMyFavoriteManager.IS_FAVORITE, favourites.getState("/sdcard/Music/c.mp3"));

        // the upload list is kept per signed-in account
        app().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("NAME", "alice").commit();
        UploadPathManager uploads = new UploadPathManager();
        uploads.startTransaction();
        uploads.addPath("/sdcard/DCIM/p1.jpg");
        uploads.addPath("/sdcard/DCIM/p2.jpg");
        // Cancelling drops both pending adds, so nothing is recorded as uploaded.
        uploads.cancelTransaction();
        assertTrue(uploads.getUploadFinishList().isEmpty());
        uploads.startTransaction();
        uploads.addPath("/sdcard/DCIM/p1.jpg");
        uploads.endTransaction();
        // The name comes from the stored NAME "alice" joined to "_InCloud.xml"; the field is read
        // only after endTransaction has saved.
        assertEquals("alice_InCloud.xml", UploadPathXMLManager.UPLOADPATH_XML_NAME);
        assertEquals(Arrays.asList("/sdcard/DCIM/p1.jpg"),
                UploadPathXMLManager.getInstance().readXML("alice_InCloud.xml"));
    }

    @Test
    public void withNobodySignedInTheUploadListGoesToTheNoLoginFile() throws Exception {
        UploadPathXMLManager xml = new UploadPathXMLManager() {
        };
        // No NAME is stored in this test, so saving picks the noLogin file name checked next.
        xml.saveUploadPathList(Arrays.asList("/sdcard/DCIM/p3.jpg"));
        assertEquals("noLogin_InCloud.xml", UploadPathXMLManager.UPLOADPATH_XML_NAME);
        assertEquals(Arrays.asList("/sdcard/DCIM/p3.jpg"), xml.readXML("noLogin_InCloud.xml"));
    }
}
