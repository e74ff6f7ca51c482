/*
 * Drives the settings tab from a home opened as a later run and checks that each control reaches
 * its store and its effect. Each SlidingSwitch is moved with a real touch from tap(), not a click.
 * The tests then check the preference it writes, and also the DLNA stack's share state or whether
 * the floating button's window is still added. Help and about are checked by the activity each one
 * starts and, for about, by the version text shown.
 */
package com.huawei.multi_screen.activity;

import static com.huawei.multi_screen.ShellTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.view.SlidingSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings tab's switches, help and about, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    @After
    public void leave() {
        // Closes every screen opened through open() and resets the remote control's connection for
        // the next test.
        closeAll();
    }

    @Test
    public void settingsSwitchSharingAndTheFloatingButtonAndOpenHelp() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_setting).performClick();
        idle(600);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        SlidingSwitch share = (SlidingSwitch) home.findViewById(R.id.sb_open_share);
        // The switch's starting state must match "share_on_off", whose default is on.
        assertEquals(prefs.getBoolean("share_on_off", true), share.getIsOn());
        // Taps toward the opposite side, so the test works whichever state the switch starts in.
        tap(share, !share.getIsOn());
        boolean sharing = share.getIsOn();
        assertEquals(sharing, prefs.getBoolean("share_on_off", !sharing));
        // Besides the preference, the DLNA stack must report the same sharing state.
        assertEquals(sharing, DlnaStackStandIn.get().isShareEnabled());

        SlidingSwitch floating = (SlidingSwitch) home.findViewById(R.id.sb_re_control);
        assertTrue("on by default", floating.getIsOn());
        // The floating button is shown as a window added to the window manager, so its presence is
        // checked in that list.
        assertTrue(windows().contains(home.getFloatingView()));
        tap(floating, false);
        assertFalse(prefs.getBoolean("floating_view_status", true));
        assertFalse(windows().contains(home.getFloatingView()));
        tap(floating, true);
        assertTrue(prefs.getBoolean("floating_view_status", false));
        assertTrue(windows().contains(home.getFloatingView()));

        home.findViewById(R.id.rl_help).performClick();
        Intent help = nextStarted();
        assertEquals(HelpGuideActivity.class.getName(), help.getComponent().getClassName());
        // 0 marks a guide opened from the home; the first run from the splash passes 2.
        assertEquals(0, help.getIntExtra("Record_from_which_activity", -1));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_setting).performClick();
        idle(600);
        home.findViewById(R.id.rl_about).performClick();
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        TextView version = (TextView) open(about).findViewById(R.id.about_tv_version);
        assertEquals("Version 1.0", version.getText().toString());
    }

    /** A finger down and up on the switch's left (off) or right (on) half. */
    private static void tap(SlidingSwitch s, boolean toOn) {
        // The finger goes down at (2, 2) and lifts at three quarters of the width to turn the
        // switch on, or at x = 2 to turn it off; on a 200 px switch, on means lifting at x = 150.
        float x = toOn ? s.getWidth() * 0.75f : 2;
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t; the up event comes 50 ms later.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 2, 0));
        // Each tap must leave the switch in the state that was asked for.
        assertEquals(toOn, s.getIsOn());
    }
}
