/*
 * Runs FriendsLogic's account check, friend query, add and delete against the rule's server.
 * Results are checked both in the SDK's broadcasts and in the friend lists the server keeps per
 * account. Each call finishes on SDK threads, so every result is polled through rule.await, which
 * gives up after 10 s. The test stores the rule's account directly instead of signing in.
 */
package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hicloud.photosharesdk.api.FriendsLogic;
import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Friends through FriendsLogic against the share server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendsTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void checkedAccountsAndServerFriendsBecomeReceivers() throws Exception {
        // Stores the account directly; these friend calls need no folder, switches or log-on.
        AccountHelper.updateAccountInfo(rule.account(), rule.context);
        // Registers a second account, so the check below can split the addresses into service and
        // non-service accounts.
        rule.server.addAccount("bob@mail.example", "token-bob", "uid-bob");

        // check accounts (12): bob is an account of the service, carol is not
        FriendsLogic.isHWAccountList(rule.context, new String[] {"bob@mail.example", "carol@mail.example"});
        // The result comes back as one broadcast with actionID 4015, which carries the two lists
        // and a state of 0.
        assertTrue(rule.await(() -> !rule.broadcasts(4015).isEmpty()));
        Intent result = rule.broadcasts(4015).get(0);
        assertEquals(0, result.getIntExtra("state", -1));
        assertEquals(Arrays.asList("bob@mail.example"), result.getStringArrayListExtra("hw_account"));
        assertEquals(Arrays.asList("carol@mail.example"), result.getStringArrayListExtra("not_hw_account"));

        // query (8): a friend kept on the server is stored locally and listed on the next call
        rule.server.addFriend(PhotoShareServerRule.ACCOUNT, "dave@mail.example", "Dave");
        // The first call starts the server query. Later calls list what has been stored locally,
        // so the next line polls until the server's friend shows up.
        FriendsLogic.getReceiver(rule.context);
        assertTrue(rule.await(() -> accounts(FriendsLogic.getReceiver(rule.context)).contains("dave@mail.example")));
        // An account from the earlier check appears among the receivers as well.
        assertTrue(accounts(FriendsLogic.getReceiver(rule.context)).contains("bob@mail.example"));

        // create (6) and delete (7) reach the account's list on the server
        FriendsInfo erin = new FriendsInfo();
        erin.setAccount("erin@mail.example");
        erin.setDispName("Erin");
        // Returns 0 at once while the server is updated later, hence the wait on the server's
        // list.
        assertEquals(0, FriendsLogic.addReceiver(rule.context, erin));
        assertTrue(rule.await(() -> "Erin".equals(rule.server.friendsOf(PhotoShareServerRule.ACCOUNT).get("erin@mail.example"))));
        assertEquals(0, FriendsLogic.delReceiver(rule.context, "dave@mail.example"));
        assertTrue(rule.await(() -> !rule.server.friendsOf(PhotoShareServerRule.ACCOUNT).containsKey("dave@mail.example")));
    }

    /**
     * Collects the account addresses so the lists can be compared by address only.
     */
    private static ArrayList<String> accounts(ArrayList<FriendsInfo> list) {
        ArrayList<String> a = new ArrayList<String>();
        for (FriendsInfo f : list) {
            a.add(f.getAccount());
        }
        return a;
    }
}
