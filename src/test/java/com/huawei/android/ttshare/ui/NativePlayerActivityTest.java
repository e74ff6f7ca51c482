/*
 * Plays one video in NativePlayerActivity with a renderer running. Setup adds one clip to the
 * media store and gives the decoder a one-minute length; the test builds the play list from the
 * store and opens the player from a plain activity. Button states are read from the drawable
 * resource each ImageView shows. The push button is tapped twice: the first tap sends the clip to
 * the TV, the second pulls it back and stops the TV.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Play a video, pause it, push it to the TV and pull it back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class NativePlayerActivityTest {

    private File clip;

    @Before
    public void media() throws Exception {
        PlayerTestSupport.newLaunch(NativePlayerActivity.class);
        installMediaStore();
        clip = file("Movies/clip.mp4");
        addVideo(clip, 100);
        // the phone's decoder knows the file: one minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Robolectric's drawable shadow records the resource id the drawable was made from, so button
     * states compare as R.drawable ids.
     */
    private static int shownImage(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @After
    public void closePlayers() {
        PlayerTestSupport.closeAll();
    }

    @Test
    public void playsPausesPushesToTheTvAndPullsBack() throws Exception {
        PlayerTestSupport.startStackWithRenderer();
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        for (DLNAVideoInfo video : DLNAProvider.getAllVideoFromMediaStore(app())) {
            list.add(DLNAInfoUtil.convert(video));
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = PlayerTestSupport.openFromList(screen, list, 0);
        assertEquals(NativePlayerActivity.class.getName(), intent.getComponent().getClassName());

        final NativePlayerActivity player = PlayerTestSupport.<NativePlayerActivity>start(intent).get();
        // Both must hold: the length has come from the decoder and the play button shows the pause
        // drawable, i.e. playback is under way.
        waitFor("playing", () -> "1:00".equals(text(player, R.id.videoplayer_textview_total_time))
                && shownImage(player, R.id.videoplayer_imageview_play) == R.drawable.video_pause_drawable);
        assertEquals(list.get(0).getItemNode().getName(), text(player, R.id.videoplayer_textview_filename));

        // A tap while playing pauses, and the button is expected to switch to the play drawable at
        // once, so no wait is used.
        player.findViewById(R.id.videoplayer_imageview_play).performClick();
        assertEquals(R.drawable.video_play_drawable, shownImage(player, R.id.videoplayer_imageview_play));

        // one TV: the push button sends the video there; a second tap takes it back
        player.findViewById(R.id.videoplayer_imageview_play_to_other_device).performClick();
        waitFor("video on the TV", () -> PlayerTestSupport.stackCalls().toString().contains(clip.getAbsolutePath())
                && "PLAYING".equals(PlayerTestSupport.tvState()));
        // The second tap is made only once the button shows the pull drawable, so that it means
        // "take back" rather than another push.
        waitFor("pull-back button", () -> shownImage(player, R.id.videoplayer_imageview_play_to_other_device)
                == R.drawable.video_pull_drawable);
        player.findViewById(R.id.videoplayer_imageview_play_to_other_device).performClick();
        waitFor("TV stopped", () -> "STOPPED".equals(PlayerTestSupport.tvState()));
    }
}
