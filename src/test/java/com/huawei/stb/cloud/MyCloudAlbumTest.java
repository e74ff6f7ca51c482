package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.android.ttshare.ui.MyHiCloudAlbumActivity;

import java.time.Duration;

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
        photo.server.addAlbum("Trip", "summer");
        photo.server.putFile("/Netdisk/Trip/beach.jpg", new byte[1234]);
        MyHiCloudActivity myCloud = start(signIn());
        // the album list and thumbnails come in after sign-in; my cloud counts the photos
        assertTrue("fetched", photo.await(() -> CloudServiceSdkInterface.getStatics(app, 1, null, true) == 1));

        myCloud.findViewById(R.id.rl_item_image).performClick();
        MyHiCloudAlbumActivity album = start(shadowOf(myCloud).getNextStartedActivity());
        GridView earlier = (GridView) album.findViewById(R.id.agoAlbumGv);
        // the screen shows its list 400 ms after reading it
        assertTrue("listed", photo.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return earlier.getAdapter().getCount() == 1;
        }));
        assertEquals("My cloud album (1)", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(photo.server.galleryCalls.contains("auth/authuser"));
    }
}
