package com.huawei.hicloud.photosharesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.SwitcherSetting;
import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.api.vo.DirInfo;
import com.huawei.hicloud.photosharesdk.api.vo.PhotoSize;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;
import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.stub.CloudPhotoServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the cloud photo server stand-in on a loopback port and points the SDK's server settings
 * at it; helpers wait (bounded) for what the SDK's threads do.
 */
public class PhotoShareServerRule extends ExternalResource {
    public static final String ACCOUNT = "alice@mail.example";
    public static final String TOKEN = "token-alice";

    public CloudPhotoServer server;
    public Context context;

    private boolean signedIn = false;

    @Override
    protected void before() throws Throwable {
        // each test is a fresh app process: drop what an earlier test left in the SDK's statics
        java.lang.reflect.Field field = ApplicationContext.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, null);
        AccountHelper.destory();
        SwitchHelper.destory();
        DirHelper.destory();
        server = CloudPhotoServer.start();
        server.addAccount(ACCOUNT, TOKEN, "uid-alice");
        System.setProperty("photoshare.share.url", server.shareUrl());
        System.setProperty("photoshare.storage.url", server.storageUrl());
        CommonConstants.ZPLServer = server.shareUrl();
        CommonConstants.NSP_URL = server.storageUrl();
        context = RuntimeEnvironment.getApplication();
        CommonConstants.context = context;
    }

    @Override
    protected void after() {
        if (signedIn) {
            AccountSettings.logOffSetting(context);
        }
        server.stop();
    }

    public AccountInfo account() {
        AccountInfo info = new AccountInfo();
        info.setAccountName(ACCOUNT);
        info.setUserID("uid-alice");
        info.setServiceToken(TOKEN);
        info.setDeviceID("860000000000001");
        info.setDeviceIDType("0");
        info.setDeviceType("0");
        info.setSiteID("1");
        info.setAuthType("0");
        return info;
    }

    /**
     * Signs the SDK in the way the cloud service does after sign-in: the local folder, the
     * switches (photo stream off, sharing on) and the log-on settings. Returns the local base folder.
     */
    public java.io.File signIn() throws Exception {
        return signIn(false);
    }

    /** As signIn(), with the photo stream (camera upload) switch as given. */
    public java.io.File signIn(boolean photoStream) throws Exception {
        java.io.File base = new java.io.File(context.getExternalFilesDir(null), "ps");
        base.mkdirs();
        signedIn = true;
        // the device's storage has room (Robolectric reports none unless told)
        org.robolectric.shadows.ShadowStatFs.registerStats(base, 1 << 20, 1 << 19, 1 << 19);
        ApplicationContext.setContext(context);
        DirInfo dir = new DirInfo();
        dir.setBaseDir(base.getAbsolutePath());
        PhotoSize thumb = new PhotoSize();
        thumb.setWidth(160);
        thumb.setHeight(120);
        PhotoSize real = new PhotoSize();
        real.setWidth(1280);
        real.setHeight(720);
        dir.setAbbr_size(thumb);
        dir.setBig_size(real);
        dir.setMaxStorage(300);
        DirSetting.setDir(context, dir);
        // switches as stored from an earlier session, then the log-on
        SwitcherSetting.setSwitcher(context, photoStream, true, true, true, 10000L);
        AccountSettings.logOnSetting(context, account());
        // read the settings back at once, so that no thread left by an earlier test (with that
        // test's context) fills the SDK's setting caches first
        DirHelper.getDirInfo(context);
        SwitchHelper.getSwitchInfo(context);
        AccountHelper.getAccountInfo(context);
        if (!await(() -> AccountHelper.getAuthInfo(context).getSid() != null)) {
            throw new AssertionError("no parameters from the share server");
        }
        return base;
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    public boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The SDK's broadcasts so far with the given actionID. */
    public List<Intent> broadcasts(int actionId) {
        List<Intent> found = new ArrayList<Intent>();
        List<Intent> sent;
        while (true) {
            try {
                // the SDK's threads keep sending while this reads
                sent = new ArrayList<Intent>(Shadows.shadowOf((android.app.Application) context).getBroadcastIntents());
                break;
            } catch (java.util.ConcurrentModificationException e) {
                Thread.yield();
            }
        }
        for (Intent i : sent) {
            if (i.getIntExtra("actionID", -1) == actionId) {
                found.add(i);
            }
        }
        return found;
    }
}
