package com.huawei.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.cloudservice.helper.LogoutHelper;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PhoneLoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 1: log in through CloudAccount and the SDK's login screen, then log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginLogoutTest extends AccountServerTestBase {

    private CloudAccount[] mLoggedIn;
    private boolean mLoggedOut;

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
    public void logInWithPhoneThenLogOut() throws Exception {
        registerPhone("008613800000000", "secret12");

        CloudAccount.getAccountsByType(app, app.getPackageName(), null, mHandler);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class, start).setup();
        final PhoneLoginActivity screen = controller.get();
        EditText name = screen.findViewById(id(screen, "CS_phone_name"));
        final EditText password = screen.findViewById(id(screen, "CS_phone_password"));
        Button login = screen.findViewById(id(screen, "CS_btn_phone_login"));

        // a wrong password: the server refuses it and the screen says so
        name.setText("13800000000");
        password.setText("wrong123");
        assertTrue(login.isEnabled());
        login.performClick();
        waitFor(() -> password.getError() != null);
        assertEquals(screen.getString(ResourceLoader.loadResourceId(screen, "string", "CS_password_incorrect")),
                password.getError().toString());
        assertTrue(android.text.TextUtils.isEmpty(Util.getAuthToken(app)));

        password.setText("secret12");
        login.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent completed = shadowOf(screen).getNextStartedActivity();
        assertTrue(completed.getBooleanExtra("completed", false));
        controller.newIntent(completed);
        waitFor(() -> mLoggedIn != null);

        Bundle info = mLoggedIn[0].getAccountInfo();
        assertEquals("13800000000", info.getString("AccountName"));
        assertEquals("008613800000000", info.getString("phonenumber"));
        String userId = info.getString("userId");
        assertNotNull(userId);
        assertFalse(android.text.TextUtils.isEmpty(Util.getAuthToken(app)));
        assertTrue(server.getReceived().contains("UserLoginAuthReq"));

        final Result logout = new Result();
        new LogoutHelper(app).logout(userId, logout);
        waitFor(() -> logout.done);
        assertTrue(server.getReceived().contains("UserLogoutReq"));
        mLoggedIn[0].invalidateAccount(app);
        assertTrue(mLoggedOut);
        assertTrue(android.text.TextUtils.isEmpty(Util.getAuthToken(app)));
        assertFalse(CloudAccount.hasLoginAccount(app));
    }

    static int id(android.content.Context context, String name) {
        return ResourceLoader.loadResourceId(context, "id", name);
    }
}
