/*
 * Drives an upload from the phone's media screen to the cloud under Robolectric. A cloud album is
 * seeded on the server, the user signs in, and the test waits until the cloud service reports its
 * albums. An image is then added to the local media store, and LocalMediaContentActivity is handed
 * that file's path. The test polls until the server holds the file in the album's folder and
 * GlobalVariables.uploadFilePath is empty.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.addImage;
import static com.huawei.android.ttshare.ui.ShareTestSupport.file;
import static com.huawei.android.ttshare.ui.ShareTestSupport.installMediaStore;
import static com.huawei.android.ttshare.ui.ShareTestSupport.runAudioService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.CloudTestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A photo picked on the phone's media screen is uploaded to the first album of my cloud through the
 * cloud service and the gallery's upload; the screen follows the progress until it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadToCloudTest extends CloudTestBase {

    @Test
    public void aLocalPhotoIsUploadedToTheFirstCloudAlbum() throws Exception {
        photo.server.addAlbum("Trip", "summer");
        // The album's folder already holds a file; the uploaded picture is expected beside it, in
        // /Netdisk/Trip.
        photo.server.putFile("/Netdisk/Trip/beach.jpg", new byte[1234]);
        signIn();
        // Waits until the cloud service has loaded the album list and folder info, so the first
        // album exists before the upload picks its target.
        assertTrue("albums", photo.await(() -> CloudServiceSdkInterface.getStatics(app, 1, null, true) == 1
                && CloudServiceSdkInterface.getMediaFolderInfo(app, 1) != null));
        installMediaStore();
        runAudioService();
        File picture = file("DCIM/sunset.jpg");
        addImage(picture, 100);
        LocalMediaContentActivity screen = Robolectric.buildActivity(LocalMediaContentActivity.class,
                new Intent(app, LocalMediaContentActivity.class).setType("LocalVideoActivity"))
                .setup().get();

        // The argument is a mutable list holding only the picture's path.
        screen.uploadFileList(new ArrayList<String>(Arrays.asList(picture.getPath())));
        // Both conditions must hold: the file on the server alone would not show that the
        // pending-upload list was emptied afterwards.
        assertTrue("uploaded", photo.await(() -> photo.server.file("/Netdisk/Trip/sunset.jpg") != null
                && GlobalVariables.uploadFilePath.isEmpty()));
        assertEquals(4, photo.server.file("/Netdisk/Trip/sunset.jpg").length());
    }
}
