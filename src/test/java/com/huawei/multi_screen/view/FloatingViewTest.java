/*
 * Drives the floating button through one session on the home screen. It starts hidden over the
 * menu and appears once the share panel opens. After a drag it snaps to the nearer screen edge,
 * then fades after a pause. A tap starts the remote-control client, and it hides again over the
 * remote panel. Touches go straight to the button's dispatchTouchEvent and move the window
 * parameters held by the application object.
 */
package com.huawei.multi_screen.view;

import static com.huawei.multi_screen.ShellTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.multi_screen.MultiScreenApplication;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.activity.HomeActivity;
import com.huawei.remote.client.activity.RemoteClientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floating button, a window of its own over the panels: shown, dragged to an edge, tapped. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {

    @After
    public void leave() {
        // Closes whatever the shared support opened, so the button window and activities do not
        // carry into the next test.
        closeAll();
    }

    @Test
    public void floatingButtonShowsOverPanelsSnapsToAnEdgeAndOpensTheRemote() throws Exception {
        HomeActivity home = home();
        FloatingView button = (FloatingView) home.getFloatingView();
        assertTrue(windows().contains(button));
        // The button is already in the window list here, but it stays invisible until a panel asks
        // for it.
        assertEquals("hidden over the menu", View.INVISIBLE, button.getVisibility());
        home.findViewById(R.id.rl_ishare).performClick();
        // Lets 600 ms of animation and posted work run before the visibility is read.
        idle(600);
        assertEquals(View.VISIBLE, button.getVisibility());

        // dragged to the right half: it snaps to the right edge, then fades
        WindowManager.LayoutParams params = ((MultiScreenApplication) home.getApplication()).getMyWmParams();
        int width = home.getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_MOVE, 100, 200);
        // The up lands 20 px short of the right edge, in the right half, so the snap sets x to the
        // full display width.
        touch(button, MotionEvent.ACTION_UP, width - 20, 200);
        assertEquals(width, params.x);
        // The expected y is the up event's 200, less the status-bar height, less the 5 px the down
        // touch sat inside the button.
        assertEquals(200 - button.getStatusBarHeight() - 5, params.y);
        // Six seconds with no touch lets the fade run; 0.45 is the upper bound accepted for the
        // dimmed alpha.
        idle(6000);
        assertTrue(params.alpha <= 0.45f);

        // a tap opens the remote control as the multi-screen client
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        // A 1 px move between down and up is read as a tap, not a drag.
        touch(button, MotionEvent.ACTION_UP, 6, 6);
        Intent remote = nextStarted();
        assertEquals(RemoteClientActivity.class.getName(), remote.getComponent().getClassName());
        assertTrue(remote.getBooleanExtra("is_multiscreen_client", false));

        // over the remote panel it hides
        home.findViewById(R.id.rl_remoteclient).performClick();
        idle(600);
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant with no meta state, and x and y are the
        // event's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
