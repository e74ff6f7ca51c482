/*
 * Exercises account lookup, user-info update and user-info fetch through the SDK helpers against
 * the account server. The first test checks the account-exists flag before and after registering,
 * logs in and sets a nickname. It then expires the session, so the next getUserInfo must renew it
 * with the stored service token and retry. The order of the last three requests the server
 * received shows that sequence. The second test checks that a phone login with no country code
 * still stores the number in preferences.
 */
package com.huawei.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.cloudservice.helper.CheckAccountHelper;
import com.huawei.cloudservice.helper.GetUserInfoHelper;
import com.huawei.cloudservice.helper.LoginHelper;
import com.huawei.cloudservice.helper.UpdateUserInfoHelper;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserAccountInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account checks and user info through the SDK's helpers, renewing an expired session by service token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountInfoTest extends AccountServerTestBase {

    /**
     * The number in the 0086 form used by register and login; it is also expected back as the
     * account name in the user info.
     */
    private static final String ACCOUNT = "008613600000000";

    @Test
    public void checkAccountsAndUpdateUserInfo() throws Exception {
        final Result unknown = new Result();
        new CheckAccountHelper(app).checkHasPwdAccount(ACCOUNT, unknown);
        waitFor(() -> unknown.done);
        // Before registration the server reports no account for the number.
        assertFalse(unknown.bundle.getBoolean("accountIsExist"));

        registerPhone(ACCOUNT, "secret12");
        final Result known = new Result();
        new CheckAccountHelper(app).checkHasPwdAccount(ACCOUNT, known);
        waitFor(() -> known.done);
        assertTrue(known.bundle.getBoolean("accountIsExist"));

        final Result login = new Result();
        new LoginHelper(app, 0, app.getPackageName()).phoneLogin(ACCOUNT, "secret12", "+86", login);
        waitFor(() -> login.done);
        String userId = login.bundle.getString(LoginHelper.USERID_KEY);

        UserInfo nick = new UserInfo();
        // The nickname holds '&', and the fetch below checks it comes back unchanged.
        nick.setNickName("Jo & Co");
        final Result update = new Result();
        new UpdateUserInfoHelper(app, 0, app.getPackageName()).updateUserInfo(nick, userId, update);
        waitFor(() -> update.done);
        // A null error means onFinish ran instead of onError.
        assertNull(update.error);

        // the server session has timed out: the SDK renews it with the stored service token and retries
        server.expireSession(userId);
        final Result info = new Result();
        // loggedInAccount gets the account through CloudAccount.getAccountsByType's onLogin
        // callback.
        loggedInAccount().getUserInfo(app, userId, info);
        waitFor(() -> info.done);
        UserInfo user = info.bundle.getParcelable(GetUserInfoHelper.USER_INFO_KEY);
        assertEquals("Jo & Co", user.getNickName());
        ArrayList<UserAccountInfo> accounts = info.bundle.getParcelableArrayList(GetUserInfoHelper.ACCOUNT_INFO_KEY);
        // The user has exactly one bound account, the phone number, with account type "2" as
        // returned.
        assertEquals(1, accounts.size());
        assertEquals(ACCOUNT, accounts.get(0).getUserAccount());
        assertEquals("2", accounts.get(0).getAccountType());
        List<String> received = server.getReceived();
        // The first GetUserInfoReq fails on the expired session, the token renewal follows, then
        // the same request is sent again.
        assertEquals(Arrays.asList("GetUserInfoReq", "ServiceTokenAuthReq", "GetUserInfoReq"),
                received.subList(received.size() - 3, received.size()));
    }

    @Test
    public void aPhoneLoginWithoutACountryCodeIsSavedAsAPhoneAccount() throws Exception {
        registerPhone(ACCOUNT, "secret12");
        final Result login = new Result();
        // The country code is null here, unlike the other tests.
        new LoginHelper(app, 0, app.getPackageName()).phoneLogin(ACCOUNT, "secret12", null, login);
        waitFor(() -> login.done);
        assertNull(login.error);
        // The number is still saved under the phonenumber preference.
        assertEquals(ACCOUNT, Util.getInfoFromPrefs(app, "phonenumber"));
    }
}
