package com.huawei.stb.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.FriendSharesToMeActivity;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.hicloud.photosharesdk.logic.PushProcesser;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.aidl.FriendInfo;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * A friend's share invitation pushed to the photo-share SDK reaches the cloud service's receiver,
 * then the app's, which keeps the friend and posts a notification opening my cloud with the notice.
 * Accepted there, the share's photo comes down to the phone: my cloud lists the friend, and his
 * screen shows the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveShareTest extends CloudTestBase {

    @Test
    public void aShareInvitationIsNotifiedAndListedInMyCloud() throws Exception {
        // the phone's SD card, where the cloud service keeps the shared photos, with room on it
        File card = new File(DownLoadFileMgr.mMediaDir);
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolumeBuilder(
                "sdcard", card, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        ShadowStatFs.registerStats(new File(card, "ps"), 1 << 20, 1 << 19, 1 << 19);
        signIn();
        awaitFirstRefresh();
        // the friend's client: his album's photo in storage, its share link, the share with me
        // (code 1), then the push
        photo.server.addAccount("bob@mail.example", "token-bob", "uid-bob");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        photo.server.putFile("/Photoshare/Geese/geese.jpg", jpeg.toByteArray());
        String link = bobSends(photo.server.storageUrl(), "nsp_svc=nsp.vfs.share.mk&name=Geese&path=/Photoshare/Geese")
                .replace("\"", "");
        bobSends(photo.server.shareUrl(), new JSONObject().put("code", 1).put("shareInfo", new JSONObject()
                .put("shareName", "Geese").put("sharePath", link).put("physicsPath", "/Photoshare/Geese")
                .put("receiverList", new JSONArray().put(new JSONObject().put("account", user).put("status", 0))))
                .toString());
        PushProcesser.processPushMessage(app, new JSONObject().put("code", "2").put("info", "PushShareInvite")
                .put("sharer", "bob@mail.example").put("shareName", "Geese").put("sharePath", link).toString(), "tok");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        awaitBroadcasts(() -> shadowOf(nm).size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyHiCloudActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromReceiver", false));

        MyHiCloudActivity myCloud = start(open);
        ListView notices = (ListView) myCloud.findViewById(R.id.noticeLv);
        assertEquals(1, notices.getAdapter().getCount());

        notices.getAdapter().getView(0, null, notices).findViewById(R.id.acceptBtn).performClick();
        awaitBroadcasts(() -> photo.server.shareCodes.contains(9));
        // the cloud service asks for the received shares every 10 s; the SDK syncs them at most
        // every 20 s
        boolean synced = false;
        for (int i = 0; i < 6 && !synced; i++) {
            synced = photo.await(() -> {
                List<FriendInfo> friends = CloudServiceSdkInterface.queryShareFriendsList(app, 1);
                return friends != null && !friends.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            });
        }
        assertTrue("the friend's share synced", synced);

        // my cloud, opened again: under my shares, the friend; his screen shows his photo
        MyHiCloudActivity again = start(new Intent(app, MyHiCloudActivity.class));
        ListView shareList = (ListView) again.findViewById(R.id.othersLv);
        awaitBroadcasts(() -> shareList.getAdapter().getCount() == 2);
        shareList.performItemClick(null, 1, 1);
        Intent his = shadowOf(again).getNextStartedActivity();
        assertEquals(FriendSharesToMeActivity.class.getName(), his.getComponent().getClassName());
        assertEquals("bob@mail.example", his.getStringExtra("FriendName"));
        FriendSharesToMeActivity shared = start(his);
        GridView photos = (GridView) shared.findViewById(R.id.todayAlbumGv);
        awaitBroadcasts(() -> photos.getAdapter().getCount() == 1 && shadowOf(Looper.getMainLooper()).isIdle());
        MediaInfo geese = (MediaInfo) photos.getAdapter().getItem(0);
        assertEquals("geese.jpg", geese.getMediaName());
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(geese.getMediaThumburlLocal()).toPath()));
        ImageView cell = (ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.imgdetail);
        assertEquals(8, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aShareNoticeWithoutItsShareClosesWithoutAsking() throws Exception {
        // the box's notice of a friend's share whose push came without the share's name and path
        Intent notice = new Intent(app, InfoCShareReceiveActivity.class).putExtra("ACCOUNTID", 1)
                .putExtra("NAME", user).putExtra("FRIENDACCOUNTNAME", "bob@mail.example")
                .putExtra("DISPLAYNAME", "Bob");
        InfoCShareReceiveActivity screen = Robolectric.buildActivity(InfoCShareReceiveActivity.class, notice)
                .setup().get();
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A request of the friend's client, with his token. */
    private static String bobSends(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Token", "token-bob");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
