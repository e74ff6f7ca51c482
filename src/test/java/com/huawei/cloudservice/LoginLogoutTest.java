/*
 * Runs a full e-mail login and logout through CloudAccount and the SDK's LoginActivity against the
 * account server. With no account stored, getAccountsByType starts the login screen, which the
 * test builds from the started intent and feeds a wrong and then a right password. The resulting
 * "completed" intent goes back to the same screen, and mHandler then receives the accounts. The
 * test logs out through LogoutHelper and invalidates the account, then checks that the token and
 * the login state are cleared.
 */
package com.huawei.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.cloudservice.helper.LogoutHelper;
import com.huawei.cloudservice.helper.RegisterHelper;
import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Log in through CloudAccount and the SDK's login screen (e-mail tab), then log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginLogoutTest extends AccountServerTestBase {

    /**
     * Filled by mHandler's onLogin; the test waits for it to become non-null.
     */
    private CloudAccount[] mLoggedIn;
    /**
     * Set by mHandler's onLogout; checked after invalidateAccount.
     */
    private boolean mLoggedOut;

    /**
     * Only onLogin and onLogout record anything; onFinish and onError are ignored, so errors show
     * up only as timeouts.
     */
    private final LoginHandler mHandler = new LoginHandler() {
        @Override
        protected void onFinish(CloudAccount[] accounts) {
        }

        @Override
        protected void onLogin(CloudAccount[] accounts) {
            mLoggedIn = accounts;
        }

        @Override
        protected void onLogout() {
            mLoggedOut = true;
        }

        @Override
        protected void onError(ErrorStatus status) {
        }
    };

    @Test
    public void logInWithEmailThenLogOut() throws Exception {
        final Result reg = new Result();
        // The account is registered first through the helper, so the login has an account to find.
        new RegisterHelper(app).emailRegister("jo@example.com", "secret12", reg);
        waitFor(() -> reg.done);

        CloudAccount.getAccountsByType(app, app.getPackageName(), null, mHandler);
        // No account is stored yet, so the call starts LoginActivity rather than reporting
        // accounts; getNextStartedActivity takes that intent.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        // The screen is built from the SDK's own intent so it gets the extras the SDK passed.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, start).setup();
        final LoginActivity screen = controller.get();
        EditText name = screen.findViewById(id(screen, "CS_email_name"));
        final EditText password = screen.findViewById(id(screen, "CS_email_password"));
        Button login = screen.findViewById(id(screen, "CS_btn_email_login"));

        // a wrong password: the server refuses it and the screen says so
        name.setText("jo@example.com");
        password.setText("wrong123");
        // The button is enabled once both fields hold text.
        assertTrue(login.isEnabled());
        login.performClick();
        waitFor(() -> password.getError() != null);
        assertEquals(screen.getString(ResourceLoader.loadResourceId(screen, "string", "CS_password_incorrect")),
                password.getError().toString());
        // A refused login stores no token.
        assertTrue(TextUtils.isEmpty(Util.getAuthToken(app)));

        password.setText("secret12");
        login.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent completed = shadowOf(screen).getNextStartedActivity();
        assertTrue(completed.getBooleanExtra("completed", false));
        // Delivering the completed intent to the same screen, as onNewIntent would, is what the
        // test waits on to reach mHandler.onLogin.
        controller.newIntent(completed);
        waitFor(() -> mLoggedIn != null);

        Bundle info = mLoggedIn[0].getAccountInfo();
        assertEquals("jo@example.com", info.getString("AccountName"));
        assertEquals("jo@example.com", info.getString("email"));
        // The user id from the account info is needed for the server logout below.
        String userId = info.getString("userId");
        assertNotNull(userId);
        assertFalse(TextUtils.isEmpty(Util.getAuthToken(app)));
        assertTrue(server.getReceived().contains("UserLoginAuthReq"));

        final Result logout = new Result();
        new LogoutHelper(app).logout(userId, logout);
        waitFor(() -> logout.done);
        assertTrue(server.getReceived().contains("UserLogoutReq"));
        // After the server logout, invalidateAccount is what the test relies on to call onLogout,
        // clear the token and leave no logged-in account.
        mLoggedIn[0].invalidateAccount(app);
        assertTrue(mLoggedOut);
        assertTrue(TextUtils.isEmpty(Util.getAuthToken(app)));
        assertFalse(CloudAccount.hasLoginAccount(app));
    }

    static int id(android.content.Context context, String name) {
        // Looks up a view id by its resource name; the other account tests import this helper.
        return ResourceLoader.loadResourceId(context, "id", name);
    }
}
