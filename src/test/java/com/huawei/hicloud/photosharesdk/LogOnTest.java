package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.huawei.android.ttshare.ui.FakeMediaStore;
import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.service.MainService;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/**
 * Log on the SDK after sign-in; parameters, folder sync and the camera watcher start, and a
 * photo that the camera then takes goes up to my photo stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogOnTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void logOnGetsParametersSyncsFoldersAndWatchesCamera() throws Exception {
        // the phone: its media library, its shared storage, on Wi-Fi
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        File storage = Environment.getExternalStorageDirectory();
        StorageManager storageManager = (StorageManager) rule.context.getSystemService(Context.STORAGE_SERVICE);
        Shadows.shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("emulated", storage, "phone",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsEmulated(true).build());
        ConnectivityManager cm = (ConnectivityManager) rule.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        rule.signIn(true);
        assertEquals(PhotoShareServerRule.ACCOUNT, AccountSettings.getLogOnInfo(rule.context).getAccountName());

        // code 10 answered: the storage session and the photo stream limits are kept
        AuthInfo auth = AccountHelper.getAuthInfo(rule.context);
        assertEquals("sid-" + PhotoShareServerRule.ACCOUNT, auth.getSid());
        assertEquals("1000", auth.getPhoto_num());
        assertEquals("30", auth.getPhoto_exp());
        assertTrue(rule.server.shareCodes.contains(10));

        // the camera watcher runs
        assertTrue(rule.await(() -> !Shadows.shadowOf((Application) rule.context).getAllStartedServices().isEmpty()));
        Intent started = Shadows.shadowOf((Application) rule.context).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MainService.class, started).create();

        // the camera takes a photo: the media scanner adds its row and tells the watchers
        byte[] photo = new byte[30000];
        new Random(3).nextBytes(photo);
        File shot = new File(storage, "DCIM/Camera/IMG_1.jpg");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), photo);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, shot.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, shot.getName());
        row.put(MediaStore.Images.Media.TITLE, "IMG_1");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.SIZE, photo.length);
        // taken after the log-on, whose time the scanner starts from
        row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + 60000);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        rule.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        rule.context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // the watcher waits two seconds for more changes, then scans and uploads it, named for this device
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String uploaded = "/Photoshare/myphoto/IMG_1_" + rule.account().getDeviceID() + ".jpg";
        assertTrue(rule.await(() -> rule.server.file(uploaded) != null
                && Arrays.equals(photo, Files.readAllBytes(rule.server.file(uploaded).toPath()))));

        // the shared and received folders are synced from the share server (code 4), my photos
        // from the storage server
        assertTrue(rule.await(() -> rule.server.shareCodes.contains(4)));
        assertTrue(rule.await(() -> rule.server.storageCalls.contains("nsp.vfs.lsdir")));
    }
}
