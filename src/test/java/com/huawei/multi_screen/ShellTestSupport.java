package com.huawei.multi_screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.multi_screen.activity.HomeActivity;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.multi_screen.view.SlidingContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: opens the app as its launcher does, follows the screens it opens, bounded waits. */
public final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /** The launcher's activity, resolved from the manifest, started and resumed. */
    public static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return open(launch);
    }

    /** Builds, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<ActivityController<? extends Activity>>();

    /** Ends the screens a test opened, as leaving the app does (their listeners and connections go with them). */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = OPENED.get(i);
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that fails to close must not hide the test's own result
            }
        }
        OPENED.clear();
        idle(100);
        // the next test is a new process: the remote control's connection object starts again
        try {
            Field room = LiveRoom.class.getDeclaredField("mLiveRoomImpl");
            room.setAccessible(true);
            room.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app starts, waiting for the screens' own threads (at most ~10 s). */
    public static Intent nextStarted() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /** A later run: the help guide was seen, so the splash opens the home; returns the home, ready to drag. */
    public static HomeActivity home() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user fist time enter", false).commit();
        launch();
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = (HomeActivity) open(next);
        // dragging is allowed one second after the panels are added
        shadowOf(Looper.getMainLooper()).idleFor(1200, TimeUnit.MILLISECONDS);
        return home;
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, at most ~10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The windows that the app has added to the window manager (the floating button, popups). */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The view with this id in any window the app added (e.g. a popup's button). */
    public static View inWindows(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no window holds the view");
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The right panel that shows: 0 share, 1 internet video, 2 remote, 3 settings, 4 black board. */
    public static int shownPanel(HomeActivity home) {
        SlidingContainer panels = (SlidingContainer) home.findViewById(R.id.rl_main);
        ViewGroup frame = (ViewGroup) ((ViewGroup) panels.getChildAt(1)).getChildAt(0);
        int shown = -1;
        for (int i = 0; i < 4; i++) { // the black board (4) shows over the panel while the menu does
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals("one panel shows", -1, shown);
                shown = i;
            }
        }
        return shown;
    }
}
