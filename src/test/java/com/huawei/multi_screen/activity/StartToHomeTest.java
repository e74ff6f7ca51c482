/*
 * Follows a first run from the launcher through the splash and the help guide to the home, then
 * through the home's menu and Back rules, and finally a later run. The guide is left by swiping
 * past its last page, which must start the home, finish the guide and clear the first-run flag. On
 * the home, each menu row must show exactly one matching panel and slide the menu away. A sequence
 * of Back presses must hide the tip, bring back the menu, show the exit hint and then close the
 * app and kill its process. The final launch checks that the splash then goes straight to the
 * home.
 */
package com.huawei.multi_screen.activity;

import static com.huawei.multi_screen.ShellTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.multi_screen.R;
import com.huawei.multi_screen.view.SlidingContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Launcher -> splash -> help guide (first run) -> home; the left menu switches the panels; Back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {

    @After
    public void leave() {
        // Closes the opened screens and resets the remote control's connection.
        closeAll();
    }

    @Test
    public void firstRunGoesThroughTheGuideToHomeWhoseMenuSwitchesPanels() throws Exception {
        launch();
        Intent guideIntent = nextStarted();
        assertEquals(HelpGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // 2 marks the guide as opened by the splash on a first run; from the home it is 0.
        assertEquals(2, guideIntent.getIntExtra("Record_from_which_activity", -1));

        // the pages are swiped to the last one, then on past it
        HelpGuideActivity guide = (HelpGuideActivity) open(guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.helpguide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            // Jumps without animation through pages 1 to 3, ending on the last of the four.
            pager.setCurrentItem(page, false);
        }
        // Five drags of -40 px move the pager 200 px left, past the last page; ending the drag
        // must start the home.
        pager.beginFakeDrag();
        for (int i = 0; i < 5; i++) {
            pager.fakeDragBy(-40);
        }
        pager.endFakeDrag();
        Intent homeIntent = nextStarted();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("user fist time enter", true));

        HomeActivity home = (HomeActivity) open(homeIntent);
        // Lets the home settle for 1.2 s of looper time before any panel is switched.
        idle(1200);
        SlidingContainer panels = (SlidingContainer) home.findViewById(R.id.rl_main);
        assertTrue("home opens on its left menu", panels.getIsLeftShow());
        int[] rows = { R.id.rl_intervideo, R.id.rl_remoteclient, R.id.rl_setting, R.id.rl_ishare };
        for (int tab = 0; tab < rows.length; tab++) {
            home.findViewById(rows[tab]).performClick();
            idle(600);
            // The rows map to tabs in the order intervideo 1, remote 2, settings 3, share 0;
            // shownPanel also asserts that only one panel is visible.
            int expected = (tab + 1) % 4;
            assertEquals(expected, home.getCurrentTab());
            assertEquals(expected, shownPanel(home));
            assertFalse(panels.getIsLeftShow());
        }

        // the logo opens the guide again, not as a first run
        home.findViewById(R.id.iv_logo_icon).performClick();
        Intent again = nextStarted();
        assertEquals(HelpGuideActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("Record_from_which_activity", -1));

        // the share panel's first visit shows a tip, which Back hides; Back: the menu slides in;
        // Back again: a hint; Back within 3 s: the app closes
        View tip = home.findViewById(R.id.img_tip_helper);
        assertEquals(View.VISIBLE, tip.getVisibility());
        back(home);
        assertEquals(View.GONE, tip.getVisibility());
        back(home);
        idle(600);
        assertTrue(panels.getIsLeftShow());
        back(home);
        // The third Back shows the exit hint rather than closing.
        assertEquals(home.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        back(home);
        // The fourth Back, within 3 s, must both finish the home and kill the process.
        waitFor("the app to close", () -> home.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        // a later run goes straight home
        launch();
        // The first-run flag was cleared, so the splash now starts the home directly.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
