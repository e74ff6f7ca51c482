/*
 * Checks signing in to the video service against a local EPG server that is started before each
 * test and stopped after it. The tests drive LoginActivity through Robolectric. They then check
 * three things: which activity starts next, the static DlnaApplication.IS_LOGINED flag and the
 * account values in SharedPreferences. The server's recorded request list shows which sign-in
 * calls were made and in what order. The first test depends on order: a hand sign-in with auto
 * sign-in ticked must come first, because the second tap reuses the name and password that it
 * stored.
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
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.activity.ChannelActivity;
import com.huawei.ott.tj.activity.LoginActivity;
import com.huawei.ott.tj.server.EpgServer;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.multi_screen.ShellTestSupport;
import com.huawei.multi_screen.activity.HomeActivity;
import com.huawei.multi_screen.activity.InternetVideoTab;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** From the home's internet video panel, signing in (by hand, then automatically) against the EDS redirect and the two OAuth steps. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Recorded requests on this server are what the request-order assertions read; it is replaced
     * in setUp and stopped in tearDown, so it never outlives one test.
     */
    private EpgServer server;

    @Before
    public void setUp() throws Exception {
        server = OttTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a LoginActivity with no intent, fills both fields and taps confirm, then returns at
     * once. Callers that expect a server reply must wait on txtMessage themselves.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.editUserPwd)).setText(password);
        activity.findViewById(R.id.btnConfirm).performClick();
        return activity;
    }

    /** Home -> internet video panel -> its first service, as the user reaches it. */
    private static void openInternetVideo() throws Exception {
        HomeActivity home = ShellTestSupport.home();
        home.findViewById(com.huawei.multi_screen.R.id.rl_intervideo).performClick();
        // Reads HomeActivity's private field by name, so renaming that field breaks this line only
        // when the test runs.
        InternetVideoTab tab = ReflectionHelpers.getField(home, "mInternetVideoTab");
        GridView services = tab.getContentView().findViewById(R.id.gv_cloud_list);
        // A null view and id 0 at position 0 hand the grid's item listener the first service, as a
        // tap on it would.
        services.performItemClick(null, 0, 0);
    }

    @Test
    public void signInFromTheHomeKeepsTheTokenAndOpensTheChannels() throws Exception {
        openInternetVideo();
        // With no one signed in, the tap must start LoginActivity rather than the channels.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building from the started intent keeps whatever extras the home put on it.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.editUserName)).setText("demo");
        ((EditText) activity.findViewById(R.id.editUserPwd)).setText("demo1234");
        // Ticking auto sign-in here is what lets the second half sign in without the form.
        activity.findViewById(R.id.txtAutoLogin).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();

        assertEquals(ChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(DlnaApplication.IS_LOGINED);
        assertEquals("demo", SharedPreferencesUtils.getLastUserName(app()));
        assertEquals("demo1234", SharedPreferencesUtils.getLastUserPwd(app()));
        assertFalse(SharedPreferencesUtils.getLastAccessToken(app()).isEmpty());
        // Counting from the end skips any requests made before the sign-in; the last three must be
        // the EDS redirect, then authorize, then token, in that order.
        List<String> requests = server.getRequests();
        int n = requests.size();
        assertTrue(requests.get(n - 3).startsWith("GET /EDS/jsp/AuthenticationURL?Action=Login&UserID="));
        assertTrue(requests.get(n - 2).startsWith("GET /EPG/oauth/v2/authorize?response_type=EncryToken&client_id=1&userid=demo"));
        assertTrue(requests.get(n - 1).startsWith("GET /EPG/oauth/v2/token?grant_type=EncryToken&client_id=1&authinfo="));

        // Next time (signed out, auto sign-in chosen) the same tap signs in with the stored account.
        DlnaApplication.IS_LOGINED = false;
        // Clearing only the flag and the token leaves the stored name and password, which is the
        // state auto sign-in starts from.
        SharedPreferencesUtils.setLastAccessToken(app(), "");
        openInternetVideo();
        assertEquals(ChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(DlnaApplication.IS_LOGINED);
        assertFalse(SharedPreferencesUtils.getLastAccessToken(app()).isEmpty());
        // The automatic sign-in must again end with a token request.
        assertTrue(server.getRequests().get(server.getRequests().size() - 1).contains("/EPG/oauth/v2/token?"));
    }

    @Test
    public void refusedSignInsShowTheServersReason() {
        // The refusal arrives from the server asynchronously, so each case waits on the message
        // text. The expected strings come from resources, so any translation still matches.
        LoginActivity wrong = login("demo", "wrong-pw");
        TextView message = wrong.findViewById(R.id.txtMessage);
        String invalid = app().getString(R.string.login_invalid_password);
        await("the refusal", () -> invalid.equals(message.getText().toString()));

        LoginActivity unknown = login("nobody", "demo1234");
        TextView message2 = unknown.findViewById(R.id.txtMessage);
        String notExist = app().getString(R.string.login_user_notexist);
        await("the refusal", () -> notExist.equals(message2.getText().toString()));

        LoginActivity suspended = login("paused", "paused12");
        TextView message3 = suspended.findViewById(R.id.txtMessage);
        String suspend = app().getString(R.string.login_user_suspend);
        await("the refusal", () -> suspend.equals(message3.getText().toString()));

        // An empty password gets its message synchronously, with no wait, and after all four
        // refusals the flag is still false and no token is stored.
        LoginActivity empty = login("demo", "");
        assertEquals(app().getString(R.string.input_account_pwd), ((TextView) empty.findViewById(R.id.txtMessage)).getText().toString());
        assertFalse(DlnaApplication.IS_LOGINED);
        assertTrue(SharedPreferencesUtils.getLastAccessToken(app()).isEmpty());
    }

    @Test
    public void aCloudSignInKeepsTheStoredVideoPassword() {
        // The two SharedPreferencesUtils classes live in different packages; writing the
        // photo-share password must leave the video password as it was.
        SharedPreferencesUtils.setLastUserPwd(app(), "demo1234");
        // the photo-share sign-in saves its own password the way HiCloudLoginActivity does
        com.huawei.android.ttshare.util.SharedPreferencesUtils.setLastUserPwd(app(), "cloud123");
        assertEquals("demo1234", SharedPreferencesUtils.getLastUserPwd(app()));
    }
}
