/*
 * Checks rules of the app's shell that a single screen's code does not show: where Back goes from
 * the guide, the three-second exit window, cleanup of an empty camera shot and the album's sort
 * order. Most tests start from home(); the album test opens PhoDisplayActivity directly. The
 * camera test swaps in ScanningMediaStore so that the scan of the shot's file returns a row.
 * picture() adds a tiny file and its library row under Pictures, with a size that the album
 * accepts.
 */
package com.huawei.multi_screen.activity;

import static com.huawei.multi_screen.ShellTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.ui.FakeMediaStore;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shell rules: where Back goes, the exit window, camera shots, the album's order. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    @After
    public void leave() {
        // Closes every opened screen and resets the remote control's connection for the next test.
        closeAll();
    }

    @Test
    public void theGuideOpenedFromTheHomeOnlyClosesOnBack() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_logo_icon).performClick();
        Activity guide = open(nextStarted());
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        idle(200);
        // Nothing else was started after the guide finished, so Back from a guide opened on the
        // home does not start another home.
        assertNull("no second home", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backLaterThanThreeSecondsAfterTheHintHintsAgain() throws Exception {
        HomeActivity home = home();
        back(home);
        // The first Back on the home shows the exit hint as a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(3100); // the window is measured on the wall clock
        back(home);
        // A Back after the window has passed counts as a first press again: it shows another hint
        // and does not finish the home.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aCameraShotLeftEmptyIsDeletedAndThePictureKept() throws Exception {
        // The scanning provider answers the scan made before the camera opens.
        Robolectric.setupContentProvider(ScanningMediaStore.class, "media");
        HomeActivity home = home();
        // With storage mounted and the picture folder present, the app creates the shot's file
        // before starting the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Util.PHO_DIR).mkdirs();
        home.findViewById(R.id.rl_setting).performClick();
        idle(600);
        home.findViewById(R.id.ib_add_pho).performClick();
        inWindows(R.id.btn_take_pic).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Util.currentPhoPath holds the path the app gave the camera; the file already exists
        // before any result arrives.
        final File shot = new File(Util.currentPhoPath);
        assertTrue(shot.exists());
        // the camera is left without taking a picture
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data must delete the empty file.
        waitFor("the empty shot to go", () -> !shot.exists());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Nothing is saved under "display_pic" and no bitmap is shown on the home.
        assertEquals("", prefs.getString("display_pic", ""));
        assertFalse(((ImageView) home.findViewById(R.id.iv_app_picture)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theAlbumListsDigitsThenLettersThenOthersCharByChar() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The names mix digits, letters and an underscore, and one and two characters before the
        // dot, to exercise the order.
        for (String name : new String[] { "b.jpg", "_x.jpg", "9.jpg", "ab.jpg", "10.jpg", "a2.jpg" }) {
            picture(name);
        }
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), PhoDisplayActivity.class).setType("LocalImageActivity");
        final Activity album = open(pick);
        // Waits until the count label reads "(6)", one for each inserted row.
        waitFor("the pictures", () -> "(6)".equals(((TextView) album.findViewById(R.id.tv_num)).getText().toString()));
        GridView grid = (GridView) album.findViewById(R.id.pho_grid);
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item's DATA path is cut to its file name for comparison.
            order.add(new File(((DLNAListItemInfo) grid.getAdapter().getItem(i)).getItemNode().getData()).getName());
        }
        // Names are compared character by character, not as numbers: "10" comes before "9" because
        // '1' < '9', "a2" before "ab" because a digit sorts before a letter, and "_x" comes last
        // because '_' is neither.
        assertEquals(Arrays.asList("10.jpg", "9.jpg", "a2.jpg", "ab.jpg", "b.jpg", "_x.jpg"), order);
    }

    /** The media library, which also scans the file that the camera is to write (the platform asks before it opens the camera). */
    public static class ScanningMediaStore extends FakeMediaStore {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("scan_file".equals(method)) {
                ContentValues v = new ContentValues();
                v.put(MediaStore.MediaColumns.DATA, arg);
                out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
            }
            return out;
        }
    }

    private static void back(Activity a) {
        // A key down followed by a key up, as a single press of Back.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // Three bytes are not a decodable image; the order test only reads paths.
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The title is the name up to its first dot; a name without a dot makes substring throw.
        v.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.indexOf('.')));
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The stated size, not the three-byte file, is what the library reads.
        v.put(MediaStore.MediaColumns.SIZE, 512 * 1024); // the library counts only photos of some size
        v.put(MediaStore.MediaColumns.DATE_ADDED, 100);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }
}
