/*
 * Exercises the share home screen over a fake media library that setup fills with two images, one
 * video and three songs. One test checks the "My phone" counts and that the picture tile opens the
 * local content screen with the type "LocalImageActivity". Another checks that the camera button
 * is hidden when the package manager reports no camera. The third serves a temporary folder
 * through the DLNA stack. It then follows the media server into the device grid, into its counts,
 * back to the list and out of the grid when it leaves. Teardown closes the screens, then stops the
 * stack.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The share home's "My phone" tab counts the phone's library; "Home devices" follows the media servers. */
@RunWith(RobolectricTestRunner.class)
public class IShareHomeActivityTest {
    /**
     * Holds the files the media server serves; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        closeScreens();
        stopStack();
    }


    @Before
    public void media() throws Exception {
        // The six items give the counts asserted below: 2 pictures, 1 video and 3 songs, two of
        // them by the same artist and album.
        installMediaStore();
        addImage(file("DCIM/Camera/a.jpg"), 100);
        addImage(file("DCIM/Camera/b.jpg"), 200);
        addVideo(file("Movies/clip.mp4"), 300);
        addAudio(file("Music/song1.mp3"), 400, "Ann", "First");
        addAudio(file("Music/song2.mp3"), 500, "Bob", "Second");
        addAudio(file("Music/song3.mp3"), 600, "Bob", "Second");
    }

    @Test
    public void myPhoneShowsTheLibraryCountsAndOpensPictures() throws Exception {
        final IShareHomeActivity home = open(IShareHomeActivity.class, null).get();
        // Only the picture count is waited for; the others are asserted right after it.
        waitFor("picture count", () -> "2".equals(text(home, R.id.tv_count_picture)));
        assertEquals("1", text(home, R.id.tv_count_video));
        assertEquals("3", text(home, R.id.tv_count_music));
        // DCIM, Movies, Music (and whatever the storage root already holds) are folders of the phone.
        assertEquals(String.valueOf(storage().list().length), text(home, R.id.tv_count_folder));

        home.findViewById(R.id.rl_item_picture).performClick();
        // Returns the intent the click recorded, without launching that screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalMediaContentActivity.class.getName(), next.getComponent().getClassName());
        // The local content screen is told what to show by the intent's type rather than by its
        // class.
        assertEquals("LocalImageActivity", next.getType());
    }

    @Test
    public void aPhoneWithoutACameraShowsNoCameraButton() throws Exception {
        // Both the camera feature and the mounted storage are set before the screen is opened.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IShareHomeActivity home = open(IShareHomeActivity.class, null).get();
        assertEquals(View.GONE, home.findViewById(R.id.iv_camera).getVisibility());
    }

    @Test
    public void homeDevicesListTheMediaServerUntilItLeaves() throws Exception {
        File served = tmp.getRoot();
        // Two pictures and one song on disk; each file holds only its own name in UTF-8. The
        // server's counts below are 2 pictures, 1 song and 0 videos.
        for (String name : new String[] { "Photos/beach.png", "Photos/dunes.png", "Music/song.mp3" }) {
            File f = new File(served, name);
            // Creates Photos or Music below the temporary root.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), name.getBytes("UTF-8"));
        }
        runAudioService();
        appInForeground(IShareHomeActivity.class);
        // The stack is serving before the home screen opens.
        startStackServing(served);
        final IShareHomeActivity home = open(IShareHomeActivity.class, null).get();

        home.findViewById(R.id.rl_home_device).performClick();
        final GridView devices = (GridView) home.findViewById(R.id.gv_device_list);
        // The grid fills once the server is discovered, so it is polled for exactly one device.
        waitFor("the media server", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        // A row is built straight from the adapter to read the device name shown.
        View item = devices.getAdapter().getView(0, null, devices);
        assertEquals("Stand-in Media Server", text(item, R.id.tv_device_name));

        // Its counts replace the list when the server is opened.
        devices.performItemClick(item, 0, 0);
        // The title changing to the server's name signals that its counts are in place.
        waitFor("the server's counts", () -> "Stand-in Media Server".equals(text(home, R.id.tv_title_home)));
        assertEquals("2", text(home, R.id.tv_count_picture));
        assertEquals("1", text(home, R.id.tv_count_music));
        assertEquals("0", text(home, R.id.tv_count_video));
        // The device list is hidden while the server's counts are shown.
        assertEquals(View.GONE, home.findViewById(R.id.rl_device_list).getVisibility());

        // Back to the list; when the server leaves the network it leaves the list.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back returns to the list, and the server is still in it.
        waitFor("the list again", () -> home.findViewById(R.id.rl_device_list).getVisibility() == View.VISIBLE && devices.getAdapter().getCount() == 1);
        // Removing the server by its DMS id must empty the grid.
        DlnaStackStandIn.get().deviceLeaves(DlnaStackStandIn.DMS_DEVICE_ID);
        waitFor("the server to leave", () -> devices.getAdapter().getCount() == 0);
    }
}
