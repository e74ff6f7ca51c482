package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudAlbumActivity;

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
}
