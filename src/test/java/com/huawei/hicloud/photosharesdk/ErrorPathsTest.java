/*
 * Checks that the gallery request and the share SDK report failure for a token the server does not
 * know, for a share the server has no record of, and for a server that has stopped. The gallery
 * case reads the reply message of CreateClientRequest. The SDK cases wait for broadcasts carrying
 * the operation's actionID and expect state 1 in each. The rule gives each test a new server, and
 * rule.await bounds every wait to 10 s.
 */
package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.hicloud.photosharesdk.api.FolderLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Failures: refused, unknown and unreachable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorPathsTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void galleryRefusesAnUnknownToken() throws Exception {
        // The setup matches the gallery test, but "token-nobody" is not among the accounts the
        // rule adds, which hold only its own token.
        NetworkConfigs.GalleryServer = rule.server.base() + "/gallery/rest";
        Shadows.shadowOf((TelephonyManager) rule.context.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        DataSourceServiceImpl.getInstance(rule.context, "token-nobody", "gallery", "model");
        final List<Message> replies = new CopyOnWriteArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        CreateClientRequest auth = new CreateClientRequest(handler, DataSourceProvider.combineUrl(0), rule.context);
        auth.setFusionCode(1101);
        auth.getJSONResponse();
        // Only one reply is expected, so the first message is read without filtering by code.
        assertTrue(rule.await(() -> !replies.isEmpty()));
        assertEquals(1101, replies.get(0).arg1);
        // Arg1 echoes fusion code 1101; obj is "false" here, while a known token yields "true".
        assertEquals("false", replies.get(0).obj);
    }

    @Test
    public void deletingAShareTheServerDoesNotKnowFails() throws Exception {
        // Signing in first means the SDK has an account and server parameters, so the failure
        // comes from the share itself.
        rule.signIn();
        // Neither the folder path nor the share id was ever created on the server.
        FolderLogic.delShareFolder(rule.context, "", "/Photoshare/none", "nsp_share_none");
        assertTrue(rule.await(() -> !rule.broadcasts(4014).isEmpty()));
        assertEquals(1, rule.broadcasts(4014).get(0).getIntExtra("state", -1));
    }

    @Test
    public void changingReceiversWithTheServerGoneFails() throws Exception {
        rule.signIn();
        // The server is stopped after sign-in, so only the modify call meets it gone; the rule's
        // after() stops it again.
        rule.server.stop();
        FolderLogic.modifyShareFolderRec(rule.context, "nsp_share_trip",
                new ArrayList<String>(Arrays.asList("carol@mail.example")), new ArrayList<String>(), "Trip");
        assertTrue(rule.await(() -> !rule.broadcasts(4013).isEmpty()));
        assertEquals(1, rule.broadcasts(4013).get(0).getIntExtra("state", -1));
    }
}
