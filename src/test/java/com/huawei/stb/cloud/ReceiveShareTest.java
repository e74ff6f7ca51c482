package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.hicloud.photosharesdk.PhotoShareServerRule;
import com.huawei.hicloud.photosharesdk.logic.PushProcesser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A friend's share invitation pushed to the photo-share SDK reaches the cloud service's receiver,
 * then the app's, which keeps the friend and posts a notification opening my cloud with the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveShareTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void aShareInvitationIsNotifiedAndListedInMyCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rule.signIn(true);
        CloudService service = Robolectric.buildService(CloudService.class).create().get();
        Intent bind = new Intent("com.huawei.stb.cloud.ICloudService").setPackage(app.getPackageName());
        IBinder binder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CloudService.class), binder);
        CloudServiceSdkInterface.getInstance().connect(app);
        shadowOf(Looper.getMainLooper()).idle();

        PushProcesser.processPushMessage(rule.context, "{\"code\":\"2\",\"info\":\"PushShareInvite\","
                + "\"sharer\":\"bob@mail.example\",\"shareName\":\"Party\",\"sharePath\":\"nsp_share_party\"}", "tok");
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyHiCloudActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromReceiver", false));

        MyHiCloudActivity myCloud = Robolectric.buildActivity(MyHiCloudActivity.class, open).setup().get();
        ListView notices = (ListView) myCloud.findViewById(R.id.noticeLv);
        assertEquals(1, notices.getAdapter().getCount());
    }
}
