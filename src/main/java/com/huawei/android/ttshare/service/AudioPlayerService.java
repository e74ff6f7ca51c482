/*
 * Bound Android service that plays one audio path at a time through a single MediaPlayer, with
 * this class attached as all six of the player's callbacks. openFileAsync resets the player and
 * starts asynchronous preparation under a timeout timer. onPrepared then marks the player ready
 * and starts it, while onError and onCompletion pick another track through getNextAudio from
 * MediaPlayerManager's shared list and play mode. The flags mIsInitialized, getDurationFlag and
 * isPlayingFlag gate start, pause, seek, position and duration calls so they are not made on an
 * unprepared player. Audio focus changes, receiver actions and bound clients all drive the same
 * start, pause and openFileAsync methods, and results go out as broadcasts and notification
 * updates.
 */
package com.huawei.android.ttshare.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.MusicPlayerActivity;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.notification.NotificationMgr;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener {
    /**
     * Replaced by a fresh instance after a server-died error or a preparation timeout; each
     * replacement must get setAllMediaPlayerListeners again or its callbacks never reach this
     * service.
     */
    private MediaPlayer mMediaPlayer;

    private AudioManager mAudioManager;

    /**
     * Cached SDK level; every AudioManager use is guarded by a value above 7, so on older levels
     * mAudioManager stays null and focus and volume calls are skipped.
     */
    private int mSDKVersion;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    /**
     * Set only when a transient focus loss paused playback, so a later focus gain resumes only
     * playback this service paused itself, not playback the user paused.
     */
    private boolean mPausedByTransientLossOfFocus;

    private boolean isAutoPlayNext = true;

    /**
     * Last position in milliseconds read by getCurrentPosition, -1 if the player was not
     * initialized at that read, and reset to 0 when a new file is opened.
     */
    private int playPosition;

    /**
     * Counts consecutive failed tracks skipped while the music screen is not up; a successful
     * prepare resets it. Example with 3 tracks: the first failure makes it 1 (< 3, skip), the
     * second 2 (skip), the third 3, which is not < 3, so playback stops and the count returns to
     * 0.
     */
    private int mOpenFailCount;

    public boolean isAutoPlayNext() {
        return isAutoPlayNext;
    }

    public void setAutoPlayNext(boolean isAuto) {
        this.isAutoPlayNext = isAuto;
    }

    private static final String TAG = "IShare.Music";

    private static final int MUSIC_PLAYER_NOTIFICATION_ID = 0x2766;

    private static final int PERCENT = 100;

    // timer that fires when preparing the audio takes too long
    private Timer mPrepareTimeOutTimer;

    private TimerTask mPrepareTimeOutTimerTask;

    /**
     * Milliseconds to wait for onPrepared: 10000 normally, tripled to 30000 in CTT mode.
     */
    private final static long TIMEOUT_DELAY = 10000;

    private static final int HANDLER_SHOW_TIMEOUT_TOAST = 1;

    /**
     * True only between onPrepared and the next stop, error or open; getDuration returns -1
     * otherwise, because MediaPlayer cannot report a duration before preparation.
     */
    private boolean getDurationFlag = false;

    /**
     * Set by onPrepared and cleared by stop or a caught IllegalStateException; start, pause and
     * seekTo do nothing and getCurrentPosition returns -1 while it is false.
     */
    private boolean mIsInitialized = false;

    /**
     * Guards isPlaying so MediaPlayer.isPlaying is queried only once onPrepared has set it;
     * openFileAsync leaves it false after prepareAsync, and errors and timeouts clear it.
     */
    private boolean isPlayingFlag = false;

    /**
     * Path from the last openFileAsync; cleared by stop and replayed by onError when the media
     * server dies.
     */
    private String mCurrentAudioUrl;

    private String mCurrentAudioName;

    public String getCurrentAudioUrl() {
        return mCurrentAudioUrl;
    }

    public String getCurrentAudioName() {
        return mCurrentAudioName;
    }

    public int getSeekSecondaryProgress() {
        return seekSecondaryProgress;
    }

    public void setSeekSecondaryProgress(int seekValve) {
        seekSecondaryProgress = seekValve;
    }

    /**
     * Buffered position in milliseconds, computed by onBufferingUpdate for a seek bar's secondary
     * progress.
     */
    private int seekSecondaryProgress;

    /**
     * Returned by onBind so clients in the same process reach this object directly through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    // notice broadcast
    public static final String PLAYBACK_COMPLETE = "com.huawei.android.ttshare.playbackcomplete";

    public static final String PLAYSTATE_CHANGED = "com.huawei.android.ttshare.playstatechanged";

    public static final String META_CHANGED = "com.huawei.android.ttshare.metachanged";

    public static final String QUEUE_CHANGED = "com.huawei.android.ttshare.queuechanged";

    public static final String PLAYBACK_SEEK_COMPLETE = "com.huawei.android.ttshare.playbackseekcomplete";

    public static final String OPEN_ERROR = "com.huawei.android.ttshare.openerror";

    public static final String PLAYBACK_ERROR = "com.huawei.android.ttshare.playbackerror";

    public static final String CLOSE_MUSIC_ACTIVITY = "com.huawei.android.ttshare.close_music_activity";

    public static final String ASYNC_OPEN_COMPLETE = "com.huawei.android.ttshare.asyncopencomplete";

    public static final String ENTER_FROM_STATEBAR = "com.huawei.android.ttshare.enter_from_statebar";

    private NotificationMusicReceiver mNotificationReceiver;

    // toast for timeout of loading
    private Handler mHandler = new Handler() {
        // The Handler is created with the service on the main thread, so the timer thread posts
        // HANDLER_SHOW_TIMEOUT_TOAST here instead of calling Toast itself, which needs a looper
        // thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SHOW_TIMEOUT_TOAST:
                    Toast.makeText(DlnaApplication.getDlnaApplicationContext(), DlnaApplication
                            .getDlnaApplicationContext().getResources().getString(R.string.audio_loading_time_out),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy, marking the service as running for code that checks
        // GlobalVariables.
        GlobalVariables.IS_AUDIO_SERVICE_ALIVE = true;
        mMediaPlayer = new MediaPlayer();
        setAllMediaPlayerListeners();
        mSDKVersion = android.os.Build.VERSION.SDK_INT;
        // Audio focus APIs start at level 8, so below that no focus listener is created and start
        // skips the focus request.
        if (mSDKVersion > 7) {
            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            getOnAudioFocusChangeListener();
        }
        // Registered for its four actions for the life of the service; onDestroy unregisters it.
        mNotificationReceiver = new NotificationMusicReceiver();
        final IntentFilter filter = new IntentFilter();
        // notification
        filter.addAction(NotificationMusicReceiver.ACTION_AIRSHARE_NEXT_SONG);
        filter.addAction(NotificationMusicReceiver.ACTION_AIRSHARE_PRE_SONG);
        filter.addAction(NotificationMusicReceiver.ACTION_AIRSHARE_PLAY);
        filter.addAction(NotificationMusicReceiver.ACTION_AIRSHARE_PAUSE);
        registerReceiver(mNotificationReceiver, filter);
    }

    /**
     * Called on creation and after every player replacement, because a new MediaPlayer has no
     * listeners.
     */
    private void setAllMediaPlayerListeners() {
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
    }

    /**
     * Creates the listener that pauses playback on audio focus loss and
     * resumes it when focus comes back after a transient loss.
     */
    private void getOnAudioFocusChangeListener() {
        mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Resumes only if the pause came from a transient loss, so a pause the
                        // user made is not undone when focus returns.
                        if (!isPlaying() && mPausedByTransientLossOfFocus) {
                            mPausedByTransientLossOfFocus = false;
                            start();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Ducking is handled as a transient loss: playback pauses instead of lowering
                    // its volume.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (isPlaying()) {
                            mPausedByTransientLossOfFocus = true;
                            pause();
                        }
                        break;
                    // Permanent loss pauses without setting the flag, so a later gain does not
                    // restart playback.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (isPlaying()) {
                            mPausedByTransientLossOfFocus = false;
                            pause();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        GlobalVariables.IS_AUDIO_SERVICE_ALIVE = false;
        unregisterReceiver(mNotificationReceiver);
        super.onDestroy();
        stop();
        // The timeout task is cancelled before the player is released below, so a pending timeout
        // cannot run on a released player.
        if (mPrepareTimeOutTimerTask != null && mPrepareTimeOutTimer != null) {
            mPrepareTimeOutTimerTask.cancel();
            mPrepareTimeOutTimer.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Same SDK guard as onCreate, where mAudioManager and the listener are only created above
        // level 7.
        if (mSDKVersion > 7) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Hands back the service object itself, so it only works for callers in the same process.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * Null paths are ignored. Returns right after prepareAsync; playback begins in onPrepared, or
     * the timeout task discards the player if preparation takes longer than the delay.
     */
    public void openFileAsync(String path) {
        if (path != null) {

            mCurrentAudioUrl = path;

            playPosition = 0;
            try {
                // stop is only legal on a prepared player, so it is skipped before the first
                // successful prepare; reset then returns the player to the idle state
                // setDataSource requires.
                if (isInitialized()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                getDurationFlag = false;
                isPlayingFlag = true;
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepareAsync();
                // Example: "/music/a.mp3" gives "a.mp3"; a path with no slash is kept whole, since
                // lastIndexOf returns -1 and substring starts at 0.
                mCurrentAudioName = path.substring(path.lastIndexOf("/") + 1);

                isPlayingFlag = false;
                // Armed after prepareAsync, so an exception from setDataSource or prepareAsync
                // goes to the catch block without starting a timeout.
                startPrepareTimeOutTimer();
                NotificationMgr
                        .getInstance(DlnaApplication.getDlnaApplicationContext()).updateMusicNotification(true);
            } catch (Exception e) {
                // Outside the music screen the failing track is skipped; the recursive
                // openFileAsync is bounded by mOpenFailCount reaching the list size. With the
                // screen up, OPEN_ERROR is broadcast instead.
                if (!MediaPlayerManager.isAudioActivityUp) {

                    DLNAListItemInfo itemInfo = getNextAudio(false);

                    if (itemInfo != null && itemInfo.getItemNode() != null
                            && ++mOpenFailCount < MediaPlayerManager.getInstance().getMusicList().size()) {
                        openFileAsync(itemInfo.getItemNode().getData());

                    } else {
                        mOpenFailCount = 0;
                        ListenerManager.getInstance().nofityAudioChange();
                        stop();
                    }
                } else {
                    sendBroadcast(new Intent(OPEN_ERROR));
                }
            }
        }
    }


    /**
     * Any earlier timer is cancelled first so only one timeout is pending. The task runs on the
     * Timer's own thread: it stops and releases the player, builds a new one, closes the music
     * screen and posts the toast through mHandler.
     */
    private void startPrepareTimeOutTimer() {
        stopPrepareTimeOutTimer();
        mPrepareTimeOutTimer = new Timer("preparedTimeOut");
        mPrepareTimeOutTimerTask = new TimerTask() {
            @Override
            public void run() {
                stop();
                // The stuck player is released rather than reset, and the replacement gets the
                // listeners again; without that its callbacks would not reach this service.
                mMediaPlayer.release();
                isPlayingFlag = false;
                mMediaPlayer = new MediaPlayer();
                setAllMediaPlayerListeners();
                // notif MusicActivity to end
                sendBroadcast(new Intent(CLOSE_MUSIC_ACTIVITY));
                mHandler.sendEmptyMessage(HANDLER_SHOW_TIMEOUT_TOAST);
            }
        };
        // CTT mode waits 30 s.
        if (GlobalVariables.isCTT_MODE()) {
            mPrepareTimeOutTimer.schedule(mPrepareTimeOutTimerTask, TIMEOUT_DELAY * 3);
        } else {
            mPrepareTimeOutTimer.schedule(mPrepareTimeOutTimerTask, TIMEOUT_DELAY);
        }
    }

    /**
     * Cancelling the timer ends its thread, and a cancelled Timer cannot schedule again, so the
     * fields are nulled and startPrepareTimeOutTimer creates fresh ones.
     */
    private void stopPrepareTimeOutTimer() {
        if (mPrepareTimeOutTimer != null) {
            if (mPrepareTimeOutTimerTask != null) {
                mPrepareTimeOutTimerTask.cancel();
            }
            mPrepareTimeOutTimer.cancel();
            mPrepareTimeOutTimerTask = null;
            mPrepareTimeOutTimer = null;
        }
    }

    /**
     * Sets the system music stream volume, not the player's own, so value is a stream volume
     * index; nothing happens on SDK 7 or lower.
     */
    public void setVolume(int value) {
        if (mMediaPlayer != null) {
            if (mSDKVersion > 7) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND);
            }
        }
    }

    /**
     * Requests focus before starting so the focus listener can pause this playback later. An
     * IllegalStateException resets the player and clears mIsInitialized, so nothing plays until a
     * new openFileAsync; only success sets the DLNA transport state to PLAYING.
     */
    public void start() {
        if (mIsInitialized) {
            if (mSDKVersion > 7) {
                mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            try {
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                mMediaPlayer.reset();
                mIsInitialized = false;
                return;
            }
            DLNAService.getInstance().updateAndNotifyTransportState("PLAYING");
        }
    }

    /**
     * The URL, name and flags are cleared even when not initialized. stopForeground(false) drops
     * foreground status but leaves the notification showing.
     */
    public void stop() {
        if (mIsInitialized) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mMediaPlayer.reset();
            stopForeground(false);
        }
        mIsInitialized = false;
        getDurationFlag = false;
        mCurrentAudioUrl = null;
        mCurrentAudioName = null;
    }

    /**
     * Checks isPlaying first, so pausing an already paused or stopped player does nothing instead
     * of raising an error.
     */
    public void pause() {
        if (mIsInitialized && mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException e) {
                mMediaPlayer.reset();
                mIsInitialized = false;
            }
        }
    }

    /**
     * Also stores the value in playPosition, which getPlayPosition returns without touching the
     * player.
     */
    public int getCurrentPosition() {
        playPosition = mIsInitialized ? mMediaPlayer.getCurrentPosition() : -1;
        return playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * -1 means the duration is unknown: before preparation, or after stop, error or a new open.
     */
    public int getDuration() {
        return getDurationFlag ? mMediaPlayer.getDuration() : -1;
    }

    public void seekTo(int whereto) {
        if (mIsInitialized) {
            try {
                mMediaPlayer.seekTo(whereto);
            } catch (IllegalStateException e) {
                mMediaPlayer.reset();
                mIsInitialized = false;
            }
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Returns false unless isPlayingFlag is set and swallows any throwable from the player, so it
     * can be called in any player state.
     */
    public boolean isPlaying() {
        boolean isMusicPlaying = false;
        if (isPlayingFlag) {
            try {
                isMusicPlaying = mMediaPlayer.isPlaying();
            } catch (Throwable e) {
            }
        }
        return isMusicPlaying;
    }

    /**
     * Makes the service foreground with an ongoing notification that cannot be cleared, showing
     * the current file name; tapping it opens MusicPlayerActivity with the activities above it
     * cleared.
     */
    public void showNotificationInStatusBar() {
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.audio_player_statusbar);
        view.setImageViewResource(R.id.icon, R.drawable.stat_notify_musicplayer);
        view.setTextViewText(R.id.artistalbum, mCurrentAudioName);
        view.setTextViewText(R.id.trackname, getResources().getString(R.string.audio_statebar_notification));
        Intent notificationIntent = new Intent(DlnaApplication.getDlnaApplicationContext(), MusicPlayerActivity.class);
        // Clear the activities above the player
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification statBarView = new Notification();
        statBarView.contentView = view;
        statBarView.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        statBarView.icon = R.drawable.stat_notify_musicplayer;
        statBarView.contentIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, 0);
        startForeground(MUSIC_PLAYER_NOTIFICATION_ID, statBarView);
    }

    /**
     * Drops foreground status and removes the notification, unlike stop, which keeps it.
     */
    public void hideNotificationInStatusBar() {
        stopForeground(true);
    }

    /**
     * Resets mOpenFailCount and sets all three flags before start, since start does nothing unless
     * mIsInitialized is true. The timeout task is cancelled and purged, and the timer itself is
     * left for the next startPrepareTimeOutTimer to cancel.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mOpenFailCount = 0;
        mIsInitialized = true;
        getDurationFlag = true;
        isPlayingFlag = true;
        if (mPrepareTimeOutTimerTask != null && mPrepareTimeOutTimer != null) {
            mPrepareTimeOutTimerTask.cancel();
            mPrepareTimeOutTimer.purge();
        }

        ListenerManager.getInstance().nofityAudioChange();
        start();
        sendBroadcast(new Intent(ASYNC_OPEN_COMPLETE));
    }

    /**
     * A dead media server gets a new player and a retry of the same path; other errors follow the
     * same skip-or-broadcast rule as a failed open. Returning true tells MediaPlayer the error was
     * handled, so onCompletion is not called after it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        getDurationFlag = false;

        isPlayingFlag = false;
        if (mPrepareTimeOutTimerTask != null && mPrepareTimeOutTimer != null) {
            mPrepareTimeOutTimerTask.cancel();
            mPrepareTimeOutTimer.purge();
        }
        DLNAListItemInfo itemInfo;
        if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
            mp.release();
            mIsInitialized = false;
            mMediaPlayer = new MediaPlayer();
            setAllMediaPlayerListeners();
            // mCurrentAudioUrl is still set here because stop has not run.
            openFileAsync(mCurrentAudioUrl);

        } else if (!MediaPlayerManager.isAudioActivityUp) {
            // When out of MusicPlayerActivity, go on to play next music.
            itemInfo = getNextAudio(false);

            if (itemInfo != null && itemInfo.getItemNode() != null
                    && ++mOpenFailCount < MediaPlayerManager.getInstance().getMusicList().size()) {
                openFileAsync(itemInfo.getItemNode().getData());
            } else {
                mOpenFailCount = 0;
                ListenerManager.getInstance().nofityAudioChange();
                stop();
            }

        } else {
            sendBroadcast(new Intent(PLAYBACK_ERROR));
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {

        // Passing true lets repeat-single replay the current item. With no next item,
        // PLAYBACK_COMPLETE is broadcast, the global playing flag is cleared and the notification
        // shows the stopped state.
        DLNAListItemInfo itemInfo = getNextAudio(true);

        if (itemInfo != null && itemInfo.getItemNode() != null) {
            openFileAsync(itemInfo.getItemNode().getData());

        } else {
            sendBroadcast(new Intent(PLAYBACK_COMPLETE));
            Util.IS_MUSIC_PLAYING = false;
            // itemInfo is null, Music has played over
            NotificationMgr
                    .getInstance(getApplicationContext()).updateMusicNotification(false);
        }
    }

    // Picks the next music item according to the current play mode.
    public DLNAListItemInfo getNextAudio(Boolean isAuto) {

        // Repeat-single applies only when isAuto is true; a manual call falls through to the plain
        // next item. Repeat-playlist wraps to index 0 after the last item, and the remaining modes
        // return the next item or null at the end.
        DLNAListItemInfo itemInfo = null;
        if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.RepeatSingleSong && isAuto) {
            itemInfo = MediaPlayerManager.getInstance().getCurrentMusicItem();
        } else if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.RepeatPlaylist) {

            itemInfo = MediaPlayerManager.getInstance().getNextMusicItem();
            if (itemInfo == null) {
                itemInfo = MediaPlayerManager.getInstance().getMusicInfoByIndex(0);
                MediaPlayerManager.getInstance().setCurrentMusicIndex(0);
            }
        } else if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.Shuffle) {

            if (MediaPlayerManager.getInstance().getMusicList() != null) {

                // Picks a uniform index in 0..size-1: with 5 items and a random value of 0.73,
                // (int)3.65 gives index 3. An empty list gives index 0.
                int index = (int)(Math.random() * MediaPlayerManager.getInstance().getMusicList().size());
                itemInfo = MediaPlayerManager.getInstance().getMusicInfoByIndex(index);
                MediaPlayerManager.getInstance().setCurrentMusicIndex(index);
            }

        } else {
            itemInfo = MediaPlayerManager.getInstance().getNextMusicItem();

        }
        return itemInfo;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        sendBroadcast(new Intent(PLAYBACK_SEEK_COMPLETE));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (isPlaying()) {
            setSeekSecondaryProgress((int)(((float)getDuration() * percent) / PERCENT));
        }
    }

    /**
     * Inner receiver that turns the four actions into calls on the enclosing service's methods.
     */
    public class NotificationMusicReceiver extends BroadcastReceiver {
        private AudioPlayerService mAudioPlayerService = null;

        public NotificationMusicReceiver() {
        }

        public static final String ACTION_AIRSHARE_NEXT_SONG = "com.huawei.notification.next.song";

        public static final String ACTION_AIRSHARE_PRE_SONG = "com.huawei.notification.pre.song";

        public static final String ACTION_AIRSHARE_PLAY = "com.huawei.notification.play";

        public static final String ACTION_AIRSHARE_PAUSE = "com.huawei.notification.pause";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Always steps forward through the list whatever the play mode, wrapping to index 0
            // after the last item.
            if (ACTION_AIRSHARE_NEXT_SONG.equals(action)) {
                // Get next music info
                DLNAListItemInfo itemInfo = MediaPlayerManager.getInstance().getNextMusicItem();
                if (itemInfo == null) {
                    itemInfo = MediaPlayerManager.getInstance().getMusicInfoByIndex(0);
                    // Set playing index to be zero
                    MediaPlayerManager.getInstance().setCurrentMusicIndex(0);

                }
                if (itemInfo != null && itemInfo.getItemNode() != null) {
                    openFileAsync(itemInfo.getItemNode().getData());
                }

            } else if (ACTION_AIRSHARE_PRE_SONG.equals(action)) {

                DLNAListItemInfo itemInfo = MediaPlayerManager.getInstance().getPrevMusicItem();

                // At the start of the list it wraps to the last index, size - 1; for a 4-item list
                // that is index 3.
                if (itemInfo == null) {
                    itemInfo = MediaPlayerManager.getInstance().getMusicInfoByIndex(MediaPlayerManager.getInstance()
                            .getMusicList().size() - 1);
                    MediaPlayerManager.getInstance().setCurrentMusicIndex(MediaPlayerManager.getInstance()
                            .getMusicList().size() - 1);
                }
                if (itemInfo != null && itemInfo.getItemNode() != null) {
                    openFileAsync(itemInfo.getItemNode().getData());
                }

            } else if (ACTION_AIRSHARE_PLAY.equals(action)) {

                // The notification is updated from isPlaying, so it shows the paused state if
                // start did nothing.
                start();

                Util.IS_MUSIC_PLAYING = true;
                NotificationMgr.getInstance(context).updateMusicNotification(isPlaying());

            } else if (ACTION_AIRSHARE_PAUSE.equals(action)) {
                pause();
                Util.IS_MUSIC_PLAYING = false;

                NotificationMgr.getInstance(context).updateMusicNotification(isPlaying());
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
