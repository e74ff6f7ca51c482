/*
 * Plays one video full screen, either locally in a VideoView or by pushing it to another device
 * through an ISyncWorkerManager, with a third mode that plays a URL passed in the intent. onCreate
 * picks the source. A non-empty URL extra selects URL mode; otherwise the current item comes from
 * MediaPlayerManager, and a "PushDmrId" extra starts a push at once. Calls to the sync worker run
 * on short-lived background threads and report back through mHandler, which makes every UI change
 * according to each message's what and arg1. Every wait shows a loading dialog with a 15-second
 * timer. When the timer fires, isToFinishAfterTimeOut decides whether the player closes or only
 * drops the dialog.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.player.syncplayer.ESyncType;
import com.huawei.android.ttshare.player.syncplayer.ISyncWorkerManager;
import com.huawei.android.ttshare.player.syncplayer.StateChangedListener;
import com.huawei.android.ttshare.player.syncplayer.StateChangedObject;
import com.huawei.android.ttshare.player.syncplayer.StateValue;
import com.huawei.android.ttshare.player.syncplayer.SyncFaildMessage;
import com.huawei.android.ttshare.player.syncplayer.SyncFailedListener;
import com.huawei.android.ttshare.player.syncplayer.SyncWorkerManager;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.popup.OptInPlayerPopupWindow;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 视频播放器
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, SyncFailedListener, StateChangedListener, DeviceChangeListener,
        WifiStateListener {
    private final static String TAG = "IShare.Video";
    /**
     * Message what for the progress loop. The handler refreshes the bar and re-posts this message
     * every REFURBISH_SLOT milliseconds until something removes it.
     */
    private static final int UPDATE_PROGERSS = 1;
    /**
     * Sub-code in arg1 of a HANDLER_OPERATE message, sent when a remote play call returns false.
     */
    private static final int EXCEPTION = 105;
    /** 刷新进度条间隔时间，毫秒 */
    private static final int REFURBISH_SLOT = 500;
    /**
     * Values for arg1 of HANDLER_SET_PLAYINGSTATUS messages, translated from the remote transport
     * state or from sync failures.
     */
    private static final int PLAY_STATE_PLAYING = 1;
    private static final int PLAY_STATE_STOP = 2;
    private static final int PLAY_STATE_PAUSE = 3;
    /**
     * Message what used when the current source device is removed; msg.obj carries that Device.
     */
    private static final int DEVICE_DOWN_EVENT = 155;
    private static final int CLOSEDIALOG = 106;

    // 开始投放到其他设备
    private static final int START_TOOTHER = 101;
    // 投放切换视频
    private static final int PLAY_CHANGE = 104;
    // 设置播放暂停的图片
    private static final int SETPAUSEIMAGE = 108;
    // 设置播放播放的图片
    private static final int SETPLAYIMAGE = 107;

    /**
     * Intent extra key. A non-empty value switches the player into URL mode and is played as
     * given.
     */
    public static final String VIDEOPLAYER_DMR_PLAY_URL = "com.huawei.android.ttshare.dmrplayurl";

    /**
     * Intent extra key, read as a long in milliseconds and cast to int. In URL mode onPrepared
     * seeks there; the default of -1 means no seek.
     */
    public static final String VIDEOPLAYER_DMR_PLAY_Position = "com.huawei.android.ttshare.dmrplayposition";

    /**
     * Milliseconds before showLoadingDialog's timer posts HANDLER_LOADINGTIMEOUT.
     */
    public static final long TIMEOUT_DELAY = 15000;

    /** 播放传入的DMR url */
    private final int PLAYTYPE_DMR = 0;
    /** DMS源 */
    private final int PLAYTYPE_DMS = 1;
    /** 本地播放 */
    private final int PLAYTYPE_LOCAL = 2;
    /** 是DMR时候的url */
    private String mLocalPlayUrl;
    /** 播放类型，是从其他地方播放，还是从本地播放 */
    private int mLocalPlayType = PLAYTYPE_LOCAL;
    /**
     * Set to this activity in onCreate and used as the context for the lost-device dialog.
     */
    Context mContext;

    /**
     * Stop reason codes carried in arg2 of PLAY_STATE_STOP messages; getErrorMsg turns each one
     * into toast text.
     */
    private final static int STOP_REASON_STATESTOP = 0X01;
    private final static int STOP_REASON_DEVICESTEAL = 0X02;
    private final static int STOP_REASON_DEVICEDOWN = 0X03;
    private final static int STOP_REASON_SYNCERROR = 0X04;
    private final static int STOP_REASON_SYNCSYSTEM = 0X09;

    /** DMR播放状态 */
    private DLNATransportInfo.DlnaTransportStateEnum dlnaTransportStateEnum = DLNATransportInfo.DlnaTransportStateEnum.INVALID;

    /**
     * Every shown send sets what explicitly. A Message left at its default what of 0 would be
     * handled as a loading timeout.
     */
    private final int HANDLER_LOADINGTIMEOUT = 0;
    private final int HANDLER_SET_PLAYINGSTATUS = 11;
    private final int HANDLER_SET_PLAYINGPOSITION = 21;
    private final int HANDLER_SET_VOLUMEPOSITION = 31;
    /**
     * Umbrella what value; arg1 then picks START_TOOTHER, PLAY_CHANGE, EXCEPTION, CLOSEDIALOG,
     * SETPLAYIMAGE or SETPAUSEIMAGE.
     */
    private final int HANDLER_OPERATE = 41;
    /**
     * Milliseconds the control and top bars stay visible before mHideControlBarRunner hides them.
     */
    private final int CONTROL_BAR_HIDE_TIME = 3 * 1000;
    /**
     * True while the video is pushed. It is set in onCreate for an immediate push and by
     * START_TOOTHER. EXCEPTION, operateAfterDMRClosed and a null target clear it. Most handlers
     * branch on it.
     */
    private boolean isPlayingToOtherDevice = false;// 是否在播放其他设备
    /**
     * Guards the auto-next path so that repeated stop reports near the end start only one
     * stop/start/next thread.
     */
    private boolean isPlayOver = false;
    /**
     * Read by the loading timeout: true finishes the activity, false only closes the dialog.
     * closeLoadingDialog resets it to false, so a caller that wants a finishing timeout sets it
     * after closing.
     */
    private boolean isToFinishAfterTimeOut = false;
    /**
     * Assigned on the push thread before the success message is sent, so START_TOOTHER and
     * PLAY_CHANGE can show it.
     */
    private String mOtherDeviceName;
    /**
     * Seeded from GlobalVariables.getLastPushDMR and written back in onDestroy. It moves that
     * device to the front of the choice list and matches removals of the push target.
     */
    private int mOtherDeviceID;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar seekBar;
    private RelativeLayout mControlBar;
    private LinearLayout mTopBar;
    private VideoView videoView;
    private static LinearLayout mProgressDialogLayout;
    private ImageView mPlayImg;
    private ImageView mPlayToOtherBtn;
    private ImageView mPlayVolumeBtn;
    private GestureDetector mGestureDetector;
    private Dialog mLoadingDialog;
    /**
     * Replaced on each showLoadingDialog call; the task posts the timeout message.
     */
    private Timer timer;
    private TimerTask timerTask;
    private AudioManager audioManager;
    /**
     * Item being played. Set in onCreate, by playVideo and by the MOTIFY callback; onCreate leaves
     * it unset in URL mode.
     */
    private DLNAListItemInfo currentVideoItemInfo;
    /**
     * Local position in milliseconds captured by playToOtherDevice and sent as the remote start
     * time. It stays 0 for a push started from onCreate.
     */
    private int localPosition = 0;
    /**
     * Start time sent to the remote device when a push switches to another item, so each new item
     * starts from its beginning.
     */
    private String startTime = "00:00:00.000";
    /**
     * Counters for delete, share and unshare actions from the info popup; setResult copies them
     * into BaseMediaContentActivity.
     */
    protected int mFileDeleteCount;
    private int mFileSharedCount;
    private int mFileUnsharedCount;

    private OptInPlayerPopupWindow mOptPopupWindow;
    /**
     * Set in onPrepared when the item path is a regular file. It enables the long-press info popup
     * and lets onError hand the file off without checking Wi-Fi.
     */
    private boolean isLocalFile = false;
    /**
     * False unless setAutoPlayNext changes it. While false, onCompletion always finishes the
     * activity.
     */
    private boolean autoPlayNext = false;
    /**
     * Set when a multi push reaches the end of an item. playNextVideo then finishes at the end of
     * the list instead of toasting. A left fling resets it.
     */
    private boolean isAutoBeamNext = false;
    /**
     * Read from the "VideoPushType" extra; playToOtherDevice clears it, so a manual push ends with
     * the activity closing rather than advancing.
     */
    public Boolean isMultiPush = false;
    /**
     * One Toast reused for every message, so a new text replaces the one already showing.
     */
    private Toast toast = null;
    /**
     * True while a user volume change is still being sent, so a volume report from the remote
     * device does not overwrite the slider.
     */
    private Boolean isChangingVolum = false; // 是否正在占用声音的操作
    /**
     * A single thread queues remote volume calls, so they reach the device one at a time and in
     * order.
     */
    ScheduledExecutorService singeVolumeThreadExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Pair of counters that mark a slider volume task in flight. A task increments firstNum and,
     * when done, copies it to endNum. OnStateChanged uses volume reports only while they are
     * equal.
     */
    private int firstNum = 0;
    private int endNum = 0;

    private ISyncWorkerManager syncWorker;
    /**
     * Stream steps of STREAM_MUSIC. desiredVolume ranges from 0 to maxVolume and is scaled to
     * 0..100 for the remote device.
     */
    private int maxVolume;
    private int desiredVolume;

    private TextView fileName;
    private TextView mBeamPlayInfo;
    private PopupWindow popup;
    /** LinearLayout里面包括音量条和一个背景 */
    private LinearLayout mVolumeLayOut;
    private VerticalSeekBar mVolumeValueBar;
    /** 播放器状态 */
    private enum VideoViewStatus {
        /**
         * Saved playback state used across pause and resume; INVALID means the current item still
         * needs first-time setup in onPrepared.
         */
        Playing, Paused, Stoped, INVALID
    };

    /**
     * Set in onPause and when a new item is loaded locally; read in onResume and onPrepared.
     */
    private VideoViewStatus mVideoViewStatus = VideoViewStatus.INVALID;

    /**
     * 同步失败的错误信息，根据错误的ID显示错误提示内容
     */
    private String getErrorMsg(int stopType) {
        // Codes outside the five known reasons fall to default and return an empty string.
        String msg = "";
        switch (stopType) {
        case STOP_REASON_STATESTOP:
            msg = this.getResources().getString(R.string.common_sync_dmr_stop);
            break;
        case STOP_REASON_DEVICESTEAL:
            msg = this.getResources().getString(R.string.common_sync_dmr_steal);
            break;
        case STOP_REASON_DEVICEDOWN:
            msg = this.getResources().getString(R.string.common_sync_dmr_down);
            break;
        case STOP_REASON_SYNCERROR:
            msg = this.getResources().getString(R.string.common_sync_dmr_syncerror);
            break;
        case STOP_REASON_SYNCSYSTEM:
            msg = this.getResources().getString(R.string.common_sync_dmr_systemerror);
            break;
        default:
            break;
        }
        return msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the AlertDialog builder in showLoseDMSDialog.
        mContext = VideoPlayerActivity.this;
        // /添加控制音频流的属性
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView, so these two calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.videoplayer_layout_main);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The slider starts at the current stream volume, within 0..maxVolume.
        desiredVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The last pushed device is restored here so that playToOtherDevice offers it first.
        mOtherDeviceID = GlobalVariables.getLastPushDMR();
        // Listeners are attached before any push can start below, so reports from the worker
        // always reach this activity.
        syncWorker = new SyncWorkerManager();
        syncWorker.setFaildListener(this);
        syncWorker.setStateChangedListener(this);
        Intent intent = this.getIntent();
        String DmrVideoUrl = intent.getStringExtra(VIDEOPLAYER_DMR_PLAY_URL);
        MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance();
        // Defaults to false, so a missing extra means a single-item push.
        isMultiPush = intent.getBooleanExtra("VideoPushType", false);

        // No URL extra, or an empty one: play the current item of MediaPlayerManager.
        if ((DmrVideoUrl == null || DmrVideoUrl.equals(""))) {
            currentVideoItemInfo = mMediaPlayerManager.getCurrentPlayingItem();
            // Without an item there is nothing to play. The player toasts and finishes, and the
            // return skips all view lookups.
            if (currentVideoItemInfo == null) {
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.videoplayer_not_valid_media_info));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.videoplayer_not_valid_media_info),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
                finish();
                return;
            } else {
                // A non-negative device ID asks for an immediate push; the default of -1 means
                // local playback.
                int pushdmrID = intent.getIntExtra("PushDmrId", -1);
                if (pushdmrID >= 0) {
                    isPlayingToOtherDevice = true;
                    // A timeout during this first push closes the player, because no local
                    // playback has started.
                    isToFinishAfterTimeOut = true;
                    // get returns null for an unknown ID, and processPlayToOtherDevice handles
                    // null by toasting the failure and clearing isPlayingToOtherDevice.
                    Device dmr = DeviceManager.getInstance().getDeviceDMRMap().get(pushdmrID);
                    // Runs before the views are assigned further down in onCreate. syncWorker is
                    // already assigned, and mHandler messages cannot be handled until onCreate has
                    // returned on the UI thread.
                    processPlayToOtherDevice(dmr, currentVideoItemInfo);
                }
            }
        } else {
            // URL mode: the URL is played directly and the intent's position extra is applied in
            // onPrepared.
            mLocalPlayType = PLAYTYPE_DMR;
            mLocalPlayUrl = DmrVideoUrl;
        }

        DebugLog.v(TAG, "LocalVideoPlayerActivity.onCreate2");
        fileName = (TextView) findViewById(R.id.videoplayer_textview_filename);
        currentTime = (TextView) this.findViewById(R.id.videoplayer_textview_current_time);
        totalTime = (TextView) this.findViewById(R.id.videoplayer_textview_total_time);
        seekBar = (SeekBar) findViewById(R.id.videoplayer_seekbar_progress_bar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        mControlBar = (RelativeLayout) findViewById(R.id.videoplayer_relativelayout_control_bar);
        mTopBar = (LinearLayout) findViewById(R.id.videoplayer_linearlayout_top_bar);
        videoView = (VideoView) findViewById(R.id.videoplayer_videoview_video);// 显示视频播放的窗口
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVisibility(View.VISIBLE);
        mProgressDialogLayout = (LinearLayout) this.findViewById(R.id.common_LinearLayout_progress_dialog);
        mPlayImg = (ImageView) findViewById(R.id.videoplayer_imageview_play);
        mPlayImg.setOnClickListener(imgPlayTouchListener);
        // Fed from onTouchEvent, so flings and long presses on the video area reach
        // MyGestureListener.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mPlayToOtherBtn = (ImageView) findViewById(R.id.videoplayer_imageview_play_to_other_device);
        mPlayToOtherBtn.setOnClickListener(onPlayToOtherDevTouchClickedListener);
        // DLNA服务未启动时禁用投放按钮
        if (!GlobalVariables.getDlnaServiceBooted()) {
            mPlayToOtherBtn.setEnabled(false);
            mPlayToOtherBtn.setImageResource(R.drawable.imageplayer_imageview_beam_off);
        }
        // In URL mode there is no list item to push, so the push button is removed.
        if (mLocalPlayType == PLAYTYPE_DMR) {
            mPlayToOtherBtn.setVisibility(View.GONE);
        }
        DebugLog.v(TAG, "LocalVideoPlayerActivity.onCreate3");
        mPlayVolumeBtn = (ImageView) findViewById(R.id.videoplayer_imageview_control_volume);
        mPlayVolumeBtn.setOnClickListener(onPlayVolumeListener);
        mVolumeLayOut = (LinearLayout) findViewById(R.id.videoplayer_linearlayout_volume);
        // Alpha 200 of 255 keeps the volume panel partly transparent.
        mVolumeLayOut.getBackground().setAlpha(200);
        mVolumeLayOut.setVisibility(View.GONE);
        mVolumeValueBar = (VerticalSeekBar) findViewById(R.id.videoplayer_verticalseekbar_volume);
        // Slider range equals the stream's step range, so progress can go straight to
        // setStreamVolume.
        mVolumeValueBar.setMax(maxVolume);
        mVolumeValueBar.setProgress(desiredVolume);
        mVolumeValueBar.setVisibility(View.GONE);
        mVolumeValueBar.setOnSeekBarChangeListener(mVolumeBarListener);
        mBeamPlayInfo = (TextView) findViewById(R.id.videoplayer_textview_video_text);
        mBeamPlayInfo.setVisibility(View.GONE);

        // The first auto-hide is scheduled 3 seconds after creation.
        mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);
        DebugLog.v(TAG, "LocalVideoPlayerActivity.onCreate4");
        // Both listeners are removed again in onDestroy.
        ListenerManager.getInstance().addWifiStateListener(this);
        ListenerManager.getInstance().addDeviceChangeListener(this);
        // Hiding first makes both bars GONE, so showControlBar sees them hidden and runs the
        // fade-in. The fade-in's end listener then schedules the delayed hide.
        hideControlBar();
        showControlBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While pushing, the VideoView is stopped and hidden, so there is no local state to
        // restore.
        if (!isPlayingToOtherDevice) {
            DebugLog.d(TAG, "onResume:isPlayingToOtherDevice:" + isPlayingToOtherDevice + "mVideoViewStatus:"
                    + mVideoViewStatus);
            videoView.setVisibility(View.VISIBLE);
            // The seek bar holds the last position in milliseconds, so seeking to its progress
            // continues where onPause left off.
            if (mVideoViewStatus == VideoViewStatus.Playing) {
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
            } else if (mVideoViewStatus == VideoViewStatus.Paused) {
                videoView.seekTo(seekBar.getProgress());
            } else if (mVideoViewStatus == VideoViewStatus.INVALID) {
                // A timeout while this first preparation is pending closes the player.
                isToFinishAfterTimeOut = true;
                showLoadingDialog();
                if (mLocalPlayType == PLAYTYPE_DMR) {
                    videoView.setVideoPath(mLocalPlayUrl);
                } else {
                    videoView.setVideoPath(currentVideoItemInfo.getItemNode().getData());
                }
            }
            // Restarts the progress loop that onPause removed.
            mHandler.sendEmptyMessage(UPDATE_PROGERSS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress loop stops while the activity is not visible.
        mHandler.removeMessages(UPDATE_PROGERSS);
        if (videoView != null) {
            // The state is classified for onResume: a playing video resumes; a non-zero position
            // counts as paused; position 0 counts as Stoped, which onResume does not act on.
            if (videoView.isPlaying()) {
                mVideoViewStatus = VideoViewStatus.Playing;
            } else if (seekBar.getProgress() != 0) {
                mVideoViewStatus = VideoViewStatus.Paused;
            } else {
                mVideoViewStatus = VideoViewStatus.Stoped;
            }
        } else {
            mVideoViewStatus = VideoViewStatus.INVALID;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending loading timeout from reaching the handler after
        // destruction.
        if (null != timer) {
            timerTask.cancel();
            timer.cancel();
        }
        // shutdownNow interrupts any volume task still waiting, such as one in its 50 ms sleep.
        if (!singeVolumeThreadExecutor.isShutdown()) {
            singeVolumeThreadExecutor.shutdownNow();
        }
        // Listeners are detached before close, so the worker cannot call back into this activity
        // while it shuts down.
        if (null != syncWorker) {
            syncWorker.setFaildListener(null);
            syncWorker.setStateChangedListener(null);
            syncWorker.close();
        }
        if (null != videoView) {
            videoView.stopPlayback();
        }
        ListenerManager.getInstance().removeWifiStateListener(this);
        ListenerManager.getInstance().removeDeviceChangeListener(this);
        // Saves the last push target for the next player instance.
        GlobalVariables.setLastPushDMR(mOtherDeviceID);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back first closes an open file info popup. Only a second press leaves the player.
            if (mOptPopupWindow != null && mOptPopupWindow.isFileInfoPopupWindowShow()) {
                mOptPopupWindow.closeFileInfoPopupWindow();
            } else {
                // While pushing, leaving the player needs a confirmation dialog.
                if (this.isPlayingToOtherDevice) {
                    AlertDialog mDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.common_dialog_title_text_tip)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.audioPlayer_menu_exit_Content)
                        .setPositiveButton(R.string.mainactivity_menu_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeLoadingDialog();
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.common_dialog_btn_text_cancel, null)
                        .create();
                    mDialog.show();
                } else {
                    closeLoadingDialog();
                    finish();
                }
            }
            break;
        // Reads the stream volume after the key, so the slider follows whatever the key changed.
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            isChangingVolum = true;
            desiredVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeValueBar.setProgress(desiredVolume);
            // While pushing, the new level is also sent to the remote device on the volume thread.
            if (this.isPlayingToOtherDevice && syncWorker != null) {
                singeVolumeThreadExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Scales steps to percent with integer division, for example 7 of 15 steps
                        // gives 700 / 15 = 46.
                        int targetVolume = desiredVolume * 100 / maxVolume;
                        if (null != syncWorker) {
                            syncWorker.setVolume(targetVolume);
                            isChangingVolum = false;
                        }
                    }
                });
            } else {
                isChangingVolum = false;
            }
            break;
        default:
            // All other keys keep the default behavior and its return value.
            ret = super.onKeyUp(keyCode, event);
            break;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸其他地方后隐藏掉音量条
        if (!mVolumeLayOut.isFocused()) {
            mVolumeLayOut.setVisibility(View.GONE);
        }
        // 触摸其余地方后隐藏掉文件信息弹窗
        if (mOptPopupWindow != null) {
            if (!mOptPopupWindow.isFileInfoViewOnFocuse()) {
                mOptPopupWindow.closeFileInfoPopupWindow();
            }
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Each finished touch, including the end of a fling, toggles the bars. When they are
        // visible, the pending auto-hide is cancelled before they are hidden at once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mControlBar.getVisibility() != View.VISIBLE) {
                showControlBar();
            } else {
                mHandler.removeCallbacks(mHideControlBarRunner);
                hideControlBar();
            }
        }
        // Every touch is consumed.
        return true;
    }

    /**
     * Maps swipes to next, previous, push and stop-push, and a long press to the file info popup.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean rtn = true;
            // Flings are ignored while the loading dialog is up, so a gesture cannot start a
            // second load.
            if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                // URL mode has no playlist or push, so flings are not handled there.
                if (!(mLocalPlayType == PLAYTYPE_DMR)) {
                    // Left swipe: the finger moves left more than 120 px at over 200 px/s, and the
                    // next item plays.
                    if (e1.getX() - e2.getX() > FLING_MIN_X_DISTANCE && Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY) {
                        isAutoBeamNext = false;
                        playNextVideo();
                    }
                    // Right swipe: same thresholds to the right, and the previous item plays.
                    if (e2.getX() - e1.getX() > FLING_MIN_X_DISTANCE && Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY) {
                        playPrevVideo();
                    }
                    // Upward swipe of more than 10 px with less than 120 px sideways drift starts
                    // a push. The drift limit makes vertical and horizontal swipes exclusive.
                    if (e1.getY() - e2.getY() > FLING_MIN_Y_DISTANCE && Math.abs(velocityY) > FLING_THRESHOLD_VELOCITY
                            && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_X_DISTANCE) {
                        if (!isPlayingToOtherDevice) {
                            playToOtherDevice(true);
                        } else {
                            if (toast != null) {
                                toast.setText(getResources().getString(R.string.common_alreadyplaytootherdevice));
                                toast.setDuration(Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(VideoPlayerActivity.this,
                                        getResources().getString(R.string.common_alreadyplaytootherdevice),
                                        Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                    // Downward swipe with the same limits stops a push that is running.
                    if (e2.getY() - e1.getY() > 10 && Math.abs(velocityY) > FLING_THRESHOLD_VELOCITY
                            && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_X_DISTANCE) {
                        if (isPlayingToOtherDevice) {
                            stopPlayToOtherDevice();
                        } else {
                            if (toast != null) {
                                toast.setText(getResources().getString(R.string.common_notinbeam));
                                toast.setDuration(Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(VideoPlayerActivity.this,
                                        getResources().getString(R.string.common_notinbeam), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                } else {
                    rtn = false;
                }
            }
            return rtn;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The info popup is offered only for items found to be regular files in onPrepared.
            if (isLocalFile) {
                if (currentVideoItemInfo == null) {
                    if (toast != null) {
                        toast.setText(VideoPlayerActivity.this.getResources().getString(R.string.common_file_path_err));
                        toast.setDuration(Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(VideoPlayerActivity.this,
                                VideoPlayerActivity.this.getResources().getString(R.string.common_file_path_err),
                                Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } else {
                    // A new popup per long press; mOptPopupWindow keeps the last one so that
                    // touches and the back key can close it.
                    mOptPopupWindow = new OptInPlayerPopupWindow(VideoPlayerActivity.this, currentVideoItemInfo, "video");
                    mOptPopupWindow.setOptInPlayerPopupWindowListener(mOptInPlayerPopupWindowListener);
                    mOptPopupWindow.showMediaInfoPop();
                }
            }
        }

    }

    private OptInPlayerPopupWindow.OptInPlayerPopupWindowListener mOptInPlayerPopupWindowListener = new OptInPlayerPopupWindow.OptInPlayerPopupWindowListener() {

        @Override
        public void playCurrMedia(int optType) {
            // After a delete the player reloads whatever MediaPlayerManager now reports as
            // current, then publishes the counters.
            if (optType == OptInPlayerPopupWindow.DELETE) {
                mFileDeleteCount++;
                playCurrVideo();
                setResult();
            } else if (optType == OptInPlayerPopupWindow.MOTIFY) {
                // After a rename the item is fetched again so the title shows the new name.
                currentVideoItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
                fileName.setText(currentVideoItemInfo.getItemName());
            } else if (optType == OptInPlayerPopupWindow.SHARE) {
                System.out.println(" videoPlayerActivity ------------->>>");
                mFileSharedCount++;
                setResult();
            } else if (optType == OptInPlayerPopupWindow.SHARE_CANCLE) {
                mFileUnsharedCount++;
                setResult();
            }
        }
    };

    private View.OnClickListener imgPlayTouchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Remote toggle: the transport state is fetched and changed on a background thread,
            // and the icon is changed by a HANDLER_OPERATE message, which also closes the loading
            // dialog.
            if (isPlayingToOtherDevice) {
                showLoadingDialog();
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        DLNATransportInfo.DlnaTransportStateEnum transportState = syncWorker.getTransportInfo();
                        if (DLNATransportInfo.DlnaTransportStateEnum.PLAYING == transportState) {
                            syncWorker.pause();
                            Message msg = new Message();
                            msg.arg1 = SETPAUSEIMAGE;
                            msg.what = HANDLER_OPERATE;
                            mHandler.sendMessage(msg);
                        } else {
                            syncWorker.play();
                            Message msg = new Message();
                            msg.arg1 = SETPLAYIMAGE;
                            msg.what = HANDLER_OPERATE;
                            mHandler.sendMessage(msg);
                        }

                    }
                }, "PlayToPaused");
                thread.start();
            } else {
                // The icon shows the action that is now available: common_play while paused,
                // common_pause while playing.
                if (videoView.isPlaying()) {
                    mPlayImg.setImageResource(R.drawable.common_play);
                    // 判断是否可以暂停
                    if (videoView.canPause()) {
                        videoView.pause();
                        // The progress loop stops while paused and restarts on play.
                        mHandler.removeMessages(UPDATE_PROGERSS);
                    }
                } else {
                    mPlayImg.setImageResource(R.drawable.common_pause);
                    videoView.start();
                    mHandler.sendEmptyMessage(UPDATE_PROGERSS);
                }
            }
        }
    };

    /**
     * Posted with delay by delayHideControlBar, operateAfterDMRClosed and onCreate; removed
     * whenever the bars must stay.
     */
    private Runnable mHideControlBarRunner = new Runnable() {

        @Override
        public void run() {
            hideControlBar();
        }
    };

    private void showControlBar() {
        // One animation instance serves both bars. When it ends it schedules the auto-hide, unless
        // the volume slider is open.
        Animation alpha_in = AnimationUtils.loadAnimation(this, R.anim.videoplayer_alpha_in);

        alpha_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mVolumeValueBar.isShown()) {
                    delayHideControlBar();
                }
            }
        });
        // Only bars that were hidden get the fade-in, so repeated calls do not restart the
        // animation.
        if (mControlBar.getVisibility() != View.VISIBLE) {

            mControlBar.setVisibility(View.VISIBLE);
            mControlBar.startAnimation(alpha_in);
        }
        if (mTopBar.getVisibility() != View.VISIBLE) {

            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.startAnimation(alpha_in);
        }
    }

    private void delayHideControlBar() {
        // 未投放时设置定时隐藏
        if (!isPlayingToOtherDevice) {
            mHandler.removeCallbacks(mHideControlBarRunner);
            mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);
        }
    }

    private void hideControlBar() {
        Animation alpha_out = AnimationUtils.loadAnimation(this, R.anim.videoplayer_alpha_out);

        // Only visible bars fade out, and they are set GONE right away.
        if (mControlBar.getVisibility() == View.VISIBLE) {
            mControlBar.startAnimation(alpha_out);
            mControlBar.setVisibility(View.GONE);
        }
        if (mTopBar.getVisibility() == View.VISIBLE) {
            mTopBar.startAnimation(alpha_out);
            mTopBar.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onPlayVolumeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the slider cancels the auto-hide so the bars stay while the volume is
            // adjusted. Closing it leaves the bars as they are.
            if (mVolumeValueBar.isShown()) {
                mVolumeLayOut.setVisibility(View.GONE);
                mVolumeValueBar.setVisibility(View.GONE);
            } else {
                mVolumeLayOut.setVisibility(View.VISIBLE);
                mVolumeValueBar.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(mHideControlBarRunner); // 显示音量条时取消延时隐藏
                showControlBar();
            }
        }
    };

    private View.OnClickListener onPlayToOtherDevTouchClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same button starts or stops a push; starting from here always shows the device
            // chooser when several devices exist.
            if (isPlayingToOtherDevice) {
                stopPlayToOtherDevice();
            } else {
                playToOtherDevice(false);
            }
        }
    };

    private VerticalSeekBar.OnSeekBarChangeListener mVolumeBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags act; setProgress calls from remote volume reports do not feed back
            // into the device.
            if (fromUser) {
                desiredVolume = seekBar.getProgress();
                isChangingVolum = true;
                if (VideoPlayerActivity.this.isPlayingToOtherDevice) {
                    // While pushing, each drag step queues a task on the single volume thread.
                    singeVolumeThreadExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Marks a task in flight, so OnStateChanged ignores volume reports
                            // until endNum catches up.
                            firstNum++;
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Drops volume reports already queued, so an older remote level cannot
                            // move the slider back.
                            mHandler.removeMessages(HANDLER_SET_VOLUMEPOSITION);
                            // Example: 10 of 15 steps gives 1000 / 15 = 66 percent.
                            int targetVolume = desiredVolume * 100 / maxVolume;
                            syncWorker.setVolume(targetVolume);
                            isChangingVolum = false;
                            DebugLog.d(TAG, "onProgressChanged-设置音量：" + targetVolume);
                            endNum = firstNum;
                        }
                    });
                } else {
                    isChangingVolum = false;
                    // Without a push, the local stream volume follows the slider directly.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume, AudioManager.FLAG_PLAY_SOUND);
                }
            }
        }
    };
    private final static int FLING_MIN_DISTANCE = 120;
    /**
     * Pixel and velocity thresholds used by MyGestureListener.onFling.
     */
    private final static int FLING_MIN_X_DISTANCE = 120;
    private final static int FLING_MIN_Y_DISTANCE = 10;
    private final static int FLING_THRESHOLD_VELOCITY = 200;
    private final static int VIBRATE_DURATION = 200;

    /**
     * Created while the activity is constructed, so messages run on the UI thread. Background
     * threads and sync callbacks change views only through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case HANDLER_OPERATE:
                switch (msg.arg1) {
                case SETPLAYIMAGE:
                    mPlayImg.setImageResource(R.drawable.common_pause);
                    closeLoadingDialog();
                    break;
                case SETPAUSEIMAGE:
                    mPlayImg.setImageResource(R.drawable.common_play);
                    closeLoadingDialog();
                    break;

                // A push has succeeded. Local playback stops and the video is hidden. The progress
                // loop and the auto-hide are cancelled, so the bars stay while pushing. The title
                // and the push info text show the item and the device name.
                case START_TOOTHER:
                    if (videoView != null) {
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                    }
                    isPlayingToOtherDevice = true;
                    mPlayImg.setImageResource(R.drawable.common_pause);
                    mHandler.removeMessages(UPDATE_PROGERSS);
                    mHandler.removeCallbacks(mHideControlBarRunner);
                    seekBar.setSecondaryProgress(0);
                    fileName.setText(currentVideoItemInfo.getItemNode().getName());
                    mPlayToOtherBtn.setImageResource(R.drawable.common_pull);
                    String beamPlayInfo = VideoPlayerActivity.this.getResources().getString(R.string.videoplayer_filename,
                            currentVideoItemInfo.getItemNode().getName(), mOtherDeviceName);
                    mBeamPlayInfo.setText(Html.fromHtml(beamPlayInfo));
                    mBeamPlayInfo.setVisibility(View.VISIBLE);
                    mBeamPlayInfo.requestFocus();
                    mBeamPlayInfo.setSelected(true);
                    // Started only after the remote play call has succeeded.
                    syncWorker.start();
                    break;
                // The remote device switched to another item: progress and times reset to zero and
                // the info text names the new item.
                case PLAY_CHANGE:
                    fileName.setText(currentVideoItemInfo.getItemNode().getName());
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    currentTime.setText("0:00");
                    String newbeamPlayInfo = VideoPlayerActivity.this.getResources().getString(
                            R.string.videoplayer_filename, currentVideoItemInfo.getItemNode().getName(), mOtherDeviceName);
                    mBeamPlayInfo.setText(Html.fromHtml(newbeamPlayInfo));
                    mBeamPlayInfo.setVisibility(View.VISIBLE);
                    mBeamPlayInfo.requestFocus();
                    mBeamPlayInfo.setSelected(true);
                    break;
                // A remote play failed. The player leaves push mode, stops the worker on a
                // background thread and plays the current item locally if the VideoView is not
                // already playing.
                case EXCEPTION:
                    isPlayingToOtherDevice = false;
                    closeLoadingDialog();
                    if (toast != null) {
                        toast.setText(getResources().getString(R.string.common_PlaytoOtherDevice_Failed));
                        toast.setDuration(Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(VideoPlayerActivity.this,
                                getResources().getString(R.string.common_PlaytoOtherDevice_Failed), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    showLoadingDialog();
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (null != syncWorker) {
                                syncWorker.stop();
                            }
                        }
                    }, "PlayToOtherDevice-EXCEPTION");
                    thread.start();
                    // /将Video工作模式改为本地播放模式
                    mPlayToOtherBtn.setImageResource(R.drawable.common_push);
                    mBeamPlayInfo.setVisibility(View.GONE);
                    // START_TOOTHER stopped local playback, so after a failed switch the current
                    // item restarts locally from its beginning.
                    if (!videoView.isPlaying()) {
                        isToFinishAfterTimeOut = true;
                        videoView.setVideoPath(currentVideoItemInfo.getItemNode().getData());
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                    }
                    closeLoadingDialog();

                    break;
                case CLOSEDIALOG:
                    closeLoadingDialog();
                    break;
                default:
                    break;
                }
                break;
            // No closeLoadingDialog call came within 15 seconds. Progress updates and the worker
            // stop, and local playback stops if it is running.
            case HANDLER_LOADINGTIMEOUT:
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.common_loading_timeout));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(VideoPlayerActivity.this,
                            getResources().getString(R.string.common_loading_timeout), Toast.LENGTH_SHORT);
                }
                toast.show();

                mHandler.removeMessages(UPDATE_PROGERSS);
                if (null != syncWorker) {
                    syncWorker.close();
                }
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.setVisibility(View.VISIBLE);
                        videoView.stopPlayback();
                    }
                }
                // Finishes when the wait was the first load of an item or the return from a push;
                // otherwise only the dialog goes away.
                if (isToFinishAfterTimeOut) {
                    finish();
                } else {
                    closeLoadingDialog();
                }
                break;
            case HANDLER_SET_PLAYINGSTATUS:
                switch (msg.arg1) {
                case PLAY_STATE_STOP:
                    // A stop within 2000 ms of the end counts as the end of the item. For example,
                    // a max of 600000 and progress of 598500 leave 1500. A max of 0 means no
                    // duration is known, so the stop counts as an interruption.
                    if (seekBar.getMax() != 0 && seekBar.getMax() - seekBar.getProgress() <= 2000) {
                        // A multi push restarts the worker and moves to the next item; the stop
                        // and start run off the UI thread.
                        if (isMultiPush) {
                            isAutoBeamNext = true;
                            if (!isPlayOver) {
                                isPlayOver = true;
                                Thread thread1 = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (null != syncWorker) {
                                            syncWorker.stop();
                                            syncWorker.start();
                                        }
                                        // playNextVideo touches views, so it is posted back to the
                                        // handler's thread.
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                playNextVideo();
                                                isPlayOver = false;
                                            }
                                        });
                                    }
                                }, "PLAY_STATE_STOP");
                                thread1.start();
                            }
                        } else {
                            // A single push that reached its end closes the player.
                            syncWorker.close();
                            finish();
                        }
                    } else {
                        // 跳转到投放之前的播放点
                        syncWorker.close();
                        // Resumes locally at the last reported remote position and toasts the stop
                        // reason from arg2.
                        operateAfterDMRClosed(seekBar.getProgress());
                        if (toast != null) {
                            toast.setText(getErrorMsg(msg.arg2));
                            toast.setDuration(Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(VideoPlayerActivity.this, getErrorMsg(msg.arg2),
                                    Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                    break;
                // Remote playing or paused: the icon is updated and any pending wait ends.
                case PLAY_STATE_PLAYING:
                    mPlayImg.setImageResource(R.drawable.common_pause);
                    closeLoadingDialog();
                    break;
                case PLAY_STATE_PAUSE:
                    mPlayImg.setImageResource(R.drawable.common_play);
                    closeLoadingDialog();
                    break;
                default:
                    break;
                }
                break;
            case HANDLER_SET_PLAYINGPOSITION:
                // arg2 holds the duration and arg1 the position, both in milliseconds. A zero
                // value is skipped, so an empty report does not reset the bar.
                int duration = msg.arg2;
                if (duration != 0) {
                    seekBar.setMax(duration);
                    totalTime.setText(Util.makeTimeString(VideoPlayerActivity.this, duration / 1000));
                }
                int position = msg.arg1;
                if (position != 0) {
                    seekBar.setProgress(position);
                    currentTime.setText(Util.makeTimeString(VideoPlayerActivity.this, position / 1000));
                }
                // The first position report ends the loading wait of a push.
                closeLoadingDialog();
                break;
            case HANDLER_SET_VOLUMEPOSITION:
                if (isPlayingToOtherDevice) {
                    int mvolume = msg.arg1;
                    DebugLog.d(TAG, "HANDLER_SET_VOLUMEPOSITION-设置音量-原始值：" + mvolume);
                    // Converts percent back to steps, rounding half up. For example, 46 percent of
                    // 15 steps gives 6.9, plus 0.5 is 7.4, truncated to 7.
                    double targetVolume = maxVolume * mvolume / 100.0;
                    desiredVolume = (int) (0.5 + targetVolume);
                    // While a user change is still being sent, the report is ignored so the slider
                    // does not jump.
                    if (!isChangingVolum) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume,
                                AudioManager.FLAG_PLAY_SOUND);
                        mVolumeValueBar.setProgress(desiredVolume);
                    }
                }
                break;
            case UPDATE_PROGERSS:
                freshProgressBar();
                // Removing first keeps a single loop alive even if several UPDATE_PROGERSS
                // messages were sent.
                mHandler.removeMessages(UPDATE_PROGERSS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_PROGERSS), REFURBISH_SLOT);
                break;
            case DEVICE_DOWN_EVENT:
                Device dev = (Device) msg.obj;
                showLoseDMSDialog(dev);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 视频播放中状态变化监听
     */
    @Override
    public void OnStateChanged(final ESyncType type, StateChangedObject value) {
        // Turns worker reports into mHandler messages; a null new value ends the call at once, and
        // the later checks do not run.
        Message msg = null;
        // /PlayState播放状态进度
        if (type == ESyncType.PlayState) {
            msg = new Message();
            Object dlnaTransportInfo = value.getNewValue();
            if (dlnaTransportInfo == null) {
                return;
            }
            DLNATransportInfo transportInfo = (DLNATransportInfo) dlnaTransportInfo;
            switch (transportInfo.getTranState()) {
            // A remote stop reports reason STATESTOP; the handler decides between end of item and
            // interruption.
            case STOPPED:
                msg.what = HANDLER_SET_PLAYINGSTATUS;
                msg.arg1 = PLAY_STATE_STOP;
                msg.arg2 = STOP_REASON_STATESTOP;
                mHandler.sendMessage(msg);
                break;
            case PLAYING:
                msg.what = HANDLER_SET_PLAYINGSTATUS;
                msg.arg1 = PLAY_STATE_PLAYING;
                mHandler.sendMessage(msg);
                // The local progress loop is not needed while the remote device reports progress.
                mHandler.removeMessages(UPDATE_PROGERSS);
                break;
            case PAUSED_PLAYBACK:
                msg.what = HANDLER_SET_PLAYINGSTATUS;
                msg.arg1 = PLAY_STATE_PAUSE;
                mHandler.sendMessage(msg);
                break;
            default:
                break;
            }
        }
        // /进度
        if (type == ESyncType.Progress) {
            Object dlnaTransportInfo = value.getNewValue();
            if (dlnaTransportInfo == null) {
                return;
            }
            DLNAPositionInfo positionInfo = (DLNAPositionInfo) dlnaTransportInfo;
            // A non-zero return value marks a failed position query, and the report is dropped.
            if (positionInfo == null || positionInfo.getReturnValue() != 0) {
                return;
            }
            String totalTime = positionInfo.getTrackDur();
            String relTime = positionInfo.getRelTime();
            Message msg1 = new Message();
            // The cast applies to the seconds value, which is then scaled to milliseconds.
            msg1.arg2 = (int) Util.timeStr2TimeSecond(totalTime) * 1000;
            msg1.arg1 = (int) Util.timeStr2TimeSecond(relTime) * 1000;
            msg1.what = HANDLER_SET_PLAYINGPOSITION;
            mHandler.sendMessage(msg1);
        }
        // /音量
        if (type == ESyncType.Volume && endNum == firstNum) {
            Object dlnaTransportInfo = value.getNewValue();
            if (dlnaTransportInfo == null) {
                return;
            }
            // Counters reset to zero after a report is used, so they stay small.
            firstNum = 0;
            endNum = 0;
            Integer volume = (Integer) dlnaTransportInfo;
            msg = new Message();
            msg.what = HANDLER_SET_VOLUMEPOSITION;
            msg.arg1 = volume;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void OnFaild(ESyncType type, SyncFaildMessage value) {
        // Each failure becomes a stop message with a reason: DeviceSteal, then PlayState or
        // Progress as a sync error, and any other type as a system error.
        Message msg = new Message();
        msg.arg1 = PLAY_STATE_STOP;
        if (type == ESyncType.DeviceSteal) {
            msg.arg2 = STOP_REASON_DEVICESTEAL;
        } else if (type == ESyncType.PlayState || type == ESyncType.Progress) {
            msg.arg2 = STOP_REASON_SYNCERROR;
        } else {
            msg.arg2 = STOP_REASON_SYNCSYSTEM;
        }
        msg.what = HANDLER_SET_PLAYINGSTATUS;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The local progress loop runs only when nothing is pushed.
        if (!isPlayingToOtherDevice) {
            mHandler.sendEmptyMessage(UPDATE_PROGERSS);// 刷新进度
        }

        // Set-up runs only for a first preparation of an item. After onPause the status is no longer INVALID,
        // so a resume does not reset the position or restart playback here.
        if (mVideoViewStatus == VideoViewStatus.INVALID) {
            // Duration is in milliseconds; Util.makeTimeString gets seconds.
            String duration = Util.makeTimeString(this, videoView.getDuration() / 1000);
            seekBar.setMax(videoView.getDuration());
            if (mLocalPlayType == PLAYTYPE_DMR) {
                // The long extra is cast to int; -1, the default, skips the seek below.
                int position = (int) this.getIntent().getLongExtra(VIDEOPLAYER_DMR_PLAY_Position, -1);
                totalTime.setText(duration);
                // The title is the text after the last slash. A URL with no slash gives
                // lastIndexOf -1, so the whole URL is shown.
                fileName.setText(mLocalPlayUrl.substring(mLocalPlayUrl.lastIndexOf("/") + 1));
                if (position > -1) {
                    videoView.seekTo(position);
                    seekBar.setProgress(position);
                    DebugLog.d(TAG, "onPrepared()--设置进度条" + seekBar.getProgress());
                }
            } else {
                totalTime.setText(duration);
                fileName.setText(currentVideoItemInfo.getItemName());
                // A path that is a regular file counts as local: the buffer bar is shown full and
                // the long-press popup is allowed.
                File localFile = new File(currentVideoItemInfo.getItemNode().getData());
                if (localFile != null && localFile.isFile()) {
                    seekBar.setSecondaryProgress(videoView.getDuration());
                    isLocalFile = true;
                } else {
                    isLocalFile = false;
                }
            }
            mPlayImg.setImageResource(R.drawable.common_pause);
            videoView.start();
            // If stopping a push reported the remote device as paused, local playback pauses at
            // once; the saved state is reset so it applies only once.
            if (dlnaTransportStateEnum.equals(DLNATransportInfo.DlnaTransportStateEnum.PAUSED_PLAYBACK)) {
                dlnaTransportStateEnum = DLNATransportInfo.DlnaTransportStateEnum.INVALID;
                videoView.pause();
                mPlayImg.setImageResource(R.drawable.common_play);
            }
            closeLoadingDialog();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // Info events are not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // On a playback error the video goes to another player app, but only when the file is
        // local, or Wi-Fi is connected to the same network as the last connection.
        if (WifiStateManager.getInstance().isWifiConnected() || isLocalFile) {
            if (WifiStateManager.getInstance().getLastConnectedWifiName()
                    .equals(WifiStateManager.getInstance().getConnectedWifiNameByBSSID()) || isLocalFile) {
                String Url;
                if (mLocalPlayType == PLAYTYPE_DMR) {
                    Url = mLocalPlayUrl;
                } else {
                    Url = currentVideoItemInfo.getItemNode().getData();
                }
                int i = Url.lastIndexOf("/");
                int j = Url.lastIndexOf(".");
                // Splits the path at its last slash into folder and name; the File built from them
                // points to the same path.
                String strUrl = Url.substring(0, i + 1);
                String strName = Url.substring(i + 1, Url.length());
                File file = new File(strUrl, strName);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // HTTP URLs are passed as they are; other paths become file Uris.
                if (Url.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(Url), "video/*");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                }
                finish();
                startActivity(intent);
            }
        }
        // Returning true marks the error as handled, so the VideoView shows no error dialog and
        // onCompletion is not called.
        return true;
    }

    @Override
    public void deviceAdded(final Device dev) {
        // Posted through runOnUiThread so the toast is shown on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showToast(String.format(getString(R.string.device_added), dev.getFriendlyName()), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void deviceRemoved(final Device dev) {
        {
            // The push target disappeared: the player stops as a device-down interruption and
            // resumes locally.
            if (dev.getDeviceID() == mOtherDeviceID && isPlayingToOtherDevice) {
                Message msg = new Message();
                msg.arg1 = PLAY_STATE_STOP;
                msg.arg2 = STOP_REASON_DEVICEDOWN;
                msg.what = HANDLER_SET_PLAYINGSTATUS;
                mHandler.sendMessage(msg);
            }
            // The removed device is the current source. The first report sets the global flag and
            // shows the dialog; if the flag was already set, the player finishes without a dialog.
            if (dev.getDeviceID() == Util.getCurrentDMSDeviceId()) {
                if (!GlobalVariables.ismCurrentDeviceDown()) {
                    GlobalVariables.setmCurrentDeviceDown(true);
                    Message msg = new Message();
                    msg.what = DEVICE_DOWN_EVENT;
                    msg.obj = dev;
                    mHandler.sendMessage(msg);
                } else {
                    finish();
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showToast(String.format(getString(R.string.device_remove), dev.getFriendlyName()),
                                Toast.LENGTH_SHORT);
                    }
                });

            }
        }
    }

    @Override
    public void deviceRemovedWithoutPopup(Device dev) {

    }

    /**
     * Built once and reused, so repeated removals show one dialog.
     */
    private AlertDialog mLoseDeviceDialog = null;

    private void showLoseDMSDialog(final Device mSelectedDevice) {
        if (mLoseDeviceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
            String deviceName = mSelectedDevice.getFriendlyName();
            builder.setTitle(R.string.common_dialog_title_text_tip);
            builder.setMessage(String.format(this.getResources().getString(R.string.play_lose_dms_msg), deviceName));
            builder.setPositiveButton(R.string.common_dialog_btn_text_ok, new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GlobalVariables.setmCurrentDeviceDown(true);
                    finish();
                }
            });
            mLoseDeviceDialog = builder.create();
        }

        // Shown only when not already on screen.
        if (!mLoseDeviceDialog.isShowing()) {
            mLoseDeviceDialog.show();
        }
    }

    /**
     * 播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The progress loop stops at the end of playback.
        mHandler.removeMessages(UPDATE_PROGERSS);
        if (autoPlayNext) {
            int position = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
            // Only when autoPlayNext is on does the player advance, and only while the item is not
            // the last one. With 5 items, index 4 finishes.
            if (position != MediaPlayerManager.getInstance().getPlayList().size() - 1) {
                playNextVideo();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        DebugLog.v("", "onSeekComplete");
    }

    /**
     * Publishes the counters into static fields of BaseMediaContentActivity after each popup
     * action.
     */
    private void setResult() {
        BaseMediaContentActivity.mFileDeleteCount = mFileDeleteCount;
        BaseMediaContentActivity.mFileSharedCount = mFileSharedCount;
        BaseMediaContentActivity.mFileUnsharedCount = mFileUnsharedCount;
    }

    private void playToOtherDevice(Boolean isFlingUp) {
        // A manual push is always a single-item push.
        isMultiPush = false;
        // /记录本地播放时间，作为投放的起始位置
        localPosition = videoView.getCurrentPosition();

        // No devices: a toast only, with no push.
        if (DeviceManager.getInstance().getDeviceDMRMap().size() == 0) {
            if (toast != null) {
                toast.setText(this.getResources().getString(R.string.common_no_renderer_exist));
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, this.getResources().getString(R.string.common_no_renderer_exist),
                        Toast.LENGTH_SHORT);
            }
            toast.show();
        } else if (DeviceManager.getInstance().getDeviceDMRMap().size() == 1) {
            Device dms = null;
            dms = DeviceManager.getInstance().getDeviceDMRMap().entrySet().iterator().next().getValue();
            processPlayToOtherDevice(dms, currentVideoItemInfo);
        } else {
            // With several devices, the last push target moves to the front. An upward fling takes
            // that first entry; the button shows a chooser popup.
            List<Device> devices = new ArrayList<Device>();
            devices.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());
            Device device = DeviceManager.getInstance().getDeviceDMRMap().get(mOtherDeviceID);
            if (device != null) {
                devices.remove(device);
                devices.add(0, device);
            }
            if (isFlingUp) {
                processPlayToOtherDevice(devices.get(0), currentVideoItemInfo);
            } else {
                final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(this, devices);
                dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {

                    public void onSelected(Device device) {
                        dmrListPopup.dismiss();
                        processPlayToOtherDevice(device, currentVideoItemInfo);
                    };
                });
                dmrListPopup.showAtLocation((View) findViewById(R.id.videoplayer_videoview_video), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Stops the push on a background thread, then returns to the UI thread to resume locally at
     * the remote position.
     */
    private void stopPlayToOtherDevice() {
        showLoadingDialog();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                final StateValue SV = syncWorker.stop();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int DMRTime = 0;
                        // Without position info the local player resumes from 0.
                        if (SV.getCurrentPositionInfo() != null) {
                            DMRTime = Integer.valueOf((int) (Util.timeStr2TimeSecond(SV.getCurrentPositionInfo().getRelTime())) * 1000);
                        }
                        DebugLog.d(TAG, "stopPlayToOtherDevice-远端的时间" + DMRTime);

                        // The remote transport state is kept so onPrepared can repeat a remote
                        // pause locally.
                        if (SV.getState() != null) {
                            dlnaTransportStateEnum = SV.getState();
                        }
                        operateAfterDMRClosed(DMRTime);
                    }
                });
            }
        }, "stopPlayToOtherDevice");
        thread.start();
    }

    private void freshProgressBar() {
        DebugLog.d(TAG, "freshProgressBar--当前时间：" + videoView.getCurrentPosition() + "----进度条：" + seekBar.getProgress());
        if (videoView == null) {
            return;
        }
        int currentPosition = videoView.getCurrentPosition();
        // A position of -1 is skipped and the bar is left unchanged.
        if (currentPosition == -1) {
            return;
        }
        currentTime.setText(Util.makeTimeString(this, currentPosition / 1000));
        // Buffer percent is turned into milliseconds. For example, 40 percent of 600000 ms sets
        // the secondary progress to 240000.
        if (!this.isPlayingToOtherDevice && videoView.getBufferPercentage() != 0) {
            seekBar.setSecondaryProgress(videoView.getBufferPercentage() * videoView.getDuration() / 100);
        }
        seekBar.setProgress(currentPosition);
        DebugLog.d(TAG, "freshProgressBar()--设置进度条" + seekBar.getProgress());

    }

    private void showLoadingDialog() {
        // The previous timer is cancelled, so each wait has one timeout counting from its own
        // start.
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
        // 超时控制
        timer = new Timer("preparedTimeOut");
        timerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(HANDLER_LOADINGTIMEOUT);
            }
        };
        // Drops a timeout already queued from an earlier wait.
        mHandler.removeMessages(HANDLER_LOADINGTIMEOUT);
        timer.schedule(timerTask, TIMEOUT_DELAY);

        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.common_dialog_noborder);
            mLoadingDialog.setContentView(R.layout.common_layout_progress_dialog_fullscreen);
        }
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing() && !this.isFinishing() && mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void closeLoadingDialog() {
        // Each close clears the finish-on-timeout flag; callers that want it set it again
        // afterwards.
        isToFinishAfterTimeOut = false;
        try {
            if (timer != null && timerTask != null) {
                timerTask.cancel();
                // The task is cancelled and purged, so the timer no longer posts a timeout.
                timer.purge();
            }
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // When dismiss throws, the dialog is dropped and showLoadingDialog builds a new one.
            mLoadingDialog = null;
        }
    }

    private void operateAfterDMRClosed(int time) {
        // Closing first resets the flag. Setting it and then showing the dialog makes a timeout
        // during the local reload finish the player.
        isPlayingToOtherDevice = false;
        closeLoadingDialog();
        isToFinishAfterTimeOut = true;
        showLoadingDialog();
        seekBar.setProgress(time);
        DebugLog.d(TAG, "operateAfterDMRClosed--设置进度条" + seekBar.getProgress());
        mPlayToOtherBtn.setImageResource(R.drawable.common_push);
        mBeamPlayInfo.setVisibility(View.GONE);
        mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);
        // Restores the local stream to desiredVolume, which tracked the remote level during the
        // push.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume, AudioManager.FLAG_PLAY_SOUND);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(currentVideoItemInfo.getItemNode().getData());
        videoView.start();
        // Seeks to the remote position in milliseconds after start, so local playback continues
        // where the remote device stopped.
        videoView.seekTo(time);
        mHandler.removeCallbacks(mHideControlBarRunner);
        mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);
    }

    public void processPlayToOtherDevice(final Device dmr, final DLNAListItemInfo currentItemInfo) {
        // A null device ends the push attempt with a failure toast and leaves local playback as it
        // is.
        if (dmr == null) {
            isPlayingToOtherDevice = false;
            if (toast != null) {
                toast.setText(getResources().getString(R.string.common_PlaytoOtherDevice_Failed));
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, getResources().getString(R.string.common_PlaytoOtherDevice_Failed),
                        Toast.LENGTH_SHORT);
            }
            toast.show();
        } else {
            System.currentTimeMillis();
            // The dialog and its timeout cover the whole remote play call.
            showLoadingDialog();
            System.currentTimeMillis();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Short pause before the renderer is contacted.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    boolean isPlaySuccess;
                    // The target is set before play, so the play call goes to this device.
                    DLNAMediaInfo info = currentItemInfo.getItemNode();
                    syncWorker.setDevice(dmr.getDeviceID());

                    // Assigned before the success message is sent, so START_TOOTHER has the name.
                    mOtherDeviceName = dmr.getFriendlyName();
                    // Items without metadata go through privatePlay; otherwise metadata is sent.
                    // Both start at localPosition converted to a time string.
                    if (info.getMetaData() == null) {
                        isPlaySuccess = syncWorker.privatePlay(info.getData(), Util.timeMs2TimeStr(localPosition),
                                false);
                    } else {
                        isPlaySuccess = syncWorker.play(info.getData(), info.getMetaData(),
                                Util.timeMs2TimeStr(localPosition), false);
                    }
                    // On success the device ID is recorded for removal checks and for the next
                    // chooser order.
                    if (isPlaySuccess) {
                        // /连接成功，记录设备，开始投放
                        mOtherDeviceID = dmr.getDeviceID();
                        Message msg = new Message();
                        msg.arg1 = START_TOOTHER;
                        msg.what = HANDLER_OPERATE;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = EXCEPTION;
                        msg.what = HANDLER_OPERATE;
                        mHandler.sendMessage(msg);
                    }
                };
            }, "PlayToOtherDevice:" + currentVideoItemInfo.getItemNode().getData());
            thread.start();
        }
    }

    private void playPrevVideo() {
        // The dialog comes up before the lookup and is closed if there is no previous item.
        showLoadingDialog();

        DLNAListItemInfo prevAudioItemInfo = MediaPlayerManager.getInstance().getPrevPlayingItem();
        if (prevAudioItemInfo != null) {
            playVideo(prevAudioItemInfo);
        } else {
            closeLoadingDialog();
            // With the folder play flag set, the folder message is shown; otherwise the first-item
            // message.
            if (GlobalVariables.getFolderPlayFlag()) {
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.folder_not_support));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.folder_not_support),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            } else {
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.common_the_first_media));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.common_the_first_media),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        }
    }

    private void playVideo(DLNAListItemInfo itemInfo) {
        // A null item or node is ignored. Otherwise the field is updated before playback, because
        // later handlers read it.
        if (itemInfo == null || itemInfo.getItemNode() == null) {
            return;
        }
        currentVideoItemInfo = itemInfo;
        playVideo(itemInfo.getItemNode().getData(), itemInfo.getItemNode().getMetaData());
    }

    private void playVideo(final String url, final String metadata) {
        // Bar and times reset to zero before any new item, local or remote.
        seekBar.setProgress(0);
        seekBar.setMax(0);
        DebugLog.d(TAG, "playVideo()--设置进度条" + seekBar.getProgress());
        currentTime.setText("0:00");
        totalTime.setText("0:00");
        // While pushing, the remote device plays the new URL from startTime. The result becomes
        // PLAY_CHANGE or EXCEPTION for the handler.
        if (this.isPlayingToOtherDevice) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    if (TextUtils.isEmpty(metadata)) {
                        result = syncWorker.privatePlay(url, startTime, false);
                    } else {
                        result = syncWorker.play(url, metadata, startTime, false);
                    }
                    Message msg = new Message();
                    msg.what = HANDLER_OPERATE;
                    msg.arg1 = (result ? PLAY_CHANGE : EXCEPTION);
                    mHandler.sendMessage(msg);
                }
            }, "localplay:" + url);
            thread.start();
        } else {
            isToFinishAfterTimeOut = true;
            // INVALID makes onPrepared run the full setup for the new item; the old playback stops
            // before the path changes.
            mVideoViewStatus = VideoViewStatus.INVALID;
            videoView.stopPlayback();
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    private void playCurrVideo() {
        showLoadingDialog();
        // This local variable hides the field; playVideo assigns the field.
        DLNAListItemInfo currentVideoItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
        if (currentVideoItemInfo != null) {
            playVideo(currentVideoItemInfo);
        } else {
            closeLoadingDialog();
            if (toast != null) {
                toast.setText(getResources().getString(R.string.common_file_path_err));
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, getResources().getString(R.string.common_file_path_err),
                        Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    private void playNextVideo() {
        showLoadingDialog();

        DLNAListItemInfo nextVideoItemInfo = MediaPlayerManager.getInstance().getNextPlayingItem();
        if (nextVideoItemInfo != null) {
            playVideo(nextVideoItemInfo);
        } else {
            closeLoadingDialog();
            // At the end of the list, an auto-advancing push finishes the player. A manual swipe
            // shows the folder or last-item message.
            if (isAutoBeamNext) {
                finish();
            } else if (GlobalVariables.getFolderPlayFlag()) {
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.folder_not_support));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.folder_not_support),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            } else {
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.common_the_last_media));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.common_the_last_media),
                            Toast.LENGTH_SHORT);
                }
                toast.show();

            }
        }
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    /**
     * Only this setter changes autoPlayNext, which onCompletion reads.
     */
    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar bar) {
            // While dragging during a push, sync is paused so remote reports do not move the
            // thumb; locally, the progress loop stops.
            if (VideoPlayerActivity.this.isPlayingToOtherDevice) {
                syncWorker.stopProcessSync();
            } else {
                mHandler.removeMessages(UPDATE_PROGERSS);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The drop position is in milliseconds.
            final int position = seekBar.getProgress();
            if (VideoPlayerActivity.this.isPlayingToOtherDevice) {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        int tempPosition = position;
                        // A drop at 0 is sent as 1000 ms to the remote device.
                        if (tempPosition == 0) {
                            tempPosition = 1000;
                        }
                        syncWorker.seek(Util.timeMs2TimeStr(tempPosition));
                    }
                }, "seek");
                thread.start();
            } else {
                // Local seeks happen only in a direction the VideoView allows.
                if (videoView != null
                        && ((position > videoView.getCurrentPosition() && videoView.canSeekForward()) || (position < videoView
                                .getCurrentPosition() && videoView.canSeekBackward()))) {
                    // With the CTT mode flag set, the seek goes to the drop position as it is.
                    if (GlobalVariables.isCTT_MODE()) {
                        videoView.seekTo(position);
                    } else {
                        // 有缓冲进度时不超过已缓冲的位置，否则直接使用seekbar 的progress 进度来跳转
                        if (videoView.getBufferPercentage() != 0) {
                            // The seek is clamped to the buffered end. For example, with 240000
                            // buffered, a drop at 300000 seeks to 240000.
                            if (position > seekBar.getSecondaryProgress()) {
                                videoView.seekTo(seekBar.getSecondaryProgress());
                            } else {
                                videoView.seekTo(position);
                            }
                        } else {
                            videoView.seekTo(position);
                        }
                    }
                }
                // The progress loop restarts after a local seek.
                mHandler.sendEmptyMessage(UPDATE_PROGERSS);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // User drags restart the auto-hide countdown and show the dragged time right away.
            if (fromUser) {
                delayHideControlBar();
                currentTime.setText(Util.makeTimeString(VideoPlayerActivity.this, progress / 1000));
            }
        }
    };

    @Override
    public void wifiConnected() {
        // Re-enables the push button that was disabled at start or by wifiLost.
        if (!mPlayToOtherBtn.isEnabled()) {
            mPlayToOtherBtn.setEnabled(true);
            mPlayToOtherBtn.setImageResource(R.drawable.common_push);
        }

    }

    @Override
    public void wifiLost() {
        // Without an item the player closes.
        if (currentVideoItemInfo == null || currentVideoItemInfo.getItemNode() == null) {
            finish();
            return;
        }
        File file = new File(currentVideoItemInfo.getItemNode().getData());
        // A path that is not on the device cannot play without the network. The player asks to
        // return to the main screen and finishes; a local file keeps playing with push disabled.
        if (!file.exists()) {
            GlobalVariables.setJumpToMainActivity(true);
            finish();
        } else {
            if (mPlayToOtherBtn.isEnabled()) {
                mPlayToOtherBtn.setEnabled(false);
                mPlayToOtherBtn.setImageResource(R.drawable.imageplayer_imageview_beam_off);
            }
        }
    }

    @Override
    public void wifiChanged() {
        if (currentVideoItemInfo == null || currentVideoItemInfo.getItemNode() == null) {
            finish();
            return;
        }
        File file = new File(currentVideoItemInfo.getItemNode().getData());
        // Same existence check as wifiLost; a local file keeps playing and the button state is
        // left as it is.
        if (!file.exists()) {
            GlobalVariables.setJumpToMainActivity(true);
            finish();
        }
    }
}
