package com.huawei.stb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.HiCloudLoginActivity;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.android.ttshare.ui.MyHiCloudAlbumActivity;
import com.huawei.cloudservice.AccountServerTestBase;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.helper.RegisterHelper;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.hicloud.photosharesdk.PhotoShareServerRule;
import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.logic.sync.LocalCloudSync;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.stb.cloud.Util.Constant;

import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;

import java.io.File;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloudPhotoRequest;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloudShareRequest;
import com.huawei.stb.cloud.ProductAdapter.ProductFactory;
import com.huawei.stb.cloud.Upload.UploadMgr;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Both stand-ins (account server, cloud photo server) on loopback, the cloud service bound as the
 * system would bind it, and sign-in through the app's cloud login screen.
 */
public abstract class CloudTestBase extends AccountServerTestBase {
    private static int users;

    /**
     * A new account name in each test: the provider's table names follow the account, and its
     * URI matcher (static) still knows the tables of earlier tests' databases.
     */
    protected final String user = "alice" + (++users) + "@mail.example";

    @Rule
    public PhotoShareServerRule photo = new PhotoShareServerRule();

    /** Each test is a fresh app process: drop the cloud service's singletons an earlier test left. */
    @Before
    public void freshProcess() throws Exception {
        Object mgr = field(AccountMgr.class, "mAccountMgr").get(null);
        if (mgr != null) {
            ((java.util.Timer) field(AccountMgr.class, "timer").get(mgr)).cancel();
        }
        dropSingletons();
        HiCloudPhotoRequest.isUsing = false;
        DatabaseUtil.dynamicMediaData = null;
        // the box's storage that the cloud service caches on: a folder of this test's app
        ApplicationContext.setContext(app);
        File media = new File(app.getExternalFilesDir(null), "media");
        media.mkdirs();
        DownLoadFileMgr.mMediaDir = media.getPath();
        DownLoadFileMgr.mCacheDir = DownLoadFileMgr.mMediaDir + "/cloudService";
        DownLoadFileMgr.mPreCacheFileDir = DownLoadFileMgr.mCacheDir + "/cache";
        NetworkConfigs.GalleryServer = photo.server.base() + "/gallery/rest";
    }

    private static void dropSingletons() throws Exception {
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
            ActivityController<T> controller = Robolectric.buildActivity(c, intent);
            try {
                controller.setup();
            } catch (IllegalStateException e) {
                // a broadcast from a service thread came in while the screen came up (as in awaitBroadcasts)
                assertEquals("Broadcast already finished", e.getMessage());
            }
            return controller.get();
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

    private HttpServer accounts;

    /**
     * The real servers share accounts: the account SDK talks to the account server through this
     * loopback relay, which tells the photo server each signed-in account's service tokens (as the
     * app derives them from the sign-in token) before the app sees the sign-in reply.
     */
    @Before
    public void shareAccounts() throws Exception {
        final String target = server.getBaseUrl();
        accounts = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        accounts.createContext("/", ex -> {
            HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            ex.getRequestHeaders().forEach((k, v) -> {
                if (k != null && !k.equalsIgnoreCase("Content-Length") && !k.equalsIgnoreCase("Host")) {
                    v.forEach(x -> c.addRequestProperty(k, x));
                }
            });
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] reply = in == null ? new byte[0] : in.readAllBytes();
            Matcher m = Pattern.compile("<TGC>([^<]+)</TGC>").matcher(new String(reply, StandardCharsets.UTF_8));
            if (m.find()) {
                for (String appId : new String[] {Constant.HicloudLoginMsg.HI_SYNC_APP_ID,
                        Constant.HicloudLoginMsg.GALLERY_APP_ID}) {
                    String token = Util.getCloudServiceToken(m.group(1), appId);
                    photo.server.addAccount(user, token, "uid-alice");
                    // the album request keeps and sends its token in lower case
                    photo.server.addAccount(user, token.toLowerCase(), "uid-alice");
                }
            }
            if (c.getContentType() != null) {
                ex.getResponseHeaders().add("Content-Type", c.getContentType());
            }
            ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        accounts.start();
        Util.setProperties(app, "AccountServer", "http://127.0.0.1:" + accounts.getAddress().getPort()
                + new URL(target).getPath());
    }

    @After
    public void stopRelay() throws Exception {
        accounts.stop(0);
        // the app process ends with the test: its 10 s refresh stops too
        Object mgr = field(AccountMgr.class, "mAccountMgr").get(null);
        if (mgr != null) {
            ((java.util.Timer) field(AccountMgr.class, "timer").get(mgr)).cancel();
        }
        // and so do its downloads, queued ones included
        Object downloads = field(DownloadMgr.class, "mDownloadMgr").get(null);
        if (downloads != null) {
            ((DownloadMgr) downloads).cancel();
        }
        // and the photo-share SDK it signed in stops its work (as at sign-out)
        if (AccountSettings.getLogOnInfo(app) != null) {
            AccountSettings.logOffSetting(app);
        }
        // its sync keeps the context of the process that made it: the next process makes its own
        field(LocalCloudSync.class, "mSyncTask").set(null, null);
        dropSingletons();
        // the receivers in the manifest still reach the cloud service's context holder
        ContextUtil.getSingleton().init(app);
    }

    /**
     * Runs the main looper until the condition holds (10 s). Robolectric keeps one instance of a
     * manifest receiver: two of the cloud service's ordered broadcasts queued at once finish its
     * pending result twice, which Robolectric reports; the app goes on.
     */
    protected void awaitBroadcasts(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalStateException e) {
                assertEquals("Broadcast already finished", e.getMessage());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Signs in with one photo in the cloud (album Trip), waits for the cloud service to fetch it,
     * and opens my cloud album from my cloud; returns the album screen once it lists the photo.
     */
    protected MyHiCloudAlbumActivity openMyCloudAlbum() throws Exception {
        photo.server.addAlbum("Trip", "summer");
        photo.server.putFile("/Netdisk/Trip/beach.jpg", new byte[1234]);
        return openMyCloudAlbum(1);
    }

    /**
     * Signs in with the given number of photos already in the cloud, and opens my cloud album from
     * my cloud; returns the album screen once it lists them all.
     */
    protected MyHiCloudAlbumActivity openMyCloudAlbum(int photos) throws Exception {
        MyHiCloudActivity myCloud = start(signIn());
        // the album list and thumbnails come in after sign-in; my cloud counts the photos
        assertTrue("fetched", photo.await(() -> CloudServiceSdkInterface.getStatics(app, 1, null, true) == photos));
        myCloud.findViewById(R.id.rl_item_image).performClick();
        MyHiCloudAlbumActivity album = start(shadowOf(myCloud).getNextStartedActivity());
        GridView earlier = (GridView) album.findViewById(R.id.agoAlbumGv);
        // the screen shows its list 400 ms after reading it
        assertTrue("listed", photo.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return earlier.getAdapter().getCount() == photos;
        }));
        return album;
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
        registerEmail(user, "secret123");
        bindCloudService();
        HiCloudLoginActivity login = Robolectric.buildActivity(HiCloudLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the product adapter signs in through its own account screen
        startNext(login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(MyHiCloudActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }
}
