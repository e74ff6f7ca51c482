package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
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
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.hicloud.photosharesdk.PhotoShareServerRule;
import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.stb.cloud.Util.Constant;

import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloudPhotoRequest;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloudShareRequest;
import com.huawei.stb.cloud.ProductAdapter.ProductFactory;
import com.huawei.stb.cloud.Upload.UploadMgr;
import com.huawei.stb.cloud.Util.ContextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;

/**
 * Both stand-ins (account server, cloud photo server) on loopback, the cloud service bound as the
 * system would bind it, and sign-in through the app's cloud login screen.
 */
public abstract class CloudTestBase extends AccountServerTestBase {
    protected static final String USER = "alice@mail.example";

    @Rule
    public PhotoShareServerRule photo = new PhotoShareServerRule();

    /** Each test is a fresh app process: drop the cloud service's singletons an earlier test left. */
    @Before
    public void freshProcess() throws Exception {
        Object mgr = field(AccountMgr.class, "mAccountMgr").get(null);
        if (mgr != null) {
            ((java.util.Timer) field(AccountMgr.class, "timer").get(mgr)).cancel();
        }
        for (Class<?> c : new Class<?>[] {CloudServiceSdkInterface.class, AccountMgr.class, ContextUtil.class,
                HiCloudPhotoRequest.class, HiCloudShareRequest.class, ProductFactory.class, PreCacheMgr.class,
                DownloadMgr.class, UploadMgr.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType() == c || f.getName().equals("mProducts"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        HiCloudPhotoRequest.isUsing = false;
        NetworkConfigs.GalleryServer = photo.server.base() + "/gallery/rest";
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What the system does when a client binds the cloud service's implicit intent. */
    protected void bindCloudService() {
        CloudService service = Robolectric.buildService(CloudService.class).create().get();
        Intent intent = new Intent("com.huawei.stb.cloud.ICloudService").setPackage(app.getPackageName());
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CloudService.class), binder);
    }

    /** Starts what the app asked the system to start, as the system would. */
    protected Activity startNext(Activity from) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null && from != null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("an activity was started", next);
        return start(next);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void registerEmail(String email, String password) throws Exception {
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

    /**
     * The real servers share accounts: the photo server knows the account by the service tokens
     * the app derives from the account server's token (in the account row once signed in).
     */
    private boolean shareTokens() {
        String token = null;
        try (Cursor c = app.getContentResolver().query(Constant.CloudProvider.ACCOUNTURI, null,
                " NAME = ? ", new String[] {USER}, null)) {
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            token = c.getString(c.getColumnIndex("STRTOKEN"));
        }
        if (token == null) {
            return false;
        }
        for (String appId : new String[] {Constant.HicloudLoginMsg.HI_SYNC_APP_ID,
                Constant.HicloudLoginMsg.GALLERY_APP_ID}) {
            photo.server.addAccount(USER, Util.getCloudServiceToken(token, appId), "uid-alice");
        }
        return true;
    }

    /**
     * Waits for the cloud service's first refresh after sign-in (AccountMgr's timer, 5 s): the
     * album request and the photo-share SDK's log-on with its parameters from the share server.
     */
    protected void awaitFirstRefresh() throws Exception {
        assertTrue("photo-share log-on", photo.await(() -> AccountSettings.getLogOnInfo(app) != null
                && AccountHelper.getAuthInfo(app).getSid() != null));
    }

    /**
     * Signs in from the app's cloud login screen; returns the intent of the screen it opens (my
     * cloud).
     */
    protected Intent signIn() throws Exception {
        registerEmail(USER, "secret123");
        bindCloudService();
        HiCloudLoginActivity login = Robolectric.buildActivity(HiCloudLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.user_name)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the product adapter signs in through its own account screen
        startNext(login);
        // the photo server learns the account's service tokens as soon as the app holds them
        final boolean[] known = new boolean[1];
        waitFor(() -> {
            if (!known[0]) {
                known[0] = shareTokens();
            }
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(MyHiCloudActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }
}
