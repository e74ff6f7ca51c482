package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.android.ttshare.ui.ShareAcivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a photo with a friend's account: the share screen checks the receiver with the share
 * server, the cloud service creates the share with the photo for that receiver, and my cloud opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWithFriendTest extends CloudTestBase {

    @Test
    public void aPhotoIsSharedWithAFriendsAccount() throws Exception {
        photo.server.addAccount("bob@mail.example", "token-bob", "uid-bob");
        signIn();
        awaitFirstRefresh();
        File picture = new File(app.getFilesDir(), "sunset.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        Intent intent = new Intent(app, ShareAcivity.class)
                .putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList(picture.getPath())));
        ShareAcivity share = Robolectric.buildActivity(ShareAcivity.class, intent).setup().get();

        ((EditText) share.findViewById(R.id.mEdittext)).setText("bob@mail.example");
        share.findViewById(R.id.send).performClick();

        awaitBroadcasts(() -> shadowOf(app).peekNextStartedActivity() != null
                && photo.server.storageCalls.toString().contains("mkfile"));
        assertEquals(MyHiCloudActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(photo.server.shareCodes.contains(12));
        assertTrue(photo.server.shareCodes.contains(1));
    }
}
