/*
 * Checks that settings changes reach the stack and the preferences once the settings screen is
 * left. With the music service running and the stack serving an empty folder, the test renames the
 * device through a dialog, switches sharing off and opens the help guide. It then presses back and
 * checks the stack's call log and the stored preferences.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings rename the device and switch sharing off on the stack; the help guide opens from them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        closeScreens();
        stopStack();
    }

    @Test
    public void nameAndSharingReachTheStackAndHelpOpens() throws Exception {
        // Gives the screen a real binder when it binds the music service.
        runAudioService();
        appInForeground(SettingActivity.class);
        startStackServing(tmp.getRoot());

        final SettingActivity settings = open(SettingActivity.class, null).get();
        // Sharing starts on.
        assertTrue(((CheckBox) settings.findViewById(R.id.share_check_box)).isChecked());

        settings.findViewById(R.id.device_name_setting).performClick();
        // Lets the main looper show the dialog before the test fetches it as the newest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.setting_edit_name)).setText("Living room phone");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name reaches the detail text only after the looper runs the button's work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Living room phone", text(settings, R.id.detail_name));

        // Tapping the row toggles the check box, from on to off.
        settings.findViewById(R.id.share_switch).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.share_check_box)).isChecked());

        settings.findViewById(R.id.setting_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(HelpGuideActivity.class.getName(), help.getComponent().getClassName());
        // Settings tells the guide where it came from with 1; ShareRulesTest opens the guide with
        // 2, as the splash does.
        assertEquals(1, help.getIntExtra("Record_from_which_activity", 0));
        HelpGuideActivity guide = open(HelpGuideActivity.class, help).get();
        // The guide has four pages.
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.helpguide_viewpager)).getAdapter().getCount());

        settings.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // The stack is told only after settings is left, and on another thread, hence the wait.
        // The rename is then checked without a wait of its own.
        waitFor("the stack to be told", () -> DlnaStackStandIn.get().getCalls().contains("DmsEnableShare(false)"));
        assertTrue(DlnaStackStandIn.get().getCalls().contains("SetDeviceName(Living room phone)"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals("Living room phone", prefs.getString("device_name", null));
        // The default true makes a missing key fail; only a stored false passes.
        assertFalse(prefs.getBoolean("share_on_off", true));
    }
}
