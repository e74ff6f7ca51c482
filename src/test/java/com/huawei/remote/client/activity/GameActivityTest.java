package com.huawei.remote.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.stb.SetTopBoxStandIn;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;
import com.huawei.remote.stb.SetTopBoxStandIn.SensorSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

/** The remote's game button opens the game pad; touches and sensors reach the box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class GameActivityTest {

    @Test
    public void gamePadSendsAbsoluteTouchesAndSensorData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The box is started once and shared, so its request log already holds entries from
        // earlier tests.
        SetTopBoxStandIn box = RemoteTestEnv.box();
        RemoteTestEnv.wifiOn(app);
        // Robolectric has no sensors by default; adding both types lets GameActivity register
        // listeners that sendSensorEventToListeners can reach.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(accelerometer);
        sensors.addSensor(orientation);

        // The multiscreen-client flag makes the remote find and connect the box by itself.
        ActivityController<RemoteClientActivity> remote = Robolectric.buildActivity(RemoteClientActivity.class,
                new Intent(app, RemoteClientActivity.class).putExtra(RemoteClientActivity.IS_MULTISCREEN_CLIENT, true))
                .setup();
        TextView title = remote.get().findViewById(R.id.controller_stb_name);
        // The title showing the box name is the sign of a connection; ten seconds covers both
        // discovery and connecting.
        RemoteTestEnv.waitFor(() -> RemoteTestEnv.BOX_NAME.equals(title.getText().toString()), 10000, "connected");
        remote.get().findViewById(R.id.imageview_tv_game).performClick();
        // The click only records the intent, so the game pad is built from it explicitly below.
        Intent started = shadowOf(remote.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        remote.pause().stop();

        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        View pad = game.findViewById(R.id.gesturesGame);
        // Index of the first request this test can cause; requests() skips everything before it.
        int from = box.getRequests().size();
        long now = SystemClock.uptimeMillis();
        float x = GameActivity.Screen_Width / 4f;
        float y = GameActivity.Screen_Height / 2f;
        // A single press at a quarter of the pad width and half its height.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        RemoteTestEnv.waitFor(() -> {
            try {
                return !RemoteTestEnv.requests("AbsMouseEvent", from).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 3000, "touch at the box");
        Request touch = RemoteTestEnv.requests("AbsMouseEvent", from).get(0);
        // Those coordinates arrive as absolute values 320 and 360, with action 0, which is a
        // press.
        assertEquals("320", touch.param("abs_xAxis"));
        assertEquals("360", touch.param("abs_yAxis"));
        assertEquals("0", touch.param("abs_action"));

        // heading 90 degrees; the phone tilted: half a g on y, one g on z
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90f, 0f, 0f }).build());
        for (int i = 0; i < 3; i++) { // the first sample only opens the sensor channel
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] { 0f, 4.9f, 9.8f }).build());
            // A real sleep spaces the samples out for the sender thread; the fake clock would not
            // let any time pass here.
            Thread.sleep(50);
        }
        // Waits for two samples, one from the accelerometer and one with the angles.
        RemoteTestEnv.waitFor(() -> box.getSensorSamples().size() >= 2, 3000, "sensor samples at the box");
        List<SensorSample> samples = box.getSensorSamples();
        // Index 0 carries the accelerometer and index 1 the angles; the expected numbers are what
        // the box records for the inputs above.
        SensorSample accel = samples.get(0);
        SensorSample angles = samples.get(1);
        assertEquals(0, accel.index);
        assertEquals(-360, accel.x);
        assertEquals(0, accel.y);
        assertEquals(720, accel.z);
        assertEquals(1, angles.index);
        assertEquals(90, angles.x);
        assertEquals(88, angles.y);
        assertEquals(44, angles.z);
    }
}
