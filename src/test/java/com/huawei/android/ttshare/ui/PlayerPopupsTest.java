/*
 * Checks the music player's popups with one song in the store and the service wired in setup so
 * the screen binds to it. The first-use flag is set before the player opens; the help popup must
 * show and the flag must be cleared. A press held for a second then opens the media menu, whose
 * share item records state 1 for the song and reaches the stack's shared files; a second long
 * press shows the cancel label instead. Tear-down unshares the song and closes the players.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.db.SharedPreferenceManager;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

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
import java.util.concurrent.TimeUnit;

/** The player popups: first-use help, and the long-press menu sharing the song. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class PlayerPopupsTest {

    private File song;

    private AudioPlayerService service;

    @Before
    public void media() throws Exception {
        PlayerTestSupport.newLaunch(MusicPlayerActivity.class);
        installMediaStore();
        song = file("Music/Popups/Ann - Morning.mp3");
        addAudio(song, 100, "Ann", "First");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Only onCreate runs; the binder registered below lets the player's bindService reach this
        // object.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        Application app = (Application) app();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(new Intent(app, AudioPlayerService.class)));
    }

    /** The share tree outlives a test: the song is unshared again. */
    @After
    public void unshare() {
        // Removing the path clears the share state that the menu's share item set.
        new ShareFileManagerEx().removePath(song.getAbsolutePath());
    }

    /**
     * Robolectric's application shadow keeps the most recently shown PopupWindow and gives null
     * before any, which is why the help wait checks for null first.
     */
    private static PopupWindow latestPopup() {
        return shadowOf((Application) app()).getLatestPopupWindow();
    }

    @After
    public void closePlayers() {
        PlayerTestSupport.closeAll();
    }

    @Test
    public void helpAtFirstUseThenTheLongPressMenuSharesTheSong() throws Exception {
        PlayerTestSupport.startStackWithRenderer();
        // true marks a first visit; the player is expected to show help and store false.
        SharedPreferenceManager.getInstance().putBoolean("first_time_enter_music", true);
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        for (DLNAAudioInfo audio : DLNAProvider.getAllAudioFromMediaStore(app())) {
            list.add(DLNAInfoUtil.convert(audio));
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final MusicPlayerActivity player = PlayerTestSupport
                .<MusicPlayerActivity>start(PlayerTestSupport.openFromList(screen, list, 0)).get();
        PlayerTestSupport.settle();
        waitFor("playing", () -> service.isPlaying());

        // the first visit shows the music help once
        waitFor("help", () -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.iv_help) != null);
        // The default passed is true, so false can only come from a stored value.
        assertFalse(SharedPreferenceManager.getInstance().getBoolean("first_time_enter_music", true));
        // Dismissing the help lets the next checks see the menu as the latest popup.
        latestPopup().dismiss();

        // a long press opens the media menu; "share" shares the song with the phone's media server
        long t = SystemClock.uptimeMillis();
        // Only a DOWN is sent, then the main looper's clock moves one second so a long-press
        // callback posted for it can run.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor("media menu", () -> latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.mediaInfo_share_lay) != null);
        // The song isn't shared yet, so the menu offers plain share.
        assertEquals(player.getString(R.string.imageplayer_share), text(latestPopup().getContentView(), R.id.mediaInfo_share_text));
        latestPopup().getContentView().findViewById(R.id.mediaInfo_share_lay).performClick();
        assertFalse(latestPopup().isShowing());
        // A fresh manager reads state 1 for the song path right after the click.
        assertEquals(1, new ShareFileManagerEx().getState(song.getAbsolutePath()));
        waitFor("shared on the network", () -> com.huawei.android.ttshare.jni.standin.DlnaStackStandIn.get()
                .getSharedMediaFiles().contains(song.getAbsolutePath()));

        // the next long press offers to stop sharing
        t = SystemClock.uptimeMillis();
        // This UP ends the first press, so the DOWN that follows starts a new long press.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
        t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor("media menu again", () -> latestPopup().isShowing());
        // With the song now shared, the same item is expected to offer cancelling the share.
        assertEquals(player.getString(R.string.imageplayer_share_cancel), text(latestPopup().getContentView(), R.id.mediaInfo_share_text));
    }
}
