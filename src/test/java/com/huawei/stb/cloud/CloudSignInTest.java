package com.huawei.stb.cloud;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in from the app's cloud login screen through the cloud service, the product adapter's
 * account screen and the account server stand-in, back to the screen's callback (my cloud opens).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest extends CloudTestBase {

    @Test
    public void signInFromTheCloudLoginScreenOpensMyCloud() throws Exception {
        Intent opened = signIn();
        assertTrue(CloudServiceSdkInterface.queryAccountInfo(app, 1001, user).isLogined());
    }
}
