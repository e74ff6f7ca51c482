/*
 * Tests two rules beneath the players with no player screen. MusicSubThreadHandler runs on its own
 * HandlerThread, gets message code 50 with the id of a song outside the favourites, and its reply
 * is captured on the main looper. MediaVideoPlayer is given decoder info for one path and an
 * IOException for another, and its play, seek, pause, destroy and error paths are checked. After
 * each test every stored favourite is removed inside one transaction.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.huawei.android.ttshare.playeradapter.MediaVideoPlayer;
import com.huawei.android.ttshare.playeradapter.VideoPlayer;
import com.huawei.android.ttshare.ui.handler.MusicSubThreadHandler;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Rules the players rest on (library rows and decoder entries only; no files are made): the favourites worker's replies, the video player's states and errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class PlayerRulesTest {

    @After
    public void forget() {
        // Removing every stored path keeps the favourite added by one test from reaching the next.
        MyFavoriteManager favourites = new MyFavoriteManager();
        favourites.startTransaction();
        for (String path : favourites.getFavorite()) {
            favourites.removePath(path);
        }
        favourites.endTransaction();
    }

    @Test
    public void openingASongThatIsNoFavouriteRepliesMinusOne() throws Exception {
        PlayerTestSupport.newLaunch(FavoriteActivity.class);
        installMediaStore();
        File fav = new File(storage(), "Music/Rules/fav.mp3");
        File other = new File(storage(), "Music/Rules/other.mp3");
        addAudio(fav, 100, "Ann", "A");
        // parseId reads the row id at the end of the Uri addAudio returns; it is narrowed to int
        // to fit a message argument.
        int otherId = (int) android.content.ContentUris.parseId(addAudio(other, 200, "Bob", "B"));
        MyFavoriteManager favourites = new MyFavoriteManager();
        favourites.startTransaction();
        favourites.addPath(fav.getAbsolutePath());
        favourites.endTransaction();

        final List<Message> replies = new CopyOnWriteArrayList<Message>();
        // Each reply is copied with Message.obtain because the original message is recycled after
        // handleMessage returns.
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        HandlerThread thread = new HandlerThread("rules");
        thread.start();
        // The worker runs on the thread's looper and answers through the main-looper handler, so
        // replies arrive on the main thread.
        MusicSubThreadHandler worker = new MusicSubThreadHandler(app(), ui, thread.getLooper());
        // Message code 50 carries the other song's id in arg1; arg2 is 0.
        worker.sendMessage(worker.obtainMessage(50, otherId, 0));
        waitFor("reply", () -> replies.size() == 1);
        // The expected reply is code 34 with arg1 -1, the song not being a favourite, and obj a
        // list of one entry; only fav was stored.
        assertEquals(34, replies.get(0).what);
        assertEquals(-1, replies.get(0).arg1);
        assertEquals(1, ((List<?>) replies.get(0).obj).size());
        // Quitting the looper ends the worker thread.
        thread.quit();
    }

    @Test
    public void theVideoPlayerPlaysOnlyWhenPreparedAndReportsFilesItCannotOpen() throws Exception {
        File good = new File(storage(), "Movies/Rules/good.mp4");
        File bad = new File(storage(), "Movies/Rules/bad.mp4");
        // good.mp4 gets 30000 ms and no preparation delay; neither file exists on disk, only these
        // decoder entries.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getAbsolutePath()), new java.io.IOException("no decoder"));
        FrameLayout container = new FrameLayout(app());

        final List<String> heard = new CopyOnWriteArrayList<String>();
        MediaVideoPlayer player = new MediaVideoPlayer(container, app(), good.getAbsolutePath());
        player.setOnPreparedListener(p -> heard.add("prepared"));
        // Before preparation both play and seekTo are expected to refuse and return false.
        assertFalse("not before it is prepared", player.play());
        assertFalse(player.seekTo(1000));
        waitFor("prepared", () -> heard.contains("prepared"));
        // The duration is the one registered with the decoder.
        assertEquals(30000, player.getDuration());
        assertTrue(player.play());
        assertEquals(VideoPlayer.VideoPlayerStatus.Playing, player.getPlayerState());
        assertTrue(player.pause());
        assertEquals(VideoPlayer.VideoPlayerStatus.Paused, player.getPlayerState());
        player.destroy();
        // destroy is expected to take the player's view out of the container, leaving it empty.
        assertEquals(0, container.getChildCount());

        // Built with no URL so the error listener is in place before the failing path is set.
        MediaVideoPlayer broken = new MediaVideoPlayer(container, app(), null);
        broken.setOnErrorListener((p, what, extra) -> heard.add("error " + what));
        broken.setVideoUrl(bad.getAbsolutePath());
        assertEquals(VideoPlayer.VideoPlayerStatus.Error, broken.getPlayerState());
        // The message shows everything heard, so a different error code is visible on failure.
        assertTrue(heard.toString(), heard.contains("error 1"));
        broken.destroy();
    }
}
