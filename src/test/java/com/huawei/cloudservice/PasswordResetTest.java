/*
 * Resets a phone account's password through FindpwdbyPhonenumberActivity and
 * ResetPwdByPhoneNumberActivity, then changes it again by the old password through CloudAccount.
 * The account is registered first. Given the local number and +86, the find screen starts the
 * reset screen with the full number. The test fills that screen with the SMS code the server
 * issued. A login with the new password shows the reset worked, and resetPasswordByOld is then
 * tried with a wrong and a right old password.
 */
package com.huawei.cloudservice;

import static com.huawei.cloudservice.LoginLogoutTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.cloudservice.helper.LoginHelper;
import com.huawei.cloudservice.sdk.accountagent.ui.password.FindpwdbyPhonenumberActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.password.ResetPwdByPhoneNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reset a forgotten password by SMS through the SDK's screens, then change it by the old one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordResetTest extends AccountServerTestBase {

    /**
     * The full 0086 form; the screens are given the local part with +86.
     */
    private static final String ACCOUNT = "008613700000000";

    @Test
    public void resetBySmsThenChangeByOldPassword() throws Exception {
        registerPhone(ACCOUNT, "oldpass1");

        // The extras prefill the screen; the number field is also set directly below.
        Intent start = new Intent().putExtra("phonenumber", "13700000000").putExtra("callingCode", "+86");
        final FindpwdbyPhonenumberActivity find = Robolectric.buildActivity(FindpwdbyPhonenumberActivity.class, start).setup().get();
        ((EditText) find.findViewById(id(find, "CS_phone_number"))).setText("13700000000");
        Button next = find.findViewById(id(find, "CS_btn_next"));
        assertTrue(next.isEnabled());
        next.performClick();
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent toReset = shadowOf(find).getNextStartedActivity();
        // The find screen joins +86 and 13700000000 into 008613700000000, the form the account was
        // registered under.
        assertEquals(ACCOUNT, toReset.getStringExtra("phoneNumber"));

        final ResetPwdByPhoneNumberActivity reset = Robolectric.buildActivity(ResetPwdByPhoneNumberActivity.class, toReset).setup().get();
        ((EditText) reset.findViewById(id(reset, "CS_auth_code_edit"))).setText(server.getSmsCode(ACCOUNT));
        ((EditText) reset.findViewById(id(reset, "CS_new_pwd_edit"))).setText("newpass1");
        ((EditText) reset.findViewById(id(reset, "CS_confirm_pwd_edit"))).setText("newpass1");
        // The SMS code and both new-password fields are filled above, so submit is expected to be
        // enabled.
        Button submit = reset.findViewById(id(reset, "CS_btn_submit"));
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The reset screen finishes itself once the server accepts the new password.
        waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(server.getReceived().contains("ResetPwdBySMSReq"));

        // the new password logs in, and the account can then change it by the old one
        final Result login = new Result();
        new LoginHelper(app, 0, app.getPackageName()).phoneLogin(ACCOUNT, "newpass1", "+86", login);
        waitFor(() -> login.done);
        assertNull(login.error);
        // Taken after the login so the account holds the new session.
        CloudAccount account = loggedInAccount();

        final Result wrongOld = new Result();
        // The reset replaced oldpass1, so it is now a wrong old password; the test pins the error
        // code returned.
        account.resetPasswordByOld(app, ACCOUNT, "oldpass1", "newpass2", wrongOld);
        waitFor(() -> wrongOld.done);
        assertEquals(70002023, wrongOld.error.getErrorCode());

        final Result change = new Result();
        // The current password as the old one succeeds.
        account.resetPasswordByOld(app, ACCOUNT, "newpass1", "newpass2", change);
        waitFor(() -> change.done);
        assertNull(change.error);
        assertTrue(server.getReceived().contains("UpdateUserPwdByOldReq"));
    }
}
