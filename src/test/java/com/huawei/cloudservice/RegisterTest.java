/*
 * Registers phone accounts through the SDK's register screens against the account server. The
 * first test walks RegisterViaPhoneNumberActivity, which checks the number and requests an SMS
 * code. Next is RegisterPhoneNumActivity, which registers with that code and a password and ends
 * with a "completed" LoginActivity intent. The test then fetches the agreement page through
 * PrivacyPolicyActivity and RequestRolicyActivity. The second test registers the same number
 * between the two screens, so the code screen's register meets an existing account and ends in a
 * login. Each step drives the screens by view id and waits for the next started activity.
 */
package com.huawei.cloudservice;

import static com.huawei.cloudservice.LoginLogoutTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PrivacyPolicyActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.RegisterPhoneNumActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.RegisterViaPhoneNumberActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.RequestRolicyActivity;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Register a phone account through the SDK's screens, with the SMS auth code and the agreement page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTest extends AccountServerTestBase {

    @Test
    public void registerByPhoneThroughScreens() throws Exception {
        final RegisterViaPhoneNumberActivity phoneScreen = Robolectric.buildActivity(RegisterViaPhoneNumberActivity.class).setup().get();
        // The screen starts with +86 as its country code.
        assertEquals("+86", ((TextView) phoneScreen.findViewById(id(phoneScreen, "CS_country_code"))).getText().toString());
        ((EditText) phoneScreen.findViewById(id(phoneScreen, "CS_phone_number"))).setText("13900000000");
        Button next = phoneScreen.findViewById(id(phoneScreen, "CS_btn_next"));
        assertTrue(next.isEnabled());
        next.performClick();
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        // The whole list must match, so these are the only requests so far: the account check
        // first, then the SMS code request.
        assertEquals(java.util.Arrays.asList("ChkHasPasswdAcctReq", "GetSMSAuthCodeReq"), server.getReceived());
        Intent toCode = shadowOf(phoneScreen).getNextStartedActivity();
        // The code screen gets the number with a plus sign, while the server keeps the SMS code
        // under the 0086 form used below.
        assertEquals("+8613900000000", toCode.getStringExtra("user_phone"));

        final RegisterPhoneNumActivity codeScreen = Robolectric.buildActivity(RegisterPhoneNumActivity.class, toCode).setup().get();
        ((EditText) codeScreen.findViewById(id(codeScreen, "CS_verifycode_edittext"))).setText(server.getSmsCode("008613900000000"));
        ((EditText) codeScreen.findViewById(id(codeScreen, "CS_password"))).setText("secret12");
        Button submit = codeScreen.findViewById(id(codeScreen, "CS_btn_submit"));
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);

        Intent done = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), done.getComponent().getClassName());
        // The completed extra tells LoginActivity that registration ended in a logged-in account.
        assertTrue(done.getBooleanExtra("completed", false));
        assertTrue(server.getReceived().contains("UserRegisterReq"));
        // Registration stores a token and saves the number in the 0086 form.
        assertFalse(TextUtils.isEmpty(Util.getAuthToken(app)));
        assertEquals("008613900000000", Util.getInfoFromPrefs(app, "phonenumber"));

        // the agreement and privacy page, fetched from the server and unpacked into files/privaces
        ActivityController<PrivacyPolicyActivity> policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        // Building the policy screen starts RequestRolicyActivity to fetch the page; the test
        // builds that activity itself from the intent.
        Intent fetch = shadowOf(policy.get()).getNextStartedActivity();
        assertEquals(RequestRolicyActivity.class.getName(), fetch.getComponent().getClassName());
        final RequestRolicyActivity request = Robolectric.buildActivity(RequestRolicyActivity.class, fetch).setup().get();
        // The fetch screen finishes itself once the page has been downloaded and unpacked.
        waitFor(request::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        // The page is stored per language as files/privaces/<language>.html.
        File page = new File(app.getFilesDir(), "privaces/" + Util.getLanguage(app) + ".html");
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("privacy policy"));
        // Handing RESULT_OK back to the policy screen as the fetch's result makes it hide the
        // retry layout and keep agreement version "2".
        shadowOf(policy.get()).receiveResult(fetch, Activity.RESULT_OK, null);
        assertEquals(View.GONE, policy.get().findViewById(id(policy.get(), "CS_retry_lay")).getVisibility());
        assertEquals("2", Util.getAgreementVersion(app));
    }

    @Test
    public void registeringAPhoneThatExistsLogsInWithTheAccountsUserId() throws Exception {
        final RegisterViaPhoneNumberActivity phoneScreen = Robolectric.buildActivity(RegisterViaPhoneNumberActivity.class).setup().get();
        ((EditText) phoneScreen.findViewById(id(phoneScreen, "CS_phone_number"))).setText("13900000001");
        // No check on the button's state here; the click alone starts the code request.
        phoneScreen.findViewById(id(phoneScreen, "CS_btn_next")).performClick();
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        Intent toCode = shadowOf(phoneScreen).getNextStartedActivity();
        // The code issued for this screen is read now, because registerPhone below asks for
        // another code for the same number.
        String code = server.getSmsCode("008613900000001");
        // meanwhile the number gets registered, so the screen's register finds it and logs in
        registerPhone("008613900000001", "secret12");

        final RegisterPhoneNumActivity codeScreen = Robolectric.buildActivity(RegisterPhoneNumActivity.class, toCode).setup().get();
        ((EditText) codeScreen.findViewById(id(codeScreen, "CS_verifycode_edittext"))).setText(code);
        ((EditText) codeScreen.findViewById(id(codeScreen, "CS_password"))).setText("secret12");
        // The code screen's register now meets an account that already exists.
        codeScreen.findViewById(id(codeScreen, "CS_btn_submit")).performClick();
        waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);

        // The flow still completes: the server saw a login, and the stored user id is the existing
        // account's, "1001".
        assertTrue(shadowOf(codeScreen).getNextStartedActivity().getBooleanExtra("completed", false));
        assertTrue(server.getReceived().contains("UserLoginAuthReq"));
        assertEquals("1001", Util.getInfoFromPrefs(app, "userId"));
    }
}
