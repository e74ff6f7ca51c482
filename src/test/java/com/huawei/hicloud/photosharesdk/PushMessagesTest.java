/*
 * Feeds JSON push messages to PushProcesser.processPushMessage and checks what each one causes: an
 * invite becomes one broadcast with the sharer, share name and path as extras; an invite result
 * becomes a broadcast whose id follows its result field; a change notice makes the app query the
 * share server again. The rule signs in first. The rule's recorded broadcasts and
 * rule.server.shareCodes are read back through the helpers only() and count().
 */
package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hicloud.photosharesdk.logic.PushProcesser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Push messages reach the receivers the manifest names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessagesTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void inviteResultAndChangeNoticeAreDelivered() throws Exception {
        rule.signIn(true);

        // invite (code 2): a new-invite notice for the app's receivers
        PushProcesser.processPushMessage(rule.context, "{\"code\":\"2\",\"info\":\"PushShareInvite\","
                + "\"sharer\":\"bob@mail.example\",\"shareName\":\"Party\",\"sharePath\":\"nsp_share_party\"}", "tok");
        // only() fails unless exactly one broadcast with this id has arrived, so a repeated invite
        // notice would fail here too.
        Intent invite = only(5001);
        assertEquals("bob@mail.example", invite.getStringExtra("shareAccount"));
        assertEquals("Party", invite.getStringExtra("shareName"));
        assertEquals("nsp_share_party", invite.getStringExtra("dir"));
        List<String> receivers = new ArrayList<String>();
        // The receivers are resolved through the package manager for this very intent, so the
        // check covers the manifest's intent filters. It does not cover the code that sent the
        // broadcast.
        for (ResolveInfo r : rule.context.getPackageManager().queryBroadcastReceivers(invite, 0)) {
            receivers.add(r.activityInfo.name);
        }
        // The list's text is the failure message, so a failing run shows every receiver that did
        // match.
        assertTrue(receivers.toString(), receivers.contains("com.huawei.stb.cloud.InfoCMsgReceiver"));
        assertTrue(receivers.toString(), receivers.contains("com.huawei.android.ttshare.service.MyBroadcastReceiver"));

        // invite result (code 3): accepted and declined
        PushProcesser.processPushMessage(rule.context, "{\"code\":\"3\",\"info\":\"PushShareInviteResult\","
                + "\"receiver\":\"carol@mail.example\",\"result\":\"0\",\"shareName\":\"Trip\",\"sharePath\":\"nsp_share_trip\"}", "tok");
        // Result "0" is expected as broadcast 5003 and result "1" as 5002. Each id is checked with
        // only(), so an extra broadcast of either kind fails.
        assertEquals("carol@mail.example", only(5003).getStringExtra("shareAccount"));
        PushProcesser.processPushMessage(rule.context, "{\"code\":\"3\",\"info\":\"PushShareInviteResult\","
                + "\"receiver\":\"dave@mail.example\",\"result\":\"1\",\"shareName\":\"Trip\",\"sharePath\":\"nsp_share_trip\"}", "tok");
        assertEquals("dave@mail.example", only(5002).getStringExtra("shareAccount"));

        // change notice (code 1) of one folder (scope 1, type 1): the folder is looked up again
        int queriesBefore = count(4);
        PushProcesser.processPushMessage(rule.context,
                "{\"code\":\"1\",\"info\":\"PushShareChangeNtf\",\"scope\":\"1\",\"type\":\"1\",\"sharePath\":\"nsp_share_party\"}", "tok");
        assertTrue(rule.await(() -> count(4) > queriesBefore));
    }

    /**
     * Counts how often a share-server code occurs in rule.server.shareCodes. For example, [1, 4,
     * 2, 4] with code 4 gives 2.
     */
    private int count(int code) {
        int n = 0;
        for (Integer c : rule.server.shareCodes) {
            if (c == code) {
                n++;
            }
        }
        return n;
    }

    /**
     * Waits until the broadcasts for this id number exactly one, then checks that it carries the
     * common push action. If a second one is already there when polling starts, the wait never
     * succeeds and the assertion fails.
     */
    private Intent only(int actionId) throws Exception {
        assertTrue(rule.await(() -> rule.broadcasts(actionId).size() == 1));
        Intent i = rule.broadcasts(actionId).get(0);
        assertEquals("com.huawei.hicloud.photosharesdk.push", i.getAction());
        return i;
    }
}
