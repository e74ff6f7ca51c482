/*
 * Follows the settings tab's picture choice from the home through the album and the picture
 * screen, and checks that the result is shown and saved. Each test registers FakeMediaStore as the
 * "media" provider and writes a real JPEG with a matching library row through photo(). The shared
 * helpers start the screens, wait for the next started activity and run the main looper while
 * worker threads catch up. Results between screens are passed back by hand with receiveResult,
 * innermost screen first. The last two tests check that the picture on screen is never a recycled
 * bitmap, whether the screen is left and resumed or a second picture replaces the first.
 */
package com.huawei.multi_screen.activity;

import static com.huawei.multi_screen.ShellTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.ui.FakeMediaStore;
import com.huawei.multi_screen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Settings -> "from the album" -> the phone's pictures -> one picture -> Use: it becomes the home's picture. */
@RunWith(RobolectricTestRunner.class)
public class DisplayPictureTest {

    @After
    public void leave() {
        // Ends every activity opened through open() and resets LiveRoom's static connection, so
        // each test starts from a fresh app.
        closeAll();
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheHomePicture() throws Exception {
        // Must come before photo(), whose insert goes to this provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // At 600 x 200 the picture is wider than the home's frame, so later its width is expected
        // to be cut to the frame while its height stays 200.
        File photo = photo("DCIM/Camera/beach.jpg", 600, 200);
        HomeActivity home = home();
        home.findViewById(R.id.rl_setting).performClick();
        idle(1200);

        // no picture chosen yet: the big add button opens the popup
        home.findViewById(R.id.ib_add_pho).performClick();
        // The popup is its own window, so its button is looked up among the window manager's
        // views, not in the activity's layout.
        inWindows(R.id.btn_from_album).performClick();
        Intent pick = nextStarted();
        assertEquals(PhoDisplayActivity.class.getName(), pick.getComponent().getClassName());

        final Activity grid = open(pick);
        // The count label reads "(1)" once the album has loaded the single row that photo()
        // inserted; waitFor lets the loading threads run meanwhile.
        waitFor("the pictures", () -> "(1)".equals(((TextView) grid.findViewById(R.id.tv_num)).getText().toString()));
        GridView pictures = (GridView) grid.findViewById(R.id.pho_grid);
        // Position 0 is the only picture; its item view is built by the adapter, so the click does
        // not depend on the grid's layout.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Intent show = nextStarted();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        // The picture screen gets the file's absolute path in "file_data", the same path photo()
        // stored as the row's DATA.
        assertEquals(photo.getAbsolutePath(), show.getStringExtra("file_data"));

        final Activity shower = open(show);
        waitFor("the picture", () -> ((ImageView) shower.findViewById(R.id.img_detail)).getDrawable() != null);
        shower.findViewById(R.id.btn_use).performClick();
        assertTrue(shower.isFinishing());
        // The shower's result goes to the grid, which must then finish; the grid's result then
        // goes to the home under pick, the intent the home itself started.
        shadowOf(grid).receiveResult(show, Activity.RESULT_OK, shadowOf(shower).getResultIntent());
        assertTrue(grid.isFinishing());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(grid).getResultIntent());

        // wider than the picture frame: cut to its width, then shown on the home and saved
        final ImageView homePicture = (ImageView) home.findViewById(R.id.iv_app_picture);
        // Waits for a bitmap, not just any drawable, because the home prepares the chosen picture
        // off the main thread.
        waitFor("the home picture", () -> homePicture.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) homePicture.getDrawable()).getBitmap();
        // With a frame measured at, say, 400 px, the 600 x 200 picture is shown as 400 x 200.
        assertEquals(homePicture.getMeasuredWidth(), shown.getWidth());
        assertEquals(200, shown.getHeight());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each default is the opposite of the expected value, so a missing key fails the
        // assertion.
        assertEquals(photo.getAbsolutePath(), prefs.getString("display_pic", ""));
        assertFalse(prefs.getBoolean("default_pic", true));
    }

    @Test
    public void theShownPictureIsNotARecycledOneAfterLeavingAndComingBack() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        File photo = photo("DCIM/Camera/beach.jpg", 600, 200);
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("file_data", photo.getAbsolutePath());
        // Built directly rather than through open(), so closeAll() does not know this controller
        // and the test destroys it itself at the end.
        ActivityController<ShowImageActivity> shower = Robolectric.buildActivity(ShowImageActivity.class, show).setup();
        final ImageView picture = (ImageView) shower.get().findViewById(R.id.img_detail);
        // Requires the full 600 px width so that a smaller interim bitmap does not satisfy the
        // wait.
        waitFor("the full picture", () -> shown(picture) != null && shown(picture).getWidth() == 600);

        // the user leaves the screen and comes back to it: drawing a recycled bitmap would crash
        shower.pause().stop().restart().start().resume();
        // Straight after resume a null picture is allowed, since it may still be reloading, but a
        // recycled one is not.
        assertFalse(shown(picture) != null && shown(picture).isRecycled());
        waitFor("the picture again", () -> shown(picture) != null && !shown(picture).isRecycled());
        shower.pause().stop().destroy();
    }

    @Test
    public void aSecondPictureNeverLeavesARecycledOneOnTheHome() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        File first = photo("DCIM/Camera/beach.jpg", 600, 200);
        File second = photo("DCIM/Camera/hill.jpg", 600, 200);
        HomeActivity home = home();
        home.findViewById(R.id.rl_setting).performClick();
        idle(1200);
        final ImageView homePicture = (ImageView) home.findViewById(R.id.iv_app_picture);
        // The home's picture before any choice; it may be null if no bitmap is shown yet.
        final Bitmap before = shown(homePicture);
        // Request code 1 with a "file_data" extra mimics the album's result without opening the
        // album screens.
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("file_data", first.getAbsolutePath()));
        waitFor("the first picture", () -> shown(homePicture) != null && shown(homePicture) != before);

        // the second picture is prepared off the UI thread; until it is put in, the home shows the first
        final Bitmap old = shown(homePicture);
        // Runs what is already due, so nothing from the first picture is still queued when the
        // second begins.
        idle(0);
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("file_data", second.getAbsolutePath()));
        // Sleeps, up to 200 x 50 ms, only while the main looper has nothing queued; it stops as
        // soon as the worker posts a task, without running it, so the checks below see the home
        // just before the second picture is put in.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        // This compares identity: the first bitmap must still be the one shown.
        assertTrue(shown(homePicture) == old);
        assertFalse("drawing a recycled bitmap crashes", old.isRecycled());
        waitFor("the second picture", () -> shown(homePicture) != old && !shown(homePicture).isRecycled());
    }

    /**
     * Returns null when there is no drawable or it is not a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** A real JPEG in the phone's storage and its row in the media library. */
    private static File photo(String path, int width, int height) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // A solid-coloured bitmap compressed as JPEG gives the decoders a real image of exactly
        // the requested size.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 136, 229));
        FileOutputStream out = new FileOutputStream(f);
        try {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaStore.MediaColumns.TITLE, "beach");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.MediaColumns.SIZE, 512 * 1024); // the library counts only photos of some size
        v.put(MediaStore.MediaColumns.DATE_ADDED, 100);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        // The row's size matches the file, so code that reads the size from the library and code
        // that decodes the file agree.
        v.put(MediaStore.Images.Media.WIDTH, width);
        v.put(MediaStore.Images.Media.HEIGHT, height);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }
}
