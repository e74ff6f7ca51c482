package com.huawei.ott.tj;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.logic.UserManager;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.server.EpgServer;
import com.huawei.ott.tj.util.DebugSetting;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.ott.tj.util.UrlUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared set-up of the internet-video tests: the EPG stand-in on loopback, named in ott_server_path.conf. */
public final class OttTestSupport {
    private OttTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in on a free loopback port and points the app's server setting at it. */
    public static EpgServer startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EpgServer server = EpgServer.start(0);
        DebugSetting.saveServer(server.getEdsSetting());
        UrlUtils.confEpgServer(app(), true);
        DlnaApplication.IS_LOGINED = false;
        return server;
    }

    /** Signs in the way LoginActivity does and keeps name, password and token as it does. */
    public static void signIn(String user, String password) {
        Application app = app();
        UserManager.registerContext(app, app);
        OttUserBO userBO = ((DlnaApplication) app).getUserBO();
        userBO.setUserName(user);
        userBO.setPassword(password);
        assertTrue("sign-in", UserManager.requestEncryToken() && UserManager.requestAccessToken());
        SharedPreferencesUtils.setLastUserName(app, user);
        SharedPreferencesUtils.setLastUserPwd(app, password);
        SharedPreferencesUtils.setLastAccessToken(app, userBO.getAccessToken());
        DlnaApplication.IS_LOGINED = true;
    }

    /** Runs the main looper until the condition holds (background threads and tasks run meanwhile). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        await("an activity start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }
}
