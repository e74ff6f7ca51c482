/*
 * Checks two rules: the home search bar ignores a blank query, and back from a guide opened by the
 * splash goes home. A blank query starts nothing and shows the hint toast. A real query opens the
 * results screen with the text unchanged and device id 0. Back from a guide opened with the
 * splash's value 2 starts the home, finishes the guide and records that the guide was seen.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.android.ttshare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share rules: the home's search bar and the help guide's way back. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    @After
    public void close() {
        // Closing the screens drops what they put in the app-wide listener lists, and with it the
        // Wi-Fi singleton.
        closeScreens();
    }

    @Test
    public void aBlankQueryStaysOnTheHomeAndAQueryOpensTheResults() throws Exception {
        // The home screen reads the in-memory media library registered under "media".
        installMediaStore();
        IShareHomeActivity home = open(IShareHomeActivity.class, null).get();
        View bar = home.findViewById(R.id.search_layout);
        assertEquals(View.GONE, bar.getVisibility());

        ((EditText) home.findViewById(R.id.search_editText)).setText("   ");
        // The text has only spaces, so no activity starts and the hint is shown as a toast
        // instead.
        home.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.searchHint), ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.search_editText)).setText("beach ");
        // The delete button appears as soon as the field holds text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_del_btn).getVisibility());
        home.findViewById(R.id.search_btn).performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(IShareSearchResultActivity.class.getName(), results.getComponent().getClassName());
        // The query is passed with its trailing space; the default -1 makes a missing device id
        // fail.
        assertEquals("beach ", results.getStringExtra("query"));
        assertEquals(0, results.getIntExtra("search device id", -1));
    }

    @Test
    public void backFromTheGuideOpenedByTheSplashGoesHomeAndMarksItSeen() throws Exception {
        runAudioService();
        Intent fromSplash = new Intent(app(), HelpGuideActivity.class).putExtra("Record_from_which_activity", 2);
        HelpGuideActivity guide = open(HelpGuideActivity.class, fromSplash).get();
        // True means the guide handled the back key itself.
        assertTrue(guide.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Runs the main-thread work the key left posted, before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IShareHomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // A default of true makes an unwritten key fail, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(HelpGuideActivity.USER_FIRST_TIME_ENTER, true));
    }
}
