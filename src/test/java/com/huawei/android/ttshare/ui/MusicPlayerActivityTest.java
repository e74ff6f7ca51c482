/*
 * Drives the music player screen and AudioPlayerService together. Setup adds two songs to the
 * media store, writes an .lrc file beside the first under the same base name, gives the decoder
 * that song's length, then builds the service and registers its binder so that a bind from the
 * screen reaches this instance. One test opens the player from a list read back from the store,
 * waits for playback and lyrics, pauses and beams to the renderer. Another makes the other song
 * fail to open under repeat-one with the screen down, and the last taps beam before the bind is
 * answered.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.ui.lyric.LRCUtil;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Play music with the lyrics kept beside the song, pause, and push the song to the TV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class MusicPlayerActivityTest {

    /**
     * Built in setup; tests read its playing state directly, and the player screen reaches the
     * same object through the registered binder.
     */
    private AudioPlayerService service;

    private File song;

    @Before
    public void media() throws Exception {
        PlayerTestSupport.newLaunch(MusicPlayerActivity.class);
        installMediaStore();
        song = file("Music/Player/Ann - Morning.mp3");
        // The lyrics share the song's base name "Ann - Morning" and folder; their lines at 0 and 5
        // seconds are what the first test reads back.
        Files.write(new File(song.getParentFile(), "Ann - Morning.lrc").toPath(),
                "[ti:Morning]\n[00:00.00]sun comes up\n[00:05.00]birds awake\n".getBytes("UTF-8"));
        addAudio(song, 100, "Ann", "First");
        addAudio(file("Music/Player/Bob - Night.mp3"), 200, "Bob", "Second");
        // the phone's decoder knows the file: three minutes long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        // the system runs the player service and binds the screen to it
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        Application app = (Application) app();
        // The binder from the service's own onBind is registered for its component, so a
        // bindService call from the player screen connects to this service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(new Intent(app, AudioPlayerService.class)));
    }

    @After
    public void closePlayers() {
        PlayerTestSupport.closeAll();
    }

    @Test
    public void playsTheSongWithItsLyricsPausesAndPushesItToTheTv() throws Exception {
        PlayerTestSupport.startStackWithRenderer();
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        // Stays -1 only if the store holds no row for the song.
        int index = -1;
        for (DLNAAudioInfo audio : DLNAProvider.getAllAudioFromMediaStore(app())) {
            if (audio.getData().equals(song.getAbsolutePath())) {
                // The index is taken before the add, so it equals the song's position in the list.
                index = list.size();
            }
            list.add(DLNAInfoUtil.convert(audio));
        }
        // A plain activity stands as the list screen; openFromList returns the intent that would
        // open the player at index.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = PlayerTestSupport.openFromList(screen, list, index);
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());

        final MusicPlayerActivity player = PlayerTestSupport.<MusicPlayerActivity>start(intent).get();
        PlayerTestSupport.settle();
        waitFor("playing", () -> service.isPlaying());
        waitFor("lyrics", () -> player.findViewById(R.id.music_lyric_layout).getVisibility() == View.VISIBLE);
        // The test expects slots 2 and 3 of the current lyric lines to hold the file's lines at
        // 0:00 and 0:05 while playback is near the start.
        assertEquals("sun comes up", LRCUtil.getInstance().getCurrentLRC()[2]);
        assertEquals("birds awake", LRCUtil.getInstance().getCurrentLRC()[3]);

        player.findViewById(R.id.btn_control_pause).performClick();
        waitFor("paused", () -> !service.isPlaying());

        // one TV: the beam button sends the song there
        player.findViewById(R.id.btn_control_beam).performClick();
        // Both must hold: a stack call mentioning the song's path and the TV reporting PLAYING.
        waitFor("song on the TV", () -> PlayerTestSupport.stackCalls().toString().contains(song.getAbsolutePath())
                && "PLAYING".equals(PlayerTestSupport.tvState()));
    }

    @Test
    public void aSongThatCannotOpenIsSkippedWhileOneSongRepeatsOutsideThePlayerScreen() throws Exception {
        // the player screen is closed, the mode is "repeat one song", and the first song of the
        // list can't be opened: the service goes on with the next song
        File night = new File(song.getParentFile(), "Bob - Night.mp3");
        // ShadowMediaPlayer throws this IOException when a player is given Night's path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(night.getAbsolutePath()), new IOException("no decoder"));
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        // Looping over the paths first fixes the order: Night at index 0, then Morning, whatever
        // order the store returns.
        for (String path : new String[] { night.getAbsolutePath(), song.getAbsolutePath() }) {
            for (DLNAAudioInfo audio : DLNAProvider.getAllAudioFromMediaStore(app())) {
                if (audio.getData().equals(path)) {
                    list.add(DLNAInfoUtil.convert(audio));
                }
            }
        }
        // Index 0 makes Night, the song that cannot open, the current entry.
        MediaPlayerManager.getInstance().setPlayList(list, 0);
        // The static mode and screen flag are saved here and put back in the finally block, so
        // later tests see their former values.
        MediaPlayerManager.AudioPlayeMode mode = MediaPlayerManager.mAudioPlayeMode;
        boolean screenUp = MediaPlayerManager.isAudioActivityUp;
        MediaPlayerManager.mAudioPlayeMode = MediaPlayerManager.AudioPlayeMode.RepeatSingleSong;
        MediaPlayerManager.isAudioActivityUp = false;
        try {
            // Repeat-one would normally reopen the same song; the test expects the failed open to
            // move on, so the current URL must become Morning's.
            service.openFileAsync(night.getAbsolutePath());
            waitFor("the next song playing", () -> service.isPlaying());
            assertEquals(song.getAbsolutePath(), service.getCurrentAudioUrl());
        } finally {
            MediaPlayerManager.mAudioPlayeMode = mode;
            MediaPlayerManager.isAudioActivityUp = screenUp;
        }
    }

    @Test
    public void beamTappedBeforeThePlayerServiceConnectsSendsTheSongToTheTv() throws Exception {
        PlayerTestSupport.startStackWithRenderer();
        final List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        for (DLNAAudioInfo audio : DLNAProvider.getAllAudioFromMediaStore(app())) {
            list.add(DLNAInfoUtil.convert(audio));
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 is whichever song the store lists first; the wait below looks for that entry's
        // data path.
        Intent intent = PlayerTestSupport.openFromList(screen, list, 0);
        // the screen is up, its bind to the player service not yet answered, and the user taps beam
        ActivityController<MusicPlayerActivity> player =
                Robolectric.buildActivity(MusicPlayerActivity.class, intent).create().start();
        // The screen has only been created and started, so its bind has no answer yet when beam is
        // tapped.
        try {
            player.get().findViewById(R.id.btn_control_beam).performClick();
            waitFor("song on the TV", () -> PlayerTestSupport.stackCalls().toString()
                    .contains(list.get(0).getItemNode().getData()) && "PLAYING".equals(PlayerTestSupport.tvState()));
        } finally {
            // Stopping and destroying in finally tears the screen down even when the wait fails.
            player.stop().destroy();
        }
    }
}
