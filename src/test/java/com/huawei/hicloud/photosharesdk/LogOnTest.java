package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.service.MainService;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 1: log on the SDK after sign-in; parameters, folder sync and the camera watcher start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogOnTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void logOnGetsParametersSyncsFoldersAndWatchesCamera() throws Exception {
        rule.signIn(true);
        assertEquals(PhotoShareServerRule.ACCOUNT, AccountSettings.getLogOnInfo(rule.context).getAccountName());

        // code 10 answered: the storage session and the photo stream limits are kept
        AuthInfo auth = AccountHelper.getAuthInfo(rule.context);
        assertEquals("sid-" + PhotoShareServerRule.ACCOUNT, auth.getSid());
        assertEquals("1000", auth.getPhoto_num());
        assertEquals("30", auth.getPhoto_exp());
        assertTrue(rule.server.shareCodes.contains(10));

        // the camera watcher runs
        assertTrue(rule.await(() -> !Shadows.shadowOf((Application) rule.context).getAllStartedServices().isEmpty()));
        Intent started = Shadows.shadowOf((Application) rule.context).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());

        // the shared and received folders are synced from the share server (code 4), my photos
        // from the storage server
        assertTrue(rule.await(() -> rule.server.shareCodes.contains(4)));
        assertTrue(rule.await(() -> rule.server.storageCalls.contains("nsp.vfs.lsdir")));
    }
}
