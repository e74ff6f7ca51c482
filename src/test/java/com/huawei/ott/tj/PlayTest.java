/*
 * Checks playback from the detail screen against the local server while signed in. The play button
 * hands the player singleton an item carrying the entry's index.m3u8 URL. That item is marked as
 * internet video and keeps its name and cid. M3u8Util is then run on that URL to show how the
 * master playlist's variants are chosen by bandwidth. A second test checks that the plain HTTP
 * helper returns response bodies for both GET and POST.
 */
package com.huawei.ott.tj;

import static com.huawei.ott.tj.OttTestSupport.app;
import static com.huawei.ott.tj.OttTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.NativePlayerActivity;
import com.huawei.ott.tj.activity.VodDetailInfoActivity;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.server.EpgServer;
import com.huawei.ott.tj.util.DebugSetting;
import com.huawei.ott.tj.util.M3u8Util;
import com.huawei.ott.tj.util.atom.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Play from the detail screen hands the full stream to the player, whose HLS master picks a variant. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private EpgServer server;

    @Before
    public void setUp() throws Exception {
        server = OttTestSupport.startServer();
        OttTestSupport.signIn("demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playOpensThePlayerOnTheFullStream() throws Exception {
        // Fetches the film's entry synchronously from the server, then passes it to the detail
        // screen as the videoBO extra.
        VideoBO film = new EpgFeedManagerImpl().getVideoInfo(app(), "100001");
        Intent intent = new Intent(app(), VodDetailInfoActivity.class).putExtra("videoBO", film);
        VodDetailInfoActivity detail = Robolectric.buildActivity(VodDetailInfoActivity.class, intent).setup().get();
        // The duration label is the movie-time string, the number 2, then the minute string.
        assertEquals(app().getString(R.string.movie_time) + "2" + app().getString(R.string.minute),
                ((TextView) detail.findViewById(R.id.vodTime)).getText().toString());

        detail.findViewById(R.id.playBtn).performClick();
        assertEquals(NativePlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The player reads what to play from the MediaPlayerManager singleton, so the item is
        // checked there rather than in the intent.
        DLNAMediaInfo media = MediaPlayerManager.getInstance().getCurrentPlayingItem().getItemNode();
        String base = server.getBaseUrl();
        assertTrue(media.isOttVideo);
        assertEquals("风暴之夜", media.getName());
        assertEquals(base + "/vod/100001/index.m3u8", media.getData());
        assertEquals("100001", media.getCid());

        // What the player does with it: follow the redirect, read the master playlist, pick by BANDWIDTH.
        M3u8Util m3u8 = new M3u8Util(media.getData());
        // The highest and lowest variants are 1500000 and 400000, by BANDWIDTH.
        assertEquals(base + "/hls/100001/1500000/index.m3u8", m3u8.getMaxBandWidthUrl());
        assertEquals(base + "/hls/100001/400000/index.m3u8", m3u8.getMinBandWidthUrl());
        // Under the debug bit-rate setting, the restrained choice is the 400000 variant.
        assertEquals(base + "/hls/100001/400000/index.m3u8", m3u8.getRestraintBandwidthUrl(DebugSetting.getBitRate()));
        // Confirms that the master playlist was actually fetched through the redirect.
        assertTrue(server.getRequests().contains("GET /hls/100001/master.m3u8"));
    }

    @Test
    public void plainHttpGetAndPostReturnTheBody() {
        String master = server.getBaseUrl() + "/hls/100001/master.m3u8";
        // Both methods get the same body back; the check looks only at the #EXTM3U header.
        assertTrue(new HttpUtils().getHttpGetText(master).getResponseContent().startsWith("#EXTM3U"));
        assertTrue(new HttpUtils().getHttpPostText(master, "a=1&b=2").getResponseContent().startsWith("#EXTM3U"));
    }
}
