package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.IShareToOthersActivity;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.android.ttshare.ui.MyShareActivity;
import com.huawei.android.ttshare.ui.ShareAcivity;
import com.huawei.android.ttshare.ui.view.MyScrollView;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a photo with a friend's account: the share screen checks the receiver with the share
 * server, the cloud service creates the share with the photo for that receiver, and my cloud opens;
 * its "my shares" list shows the friend, and under him the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWithFriendTest extends CloudTestBase {

    @Test
    public void aPhotoIsSharedWithAFriendsAccount() throws Exception {
        photo.server.addAccount("bob@mail.example", "token-bob", "uid-bob");
        signIn();
        awaitFirstRefresh();
        ShareAcivity share = openShareScreen();

        ((EditText) share.findViewById(R.id.mEdittext)).setText("bob@mail.example");
        share.findViewById(R.id.send).performClick();

        awaitBroadcasts(() -> shadowOf(app).peekNextStartedActivity() != null
                && photo.server.storageCalls.toString().contains("mkfile"));
        assertEquals(MyHiCloudActivity.class.getName(),
                shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(photo.server.shareCodes.contains(12));
        assertTrue(photo.server.shareCodes.contains(1));

        // my shares (the first row of my cloud's share list): the friend, and under him the photo
        // shared with him
        awaitBroadcasts(() -> shadowOf(Looper.getMainLooper()).isIdle());
        MyHiCloudActivity myCloud = start(shadowOf(app).getNextStartedActivity());
        ListView shareList = (ListView) myCloud.findViewById(R.id.othersLv);
        shareList.performItemClick(null, 0, 0);
        awaitBroadcasts(() -> shadowOf(Looper.getMainLooper()).isIdle());
        MyShareActivity mine = start(shadowOf(myCloud).getNextStartedActivity());
        GridView friends = (GridView) mine.findViewById(R.id.myFolderAlbumGv);
        awaitBroadcasts(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        Intent his = shadowOf(mine).getNextStartedActivity();
        assertEquals("bob@mail.example", his.getStringExtra("FriendName"));
        // the screen reads the shared photo once, when it opens: the cloud service has it by then
        awaitBroadcasts(() -> {
            List<MediaInfo> sharedWithHim = CloudServiceSdkInterface.getMediaList(app, 2, null, 1, "bob@mail.example");
            return sharedWithHim != null && !sharedWithHim.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
        });
        IShareToOthersActivity shared = start(his);
        GridView photos = (GridView) shared.findViewById(R.id.myFolderAlbumGv);
        awaitBroadcasts(() -> photos.getAdapter().getCount() == 1);
        assertTrue(((MediaInfo) photos.getAdapter().getItem(0)).getMediaName().startsWith("sunset"));
    }

    @Test
    public void aLetterTypedAndErasedAfterASendKeepsTheChosenFriend() throws Exception {
        signIn();
        awaitFirstRefresh();
        ShareAcivity share = openShareScreen();
        MyScrollView box = (MyScrollView) share.findViewById(R.id.mScrollView);
        EditText edit = box.getmEdittext();

        // send with nobody chosen is refused; then bob is chosen (a separator ends his name)
        share.findViewById(R.id.send).performClick();
        edit.setText("bob@mail.example;");
        assertEquals(Arrays.asList("bob@mail.example"), box.getReceivers());

        // a letter typed and erased with the delete key leaves bob and his chip
        edit.append("x");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", edit.getText().toString());
        assertEquals(1, box.getItemViewList().size());
        assertEquals(Arrays.asList("bob@mail.example"), box.getReceivers());
    }

    /** The share screen, opened with one picture of the phone. */
    private ShareAcivity openShareScreen() throws Exception {
        File picture = new File(app.getFilesDir(), "sunset.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        Intent intent = new Intent(app, ShareAcivity.class)
                .putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList(picture.getPath())));
        return Robolectric.buildActivity(ShareAcivity.class, intent).setup().get();
    }
}
