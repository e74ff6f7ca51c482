/*
 * Control calls and MediaPlayer callbacks meet in shared fields: open() builds a player and calls
 * prepareAsync, onPrepared sets mPrepared, and play() starts it and posts mTimeUpdater on the
 * main-thread handler. Calls that touch the MediaPlayer first check that mPlayer exists and
 * mPrepared is set. release() clears both along with the buffering fields, so suspend, stop and a
 * new URL all fall back to the unprepared state. The surface holder and the player appear
 * independently, and whichever comes second attaches the display.
 */
package com.huawei.android.ttshare.playeradapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.IOException;

/**
 * VideoPlayer on the platform MediaPlayer, drawing into a SurfaceView that it adds to the given
 * container. A URL is opened (prepared asynchronously) at construction and by setVideoUrl; the
 * listeners hear of it being prepared, of its end, of errors, of buffering (buffered time in the
 * 0..3000 range the players show, -1 when buffering ends) and of the play time every 500 ms
 * while it plays and the seek bar is not being dragged. suspend() gives the decoder up and keeps
 * the position; resume() opens the URL again there.
 */
public class MediaVideoPlayer implements VideoPlayer, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener {

    private static final String TAG = "Ishare.MediaVideoPlayer";

    private static final int TIME_UPDATE_MS = 500;

    /** Buffering shown as 0..3000 (the players divide by 30 for a percentage). */
    private static final int BUFFER_SCALE = 30;

    protected final Context mContext;

    private final ViewGroup mContainer;

    private final SurfaceView mSurfaceView;

    /**
     * Bound to the main looper, so mTimeUpdater and the play-time callbacks it makes run on the
     * main thread whichever thread built the player.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SurfaceHolder mHolder;

    private MediaPlayer mPlayer;

    private String mUrl;

    /**
     * release() does not touch this, so after suspend() it still holds the earlier state, while
     * isPlaying() turns false because mPlayer is null.
     */
    private VideoPlayerStatus mState = VideoPlayerStatus.INVALID;

    /**
     * True only from onPrepared until the next release(); this keeps start, pause, seek and
     * position queries off an unprepared player.
     */
    private boolean mPrepared;

    /**
     * Set between MEDIA_INFO_BUFFERING_START and _END; only then are buffering percentages passed
     * to the listener.
     */
    private boolean mBuffering;

    private boolean mDragging;

    private int mBufferPercent;

    /**
     * -1 means no saved position; suspend() sets it, onPrepared() seeks to it and resets it, and
     * stop() clears it.
     */
    private int mSuspendPosition = -1;

    private OnPreparedListener mOnPreparedListener;

    private OnCompletionListener mOnCompletionListener;

    private OnErrorListener mOnErrorListener;

    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    private OnPlayTimeUpdateListener mOnPlayTimeUpdateListener;

    private final Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            if (mState == VideoPlayerStatus.Playing) {
                // Ticks continue while the seek bar is dragged but report nothing, so the thumb is
                // not pulled back to the playing position.
                if (!mDragging && mOnPlayTimeUpdateListener != null) {
                    mOnPlayTimeUpdateListener.onPlayTimeUpdate(MediaVideoPlayer.this, getCurrentPosition());
                }
                mHandler.postDelayed(this, TIME_UPDATE_MS);
            }
        }
    };

    public MediaVideoPlayer(ViewGroup container, Context context, String url) {
        mContext = context;
        mContainer = container;
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        if (container != null) {
            container.addView(mSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mUrl = url;
        // Runs before any listener can be set, so if opening fails synchronously here, only mState
        // becomes Error and no callback fires.
        open();
    }

    private void open() {
        // Frees any previous player and resets the prepared and buffering flags, which setVideoUrl
        // and resume rely on.
        release();
        // With no URL there is no player, so play, pause and seekTo return false.
        if (mUrl == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnInfoListener(this);
        try {
            if (mUrl.startsWith("content:") || mUrl.startsWith("android.resource:")) {
                mPlayer.setDataSource(mContext, Uri.parse(mUrl));
            } else {
                mPlayer.setDataSource(mUrl.startsWith("file://") ? Uri.parse(mUrl).getPath() : mUrl);
            }
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            DebugLog.w(TAG, "cannot open " + mUrl + ": " + e);
            mState = VideoPlayerStatus.Error;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        mHandler.removeCallbacks(mTimeUpdater);
        mPrepared = false;
        mBuffering = false;
        mBufferPercent = 0;
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // Preparing does not start playback; a caller must call play(), also after resume().
        mState = VideoPlayerStatus.Prepared;
        // A saved position of 0 needs no seek. Clearing it afterwards keeps a later prepare, e.g.
        // after setVideoUrl, from jumping to it.
        if (mSuspendPosition > 0) {
            mp.seekTo(mSuspendPosition);
        }
        mSuspendPosition = -1;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mTimeUpdater);
        mState = VideoPlayerStatus.Stoped;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mHandler.removeCallbacks(mTimeUpdater);
        mState = VideoPlayerStatus.Error;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
        if (mBuffering && mOnBufferingUpdateListener != null) {
            // Scaled to the 0..3000 range, e.g. 50 percent is sent as 1500.
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent * BUFFER_SCALE);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBuffering = true;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mBuffering = false;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(this, -1);
            }
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later open() does not attach a destroyed surface.
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    @Override
    public void setOnPlayTimeUpdateListener(OnPlayTimeUpdateListener listener) {
        mOnPlayTimeUpdateListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setIsDraggingSeekBar(boolean isDragging) {
        mDragging = isDragging;
    }

    @Override
    public int getBufferdTime() {
        // Milliseconds buffered, e.g. 120000 ms at 25 percent gives 30000; while unprepared,
        // duration is -1 and percent 0, giving 0.
        return getDuration() * mBufferPercent / 100;
    }

    @Override
    public String getVideoUrl() {
        return mUrl;
    }

    @Override
    public boolean play() {
        if (mPlayer == null || !mPrepared) {
            return false;
        }
        mPlayer.start();
        mState = VideoPlayerStatus.Playing;
        // Removing first keeps at most one update chain when play() is called while already
        // playing.
        mHandler.removeCallbacks(mTimeUpdater);
        mHandler.post(mTimeUpdater);
        return true;
    }

    @Override
    public boolean pause() {
        if (mPlayer == null || !mPrepared) {
            return false;
        }
        if (mState == VideoPlayerStatus.Playing) {
            mPlayer.pause();
            mState = VideoPlayerStatus.Paused;
            mHandler.removeCallbacks(mTimeUpdater);
        }
        // Also true when prepared but never started; false in Stoped, Error or INVALID.
        return mState == VideoPlayerStatus.Paused || mState == VideoPlayerStatus.Prepared;
    }

    @Override
    public void suspend() {
        if (mPlayer != null && mPrepared) {
            mSuspendPosition = mPlayer.getCurrentPosition();
        }
        // The saved position survives release(), and getCurrentPosition reports it until the
        // player is reopened.
        release();
    }

    @Override
    public void resume() {
        // Only reopens a released player. stop() also releases, so resume after stop prepares
        // again from the start because stop cleared the saved position.
        if (mPlayer == null) {
            open();
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null && mPrepared) {
            mPlayer.stop();
        }
        mSuspendPosition = -1;
        release();
        mState = VideoPlayerStatus.Stoped;
    }

    @Override
    public void destroy() {
        // Stopping first releases the MediaPlayer before its surface view leaves the container.
        stop();
        if (mContainer != null) {
            mContainer.removeView(mSurfaceView);
        }
    }

    @Override
    public boolean canPause() {
        return mPrepared;
    }

    @Override
    public boolean canSeek() {
        return mPrepared && getDuration() > 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mState == VideoPlayerStatus.Playing;
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayer != null && mPrepared) {
            return mPlayer.getCurrentPosition();
        }
        return mSuspendPosition > 0 ? mSuspendPosition : 0;
    }

    @Override
    public boolean seekTo(int msec) {
        if (mPlayer == null || !mPrepared || msec < 0) {
            return false;
        }
        mPlayer.seekTo(msec);
        return true;
    }

    @Override
    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : -1;
    }

    @Override
    public void setVideoUrl(String s) {
        mUrl = s;
        // Reset before opening; a failed open turns it into Error.
        mState = VideoPlayerStatus.INVALID;
        open();
    }

    @Override
    public VideoPlayerStatus getPlayerState() {
        return mState;
    }
}
