package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.HiCloudLoginActivity;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.cloudservice.AccountServerTestBase;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.helper.RegisterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in from the app's cloud login screen through the cloud service, the product adapter's
 * account screen and the account server stand-in, back to the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest extends AccountServerTestBase {

    /** What the system does when a client binds the cloud service's implicit intent. */
    private void bindCloudService() {
        CloudService service = Robolectric.buildService(CloudService.class).create().get();
        Intent intent = new Intent("com.huawei.stb.cloud.ICloudService").setPackage(app.getPackageName());
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CloudService.class), binder);
    }

    /** Starts what the app asked the system to start, as the system would. */
    private Activity startNext(Activity from) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null && from != null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("an activity was started", next);
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void registerEmail(String email, String password) throws Exception {
        final ErrorStatus[] error = new ErrorStatus[1];
        final boolean[] done = new boolean[1];
        new RegisterHelper(app).emailRegister(email, password, new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle bundle) {
                done[0] = true;
            }

            @Override
            public void onError(ErrorStatus status) {
                error[0] = status;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        assertNull(error[0]);
    }

    @Test
    public void signInFromTheCloudLoginScreenOpensMyCloud() throws Exception {
        registerEmail("alice@mail.example", "secret123");
        bindCloudService();
        HiCloudLoginActivity login = Robolectric.buildActivity(HiCloudLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.user_name)).setText("alice@mail.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The product adapter signs in through its own account screen.
        startNext(login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(MyHiCloudActivity.class.getName(), opened.getComponent().getClassName());
    }
}
