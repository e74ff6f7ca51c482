package com.huawei.android.ttshare.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;

import android.content.Context;

import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.util.DLNAServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Test helper of the player tests: opens a player the way the list screens do. */
final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /**
     * Does what a list screen does on a tap (BaseMediaContentActivity.playMediaItem): registers the
     * screen, hands the play list to MediaPlayerManager and runs the player; returns the intent the
     * app started.
     */
    static Intent openFromList(Activity list, List<DLNAListItemInfo> playList, int index) {
        GlobalVariables.setgNowActivity(list);
        MediaPlayerManager.getInstance().setPlayList(playList, index);
        MediaPlayerManager.getInstance().runPlayer(0);
        return shadowOf(list).getNextStartedActivity();
    }

    private static final List<ActivityController<?>> STARTED = new java.util.ArrayList<ActivityController<?>>();

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        return controller;
    }

    /** Closes the players a test started (their threads would outlive it). */
    static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        STARTED.clear();
    }

    /**
     * Wi-Fi up and the DLNA service started on a fresh stack stand-in, as the splash does; waits
     * until the stand-in renderer (the TV) is known. Returns its device id.
     */
    static int startStackWithRenderer() throws Exception {
        ShareTestSupport.wifiUp();
        DlnaStackStandIn.reset();
        GlobalVariables.setDlnaServiceBooted(false);
        DeviceManager.getInstance().clearAllDevice();
        DLNAServiceManager.startDLNAService(true);
        final int dmr = DlnaStackStandIn.DMR_DEVICE_ID;
        ShareTestSupport.waitFor("the TV", () -> DeviceManager.getInstance().getDeviceDMRMap().containsKey(dmr));
        return dmr;
    }

    /** The stand-in stack's log of the calls the app made. */
    static List<String> stackCalls() {
        return DlnaStackStandIn.get().getCalls();
    }

    static String tvState() {
        return DlnaStackStandIn.get().getRenderer().getState();
    }

    /**
     * Each test is a new launch of the app: singletons that an earlier test left holding its
     * application (notifications, settings) are dropped, and the app's own task is in front.
     */
    static void newLaunch(Class<? extends Activity> front) throws Exception {
        for (Class<?> c : new Class<?>[] { com.huawei.android.ttshare.util.notification.NotificationMgr.class }) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, front);
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Lets the screen's and service's threads run for a second, the main looper idling without moving the clock. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
