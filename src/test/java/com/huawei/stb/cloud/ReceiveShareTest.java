package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.hicloud.photosharesdk.logic.PushProcesser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A friend's share invitation pushed to the photo-share SDK reaches the cloud service's receiver,
 * then the app's, which keeps the friend and posts a notification opening my cloud with the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveShareTest extends CloudTestBase {

    @Test
    public void aShareInvitationIsNotifiedAndListedInMyCloud() throws Exception {
        signIn();
        awaitFirstRefresh();
        PushProcesser.processPushMessage(app, "{\"code\":\"2\",\"info\":\"PushShareInvite\","
                + "\"sharer\":\"bob@mail.example\",\"shareName\":\"Party\",\"sharePath\":\"nsp_share_party\"}", "tok");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        awaitBroadcasts(() -> shadowOf(nm).size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyHiCloudActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromReceiver", false));

        MyHiCloudActivity myCloud = start(open);
        ListView notices = (ListView) myCloud.findViewById(R.id.noticeLv);
        assertEquals(1, notices.getAdapter().getCount());
    }
}
