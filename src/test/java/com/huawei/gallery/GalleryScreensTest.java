/*
 * Exercises the gallery's broadcast receivers and two of its activities under Robolectric, with no
 * server involved. Upload notices are checked through the latest toast. BootReceiver's account
 * handling is checked through stored preferences and through the alert dialog it shows on the
 * screen held in FusionField.currentActivity. The wallpaper and album attribute screens are
 * checked through their view trees. tearDown clears that static screen, so no test sees an
 * activity that another test left behind.
 */
package com.huawei.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.app.Constant;
import com.huawei.cache.BootReceiver;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.wallpaper.Slideshow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The gallery's own receivers and screens: upload notices, sign-out, wallpaper slideshow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryScreensTest {
    @After
    public void tearDown() {
        FusionField.currentActivity = null;
    }

    @Test
    public void uploadNoticesShowAsToasts() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps delivery within this app. Receivers run, and the toast is shown, only
        // once the main looper is idled.
        app.sendBroadcast(new Intent("com.huawei.android.upload.suc").setPackage(app.getPackageName())
                .putExtra("file", "beach.jpg"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The toast text is built from the file extra of the broadcast.
        assertEquals("beach.jpg uploaded", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent("com.huawei.android.upload.fail").setPackage(app.getPackageName())
                .putExtra("file", "beach.jpg"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("beach.jpg could not be uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutClearsTheAccountAndTellsTheOpenScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver reaches the open screen only through this static, so it has to be set
        // before onReceive is called.
        FusionField.currentActivity = screen;
        BootReceiver receiver = new BootReceiver();

        // State 1 is stored as the string "1" and brings up no dialog.
        receiver.onReceive(screen, new Intent(Constant.AUTHER_TOKEN).putExtra("AccountState", 1));
        assertEquals("1", screen.getSharedPreferences(Constant.ACCOUNT, Context.MODE_PRIVATE).getString("AccountState", null));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        // State 0 removes the key instead of storing "0". Its dialog appears only after the main
        // looper is idled.
        receiver.onReceive(screen, new Intent(Constant.AUTHER_TOKEN).putExtra("AccountState", 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSharedPreferences(Constant.ACCOUNT, Context.MODE_PRIVATE).contains("AccountState"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.delect_logout),
                Shadows.shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is what sets FusionField.isOutLine.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FusionField.isOutLine);
    }

    @Test
    public void wallpaperScreenShowsASlideshow() {
        ActiveWallpaper screen = Robolectric.buildActivity(ActiveWallpaper.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The slideshow view is the first child of the activity's content frame.
        assertTrue(content.getChildAt(0) instanceof Slideshow);
    }

    @Test
    public void albumAttributeScreenOpensWithoutAName() {
        // Launched with no intent extras, the screen still inflates its newAlbum view.
        GalleryAttribute screen = Robolectric.buildActivity(GalleryAttribute.class).setup().get();
        assertNotNull(screen.findViewById(R.id.newAlbum));
    }
}
