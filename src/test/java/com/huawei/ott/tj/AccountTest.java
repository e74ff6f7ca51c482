/*
 * Checks the personal screens against the local EPG server. The info menu's first three rows open
 * play records, favourites and the account. A sign-in from the account screen stores the user name
 * and an access token. Feedback is submitted from its own screen. A second test shows that a
 * malformed server setting stops the sign-in before any request reaches the server.
 */
package com.huawei.ott.tj;

import static com.huawei.ott.tj.OttTestSupport.app;
import static com.huawei.ott.tj.OttTestSupport.await;
import static com.huawei.ott.tj.OttTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.activity.FeedBackActivity;
import com.huawei.ott.tj.activity.InfoActivity;
import com.huawei.ott.tj.activity.MyAccountActivity;
import com.huawei.ott.tj.activity.MyFavoriteActivity;
import com.huawei.ott.tj.activity.PlayRecordActivity;
import com.huawei.ott.tj.server.EpgServer;
import com.huawei.ott.tj.util.DebugSetting;
import com.huawei.ott.tj.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab (info) opens records, favourites and the account; the account signs in; feedback is taken. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A fresh server per test, so its request log starts empty for each one.
     */
    private EpgServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server and points the app's server setting at it; unlike the other suites,
        // this one does not sign in first, so the token starts empty.
        server = OttTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and presses login, then returns at once; the sign-in finishes off the main
     * thread, so callers must await its message.
     */
    private MyAccountActivity signInOnAccount(String user, String password) {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ((EditText) account.findViewById(R.id.phoneMyAccountEmail)).setText(user);
        ((EditText) account.findViewById(R.id.phoneMyAccountPwd)).setText(password);
        account.findViewById(R.id.phoneMyAccountLogin).performClick();
        return account;
    }

    @Test
    public void infoOpensTheAccountWhichSignsIn() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ListView menu = info.findViewById(R.id.infoListView);
        // The menu has four rows; only the first three are clicked, since each maps to the class
        // at the same index in opened.
        assertEquals(4, menu.getAdapter().getCount());
        Class<?>[] opened = {PlayRecordActivity.class, MyFavoriteActivity.class, MyAccountActivity.class};
        for (int i = 0; i < opened.length; i++) {
            // No row view is passed; the position and the id are both the index.
            menu.performItemClick(null, i, i);
            assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
        }

        MyAccountActivity account = signInOnAccount("viewer", "pa55word");
        TextView message = account.findViewById(R.id.phoneMyAccountForpwd);
        String success = app().getString(R.string.login_success);
        // The result is shown as text in the account screen's message view, so the test polls it
        // instead of a toast.
        await("the sign-in", () -> success.equals(message.getText().toString()));
        assertEquals("viewer", SharedPreferencesUtils.getLastUserName(app()));
        assertFalse(SharedPreferencesUtils.getLastAccessToken(app()).isEmpty());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.sub_content);
        text.setText("画面很好");
        // Submitting clears the text box and confirms with a toast.
        feedback.commit(text);
        assertEquals("", text.getText().toString());
        assertEquals(app().getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidServerSettingStopsTheSignIn() {
        // Replaces the server setting with an ftp address on port 1, which the sign-in rejects
        // before any request is made.
        DebugSetting.saveServer("EDS:ftp://127.0.0.1:1");
        // Counting the requests first lets the later check prove that nothing new reached the
        // server.
        int before = server.getRequests().size();
        MyAccountActivity account = signInOnAccount("viewer", "pa55word");
        TextView message = account.findViewById(R.id.phoneMyAccountForpwd);
        await("the refusal", () -> "无效的服务器地址".equals(message.getText().toString()));
        // Waits a further 300 ms of wall time while the looper runs, so any late work from the
        // sign-in thread lands before the message and log are checked.
        long settle = System.currentTimeMillis() + 300;
        await("the sign-in thread to settle", () -> System.currentTimeMillis() > settle);
        assertEquals("无效的服务器地址", message.getText().toString());
        assertEquals(before, server.getRequests().size());
        assertTrue(SharedPreferencesUtils.getLastAccessToken(app()).isEmpty());
    }
}
