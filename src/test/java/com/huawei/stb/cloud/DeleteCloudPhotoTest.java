package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudAlbumActivity;

import java.time.Duration;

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
        View item = earlier.getAdapter().getView(0, null, earlier);
        earlier.performItemClick(item, 0, 0);
        album.findViewById(R.id.mDelLayout).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.deleteBtn).performClick();

        assertTrue("deleted", photo.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Deleted from the cloud.".equals(ShadowToast.getTextOfLatestToast());
        }));
        assertNull(photo.server.file("/Netdisk/Trip/beach.jpg"));
        assertEquals(0, CloudServiceSdkInterface.getStatics(app, 1, null, true));
    }
}
