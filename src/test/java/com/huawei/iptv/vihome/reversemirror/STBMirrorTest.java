/*
 * Starts the box from RemoteTestEnv, turns Wi-Fi on and builds the STBMirror activity. It then
 * waits for the first decoded frame in the VideoStreamsView and checks the box's stream count, the
 * loopback server address and two pixel colours. Last, the box sends a video_play control and the
 * test waits for the hidden buttons to appear. The activity is paused and stopped in finally, so
 * its streaming ends even when an assertion fails.
 */
package com.huawei.iptv.vihome.reversemirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.stb.SetTopBoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The mirror screen finds and connects the box, takes its H.264 stream on the stream
 * port, shows the decoded picture, and shows its buttons when the box says video_play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class STBMirrorTest {

    @Test
    public void mirrorShowsTheBoxPictureAndFollowsVideoPlay() throws Exception {
        SetTopBoxStandIn box = RemoteTestEnv.box();
        RemoteTestEnv.wifiOn(RuntimeEnvironment.getApplication());
        // The count is taken before the activity starts, so only streams sent for this activity
        // can raise it.
        int streams = box.getStreamsSent();
        ActivityController<STBMirror> controller = Robolectric.buildActivity(STBMirror.class).setup();
        STBMirror mirror = controller.get();
        ViewGroup videoLayout = mirror.findViewById(R.id.layout_video_view);
        // The video view is taken as the layout's first child and cast. Any other view there
        // throws ClassCastException.
        final VideoStreamsView video = (VideoStreamsView) videoLayout.getChildAt(0);
        try {
            RemoteTestEnv.waitFor(() -> video.getFrameCount() > 0, 10000, "a decoded frame");
            assertTrue(box.getStreamsSent() > streams);
            assertEquals("127.0.0.1", STBMirror.mServerAddr);
            // One pixel near the top and one near the bottom of the frame, both at x 360. Only red
            // and green of the top pixel and blue of the bottom pixel are compared.
            int top = video.getFramePixel(360, 10);
            int bottom = video.getFramePixel(360, 570);
            // luma 200 and 40 on grey chroma: light and dark grey
            assertEquals(214, Color.red(top));
            assertEquals(214, Color.green(top));
            assertEquals(27, Color.blue(bottom));

            View voice = mirror.findViewById(R.id.Voice);
            // The buttons must start hidden, so seeing them visible later is caused by video_play.
            assertEquals(View.INVISIBLE, voice.getVisibility());
            box.sendMirrorControl("video_play");
            RemoteTestEnv.waitFor(() -> voice.getVisibility() == View.VISIBLE, 3000, "buttons shown on video_play");
            assertEquals(View.VISIBLE, mirror.findViewById(R.id.PlayPause).getVisibility());
        } finally {
            // The controller is driven through pause and stop whether the checks passed or not.
            controller.pause().stop();
        }
    }
}
