/*
 * Checks pulling a TV's paused video back to the phone when two TVs are known. The test sets up
 * the bedroom TV playing a clip paused at 5:00, picks that TV in MainTabActivity's popup and
 * starts the VideoPlayerActivity that the pick launches. It then plays the video on Robolectric's
 * MediaPlayer through a real VideoView and checks that the file name, the 10:00 length and a
 * progress near 5:00 are shown.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Pulled back, and the TV list: the video that a TV plays goes on from where it is, on
 * the phone (MainTabActivity's pull-back, which opens VideoPlayerActivity); with two TVs the phone
 * asks which.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealSleep.class, ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class,
        ShadowRealVideoView.class })
public class PullBackVideoTest {

    // Runs after the test, pass or fail, so that no player thread, screen or renderer name carries
    // over into the next test.
    @After
    public void close() {
        // Closes the player first, because it was started from the pulled intent and not through
        // open, so closeScreens does not know it.
        PlayerTestSupport.closeAll();
        closeScreens();
        // Without this, a later test would still find two renderers named here.
        System.clearProperty("dlna.standin.dmr.name");
    }

    @Test
    public void theChosenTvsVideoPlaysOnThePhoneFromItsPosition() throws Exception {
        // Two comma-separated names give two TVs; the test takes the second one, Bedroom, to have
        // the id DMR_DEVICE_ID + 1.
        System.setProperty("dlna.standin.dmr.name", "Living Room,Bedroom");
        // Drops the notification singleton that an earlier test left behind and puts
        // MainTabActivity at the top of the task.
        PlayerTestSupport.newLaunch(MainTabActivity.class);
        installMediaStore();
        // This waits only for the first TV, so the wait below is needed before the popup can list
        // both.
        PlayerTestSupport.startStackWithRenderer();
        final int bedroom = DlnaStackStandIn.DMR_DEVICE_ID + 1;
        waitFor("both TVs", () -> DeviceManager.getInstance().getDeviceDMRMap().size() == 2);
        // the bedroom TV plays a clip that the phone sent it earlier
        File clip = file("Movies/film.mp4");
        // The returned url is what the pull-back must hand to the player, as checked below, and
        // the source that the media player is told about.
        String url = DlnaStackStandIn.get().setPrivateTransportUri(bedroom, clip.getAbsolutePath());
        DlnaStackStandIn.get().play(bedroom, "1");
        // 00:05:00 is 300 s, that is 300000 ms, the position expected in the intent and on the
        // seek bar.
        DlnaStackStandIn.get().seek(bedroom, 1, "00:05:00");
        DlnaStackStandIn.get().pause(bedroom);
        // Gives the url a known length of 600000 ms and no preparing delay. 600000 ms is 10 min,
        // so the total time should read 10:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));

        MainTabActivity home = open(MainTabActivity.class, new Intent()).get();
        home.showDMRListPullbackPopupWindow();
        // The popup is not kept by the test's code, so it is fetched as the newest one the
        // application shadow has seen.
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView tvs = (ListView) popup.getContentView().findViewById(R.id.dmr_list);
        assertEquals(2, tvs.getAdapter().getCount());
        // Row 1 is the second TV. A null convertView makes a fresh row view built by the adapter.
        View bedroomRow = tvs.getAdapter().getView(1, null, tvs);
        assertEquals("Bedroom", text(bedroomRow, R.id.item_device));
        bedroomRow.findViewById(R.id.item_device).performClick();
        // The player is started off the main thread, so the test first peeks at it without taking
        // it, and only then takes it.
        waitFor("player", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pulled = shadowOf(home).getNextStartedActivity();
        assertEquals(url, pulled.getStringExtra(VideoPlayerActivity.VIDEOPLAYER_DMR_PLAY_URL));
        // A default of -1 makes a missing extra fail; 300000 is the TV's 5:00.
        assertEquals(300000L, pulled.getLongExtra(VideoPlayerActivity.VIDEOPLAYER_DMR_PLAY_Position, -1));

        final VideoPlayerActivity player = PlayerTestSupport.<VideoPlayerActivity>start(pulled).get();
        VideoView video = (VideoView) player.findViewById(R.id.videoplayer_videoview_video);
        // the display makes the video's surface
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
        // VideoView opens its media only once its surface exists, and Robolectric never creates
        // one, so the test calls each surface callback itself.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        waitFor("playing", () -> video.isPlaying());
        assertEquals("film.mp4", text(player, R.id.videoplayer_textview_filename));
        assertEquals("10:00", text(player, R.id.videoplayer_textview_total_time));
        // it goes on from where the TV was
        SeekBar progress = (SeekBar) player.findViewById(R.id.videoplayer_seekbar_progress_bar);
        // Time passes for real here, through ShadowRealSleep. A progress from 300000 up to 310000
        // means playback resumed at 5:00, with less than 10 s played.
        waitFor("progress shown", () -> progress.getProgress() >= 300000);
        assertTrue(progress.getProgress() < 310000);
    }
}
