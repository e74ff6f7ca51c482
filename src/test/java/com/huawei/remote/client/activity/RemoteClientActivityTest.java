package com.huawei.remote.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.stb.SetTopBoxStandIn;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote-control screen as the floating button opens it (is_multiscreen_client=true): it
 * finds and connects the box by itself, then keys, touchpad, text and volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class RemoteClientActivityTest {
    /**
     * Each test gets a fresh controller, used by close to pause and stop the screen.
     */
    private ActivityController<RemoteClientActivity> controller;
    private RemoteClientActivity activity;
    private SetTopBoxStandIn box;

    @Before
    public void openConnectedRemote() throws Exception {
        box = RemoteTestEnv.box();
        RemoteTestEnv.wifiOn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteClientActivity.class)
                .putExtra(RemoteClientActivity.IS_MULTISCREEN_CLIENT, true);
        controller = Robolectric.buildActivity(RemoteClientActivity.class, intent).setup();
        activity = controller.get();
        final TextView title = activity.findViewById(R.id.controller_stb_name);
        RemoteTestEnv.waitFor(() -> RemoteTestEnv.BOX_NAME.equals(title.getText().toString()), 10000,
                "title shows the connected box");
    }

    @After
    public void close() {
        controller.pause().stop();
    }

    /**
     * Lists each KeyEvent request from index from on as "keycode/action", for example "23/0" for a
     * centre-key press.
     */
    private List<String> keys(int from) throws Exception {
        List<String> keys = new ArrayList<String>();
        for (Request r : RemoteTestEnv.requests("KeyEvent", from)) {
            keys.add(r.param("keycode") + "/" + r.param("action"));
        }
        return keys;
    }

    /**
     * Down time and event time are both now, and meta state is 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void touchpadAndKeysReachTheBox() throws Exception {
        View pad = activity.findViewById(R.id.gesturesCursor);
        int from = box.getRequests().size();

        // a tap is the centre key; a long drag downwards is D-pad down
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Moving 2 px across and 1 px down counts as a tap, which the box sees as 23/0 then 23/1.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 102, 101));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A 200 px move down, well past tap range, becomes D-pad down (20).
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
        activity.findViewById(R.id.imageview_tv_back).performClick();
        activity.findViewById(R.id.imageview_tv_home).performClick();
        activity.findViewById(R.id.imageview_tv_menu).performClick();

        // The wait is on the menu release, the last key sent; the assertions below assume the
        // earlier keys reached the box before it.
        RemoteTestEnv.waitFor(() -> {
            try {
                return keys(from).contains("82/1");
            } catch (Exception e) {
                return false;
            }
        }, 3000, "menu key released at the box");
        List<String> keys = keys(from);
        // The first four keys are the two touchpad gestures, in order.
        assertEquals("23/0", keys.get(0));
        assertEquals("23/1", keys.get(1));
        assertEquals("20/0", keys.get(2));
        assertEquals("20/1", keys.get(3));
        // Taking the last six allows other keys in between; back, home and menu each arrive as a
        // press followed by a release.
        assertEquals(List.of("4/0", "4/1", "3/0", "3/1", "82/0", "82/1"), keys.subList(keys.size() - 6, keys.size()));
        for (Request r : RemoteTestEnv.requests("KeyEvent", from)) {
            assertEquals("POST", r.method);
        }
    }

    @Test
    public void boxOpensTheTextPanelAndTheVolumePanelFollowsTheBox() throws Exception {
        View panel = activity.findViewById(R.id.relativelayout_edit_panel);
        // The text panel is hidden until the box asks for it.
        assertEquals(View.GONE, panel.getVisibility());

        // The box pushes ShowSoftKeyboard to the phone, and the phone must answer with HTTP 200.
        assertTrue(box.sendToPhone("ShowSoftKeyboard", "").startsWith("HTTP/1.1 200 OK"));
        RemoteTestEnv.waitFor(() -> panel.getVisibility() == View.VISIBLE, 3000, "text panel opened by the box");

        ((EditText) activity.findViewById(R.id.edittext_input)).setText("news at ten");
        RemoteTestEnv.waitFor(() -> "news at ten".equals(box.getText()), 2000, "text at the box");
        List<Request> texts = RemoteTestEnv.requests("TextEvent", 0);
        // The latest TextEvent must replace the box's text rather than add to it.
        assertEquals("override", texts.get(texts.size() - 1).param("inputMode"));

        // The starting volume is read from the box, because earlier tests on the shared box may
        // have changed it.
        int volume = box.getVolume();
        activity.findViewById(R.id.imageview_tv_sound_open).performClick();
        TextView hint = activity.findViewById(R.id.textview_tv_sound_hint);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativelayout_tv_sound_panel).getVisibility());
        // The hint shows the box volume when the panel opens and shows one more at once after
        // increase, before the box has confirmed.
        assertEquals(String.valueOf(volume), hint.getText().toString());
        activity.findViewById(R.id.imageview_tv_sound_increase).performClick();
        assertEquals(String.valueOf(volume + 1), hint.getText().toString());
        // The box gets the new volume asynchronously.
        RemoteTestEnv.waitFor(() -> box.getVolume() == volume + 1, 2000, "volume set at the box");
    }
}
