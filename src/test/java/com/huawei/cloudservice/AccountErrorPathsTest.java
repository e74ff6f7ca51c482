/*
 * Drives three failure cases of the account SDK against the account server set up by
 * AccountServerTestBase. One is a login screen given a number with no account. Another is a
 * register, then a login, with an SMS code that was never requested. The last is a session that is
 * first logged out elsewhere and then expired. Each test acts through the SDK's screens or helpers
 * and uses waitFor to run the main looper until a callback or view shows the server's answer. The
 * last test checks that LoginActivity is started and the stored token is gone.
 */
package com.huawei.cloudservice;

import static com.huawei.cloudservice.LoginLogoutTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.cloudservice.helper.LoginHelper;
import com.huawei.cloudservice.helper.RegisterHelper;
import com.huawei.cloudservice.sdk.accountagent.biz.http.RequestManager;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LogoutRequest;
import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PhoneLoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account error paths: unknown account, wrong SMS code, a session that cannot be renewed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountErrorPathsTest extends AccountServerTestBase {

    @Test
    public void unknownAccountIsMarkedOnTheLoginScreen() throws Exception {
        final PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        final EditText name = screen.findViewById(id(screen, "CS_phone_name"));
        ((EditText) screen.findViewById(id(screen, "CS_phone_password"))).setText("secret12");
        // No account exists for this number, so the screen marks the name field, not the password
        // field.
        name.setText("13500000000");
        ((Button) screen.findViewById(id(screen, "CS_btn_phone_login"))).performClick();
        // The error is set on the main thread, which waitFor keeps running until it appears.
        waitFor(() -> name.getError() != null);
        assertEquals(screen.getString(ResourceLoader.loadResourceId(screen, "string", "CS_username_not_exist")),
                name.getError().toString());
    }

    @Test
    public void wrongSmsCodeDoesNotRegister() throws Exception {
        final Result reg = new Result();
        // No SMS code was requested for this number, so the fixed code cannot match and
        // registration fails with the exact code asserted below.
        new RegisterHelper(app).phoneRegister("008613400000000", "secret12", "000000", reg);
        waitFor(() -> reg.done);
        assertEquals(70002039, reg.error.getErrorCode());
        final Result login = new Result();
        // Since registration failed, a login with the same number fails too; the test pins that
        // error code.
        new LoginHelper(app, 0, app.getPackageName()).phoneLogin("008613400000000", "secret12", "+86", login);
        waitFor(() -> login.done);
        assertEquals(70002001, login.error.getErrorCode());
    }

    @Test
    public void revokedTokenSendsTheUserBackToLogin() throws Exception {
        registerPhone("008613300000000", "secret12");
        final Result login = new Result();
        new LoginHelper(app, 0, app.getPackageName()).phoneLogin("008613300000000", "secret12", "+86", login);
        waitFor(() -> login.done);
        String userId = login.bundle.getString(LoginHelper.USERID_KEY);
        // the user logs out everywhere from another device
        LogoutRequest elsewhere = new LogoutRequest();
        elsewhere.setUserID(userId);
        // No waitFor follows, so the test relies on this logout having reached the server when the
        // call returns.
        RequestManager.sendRequestSyn(app, elsewhere);
        // Drops activities started so far, so the intent read below is the one started by the
        // failed renewal.
        shadowOf(app).clearNextStartedActivities();

        // then the session here times out, and the stored token no longer renews it
        server.expireSession(userId);
        // The request fails on the expired session, so the SDK sends ServiceTokenAuthReq with its
        // stored token. That token no longer renews the session, so the SDK starts LoginActivity
        // and clears the token.
        loggedInAccount().getUserInfo(app, userId, new Result());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(Util.getAuthToken(app)));
        assertTrue(server.getReceived().contains("ServiceTokenAuthReq"));
    }
}
