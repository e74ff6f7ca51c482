/*
 * Deletes photos from my cloud album through its edit mode and checks the gallery server
 * afterwards. Each test opens the album through CloudTestBase, taps edit and checks grid items
 * with performItemClick. deleteAndConfirm then taps delete, presses the confirm popup's button and
 * advances the main looper until the success toast shows. One test checks that deselect-all clears
 * an earlier check; another queues an upload just before the delete and expects both to reach the
 * server.
 */
package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudAlbumActivity;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing a photo in my cloud album and deleting it removes it on the gallery server and from
 * the account's table; the screen tells the user and shows the empty album.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteCloudPhotoTest extends CloudTestBase {

    @Test
    public void aChosenPhotoIsDeletedFromTheCloud() throws Exception {
        MyHiCloudAlbumActivity album = openMyCloudAlbum();
        album.findViewById(R.id.icon_edit).performClick();
        GridView earlier = (GridView) album.findViewById(R.id.agoAlbumGv);
        // Position 0 is the one photo openMyCloudAlbum() put in the cloud, beach.jpg.
        earlier.performItemClick(earlier.getAdapter().getView(0, null, earlier), 0, 0);
        deleteAndConfirm(album);
        assertNull(photo.server.file("/Netdisk/Trip/beach.jpg"));
        // The same count was 1 when the album opened; 0 means the row left the account's table
        // too.
        assertEquals(0, CloudServiceSdkInterface.getStatics(app, 1, null, true));
    }

    @Test
    public void aPhotoUncheckedByDeselectAllStaysInTheCloud() throws Exception {
        photo.server.addAlbum("Trip", "summer");
        photo.server.putFile("/Netdisk/Trip/beach.jpg", new byte[1234]);
        photo.server.putFile("/Netdisk/Trip/dunes.jpg", new byte[2345]);
        MyHiCloudAlbumActivity album = openMyCloudAlbum(2);
        GridView earlier = (GridView) album.findViewById(R.id.agoAlbumGv);

        // the user checks the first photo, selects all, deselects all, then checks the second one
        album.findViewById(R.id.icon_edit).performClick();
        earlier.performItemClick(earlier.getAdapter().getView(0, null, earlier), 0, 0);
        // Pressed twice, select all checks and then unchecks every photo, clearing the earlier
        // check on item 0.
        album.findViewById(R.id.icon_select_all).performClick();
        album.findViewById(R.id.icon_select_all).performClick();
        // After this only item 1 is checked.
        earlier.performItemClick(earlier.getAdapter().getView(1, null, earlier), 1, 1);
        // Names come from the adapter, so the assertions follow whichever file sits at each
        // position.
        String kept = ((MediaInfo) earlier.getAdapter().getItem(0)).getMediaName();
        String chosen = ((MediaInfo) earlier.getAdapter().getItem(1)).getMediaName();
        deleteAndConfirm(album);
        assertNotNull(photo.server.file("/Netdisk/Trip/" + kept));
        assertNull(photo.server.file("/Netdisk/Trip/" + chosen));
    }

    /** Taps delete, confirms it, and waits for the cloud's answer. */
    private void deleteAndConfirm(MyHiCloudAlbumActivity album) throws Exception {
        album.findViewById(R.id.mDelLayout).performClick();
        // The confirm dialog is the latest popup the app showed.
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.deleteBtn).performClick();
        // Advances looper time 100 ms per poll until the toast text matches; photo.await bounds
        // the wait.
        assertTrue("deleted", photo.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Deleted from the cloud.".equals(ShadowToast.getTextOfLatestToast());
        }));
    }

    @Test
    public void anUploadAskedJustBeforeADeleteStillReachesTheCloud() throws Exception {
        MyHiCloudAlbumActivity album = openMyCloudAlbum();
        File picture = new File(app.getExternalFilesDir(null), "sunset.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        MediaInfo upload = new MediaInfo();
        upload.setMediaUrlLocal(picture.getPath());
        upload.setFolderName("Trip");
        ArrayList<MediaInfo> uploads = new ArrayList<MediaInfo>();
        uploads.add(upload);
        // the upload's sign-in to the gallery server has not answered when the delete is asked
        CloudServiceSdkInterface.upLoad(app, 1, uploads);
        // The delete starts while the upload is still pending; both must reach the server.
        album.findViewById(R.id.icon_edit).performClick();
        GridView earlier = (GridView) album.findViewById(R.id.agoAlbumGv);
        earlier.performItemClick(earlier.getAdapter().getView(0, null, earlier), 0, 0);
        deleteAndConfirm(album);
        assertNull(photo.server.file("/Netdisk/Trip/beach.jpg"));
        // The upload finishes in the background, so its file is polled for rather than checked
        // once.
        assertTrue("uploaded", photo.await(() -> photo.server.file("/Netdisk/Trip/sunset.jpg") != null));
    }
}
