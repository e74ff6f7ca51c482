package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.addImage;
import static com.huawei.android.ttshare.ui.ShareTestSupport.file;
import static com.huawei.android.ttshare.ui.ShareTestSupport.installMediaStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.android.ttshare.R;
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
 * A photo of the phone's pictures screen is uploaded to the first album of my cloud through the
 * cloud service and the gallery's upload; the screen follows the progress until it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadToCloudTest extends CloudTestBase {

    @Test
    public void aLocalPhotoIsUploadedToTheFirstCloudAlbum() throws Exception {
        photo.server.addAlbum("Trip", "summer");
        signIn();
        assertTrue("albums", photo.await(() -> CloudServiceSdkInterface.getMediaFolderInfo(app, 1) != null));
        installMediaStore();
        File picture = file("DCIM/sunset.jpg");
        addImage(picture, 100);
        LocalMediaContentActivity screen = Robolectric.buildActivity(LocalMediaContentActivity.class,
                new Intent(app, LocalMediaContentActivity.class).setType(LocalMediaContentActivity.LocalImageActivity))
                .setup().get();

        screen.uploadFileList(new ArrayList<String>(Arrays.asList(picture.getPath())));
        assertTrue("uploaded", photo.await(() -> photo.server.file("/Netdisk/Trip/sunset.jpg") != null
                && GlobalVariables.uploadFilePath.isEmpty()));
        assertEquals(4, photo.server.file("/Netdisk/Trip/sunset.jpg").length());
        assertEquals(View.GONE, screen.findViewById(R.id.upload_progressBar).getVisibility());
    }
}
