/*
 * Declares the contract of a video player: transport control (play, pause, suspend, resume, stop,
 * destroy, seekTo), position, duration and buffered-time queries, the URL to play, and a status
 * query. Five one-method callback interfaces report preparation, completion, errors, buffering
 * percentage and play time, each receiving the player that raised it, and they are attached
 * through the matching setters. The two enums name the player states and the kinds of media
 * source.
 */
package com.huawei.android.ttshare.playeradapter;

public interface VideoPlayer {
    
    public static enum VideoPlayerStatus {
        Playing, Paused, Stoped, INVALID, Error, Buffering, Prepared
    }

    public static enum VideoSourceType {
        Video_Local, Video_DMR, Video_DMS, Video_Ott, Video_Push
    }
    
    public interface OnPreparedListener {

        void onPrepared(VideoPlayer player);
    }
    
    public interface OnCompletionListener {

        void onCompletion(VideoPlayer player);
    }
    
    public interface OnErrorListener {

        /**
         * Both error codes are plain ints whose meanings are not fixed by this interface.
         */
        void onError(VideoPlayer player, int errorType, int extra);
    }
    
    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(VideoPlayer player, int percent);

    }

    public interface OnPlayTimeUpdateListener {

        void onPlayTimeUpdate(VideoPlayer player, int currentTime);

    }
    
    public abstract void setOnPlayTimeUpdateListener(
            OnPlayTimeUpdateListener listener);

    public abstract void setOnBufferingUpdateListener(
            OnBufferingUpdateListener listener);
    
    public abstract void setOnErrorListener(OnErrorListener listener);
    
    public abstract void setOnCompletionListener(OnCompletionListener listener);
    
    public abstract void setOnPreparedListener(OnPreparedListener listener);
    
    public abstract void setIsDraggingSeekBar(boolean isDragging);

    public abstract int getBufferdTime();

    public abstract String getVideoUrl();

    public abstract boolean play();

    public abstract boolean pause();

    public abstract void suspend();

    public abstract void resume();

    public abstract void stop();

    public abstract void destroy();

    public abstract boolean canPause();

    public abstract boolean canSeek();

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract boolean seekTo(int msec);

    public abstract int getDuration();

    public abstract void setVideoUrl(String s);
    
    public abstract VideoPlayerStatus getPlayerState();
}
