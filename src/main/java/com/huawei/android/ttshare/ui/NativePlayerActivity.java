/*
 * Runs a full-screen video player that plays a local file, a media-server item, an OTT HLS stream
 * or a URL pushed to this device, and can hand playback over to a remote DLNA renderer and take it
 * back. onCreate reads the launch intent through init or initFromOpenMode to pick videoType and a
 * resume position. It then builds a MediaVideoPlayer, or for OTT first runs M3u8SeletedTask and
 * builds a PEVideoPlayer from the chosen bandwidth URL. Blocking renderer calls on syncWorker run
 * on the single-thread syncThreadExecutor, and every result goes back to the main thread as a
 * message to mHandler. Shared flags such as isPlayingToOtherDevice, currentStatus/oldStatus and
 * startPosition decide what each lifecycle callback, player callback and gesture does, and a
 * 20-second loading timeout guards each load.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStateEnum;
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
import com.huawei.android.ttshare.playeradapter.MediaVideoPlayer;
import com.huawei.android.ttshare.playeradapter.PEVideoPlayer;
import com.huawei.android.ttshare.playeradapter.VideoPlayer;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.OnBufferingUpdateListener;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.OnCompletionListener;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.OnErrorListener;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.OnPlayTimeUpdateListener;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.OnPreparedListener;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.VideoPlayerStatus;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.VideoSourceType;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.popup.OptInPlayerPopupWindow;
import com.huawei.android.ttshare.ui.popup.OptInPlayerPopupWindow.OptInPlayerPopupWindowListener;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.wifi.WifiStateManager;
import com.huawei.ott.tj.entity.PlayHistoryItem;
import com.huawei.ott.tj.logic.PlayHistoryManager;
import com.huawei.ott.tj.util.M3u8Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Receives callbacks from the local player, the sync worker, the device list and the wifi monitor.
 * Its state lives in plain fields that main-thread code and executor tasks both read and write.
 */
public class NativePlayerActivity extends BaseActivity implements OnBufferingUpdateListener, OnCompletionListener,
        OnErrorListener, OnPlayTimeUpdateListener, OnPreparedListener, SyncFailedListener, StateChangedListener,
        DeviceChangeListener, WifiStateListener {
    /**
     * Intent extra holding a URL pushed to this device; when it is non-empty, init treats the
     * launch as DMR playback and plays this URL instead of a playlist item.
     */
    public static final String VIDEOPLAYER_DMR_PLAY_URL = "com.huawei.android.ttshare.dmrplayurl";
    /**
     * Long extra with the DMR start position in ms; -1 when absent, which makes onPrepared skip
     * its initial seek.
     */
    public static final String VIDEOPLAYER_DMR_PLAY_Position = "com.huawei.android.ttshare.dmrplayposition";
    private static final String TAG = "IShare.Video";
    private static final boolean DEBUG = true;
    /**
     * bufferingUpdate treats values from 0 to 3000 as still buffering and divides by 30, so 3000
     * maps to 100 percent; anything larger hides the buffering text.
     */
    private static final int maxBufferingTime = 3000;
    /**
     * Format string for the buffering label; %d takes the percent from bufferingUpdate and %%
     * prints a literal percent sign.
     */
    private static String bufStr = "正在缓冲:%d%%";

    /**
     * Counts deletions made from the long-press popup; setResult copies it, with the shared and
     * unshared counts, into BaseMediaContentActivity statics and the result intent.
     */
    protected int mFileDeleteCount;
    /**
     * Last transport state that stopPlayToOtherDevice read from the renderer; if it is
     * PAUSED_PLAYBACK, onPrepared pauses the local player once and resets this to INVALID.
     */
    private DLNATransportInfo.DlnaTransportStateEnum dlnaTransportStateEnum = DLNATransportInfo.DlnaTransportStateEnum.INVALID;

    private DLNAListItemInfo currentVideoItemInfo;
    /**
     * True while a renderer is playing; play/pause, seek, volume and fling handling then go to
     * syncWorker instead of videoPlayer.
     */
    private boolean isPlayingToOtherDevice = false;
    /**
     * Keeps a multi-push auto-advance from being queued again while one is still pending; the
     * posted task clears it after playNextVideo.
     */
    private boolean isPlayOver = false;
    /**
     * When set, progressTimeout finishes the activity after the loading timeout instead of only
     * stopping playback.
     */
    private boolean isToFinishAfterTimeOut = false;
    private ViewGroup videoContainer;
    private int duration = 0;
    private int localPosition = 0;
    /**
     * Resume point in ms, sought by durationOK after prepare; -1 means start from the beginning.
     * It is taken from the item's time span only when that is at least 60000 ms.
     */
    private int startPosition = -1;
    /**
     * Start time handed to the renderer when playVideo switches items during a push, so a new
     * remote item always starts at zero.
     */
    private String startTime = "00:00:00.000";
    private int mFileSharedCount;
    private int mFileUnsharedCount;
    private boolean isLocalFile = false;
    /**
     * Read by onCompletion: when false, reaching the end of a local video finishes the activity
     * instead of advancing.
     */
    private boolean autoPlayNext = false;
    /**
     * Set while a multi-push is auto-advancing on the renderer; playNextVideo then finishes at the
     * end of the list instead of showing a toast. A right fling clears it.
     */
    private boolean isAutoBeamNext = false;
    /**
     * From the "VideoPushType" extra; when true, a remote stop near the end advances to the next
     * item. playToOtherDevice clears it so a manual push never auto-advances.
     */
    public Boolean isMultiPush = false;
    private ImageView backView;

    private TextView fileName;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar seekBar;
    private RelativeLayout mControlBar;
    private RelativeLayout mTopBar;
    private TextView bufText;
    private Context context;
    /**
     * Renderer id seeded from the globally stored last push target and written back in onDestroy.
     * It puts the last renderer first in the chooser and matches deviceRemoved events.
     */
    private int mOtherDeviceID;
    private String mOtherDeviceName;
    private String mLocalPlayUrl;
    private Toast toast = null;
    private ProgressDialog mLoadingDialog;

    private AudioManager audioManager;
    private int maxVolume;
    private int desiredVolume;
    private ImageView mPlayVolumeBtn;
    private LinearLayout mVolumeLayOut;
    private VerticalSeekBar mVolumeValueBar;
    /**
     * True while a local volume change is being sent to the renderer; volumChanged ignores remote
     * volume reports while it is set so they do not overwrite the new level.
     */
    private Boolean isChangingVolum = false;
    private AlertDialog mLoseDeviceDialog;
    private ImageView mPlayImg;
    private ImageView mPlayToOtherBtn;
    private GestureDetector mGestureDetector;
    private OptInPlayerPopupWindow mOptPopupWindow;
    private TextView mBeamPlayInfo;
    private VideoPlayer videoPlayer;
    private ISyncWorkerManager syncWorker;
    /**
     * Runs every blocking syncWorker call one at a time and off the main thread; because it is
     * single-threaded, queued pushes, seeks and volume sets run in submission order. onDestroy
     * shuts it down.
     */
    ScheduledExecutorService syncThreadExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Counts volume sends started by the volume bar, while endNum catches up when each finishes;
     * OnStateChanged applies a remote volume only when the two are equal, so no local change is in
     * flight.
     */
    private int firstNum = 0;
    private int endNum = 0;
    /**
     * Status this class tracks for the local player; onPause saves it into oldStatus so onResume
     * and onPrepared can restore paused or playing.
     */
    private VideoPlayerStatus currentStatus = VideoPlayerStatus.INVALID;
    private VideoPlayerStatus oldStatus = VideoPlayerStatus.INVALID;
    private VideoSourceType videoType = VideoSourceType.Video_Local;
    /**
     * Gates seek-bar and time updates until a positive duration is known; onPrepared resets it
     * before reading the duration.
     */
    boolean durationOK = false;
    boolean isFirstBuffering = false;
    String videoUrl = null;
    /**
     * Set by onPrepared; until then, cancelling the loading dialog finishes the activity and the
     * push button does nothing.
     */
    private boolean isVideoReady = false;
    /**
     * Set by onError; afterwards onResume shows no loading dialog and progressTimeout shows no
     * timeout toast.
     */
    private boolean isPlayError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream that onKeyUp reads back and
        // mirrors on the volume bar.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //hide window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags must be set before setContentView, so the title removal and
        // fullscreen flag come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_native_player_layout);
        // Needed by onPause, which stores OTT play history when the activity goes to the
        // background.
        playHistoryManager = new PlayHistoryManager(this);
        context = this;
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Snapshot of the local music volume; operateAfterDMRClosed writes it back when playback
        // returns from a renderer.
        desiredVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Restores the renderer used last time so playToOtherDevice can list it first.
        mOtherDeviceID = GlobalVariables.getLastPushDMR();
        Intent intent = getIntent();
        if (DEBUG)
            DebugLog.i(TAG, "videoType is DMs ?" + (videoType == VideoPlayer.VideoSourceType.Video_DMS));

        backView = (ImageView)findViewById(R.id.videoplayer_imageview_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        fileName = (TextView)findViewById(R.id.videoplayer_textview_filename);
        currentTime = (TextView)findViewById(R.id.videoplayer_textview_current_time);
        totalTime = (TextView)findViewById(R.id.videoplayer_textview_total_time);
        seekBar = (SeekBar)findViewById(R.id.videoplayer_seekbar_progress_bar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        mControlBar = (RelativeLayout)findViewById(R.id.videoplayer_relativelayout_control_bar);
        mTopBar = (RelativeLayout)findViewById(R.id.videoplayer_linearlayout_filename_bar);
        videoContainer = (ViewGroup)findViewById(R.id.videoplayer_container);
        // 缓冲文字
        bufText = (TextView)findViewById(R.id.videoplayer_textview_buf);

        videoContainer.setVisibility(View.VISIBLE);

        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mPlayImg = (ImageView)findViewById(R.id.videoplayer_imageview_play);
        mPlayImg.setOnClickListener(imgPlayTouchListener);

        mPlayToOtherBtn = (ImageView)findViewById(R.id.videoplayer_imageview_play_to_other_device);
        mPlayToOtherBtn.setOnClickListener(onPlayToOtherDevTouchClickedListener);
        // The push button stays disabled until the DLNA service runs; wifiConnected enables it
        // later.
        if (!GlobalVariables.getDlnaServiceBooted()) {
            mPlayToOtherBtn.setEnabled(false);
            mPlayToOtherBtn.setImageResource(R.drawable.video_push_drawable);
        }

        if (videoType == VideoSourceType.Video_DMR) {
            mPlayToOtherBtn.setVisibility(View.INVISIBLE);
        }

        mPlayVolumeBtn = (ImageView)findViewById(R.id.videoplayer_imageview_control_volume);
        mPlayVolumeBtn.setOnClickListener(onPlayVolumeListener);

        mVolumeLayOut = (LinearLayout)findViewById(R.id.videoplayer_linearlayout_volume_bar);
        mVolumeLayOut.getBackground().setAlpha(200);
        mVolumeValueBar = (VerticalSeekBar)findViewById(R.id.videoplayer_verticalseekbar_volume);
        mVolumeValueBar.setMax(maxVolume);
        mVolumeValueBar.setProgress(desiredVolume);
        mVolumeValueBar.setOnSeekBarChangeListener(mVolumeBarListener);

        mBeamPlayInfo = (TextView)findViewById(R.id.videoplayer_textview_video_text);
        mBeamPlayInfo.setVisibility(View.GONE);

        // The sync worker must exist before init, because init can start a push right away through
        // processPlayToOtherDevice, whose executor task uses syncWorker.
        syncWorker = new SyncWorkerManager();
        syncWorker.setFaildListener(this);
        syncWorker.setStateChangedListener(this);

        ListenerManager.getInstance().addWifiStateListener(this); // 监听wifi state
        ListenerManager.getInstance().addDeviceChangeListener(this); // 监听设备增减事件

        // A data URI means another app opened a file with a view intent; otherwise the launch
        // comes from inside the app with extras and the shared playlist.
        if (intent.getDataString() == null){
            init(intent);
        }else{
            initFromOpenMode(intent);
        }

        // DMR launches play the pushed URL; every other type plays the current item's data path or
        // URL.
        if(videoType == VideoPlayer.VideoSourceType.Video_DMR) {
            videoUrl = mLocalPlayUrl;
            mPlayToOtherBtn.setVisibility(View.INVISIBLE);
        } else{
            if(currentVideoItemInfo != null && currentVideoItemInfo.getItemNode()!=null)
                videoUrl = currentVideoItemInfo.getItemNode().getData() ;
            else
                videoUrl = null;
        }
        isVideoReady = false;
        // With no URL there is nothing to play, so the activity shows a toast and finishes; init
        // may already have called finish, but onCreate still runs to its end.
        if (videoUrl == null) {
            Toast.makeText(context, R.string.get_video_url_faild, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // For OTT no player exists yet: M3u8SeletedTask parses the playlist in the background
            // and only its onPostExecute builds the player, so videoPlayer is null until then and
            // the lifecycle methods check for that.
            if (videoType == VideoSourceType.Video_Ott){
                //OTT直播选择带宽和初始化
                M3u8SeletedTask m3u8TaskForStartPlayer = new M3u8SeletedTask();
                m3u8TaskForStartPlayer.execute(videoUrl);
            }else{
                // Non-OTT sources go to the media-framework player; the activity registers itself
                // for every callback so prepare, progress, buffering, errors and completion all
                // reach the methods below.
                videoPlayer = new MediaVideoPlayer(videoContainer, context, videoUrl);
                videoPlayer.setOnBufferingUpdateListener(this);
                videoPlayer.setOnCompletionListener(this);
                videoPlayer.setOnErrorListener(this);
                videoPlayer.setOnPlayTimeUpdateListener(this);
                videoPlayer.setOnPreparedListener(this);
            }
        }
    }

    private void initFromOpenMode(Intent intent) {
        String filePath = Uri.decode(intent.getDataString());
        if(filePath.startsWith("file://")){
            filePath = filePath.substring(7);
        }
        DebugLog.i(TAG, " filePath : " + filePath);
        List<DLNAListItemInfo> infolist = new ArrayList<DLNAListItemInfo>();
        List<DLNAVideoInfo> videoList = DLNAProvider.getVideoFromMediaStoreByDataPath(context,filePath);
        if(videoList != null && videoList.size() > 0)
            infolist.add(DLNAInfoUtil.convert(videoList.get(0)));
        MediaPlayerManager.getInstance().setPlayList(infolist, 0);
        currentVideoItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
        if(currentVideoItemInfo != null && currentVideoItemInfo.getItemNode()!=null){
            // Resume only from long enough positions: a time span of 45000 ms keeps startPosition
            // at -1, while 90000 ms resumes at 90 seconds.
            startPosition = currentVideoItemInfo.getItemNode().getTimeSpan() >= 60000 ? currentVideoItemInfo.getItemNode().getTimeSpan() : startPosition;
            isLocalFile = true;
            videoType = VideoPlayer.VideoSourceType.Video_Local;
        }
    }

    /**
     * Decides the source type in order: a pushed URL makes it DMR; otherwise the current playlist
     * item is used. A PushDmrId of 0 or more pushes it straight to that renderer, an OTT flag
     * selects OTT, a data path that is an existing regular file selects Local, and anything else
     * is treated as a media-server (DMS) stream.
     */
    private void init(Intent intent) {
        String dmrVideoUrl = intent.getStringExtra(VIDEOPLAYER_DMR_PLAY_URL);

        // Multi-push launches let a remote stop near the end of an item advance to the next item
        // on the renderer.
        isMultiPush = intent.getBooleanExtra("VideoPushType", false);
        if (!TextUtils.isEmpty(dmrVideoUrl)) {// 接收推送播放
            mLocalPlayUrl = dmrVideoUrl;
            videoType = VideoPlayer.VideoSourceType.Video_DMR;
            startPosition = (int) getIntent().getLongExtra(VIDEOPLAYER_DMR_PLAY_Position, -1);
            if (DEBUG)
                DebugLog.e(TAG, "videoType is DMR _------>>>");
        }else{
            currentVideoItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
            if (currentVideoItemInfo == null) {
                toast(R.string.videoplayer_not_valid_media_info, Toast.LENGTH_SHORT);
                Log.i(TAG, "finish3.....");
                finish();
            } else {
                // A renderer id in the intent asks for immediate remote playback; -1 means play on
                // this device.
                int pushdmrID = intent.getIntExtra("PushDmrId", -1);
                boolean isOttVideo = currentVideoItemInfo.getItemNode().isOttVideo;
                startPosition = currentVideoItemInfo.getItemNode().getTimeSpan() >= 60000 ? currentVideoItemInfo.getItemNode().getTimeSpan() : startPosition;
                if(pushdmrID >= 0 ){
                    isPlayingToOtherDevice = true;
                    // A push started from the intent has no local playback to fall back on, so a
                    // loading timeout closes the activity.
                    isToFinishAfterTimeOut = true;
                    videoType = VideoSourceType.Video_Push;
                    // The map lookup can return null for an unknown id; processPlayToOtherDevice
                    // then shows the failure toast and clears isPlayingToOtherDevice.
                    Device dmr = DeviceManager.getInstance().getDeviceDMRMap().get(pushdmrID);
                    processPlayToOtherDevice(dmr, currentVideoItemInfo);
                }else{
                    if (isOttVideo) {
                        videoType = VideoSourceType.Video_Ott;
                    }else{
                        if (currentVideoItemInfo.getItemNode() == null || currentVideoItemInfo.getItemNode().getData() == null) {
                            toast(R.string.videoplayer_not_valid_media_info, Toast.LENGTH_SHORT);
                            Log.i(TAG, "finish3.....");
                            finish();
                        } else {
                            // A URL or a path that is not a regular file fails isFile, so such
                            // items are played as DMS streams.
                            File localFile = new File(currentVideoItemInfo.getItemNode().getData());
                            if (localFile == null || !localFile.isFile()) {
                                videoType = VideoSourceType.Video_DMS;
                                if (DEBUG)
                                    DebugLog.e(TAG, "videoType is DMs =====------>>>");
                            } else {
                                isLocalFile = true;
                                videoType = VideoSourceType.Video_Local;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Local OTT playback uses the lowest-bandwidth variant chosen by M3u8SeletedTask; the highest
     * one is kept for pushes in processPlayToOtherDevice. Listeners are registered the same way as
     * for non-OTT players.
     */
    private void createOTTPlayer() {
        videoUrl = minBandwidthUrl;
        videoPlayer = new PEVideoPlayer(videoContainer, context, videoUrl);
        videoPlayer.setOnBufferingUpdateListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setOnPlayTimeUpdateListener(this);
        videoPlayer.setOnPreparedListener(this);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // Reloads the URL only when the tracked status is Stoped, which playVideo sets before
        // loading a new item; during a push the local player is left alone.
        if(videoPlayer!=null && !isPlayingToOtherDevice){
            if (currentStatus == VideoPlayerStatus.Stoped) {
                if(videoPlayer != null)
                    videoPlayer.setVideoUrl(videoUrl);
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Coming back after onPause paused and suspended the player: resume() restores it, then
        // oldStatus decides whether playback continues or stays paused with the matching icon.
        if(videoPlayer!=null){
            showControllerBar(true);
            if (!isPlayingToOtherDevice && currentStatus == VideoPlayerStatus.Paused ) {
                if(videoPlayer != null){
                    videoPlayer.resume();
                    if (oldStatus == VideoPlayerStatus.Playing) {
                        videoPlayer.play();
                        mPlayImg.setImageResource(R.drawable.video_pause_drawable);
                    }else{
                        videoPlayer.pause();
                        mPlayImg.setImageResource(R.drawable.video_play_drawable);
                    }
                }
            }else if(!isPlayingToOtherDevice && currentStatus == VideoPlayerStatus.INVALID){
                // INVALID means the player never finished preparing, so the loading dialog comes
                // back with its timeout unless an error was already shown.
                if(!isPlayError){
                    showLoadingDialog(true, true);
                }
            }
            if(!isPlayingToOtherDevice){
                // For non-OTT sources the loading dialog is shown with its timeout while the
                // player (re)prepares. For OTT the bandwidth task shows it instead, without a timeout.
                if(videoType != VideoSourceType.Video_Ott){
                    if(!isPlayError && !videoPlayer.canPause()){
                        showLoadingDialog(true, true);
                    }
                }
            }

        }

    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        // Results are written on every pause so the caller sees current counts however the
        // activity ends.
        setResult();
        if(videoPlayer!=null){
            // 记录OTT播放历史
            if (videoPlayer instanceof PEVideoPlayer) {
                PlayHistoryItem history=new PlayHistoryItem();
                history.setName(currentVideoItemInfo.getItemNode().getName());
                history.setUrl(currentVideoItemInfo.getItemNode().getData());
                history.setPlayedTimespan(seekBar.getProgress());
                history.setCid(currentVideoItemInfo.getItemNode().getCid());
                history.setCategoryId(currentVideoItemInfo.getItemNode().getCategoryId());
                history.setSupperId(currentVideoItemInfo.getItemNode().getSupperId());
                playHistoryManager.addPlayHistory(history);
            }

            // Saves the state for onResume; a playing video is paused, its position kept in
            // startPosition so durationOK seeks back after re-prepare, then suspended and marked
            // Paused.
            currentStatus = videoPlayer.getPlayerState();
            oldStatus = currentStatus;
            if (!isPlayingToOtherDevice) {
                if(currentStatus == VideoPlayerStatus.Playing){
                    if(videoPlayer != null){
                        videoPlayer.pause();
                        startPosition = videoPlayer.getCurrentPosition();
                        videoPlayer.suspend();
                        currentStatus = VideoPlayerStatus.Paused;
                    }
                }
            }
        }

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
        if(videoPlayer!=null){
            if (!isPlayingToOtherDevice) {
                // Stops the player only when onPause paused it, so a player already paused or idle
                // keeps its state.
                if(currentStatus == VideoPlayerStatus.Paused ){
                    if(videoPlayer != null)
                        videoPlayer.stop();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Interrupts any queued or running sync task first, then detaches this activity's
        // listeners before closing the worker so its later callbacks no longer reach this
        // activity.
        syncThreadExecutor.shutdownNow();
        if (syncWorker != null) {
            // 取消播放同步监听
            syncWorker.setFaildListener(null);
            syncWorker.setStateChangedListener(null);
            syncWorker.close();
        }

        if(videoPlayer != null){
            videoPlayer.destroy();
            videoPlayer = null;
        }
        ListenerManager.getInstance().removeWifiStateListener(this); // 不监听wifi state
        ListenerManager.getInstance().removeDeviceChangeListener(this); // 不监听设备增减事件

        // Stores the last renderer so the next player launch lists it first.
        GlobalVariables.setLastPushDMR(mOtherDeviceID);

        // An open dialog must be dismissed before the window goes away or the platform reports a
        // leaked window.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back goes through doBack, which closes the file info popup first and finishes only when
        // none is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = doBack();
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            // The system has already changed the music stream for the key; the new level is read
            // back and mirrored on the bar. During a push it is scaled to 0–100, e.g. 9 of a
            // maximum 15 gives 60, and sent on the executor; isChangingVolum stays true until
            // then.
            isChangingVolum = true;
            desiredVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeValueBar.setProgress(desiredVolume);
            if (isPlayingToOtherDevice && syncWorker != null) {
                syncThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int targetVolume = desiredVolume * 100 / maxVolume;
                        if(syncWorker != null){
                            syncWorker.setVolume(targetVolume);
                            isChangingVolum = false;
                        }
                    }
                });
            }else{
                isChangingVolum = false;
            }
        }else{
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the file info popup unless that popup has focus.
        if (null != mOptPopupWindow) {
            // 多点触碰，关闭其它已打开的popupWindow.
            if (!mOptPopupWindow.isFileInfoViewOnFocuse()) {
                mOptPopupWindow.closeFileInfoPopupWindow();
            }
        }

        // Flings and long presses are detected from the same stream; the tap handling below still
        // runs for every event.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        int action = event.getAction();

        // Each finger lift toggles the control bars and hides the volume bar unless it has focus;
        // returning true consumes every touch.
        if (action == MotionEvent.ACTION_UP) {
            if (!mVolumeLayOut.isFocused()) {
                mVolumeLayOut.setVisibility(View.GONE);
            }

            if(mControlBar.getVisibility() != View.VISIBLE){
                showControllerBar(true);
            }else{
                showControllerBar(false);
            }
        }
        return true;
    }

    /**
     * Parses the HLS master playlist in the background and stores the highest and lowest bandwidth
     * variant URLs in fields; onPostExecute runs on the main thread, creates the OTT player there
     * and shows the loading dialog without the timeout.
     */
    class M3u8SeletedTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... m3u8Url) {
            // Network and parsing work stays here, off the main thread; only the two URL fields
            // are written.
            M3u8Util m3u8Util = new M3u8Util(m3u8Url[0]);
            maxBandwidthUrl=m3u8Util.getMaxBandWidthUrl();
            minBandwidthUrl=m3u8Util.getMinBandWidthUrl();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // 调用视频播放器
            createOTTPlayer();
            showLoadingDialog(true, false);

        }
    }

    /**
     * Publishes the delete, share and unshare counts both to static fields of
     * BaseMediaContentActivity and as extras of a RESULT_OK intent.
     */
    private void setResult() {
        BaseMediaContentActivity.mFileDeleteCount = mFileDeleteCount;
        BaseMediaContentActivity.mFileSharedCount = mFileSharedCount;
        BaseMediaContentActivity.mFileUnsharedCount = mFileUnsharedCount;

        Intent data = new Intent();
        data.putExtra("shared_count", mFileSharedCount);
        data.putExtra("unshared_count", mFileUnsharedCount);
        data.putExtra("delete_count", mFileDeleteCount);

        this.setResult(RESULT_OK, data);
    }


    /**
     * Called when the player finishes loading. During a push the player was loaded only to learn
     * the duration and is then torn down. Otherwise the title is set on a first or reloaded
     * prepare, playback starts, and a paused state saved by onPause or read from the renderer is
     * restored.
     */
    @Override
    public void onPrepared(VideoPlayer player) {
        Log.i(TAG, "onPrepared");
        showLoadingDialog(false,true);
        isVideoReady = true;
        // durationOK sets the seek-bar range and seeks, then the local player is paused, suspended
        // and stopped because the renderer plays the video.
        if(isPlayingToOtherDevice){
            durationOK(videoPlayer.getDuration());
            videoPlayer.pause();
            videoPlayer.suspend();
            videoPlayer.stop();
        }else{
            // Only a fresh load sets the title; a re-prepare after resume keeps what is shown.
            if(currentStatus == VideoPlayerStatus.INVALID || currentStatus == VideoPlayerStatus.Stoped){
                durationOK = false;
                // DMR launches have no playlist item, so the title is the part of the URL after
                // the last slash, e.g. ".../media/clip.mp4" gives "clip.mp4".
                if(videoType == VideoPlayer.VideoSourceType.Video_DMR){
                    fileName.setText(mLocalPlayUrl.substring(mLocalPlayUrl.lastIndexOf("/")+1));
                    seekBar.setMax(duration);//设置进度条最大值
                    if (startPosition > -1) {
                        videoPlayer.seekTo(startPosition);
                        seekBar.setProgress(startPosition);
                    }
                }else{
                    fileName.setText(currentVideoItemInfo.getItemNode().getName());
                }
            }
            mPlayImg.setImageResource(R.drawable.video_pause_drawable);
            videoPlayer.play();
            currentStatus = VideoPlayerStatus.Playing;
            // A video paused before the activity went to the background is started and paused
            // again at once so it stays paused after re-prepare.
            if (oldStatus == VideoPlayerStatus.Paused) {
                videoPlayer.pause();
                mPlayImg.setImageResource(R.drawable.video_play_drawable);
                currentStatus = VideoPlayerStatus.Paused;
            }
            // When playback comes back from a renderer that was paused, the local player pauses
            // too; the state is reset so this happens only once.
            if(dlnaTransportStateEnum.equals(DLNATransportInfo.DlnaTransportStateEnum.PAUSED_PLAYBACK)){
                dlnaTransportStateEnum = DLNATransportInfo.DlnaTransportStateEnum.INVALID;
                if(videoPlayer.pause()){
                    mPlayImg.setImageResource(R.drawable.video_play_drawable);
                }
            }
            showLoadingDialog(false,false);
            // Control bars hide automatically after CONTROL_BAR_HIDE_TIME (5000 ms).
            mHandler.sendMessageDelayed(mHandler.obtainMessage(Common.HIDE_CONTROLLERBAR_MSG), Common.CONTROL_BAR_HIDE_TIME);
            durationOK = false;
            // A duration of zero or less leaves durationOK false, so progress updates are ignored
            // and the seek bar stays at its old range.
            duration = videoPlayer.getDuration();
            if(duration > 0)
                durationOK(duration);
            // Clears the buffered mark for non-OTT sources; onStopTrackingTouch clamps seeks to it
            // when it is above zero.
            if(videoType != VideoSourceType.Video_Ott)
                seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * Takes a duration in ms, sets it as the seek-bar maximum, shows it in seconds (125000 ms
     * gives 125 s to makeTimeString) and seeks to startPosition. mHandler also calls it with the
     * renderer's track duration.
     */
    private void durationOK(int duration){
        if(duration > 0){
            durationOK = true;
            seekBar.setMax(duration);//设置进度条最大值
            totalTime.setText(Util.makeTimeString(context, duration / 1000));
            videoPlayer.seekTo(startPosition);
        }
    }

    /**
     * Progress is kept in ms and the label in seconds, e.g. 61500 ms shows 61 seconds; nothing
     * changes until durationOK is set.
     */
    private void playPostionUpdate(int playtime){
        if(durationOK){
            seekBar.setProgress(playtime);
            currentTime.setText(Util.makeTimeString(context, playtime / 1000));
        }
    }

    @Override
    public void onPlayTimeUpdate(VideoPlayer player, int playtime) {
        Log.i(TAG, "onPlayTimeUpdate");
        // The position is stored even before the duration is known, because
        // processPlayToOtherDevice uses it as the renderer start time.
        localPosition = playtime;
        if(durationOK){
            playPostionUpdate(localPosition);
        }
    }

    @Override
    public void onError(VideoPlayer player, int what, int ex) {
        Log.i(TAG, "onError:" + what + " ex:" + ex);
        // A non-local source that lost wifi, or whose wifi differs from the last connected one,
        // gets a network-related message; any other case gets a cannot-play message. Both set
        // isPlayError.
        if ((!WifiStateManager.getInstance().isWifiConnected() && videoType != VideoSourceType.Video_Local) ||
                (!WifiStateManager.getInstance().getLastConnectedWifiName().equals(WifiStateManager.getInstance().getConnectedWifiNameByBSSID()) && videoType != VideoSourceType.Video_Local)) {
            isPlayError = true;
            Toast.makeText(this, "视频播放错误", Toast.LENGTH_LONG).show();
        } else {
            isPlayError = true;
            Toast.makeText(this, "无法播放该视频.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        Log.i(TAG, "onCompletion");
        // With auto-advance on, the last playlist index finishes the activity and any other index
        // plays the next item; with it off, completion always finishes.
        if(autoPlayNext){
            int currentPlayingIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
            if (currentPlayingIndex == MediaPlayerManager.getInstance().getPlayList().size() - 1) {
                Log.i(TAG, "finish12.....");
                finish();
            } else {
                playNextVideo();
            }
        } else {
            Log.i(TAG, "finish13.....");
            finish();
        }
    }

    /**
     * Converts a buffering value of 0..3000 into a percent by dividing by 30, e.g. 1500 gives 50
     * and "50%" in the label; above 3000 the label is cleared and hidden.
     */
    private void bufferingUpdate(int buf){
        if(buf <= maxBufferingTime){
            int percent = buf / 30;
            if(bufText.getVisibility() != View.VISIBLE )
                bufText.setVisibility(View.VISIBLE);
            bufText.setText(String.format(bufStr,percent));
        }else if(bufText.getVisibility() == View.VISIBLE){
            bufText.setText("");
            bufText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(VideoPlayer player, int buf) {
        Log.i(TAG, "onBufferingUpdate");
          // Negative values mean buffering has ended, so the label is hidden.
          if(buf >= 0){
            // 缓冲进度
            bufferingUpdate(buf);
        }else{
            // 隐藏缓冲提示
            bufText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void wifiConnected() {
        Log.i(TAG, "wifiConnected");
        // Wifi is back, so pushing to a renderer is possible again.
        if (!mPlayToOtherBtn.isEnabled()) {
            mPlayToOtherBtn.setEnabled(true);
            mPlayToOtherBtn.setImageResource(R.drawable.video_push_drawable);
        }
    }

    @Override
    public void wifiLost() {
        Log.i(TAG, "wifiLost");
        // Without a playlist item, as in a DMR launch, nothing can keep playing and the activity
        // finishes.
        if(currentVideoItemInfo == null || currentVideoItemInfo.getItemNode() == null){
            finish();
            return;
        }
        // A data path with no file behind it is a network source that cannot continue, so the app
        // is asked to return to its main screen; an existing local file keeps playing with pushing
        // disabled.
        File file = new File(currentVideoItemInfo.getItemNode().getData());
        if (!file.exists()) {
            GlobalVariables.setJumpToMainActivity(true);
            finish();
        } else {
            // 本地文件继续播放，禁用投屏按钮
            if (mPlayToOtherBtn.isEnabled()) {
                mPlayToOtherBtn.setEnabled(false);
                mPlayToOtherBtn.setImageResource(R.drawable.video_push_drawable);
            }
        }
    }

    @Override
    public void wifiChanged() {
        Log.i(TAG, "wifiChanged");
        // Same check as wifiLost: network sources end when the wifi network changes, while local
        // files keep playing and keep the push button as it is.
        if(currentVideoItemInfo == null || currentVideoItemInfo.getItemNode() == null){
            finish();
            return;
        }
        File file = new File(currentVideoItemInfo.getItemNode().getData());
        if (!file.exists()) {
            GlobalVariables.setJumpToMainActivity(true);
            finish();
        }
    }

    @Override
    public void deviceAdded(final Device dev) {
        Log.i(TAG, "deviceAdded");
        // The toast is posted through runOnUiThread, which works from whatever thread delivers
        // this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(String.format(getString(R.string.device_added), dev.getFriendlyName()), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void deviceRemoved(final Device dev) {
        Log.i(TAG, "deviceRemoved");
        // Losing the renderer in use ends the push the same way as a remote stop, with the
        // device-down reason.
        if(dev.getDeviceID() == mOtherDeviceID && isPlayingToOtherDevice){
            Message msg = new Message();
            msg.arg1 = Common.REMOTE_SET_PLAY_STATE_STOP_MSG;
            msg.arg2 = Common.STOP_REASON_DEVICEDOWN;
            msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
            mHandler.sendMessage(msg);
        }
        // Losing the media server of the current item shows the lost-server dialog the first time;
        // if the global device-down flag is already set, the activity finishes straight away.
        if(dev.getDeviceID() == Util.getCurrentDMSDeviceId()){
            if(!GlobalVariables.ismCurrentDeviceDown() ){
                GlobalVariables.setmCurrentDeviceDown(true);
                Message msg = new Message();
                msg.what = Common.DEVICE_DOWN_EVENT_MSG;
                msg.obj = dev;
                mHandler.sendMessage(msg);
            }else{
                finish();
            }

        }else{
            // 提示设备断开
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(String.format(getString(R.string.device_remove), dev.getFriendlyName()),
                            Toast.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    public void deviceRemovedWithoutPopup(final Device dev) {
        Log.i(TAG, "deviceRemovedWithoutPopup");
    }

    @Override
    public void OnStateChanged(ESyncType type, StateChangedObject value) {
        Log.i(TAG, "OnStateChanged");
        if (ESyncType.PlayState == type) { // 播放状态改变
            Message msg = new Message();
            // A missing value carries no state, so the report is dropped.
            Object dlnaTransportInfo = value.getNewValue();
            if(null == dlnaTransportInfo){
                return ;
            }
            DLNATransportInfo transportInfo = (DLNATransportInfo)dlnaTransportInfo;
            switch (transportInfo.getTranState()) {
                case STOPPED: //停止
                    msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
                    msg.arg1 = Common.REMOTE_SET_PLAY_STATE_STOP_MSG;
                    msg.arg2 = Common.STOP_REASON_STATESTOP;
                    mHandler.sendMessage(msg);
                    break;
                case PLAYING: //播放
                    msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
                    msg.arg1 = Common.REMOTE_SET_PLAY_STATE_PLAY_MSG;
                    mHandler.sendMessage(msg);
                    break;
                case PAUSED_PLAYBACK: //暂停
                    msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
                    msg.arg1 = Common.REMOTE_SET_PLAY_STATE_PAUSE_MSG;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }

        if (ESyncType.Progress == type) { // 播放进度变化
            Object dlnaTransportInfo = value.getNewValue();
            if (null == dlnaTransportInfo) {
                return;
            }
            DLNAPositionInfo positionInfo = (DLNAPositionInfo)dlnaTransportInfo;
            // Only a report with return value 0 is used; track duration and elapsed time strings
            // are turned into seconds and then ms, e.g. a 90-second elapsed time becomes arg1
            // 90000.
            if (null != positionInfo && 0 == positionInfo.getReturnValue()) {
                String totalTime = positionInfo.getTrackDur();
                String relTime = positionInfo.getRelTime();
                Message msg = new Message();
                msg.arg2 = ((int)Util.timeStr2TimeSecond(totalTime)) * 1000;
                msg.arg1 = ((int)Util.timeStr2TimeSecond(relTime)) * 1000;
                msg.what = Common.REMOTE_SEEK_PLAY_POSITION_MSG;
                mHandler.sendMessage(msg);
            }
        }

        // firstNum equals endNum only when every volume send from the volume bar has finished;
        // both are reset before the value goes to the handler.
        if (ESyncType.Volume == type ) { // 音量大小变化
            if (endNum == firstNum) {
                Object dlnaTransportInfo = value.getNewValue();
                if (dlnaTransportInfo != null) {
                    firstNum = 0;
                    endNum = 0;
                    Integer volume = (Integer)dlnaTransportInfo;
                    Message msg = new Message();
                    msg.what = Common.REMOTE_SEEK_VOLUM_POSITION_MSG;
                    msg.arg1 = volume;

                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void OnFaild(ESyncType type, SyncFaildMessage value) {
        Log.i(TAG, "OnFaild");
        Message msg = new Message();
        msg.arg1 = Common.REMOTE_SET_PLAY_STATE_STOP_MSG;
        if (ESyncType.DeviceSteal == type) { // 设备被抢走了
            msg.arg2 = Common.STOP_REASON_DEVICESTEAL;
        } else if (ESyncType.PlayState == type || ESyncType.Progress == type) {
            msg.arg2 = Common.STOP_REASON_SYNCERROR;
        } else {
            msg.arg2 = Common.STOP_REASON_SYNCSYSTEM;
        }
        msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
        mHandler.sendMessage(msg);
    }

    /**
     * 处理远端状态变更
     * @param msg
     * @param state 远端状态(e.g. 播放/暂停/停止)
     */
    private void handleRemoteStateChange(Message msg, int state) {
        // Applies a renderer state on the main thread: play and pause only switch the icon. A stop
        // within 2000 ms of the end counts as the item finishing, e.g. maximum 600000 and progress
        // 598500 leaves 1500; any other stop returns playback to this device with a reason toast.
        switch (state) {
            case Common.REMOTE_SET_PLAY_STATE_PLAY_MSG:
                mPlayImg.setImageResource(R.drawable.video_pause_drawable);
                showLoadingDialog(false, true);
                break;
            case Common.REMOTE_SET_PLAY_STATE_PAUSE_MSG:
                mPlayImg.setImageResource(R.drawable.video_play_drawable);
                showLoadingDialog(false, true);
                break;
           case Common.REMOTE_SET_PLAY_STATE_STOP_MSG:
                if(seekBar.getMax() != 0 && seekBar.getMax() - seekBar.getProgress() <= 2000 ){
                    // In a multi-push the sync worker is restarted on the executor and the next
                    // item is played; the posted task clears isPlayOver once playNextVideo has run
                    // on the main thread.
                    if (isMultiPush)
                    {
                        isAutoBeamNext = true;
                        if (!isPlayOver) {
                            isPlayOver = true;
                            syncThreadExecutor.execute(new Runnable(){

                                @Override
                                public void run() {
                                    if (syncWorker != null) {
                                       syncWorker.stop();
                                       syncWorker.start();
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NativePlayerActivity.this.playNextVideo();
                                            isPlayOver = false;
                                        }
                                    });
                                }
                            });
                        }
                    }else{
                        syncWorker.close();
                        Log.i(TAG, "finish1.....");
                        finish();
                    }
                }else{
                    // An interrupted push resumes locally at the last progress the renderer
                    // reported.
                    syncWorker.close();
                    operateAfterDMRClosed(seekBar.getProgress());
                    toast(getErrorMsg(msg.arg2), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }

       // The loading dialog is dismissed for every state, including unknown ones.
       showLoadingDialog(false, true);
    }

    /**
     *操作远端
     * @param msg
     * @param ope 操作类型
     */
    private void handleRemoteOperate(Message msg, int ope) {
        // Handles results that executor tasks post after acting on the renderer; ope holds the
        // same value as msg.arg1, which drives the switch.
        showLoadingDialog(false, true);
        switch(msg.arg1){
            // A push succeeded: the local player is stopped and its surface hidden, the button
            // switches to the take-back image, the scrolling caption names the video and renderer,
            // and the sync worker starts reporting state.
            case Common.REMOTE_OPERATE_START_TOOTHER_MSG:
                if(videoPlayer != null){
                    videoPlayer.pause();
                    videoPlayer.suspend();
                    videoPlayer.stop();
                    videoContainer.setVisibility(View.INVISIBLE);
                }
                isPlayingToOtherDevice = true;
                mPlayImg.setImageResource(R.drawable.video_pause_drawable);
                seekBar.setSecondaryProgress(0);
                fileName.setText(currentVideoItemInfo.getItemNode().getName());
                mPlayToOtherBtn.setImageResource(R.drawable.video_pull_drawable);

                String beamPlayInfo = context.getResources().
                        getString(R.string.videoplayer_filename,
                                currentVideoItemInfo.getItemNode().getName(),
                                mOtherDeviceName);
                mBeamPlayInfo.setText(Html.fromHtml(beamPlayInfo));

                // Focus plus selection lets the caption scroll when the text is too long for the
                // view.
                mBeamPlayInfo.setVisibility(View.VISIBLE);
                mBeamPlayInfo.requestFocus();
                mBeamPlayInfo.setSelected(true);
                syncWorker.start();
                break;
            case Common.REMOTE_OPERATE_SET_PLAYIMAGE_MSG:
                mPlayImg.setImageResource(R.drawable.video_pause_drawable);
                showLoadingDialog(false, true);
                break;
            case Common.REMOTE_OPERATE_SET_PAUSEIMAGE_MSG:
                mPlayImg.setImageResource(R.drawable.video_play_drawable);
                showLoadingDialog(false, true);
                break;
            // The renderer switched to a new item: the progress UI is reset and the caption
            // renamed.
            case Common.REMOTE_OPERATE_PLAY_CHANGE_MSG:
                fileName.setText(currentVideoItemInfo.getItemNode().getName());
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                currentTime.setText("0:00");
                String newbeamPlayInfo = context.getResources().
                        getString(R.string.videoplayer_filename,
                                currentVideoItemInfo.getItemNode().getName(),
                                mOtherDeviceName);
                mBeamPlayInfo.setText(Html.fromHtml(newbeamPlayInfo));

                mBeamPlayInfo.setVisibility(View.VISIBLE);
                mBeamPlayInfo.requestFocus();
                mBeamPlayInfo.setSelected(true);

                break;
            // A push or item switch failed: remote mode ends, the sync worker is stopped on the
            // executor, and if the local player is idle the current item is reloaded and played
            // with isToFinishAfterTimeOut set.
            case Common.REMOTE_OPERATE_EXCEPTION_MSG:
                isPlayingToOtherDevice = false;
                showLoadingDialog(false, true);
                toast(R.string.common_PlaytoOtherDevice_Failed, Toast.LENGTH_SHORT);
                showLoadingDialog(true, true);
                syncThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if ( syncWorker != null)
                            syncWorker.stop();
                    }

                });
                mPlayToOtherBtn.setImageResource(R.drawable.video_push_drawable);
                mBeamPlayInfo.setVisibility(View.GONE);
                if (!videoPlayer.isPlaying()) {
                    isToFinishAfterTimeOut = true;
                    videoPlayer.setVideoUrl(currentVideoItemInfo.getItemNode().getData());
                    videoContainer.setVisibility(View.VISIBLE);
                    videoPlayer.play();
                }
                showLoadingDialog(false, true);
                break;
            case Common.REMOTE_OPERATE_CLOSE_DIALOG_MSG:
                showLoadingDialog(false, true);
                break;
        }
    }

    /**
     *同步音量值
     * @param value 音量值
     */
    private void volumChanged(int value) {
        // Applies a remote volume to the local stream and the bar; skipped while a local change is
        // still being sent, so the newer local value wins.
        if (!isChangingVolum) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND);
            mVolumeValueBar.setProgress(value);
        }
    }

    /**
     * 判断超时
     */
    private void progressTimeout() {
        // Runs when REMOTE_LOADING_TIMEOUT_MSG fires, TIMEOUT_DELAY (20 s) after a show with
        // timeout that nothing cancelled. It closes the sync worker and stops a playing local
        // player; after an error it does nothing.
        if(!isPlayError){
            toast(R.string.common_loading_timeout, Toast.LENGTH_SHORT);
            if( syncWorker != null)
                syncWorker.close();
            if(videoPlayer != null && videoPlayer.isPlaying() ){
                videoContainer.setVisibility(View.VISIBLE);
                videoPlayer.stop();
            }
            // Set by pushes started from the intent, by item switches and by returns from a
            // renderer, so those loads close the activity when they time out.
            if(isToFinishAfterTimeOut){
                finish();
            }
            showLoadingDialog(false, true);
        }
    }

    /**
     * 显示或关闭loading
     * @param show 控制开关
     * @param isFinishAfterTimeout 是否启动加载超时计时
     */
    private void showLoadingDialog(boolean show, boolean isFinishAfterTimeout) {
        Log.e(TAG, "showLoadingDialog: " + show + " finish: " + isFinishAfterTimeout);
        // The dialog is created once on first use; cancelling it with back before the video is
        // ready finishes the activity.
        if (null == mLoadingDialog) {
            mLoadingDialog = new ProgressDialog(this, R.style.ott_process_dialog);
            mLoadingDialog.setView(LayoutInflater.from(this).inflate(R.layout.common_layout_progress_dialog_fullscreen,
                    null));
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setMessage("处理中,请稍后.....");
            mLoadingDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(!isVideoReady){
                        finish();
                    }
                }
            });
         }
         // Every call cancels any pending timeout first, so showing again restarts the 20-second
         // clock and show(true, false) disarms it.
         mHandler.removeMessages(Common.REMOTE_LOADING_TIMEOUT_MSG);
         if (show) {
             if (!mLoadingDialog.isShowing()) {
                 mLoadingDialog.show();
             }
             if (isFinishAfterTimeout) { // 启动加载超时计时
                 mHandler.sendMessageDelayed(mHandler.obtainMessage(Common.REMOTE_LOADING_TIMEOUT_MSG), Common.TIMEOUT_DELAY);
             }
         } else {
             mHandler.removeMessages(Common.REMOTE_LOADING_TIMEOUT_MSG);
             if (mLoadingDialog.isShowing()) {
                 mLoadingDialog.dismiss();
             }
         }
    }
    /**
     * 显示或隐藏控制台
     * @param show 控制开关
     */
    private void  showControllerBar(boolean show){
        // Any pending auto-hide is cancelled first. Showing fades in the bars that are hidden and
        // schedules the next auto-hide when the fade-in animation ends; hiding fades out the bars
        // and also the volume bar.
        mHandler.removeMessages(Common.HIDE_CONTROLLERBAR_MSG);
        if(show){
            Animation alpha_in = AnimationUtils.loadAnimation(context, R.anim.videoplayer_alpha_in);
            alpha_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(Common.HIDE_CONTROLLERBAR_MSG),Common.CONTROL_BAR_HIDE_TIME);
                }
            });
            // Only a hidden bar is animated, so repeated show calls do not restart the fade.
            if(mControlBar.getVisibility() != View.VISIBLE){
                mControlBar.setVisibility(View.VISIBLE);
                mControlBar.startAnimation(alpha_in);
                mPlayVolumeBtn.setVisibility(View.VISIBLE);
                mPlayVolumeBtn.startAnimation(alpha_in);
            }

            if(mTopBar.getVisibility() != View.VISIBLE){
                mTopBar.setVisibility(View.VISIBLE);
                mTopBar.startAnimation(alpha_in);
            }
        }else{
            Animation alpha_out = AnimationUtils.loadAnimation(context, R.anim.videoplayer_alpha_out);
            if(mControlBar.getVisibility() == View.VISIBLE){
                mControlBar.setVisibility(View.GONE);
                mControlBar.startAnimation(alpha_out);
                mPlayVolumeBtn.setVisibility(View.GONE);
                mPlayVolumeBtn.startAnimation(alpha_out);
            }
            if(mTopBar.getVisibility() == View.VISIBLE){
                mTopBar.startAnimation(alpha_out);
                mTopBar.setVisibility(View.GONE);
            }
            if (mVolumeLayOut.getVisibility() == View.VISIBLE) {
                mVolumeLayOut.setVisibility(View.GONE);
                mVolumeLayOut.startAnimation(alpha_out);
            }

        }
    }

    /**
     * DMS设备断开时显示dialog，确认后退出播放
     * @param mSelectedDevice 目标设备
     */
    private void showLoseDMSDialog(Device mSelectedDevice) {
        // The dialog is built once and reused, so the device name in its message comes from the
        // first device that went down. Its OK button sets the global device-down flag and
        // finishes.
        Log.i(TAG, "showLoseDMSDialog");
        if (mLoseDeviceDialog == null) {
            Builder builder = new AlertDialog.Builder(context);
            String deviceName = mSelectedDevice.getFriendlyName();
            builder.setTitle(R.string.common_dialog_title_text_tip);
            builder.setMessage(String.format(getResources().getString(R.string.play_lose_dms_msg), deviceName));
            builder.setPositiveButton(R.string.common_dialog_btn_text_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalVariables.setmCurrentDeviceDown(true);
                            Log.i(TAG, "finish16.....");
                            finish();
                        }
                    });
            mLoseDeviceDialog = builder.create();
        }
        if (!mLoseDeviceDialog.isShowing()) {
            mLoseDeviceDialog.show();
        }
    }

    /**
     * 显示Toast
     * @param msg 提示内容
     * @param time 持续时间
     */
    private void toast(String msg, int time){
        // Reuses one Toast so a new message replaces the current one instead of queuing behind it.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(time);
        } else {
            toast = Toast.makeText(context, msg, time);
        }
        toast.show();
    }

    /**
     * 显示Toast
     * @param resID 提示内容资源ID
     * @param time 持续时间
     */
    private void toast(int resID, int time){
        toast(getResources().getString(resID), time);
    }

    /**
     *远端播放
     */
    private void processPlayToOtherDevice(final Device dmr, final DLNAListItemInfo currentItemInfo) {
        // Pushes the item to a renderer. A null renderer only shows the failure toast. Otherwise
        // the loading dialog starts with its timeout and the executor picks the play call,
        // starting at localPosition, then posts success or failure to mHandler.
        Log.e(TAG, "processPlayToOtherDevice");
        if (dmr == null) {
            isPlayingToOtherDevice = false;
            toast(R.string.common_PlaytoOtherDevice_Failed, Toast.LENGTH_SHORT);
        } else {
            showLoadingDialog(true, true);
            syncThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isPlaySuccess;
                    // 执行推送
                    try {
                        // Short pause before talking to the renderer; an interrupt only prints the
                        // stack trace and the push goes on.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    DLNAMediaInfo info = currentItemInfo.getItemNode();
                    syncWorker.setDevice(dmr.getDeviceID());
                    mOtherDeviceName = dmr.getFriendlyName();
                    // Without metadata, an http URL is played with metadata built without a device
                    // id, using the highest OTT bandwidth URL when the playlist was parsed; a
                    // non-http path goes through privatePlay. An item with metadata is played with
                    // it directly.
                    if(info.getMetaData() == null) {
                        if(info.getData().toLowerCase().startsWith("http")) {
                            isPlaySuccess = syncWorker.play(maxBandwidthUrl != null ? maxBandwidthUrl : info.getData(), info.getMetadataWithoutDeviceId(), Util.timeMs2TimeStr(localPosition), false);
                        } else {
                            isPlaySuccess = syncWorker.privatePlay(info.getData(), Util.timeMs2TimeStr(localPosition), false);
                        }
                    } else {
                        isPlaySuccess = syncWorker.play(info.getData(), info.getMetaData(), Util.timeMs2TimeStr(localPosition), false);
                    }
                    // The renderer id is remembered only after a successful play, so a failed push
                    // keeps the previous last-used renderer.
                    if (isPlaySuccess) {
                        mOtherDeviceID = dmr.getDeviceID();
                        Message msg = new Message();
                        msg.arg1 = Common.REMOTE_OPERATE_START_TOOTHER_MSG;
                        msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = Common.REMOTE_OPERATE_EXCEPTION_MSG;
                        msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     *停止后本端处理
     */
    private void operateAfterDMRClosed(int time){
        // Takes playback back from the renderer at the given ms: local volume and surface come
        // back, startPosition is set, and the URL is reloaded so onPrepared and durationOK seek
        // there. OTT reloads the lowest-bandwidth URL.
        Log.e(TAG, "operateAfterDMRClosed");
        isPlayingToOtherDevice = false;
        isToFinishAfterTimeOut = true;
        seekBar.setProgress(time);
        DebugLog.d(TAG, "operateAfterDMRClosed--设置进度条" + seekBar.getProgress());
        mPlayToOtherBtn.setImageResource(R.drawable.video_push_drawable);
        mBeamPlayInfo.setVisibility(View.GONE);
        // Puts back the local volume saved before or during the push.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume, AudioManager.FLAG_PLAY_SOUND);
        videoContainer.setVisibility(View.VISIBLE);
        startPosition = time;
        if (videoType == VideoSourceType.Video_Ott)
        {
            videoPlayer.setVideoUrl(minBandwidthUrl);
        }else{
            videoPlayer.setVideoUrl(currentVideoItemInfo.getItemNode().getData());
        }
        showLoadingDialog(false,false);
    }

    /**
     * 推送播放
     */
    private void playToOtherDevice(Boolean isFlingUp) {
        // Starts a push from the player: no renderer shows a toast, exactly one is used directly,
        // and several are offered with the last-used renderer first; an upward fling skips the
        // chooser and takes the first entry.
        Log.i(TAG, "playToOtherDevice");
        if(videoPlayer != null){
            // A manual push never auto-advances through the playlist.
            isMultiPush = false;
            // The current position becomes the renderer start time.
            localPosition = videoPlayer.getCurrentPosition();
            if (DeviceManager.getInstance().getDeviceDMRMap().size() == 0) {
                toast(R.string.common_no_renderer_exist, Toast.LENGTH_SHORT);
            } else if (DeviceManager.getInstance().getDeviceDMRMap().size() == 1) {

                // The loop only takes the single entry of the one-renderer map and returns.
                for (Map.Entry<Integer, Device> entry : DeviceManager.getInstance().getDeviceDMRMap().entrySet()) {
                    processPlayToOtherDevice(entry.getValue(), currentVideoItemInfo);
                    return;
                }
            } else {
                final List<Device> devices = new ArrayList<Device>();
                devices.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());
                // 选中上次推送的dmr放在第一位
                Device device = DeviceManager.getInstance().getDeviceDMRMap().get(mOtherDeviceID);
                // Moves the last-used renderer to the front so an upward fling goes to it.
                if(device!=null){
                    devices.remove(device);
                    devices.add(0, device);
                }
                // 上滑时直接推送到列表第一个dmr
                if (isFlingUp) {
                    processPlayToOtherDevice(devices.get(0), currentVideoItemInfo);
                } else {
                    final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(context, devices);
                    dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                        @Override
                        public void onSelected(Device device) {
                            dmrListPopup.dismiss();
                            processPlayToOtherDevice(device, currentVideoItemInfo);
                        }
                    });
                    dmrListPopup.showAtLocation(videoContainer, Gravity.CENTER, 0, 0);
                }
            }
        }

    }

    /**
     *停止远端播放
     */
    private void stopPlayToOtherDevice() {
        // Stops the push: the executor calls stop, which returns the renderer's last position and
        // state. Back on the main thread the position becomes ms (a 95-second position gives
        // 95000) and playback resumes locally there.
        Log.i(TAG, "stopPlayToOtherDevice");
        showLoadingDialog(true, true);
            syncThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final StateValue SV = syncWorker.stop();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            int DMRTime = 0;
                            if (SV.getCurrentPositionInfo() != null) {
                                String DMRCurrentPosition = SV.getCurrentPositionInfo().getRelTime();
                                DMRTime = (int)(Util.timeStr2TimeSecond(DMRCurrentPosition)) * 1000;
                            }
                            DebugLog.d(TAG, "stopPlayToOtherDevice-远端的时间" + DMRTime);
                            // A known remote state is kept so onPrepared can restore a remote
                            // pause.
                            if(SV.getState() != null)
                                dlnaTransportStateEnum = SV.getState();
                            operateAfterDMRClosed(DMRTime);
                        }
                    });
                }
            });

    }

    /**
     *切换上一个视频
     */
    private void playPreVideo() {
        // Asks the playlist manager for the previous item; with none, folder-play mode shows the
        // not-supported message and otherwise the first-video message.
        showLoadingDialog(true, true);
        DLNAListItemInfo prevAudioItemInfo = MediaPlayerManager.getInstance().getPrevPlayingItem();
        if (null != prevAudioItemInfo) {
            playVideo(prevAudioItemInfo);
        } else {
            showLoadingDialog(false, true);
            if(GlobalVariables.getFolderPlayFlag()){
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.folder_not_support));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString( R.string.folder_not_support),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            }else{
                toast(R.string.common_the_first_video, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     *播放当前视频
     */
    private void playCurVideo() {
        // Replays whatever the manager now reports as the current item; the popup's delete action
        // calls it. With no current item it shows the file-path error.
        Log.e(TAG, "playCurrVideo");
        showLoadingDialog(true, true);
            DLNAListItemInfo currentVideoItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
        if (null != currentVideoItemInfo) {
            playVideo(currentVideoItemInfo);
        } else {
            showLoadingDialog(false, true);
            toast(R.string.common_file_path_err, Toast.LENGTH_SHORT);
        }
    }

    /**
     *切换下一个视频
     */
    private void playNextVideo() {
        // Plays the manager's next item; at the end of a multi-push the activity finishes,
        // otherwise a folder-mode or last-video message is shown.
        Log.e(TAG, "playNextVideo");
        showLoadingDialog(true, true);
        DLNAListItemInfo nextVideoItemInfo = MediaPlayerManager.getInstance().getNextPlayingItem();

        if (null != nextVideoItemInfo) {
            playVideo(nextVideoItemInfo);
        } else {
            showLoadingDialog(false, true);
            if(isAutoBeamNext){
                Log.i(TAG, "finish15.....");
                finish();
            }else if(GlobalVariables.getFolderPlayFlag()){
                if (toast != null) {
                    toast.setText(getResources().getString(R.string.folder_not_support));
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(this, getResources().getString( R.string.folder_not_support),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            }else{
                toast(R.string.common_the_last_video, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     *获取播放资源
     */
    private void playVideo(DLNAListItemInfo itemInfo) {
        // Items without a media node are ignored; the field is updated first so the title, popup
        // and later pushes refer to the new item.
        Log.e(TAG, "playVideo");
        if (null == itemInfo || null == itemInfo.getItemNode()) {
            return;
        }
        showLoadingDialog(false, true);
        currentVideoItemInfo = itemInfo;
        playVideo(itemInfo.getItemNode().getData(), itemInfo.getItemNode().getMetaData());
    }

    /**
     *播放
     */
    private void playVideo(final String url, final String metadata) {
        // Resets the progress UI, then plays the URL on the renderer from zero when pushing,
        // posting the result to mHandler, or reloads the local player. Stoped makes onPrepared set
        // the new title and -1 clears the old resume point.
        Log.e(TAG, "playVideo");
        seekBar.setProgress(0);
        seekBar.setMax(0);
        currentTime.setText("0:00");
        totalTime.setText("0:00");
        if(isPlayingToOtherDevice){
            syncThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    if (TextUtils.isEmpty(metadata)) {
                        result = syncWorker.privatePlay(url, startTime, false);
                    } else {
                        result = syncWorker.play(url, metadata, startTime, false);
                    }
                    Message msg = new Message();
                    msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
                    msg.arg1 = result ? Common.REMOTE_OPERATE_PLAY_CHANGE_MSG : Common.REMOTE_OPERATE_EXCEPTION_MSG;
                    mHandler.sendMessage(msg);
                }
            });
        }else{
            isToFinishAfterTimeOut = true;
            startPosition = -1;
            videoPlayer.stop();
            currentStatus = VideoPlayerStatus.Stoped;
            videoPlayer.setVideoUrl(url);
        }

        // Both paths end with the loading dialog and its timeout; onPrepared or a remote result
        // dismisses it.
        showLoadingDialog(true, true);
    }

    /**
     *获取错误原因
     */
    private String getErrorMsg(int stopType) {
        // Unknown reasons give an empty message.
        String msg = "";
        switch (stopType) {
            case Common.STOP_REASON_STATESTOP:
                msg = getResources().getString(R.string.common_sync_dmr_stop);
                break;
            case Common.STOP_REASON_DEVICESTEAL:
                msg = getResources().getString(R.string.common_sync_dmr_steal);
                break;
            case Common.STOP_REASON_DEVICEDOWN:
                msg = getResources().getString(R.string.common_sync_dmr_down);
                break;
            case Common.STOP_REASON_SYNCERROR:
                msg = getResources().getString(R.string.common_sync_dmr_syncerror);
                break;
            case Common.STOP_REASON_SYNCSYSTEM:
                msg = getResources().getString(R.string.common_sync_dmr_systemerror);
                break;
        }
        return msg;
    }

    /**
     *重设提示框隐藏时间
     */
    private void resetTimerToHideUI() {
        // Restarts the 5000 ms countdown after which the control bars hide.
        mHandler.removeMessages(Common.HIDE_CONTROLLERBAR_MSG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(Common.HIDE_CONTROLLERBAR_MSG),Common.CONTROL_BAR_HIDE_TIME);
    }

    //--------------LISTENER--------------------
    /**
     *主线程处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the main thread; executor tasks and sync callbacks post here so views change
        // only on the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Common.REMOTE_SET_PLAY_STATE_MSG:
                    handleRemoteStateChange(msg, msg.arg1);
                    break;
                case Common.REMOTE_SEEK_PLAY_POSITION_MSG:
                    // arg2 holds the renderer's track duration and arg1 its elapsed time, both in
                    // ms.
                    durationOK(msg.arg2);
                    playPostionUpdate(msg.arg1);
                    break;
                case Common.REMOTE_SEEK_VOLUM_POSITION_MSG:
                    int mvolume = msg.arg1;
                    // Scales the renderer's 0–100 volume to the local range with rounding, e.g. 50
                    // with a maximum of 15 gives 7.5 + 0.5 = 8.
                    double targetVolume = maxVolume * mvolume / 100.0 + 0.5;
                    desiredVolume = (int)targetVolume;
                    volumChanged(desiredVolume);
                    break;
                case Common.LOCAL_OPERATE_REMOTE_MSG:
                    handleRemoteOperate(msg, msg.arg1);
                    break;
                // Posted by showLoadingDialog with TIMEOUT_DELAY; any later call to
                // showLoadingDialog removes it first.
                case Common.REMOTE_LOADING_TIMEOUT_MSG:
                    progressTimeout();
                    break;
                case Common.DEVICE_DOWN_EVENT_MSG:
                    Device dev = (Device)msg.obj;
                    showLoseDMSDialog(dev);
                    break;
                case Common.HIDE_CONTROLLERBAR_MSG:
                    showControllerBar(false);
                    break;
            }
        };
    };

    /**
     * Written by M3u8SeletedTask in the background: the lowest bandwidth plays locally, the
     * highest goes to renderers.
     */
    private String minBandwidthUrl = null;
    private String maxBandwidthUrl = null;

    /**
     * 播放器监听
     */
    // 播放／暂停 监听
    private OnClickListener imgPlayTouchListener = new OnClickListener() {
        // During a push the executor asks the renderer for its state and toggles pause or play,
        // then posts the icon change. Locally the player is toggled only from Playing or Paused,
        // and the icon and currentStatus change only if the call reports success.
        @Override
        public void onClick(View v) {
            if (isPlayingToOtherDevice) {
                showLoadingDialog(true, true);
                syncThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        DlnaTransportStateEnum transportState = syncWorker.getTransportInfo();
                        if (DlnaTransportStateEnum.PLAYING == transportState) {
                            syncWorker.pause();
                            Message msg = new Message();
                            msg.arg1 = Common.REMOTE_OPERATE_SET_PAUSEIMAGE_MSG;
                            msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
                            mHandler.sendMessage(msg);
                        } else {
                            syncWorker.play();
                            Message msg = new Message();
                            msg.arg1 = Common.REMOTE_OPERATE_SET_PLAYIMAGE_MSG;
                            msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            } else if (videoPlayer != null) {
                if (videoPlayer.getPlayerState() == VideoPlayerStatus.Playing && videoPlayer.pause()) {
                    mPlayImg.setImageResource(R.drawable.video_play_drawable);
                    currentStatus = VideoPlayerStatus.Paused;
                }else if(videoPlayer.getPlayerState() == VideoPlayerStatus.Paused && videoPlayer.play()){
                    mPlayImg.setImageResource(R.drawable.video_pause_drawable);
                    currentStatus = VideoPlayerStatus.Playing;
                }
            }
        }
    };

    // 点击投屏按钮监听
    private OnClickListener onPlayToOtherDevTouchClickedListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Does nothing until the video is prepared, unless a push is already running; the same
            // button starts or stops the push.
            if(isVideoReady || isPlayingToOtherDevice){
                if (isPlayingToOtherDevice) {
                    stopPlayToOtherDevice();
                } else {
                    playToOtherDevice(false);
                }
            }

        }
    };

    // 点击音量
    private OnClickListener onPlayVolumeListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The volume bar toggles only while the control bar is on screen, and the auto-hide
            // restarts.
            if (mControlBar.isShown()) {
                if (mVolumeLayOut.isShown()) {
                    mVolumeLayOut.setVisibility(View.GONE);
                } else {
                    mVolumeLayOut.setVisibility(View.VISIBLE);
                }
                resetTimerToHideUI();
            }
        }
    };

    /**
     * Sends user volume changes to the local stream or to the renderer.
     */
    private VerticalSeekBar.OnSeekBarChangeListener mVolumeBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from key or remote volume updates are ignored, so
            // they are not sent back out.
            if (!fromUser) {
                return;
            }
            desiredVolume = seekBar.getProgress();
            isChangingVolum = true;
            if (isPlayingToOtherDevice){
                syncThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Marks a send as in flight; the 50 ms wait and removal of queued remote
                        // volume messages stop older renderer reports from moving the bar back.
                        // endNum catching up with firstNum opens OnStateChanged to remote reports
                        // again.
                        firstNum++;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.removeMessages(Common.REMOTE_SEEK_VOLUM_POSITION_MSG);

                        // Scaled to the renderer's 0–100 range, e.g. 10 of 15 gives 66.
                        syncWorker.setVolume(desiredVolume * 100 / maxVolume);
                        isChangingVolum = false;
                        endNum = firstNum;
                    }

                });
            }else{
                isChangingVolum = false;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume, AudioManager.FLAG_PLAY_SOUND);
            }
            resetTimerToHideUI();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The time label follows the finger only for user drags on a seekable player.
            if(fromUser && videoPlayer.canSeek()){
                currentTime.setText(Util.makeTimeString(context, progress / 1000));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops remote progress sync, or tells the local player a drag is running, so progress
            // updates do not move the thumb during the drag.
            if (isPlayingToOtherDevice) {
                syncWorker.stopProcessSync();
            } else {
                videoPlayer.setIsDraggingSeekBar(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            final int position = seekBar.getProgress();
            if (isPlayingToOtherDevice) {
                syncThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int tempPosition = position;
                        // A seek to 0 is sent to the renderer as 1000 ms.
                        if (tempPosition == 0) {
                            tempPosition = 1000;
                        }
                        syncWorker.seek(Util.timeMs2TimeStr(tempPosition));
                    }
                });
            } else {
                if (videoPlayer != null) {
                    videoPlayer.setIsDraggingSeekBar(false);
                    if (videoType == VideoPlayer.VideoSourceType.Video_Ott) {
                        videoPlayer.seekTo(position);
                    }
                    // With the CTT mode flag the position is used as is; otherwise a non-OTT
                    // source with a buffered mark above zero is clamped to it, e.g. target 300000
                    // with 120000 buffered seeks to 120000.
                    if (GlobalVariables.isCTT_MODE()) {
                        videoPlayer.seekTo(position);
                    } else {
                        if (seekBar.getSecondaryProgress() > 0) {
                            if (videoType == VideoPlayer.VideoSourceType.Video_Ott) {
                                videoPlayer.seekTo(position);
                            } else {
                                if (position > seekBar.getSecondaryProgress()) {
                                    videoPlayer.seekTo(seekBar.getSecondaryProgress());
                                } else {
                                    videoPlayer.seekTo(position);
                                }
                            }
                        } else {
                            videoPlayer.seekTo(position);
                        }
                    }
                }
            }
        }
    };


    /**
     * Popup actions: delete counts and replays the current item, rename refreshes the title from
     * the manager, share and unshare count; each count is published through setResult.
     */
    private OptInPlayerPopupWindowListener mOptInPlayerPopupWindowListener = new OptInPlayerPopupWindowListener() {
        @Override
        public void playCurrMedia(final int optType) {
            if (optType == OptInPlayerPopupWindow.DELETE) {// 删除当前播放的媒体
                mFileDeleteCount++;
                playCurVideo();
                setResult();
            } else if (optType == OptInPlayerPopupWindow.MOTIFY) {// 重命名
                currentVideoItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
                fileName.setText(currentVideoItemInfo.getItemName());
            } else if (optType == OptInPlayerPopupWindow.SHARE) {// 共享当前播放的文件
                mFileSharedCount++;
                setResult();
            } else if (optType == OptInPlayerPopupWindow.SHARE_CANCLE) {// 取消共享当前播放的文件
                mFileUnsharedCount++;
                setResult();
            }
        }
    };

    public boolean doBack() {
        // Returns true in every case so the back key is consumed.
        if (mOptPopupWindow != null && mOptPopupWindow.isFileInfoPopupWindowShow()) {
            mOptPopupWindow.closeFileInfoPopupWindow();
        } else {
            finish();
        }
        return true;
    }

    // 手势监听器
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 左右滑动切换视频，上下滑动推送或停止推送
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = true;
            // Flings are ignored while the loading dialog is up, and DMR playback returns false so
            // none of them act.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                return result;// 如果正在切换过程中就直接退出
            }
            if(videoType == VideoSourceType.Video_DMR){
                return false;
            }
            // A leftward fling of more than 120 px at over 200 px/s plays the next video, e.g. x
            // from 500 to 350 at -800 px/s. OTT streams ignore horizontal flings.
            if (e1.getX() - e2.getX() > Common.FLING_MIN_X_DISTANCE && Math.abs(velocityX) > Common.FLING_THRESHOLD_VELOCITY) {
                if (videoType == VideoSourceType.Video_Ott) {
                    return result;
                }
                playNextVideo();

            }

            if (e2.getX() - e1.getX() > Common.FLING_MIN_X_DISTANCE && Math.abs(velocityX) > Common.FLING_THRESHOLD_VELOCITY) {
                if (videoType == VideoSourceType.Video_Ott) {
                    return result;
                }
                // A manual move back ends any multi-push auto-advance.
                isAutoBeamNext = false;
                playPreVideo();
            }

            // An upward fling with less than 120 px sideways drift starts a push; a downward one
            // stops it, and each shows a toast when it does not apply.
            if (e1.getY() - e2.getY() > Common.FLING_MIN_Y_DISTANCE
                    && Math.abs(velocityY) > Common.FLING_THRESHOLD_VELOCITY
                    && Math.abs(e1.getX() - e2.getX()) < Common.FLING_MIN_X_DISTANCE ) {

                if (!isPlayingToOtherDevice) {
                    playToOtherDevice(true);
                } else {
                    toast(R.string.common_alreadyplaytootherdevice, Toast.LENGTH_SHORT);
                }
            }
            if (e2.getY() - e1.getY() > Common.FLING_MIN_Y_DISTANCE
                    && Math.abs(velocityY) > Common.FLING_THRESHOLD_VELOCITY
                    && Math.abs(e1.getX() - e2.getX()) < Common.FLING_MIN_X_DISTANCE ) {
                if (isPlayingToOtherDevice) {
                    stopPlayToOtherDevice();
                } else {
                    toast(R.string.common_notinbeam, Toast.LENGTH_SHORT);
                }
            }

            return result;
        }

        /**
         * 长按事件
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // The file popup is offered only for local files; it is created once with the item
            // current at that moment and reused after that.
            if (isLocalFile) {
                if (currentVideoItemInfo == null) {
                    toast(R.string.common_file_path_err, Toast.LENGTH_SHORT);
                } else {
                    if (null == mOptPopupWindow) {
                        mOptPopupWindow = new OptInPlayerPopupWindow(NativePlayerActivity.this,
                                currentVideoItemInfo,
                                "video");
                        mOptPopupWindow.setOptInPlayerPopupWindowListener(mOptInPlayerPopupWindowListener);
                    }
                    mOptPopupWindow.showMediaInfoPop();
                }
            }
        }
    }

    //--------------CLASS--------------------
    /**
     * 消息与常量定义
     */
    static final class Common {
        private static final int DELAY_TO_PLAY_MSG = 0x401;

        /**
         * Values of arg1 on LOCAL_OPERATE_REMOTE_MSG, read by handleRemoteOperate.
         */
        private static final int REMOTE_OPERATE_START_TOOTHER_MSG = 520;
        private static final int REMOTE_OPERATE_PLAY_CHANGE_MSG = 528;
        private static final int REMOTE_OPERATE_EXCEPTION_MSG = 529;
        private static final int REMOTE_OPERATE_SET_PLAYIMAGE_MSG = 530;
        private static final int REMOTE_OPERATE_SET_PAUSEIMAGE_MSG = 531;
        private static final int REMOTE_OPERATE_CLOSE_DIALOG_MSG = 532;

        // 加载超时时间(20S)
        public static final long TIMEOUT_DELAY = 20000;

        /**
         * Distances in px compared with MotionEvent coordinates: 0x78 is 120.
         */
        private static final int FLING_MIN_DISTANCE = 0x78;
        private static final int FLING_MIN_X_DISTANCE = 0x78;
        private static final int FLING_MIN_Y_DISTANCE = 0x78;
        /**
         * Fling speed limit in px per second: 0xc8 is 200.
         */
        private static final int FLING_THRESHOLD_VELOCITY = 0xc8;

        /**
         * Message codes (msg.what) must differ from each other so mHandler's switch picks one
         * case.
         */
        private static final int DEVICE_DOWN_EVENT_MSG = 0x300;

        /**
         * REMOTE_SET_PLAY_STATE_MSG goes in msg.what; the PLAY, PAUSE and STOP values that follow
         * travel in arg1 to handleRemoteStateChange.
         */
        private static final int REMOTE_SET_PLAY_STATE_MSG = 0x200;
        private static final int REMOTE_SET_PLAY_STATE_PLAY_MSG = 0x200 + 1;
        private static final int REMOTE_SET_PLAY_STATE_PAUSE_MSG = 0x200 + 2;
        private static final int REMOTE_SET_PLAY_STATE_STOP_MSG = 0x200 + 3;
        private static final int REMOTE_SEEK_PLAY_POSITION_MSG = 0x200 + 4;
        private static final int REMOTE_SEEK_VOLUM_POSITION_MSG = 0x200 + 5;
        private static final int REMOTE_LOADING_TIMEOUT_MSG = 0x200 + 6;

        /**
         * Carries executor results; arg1 holds one of the REMOTE_OPERATE codes.
         */
        private static final int LOCAL_OPERATE_REMOTE_MSG = 0x200 + 7;

        /**
         * Posted to hide the control bars; resetTimerToHideUI and showControllerBar remove it
         * before posting it again.
         */
        private static final int HIDE_CONTROLLERBAR_MSG = 0x302;

        /**
         * Stop reasons travel in arg2 of a stop message and are turned into toast text by
         * getErrorMsg.
         */
        private static final int STOP_REASON_STATESTOP = 1;
        private static final int STOP_REASON_DEVICESTEAL = 2;
        private static final int STOP_REASON_DEVICEDOWN = 3;
        private static final int STOP_REASON_SYNCERROR = 4;
        private static final int STOP_REASON_SYNCSYSTEM = 5;

        private static final int HANDLER_LOADINGTIMEOUT = 0;

        /**
         * Delay in ms before the control bars hide on their own.
         */
        private static final int CONTROL_BAR_HIDE_TIME = 5000;
    }

    // 播放历史管理
    PlayHistoryManager playHistoryManager;
 }
