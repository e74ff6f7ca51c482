/*
 * Runs a full-screen music player that plays the current playlist item either on the phone,
 * through a bound AudioPlayerService, or on a DLNA renderer, through a SyncWorkerManager. Local
 * playback starts in onServiceConnected, and the service reports back through broadcasts that
 * mPlaybackServiceStatusReceiver turns into view updates. Renderer playback makes blocking sync
 * calls on worker threads and posts results to mHandler, which also runs progress polling, volume
 * mirroring, lyric visibility and the loading timeout. The isPlayingToOtherDevice flag picks
 * between the two paths in the play/pause, seek, volume and track-change code, and
 * operateAfterDMRClosed moves playback back to the phone at the renderer's last position. onCreate
 * registers listeners, onStart binds the service and registers the receiver, onStop undoes the
 * binding and the receiver, and onDestroy releases listeners, timers, the volume executor and the
 * sync worker.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
import com.huawei.android.ttshare.db.SharedPreferenceManager;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo.DlnaTransportStateEnum;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.listener.AudioChangedListener;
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
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.ui.lyric.LRCUtil;
import com.huawei.android.ttshare.ui.lyric.SearchLrc;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.popup.HelpPopWindow;
import com.huawei.android.ttshare.ui.popup.OptInPlayerPopupWindow;
import com.huawei.android.ttshare.ui.view.MarqueeTextView;
import com.huawei.android.ttshare.util.ConstantValues;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.FullImageBitmapManager;
import com.huawei.android.ttshare.util.share.IFilePathCollection;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Besides the activity lifecycle, it receives sync-worker state and failure callbacks, device
 * add/remove events, Wi-Fi changes and audio-change notices; the sync and device callbacks hand
 * their view work to mHandler or runOnUiThread instead of touching views directly.
 */
public class MusicPlayerActivity extends BaseActivity implements SyncFailedListener, StateChangedListener, DeviceChangeListener,
        WifiStateListener, AudioChangedListener
{
    /**
     * Local playback position in ms, captured just before pushing to a renderer;
     * processPlayToOtherDevice converts it with Util.timeMs2TimeStr and passes it as the start
     * offset, so the renderer resumes where the phone was.
     */
    private int localPosition = 0;

    /**
     * Delay in ms (5 s) used when posting the control-bar and volume-bar hide runners; the volume
     * bar's runner hides it once this delay passes without a new touch.
     */
    private static final int CONTROL_BAR_HIDE_TIME = 5 * 1000;

    /**
     * Longest wait in ms (15 s) that the lyric watchdog thread joins the online lyric search
     * before interrupting it.
     */
    private static final int DOWNLOAD_LYRIC_TIME_OUT = 15 * 1000;

    /**
     * Delay in ms (5 s) between the control bar fading in and mShowLyricRunner looking up lyrics.
     */
    private static final int CONTROL_LYRIC_SHOW_TIME = 5 * 1000;

    /**
     * Period in ms of the UPDATE_PROGERSS polling loop; a three-minute track is polled about 360
     * times while it plays locally.
     */
    private static final int REFURBISH_SLOT = 500;

    private static final int UPDATE_PROGERSS = 1;

    private static final int PROGRESS_MAX = 1000;

    /**
     * Indices of the four play modes; changePlayMode receives MediaPlayerManager.playMode % 4, so
     * the mode button cycles 0, 1, 2, 3, 0.
     */
    private static final int PLAYMODE_ORDERLY = 0;

    private static final int PLAYMODE_REPEAT_LIST = 1;

    private static final int PLAYMODE_RANDOM = 2;

    private static final int PLAYMODE_REPEAT_SINGLE = 3;

    /**
     * Last known play state of the renderer, one of the PLAY_STATE_ values below or -1 for
     * unknown; setPlayPauseButtonImage reads it while beaming, and the broadcast receiver resets
     * it to -1 after each broadcast.
     */
    private int playStateOnDmr = -1;

    private static final int PLAY_STATE_PLAYING = 1;

    private static final int PLAY_STATE_STOP = 2;

    private static final int PLAY_STATE_PAUSE = 3;

    /**
     * mHandler message codes; the lyric codes below (201 to 204) drive only the visibility of the
     * lyric views.
     */
    private static final int HANDLER_LOADINGTIMEOUT = 0;

    private static final int HANDLER_SET_PLAYINGSTATUS = 11;

    private static final int HANDLER_SET_PLAYINGPOSITION = 21;

    private static final int HANDLER_SET_VOLUMEPOSITION = 31;

    private static final int HANDLER_OPERATE = 41;

    /**
     * arg1 values carried by HANDLER_OPERATE messages, covering the codes from PLAY_CHANGE through
     * CLOSEDIALOG.
     */
    private static final int PLAY_CHANGE = 104;

    private static final int EXCEPTION = 105;

    private static final int START_TOOTHER = 101;

    private static final int SETPLAYIMAGE = 107;

    private static final int SETPAUSEIMAGE = 108;

    private static final int CLOSEDIALOG = 106;

    /**
     * Sent when the DMS serving the current track disappears; msg.obj carries the Device whose
     * name goes into the lost-server dialog.
     */
    private static final int DEVICE_DOWN_EVENT = 155;

    private static final int MSG_VISIBLE_LYRIC = 201;

    private static final int MSG_HIDDEN_LYRIC = 202;

    private static final int MSG_NO_LYRIC = 203;

    private static final int MSG_AUTO_HIDDEN_LYRIC = 204;

    private static final String TAG = "IShare.Music";

    /**
     * Reasons passed in arg2 of a PLAY_STATE_STOP message; getErrorMsg maps each one to the toast
     * shown when playback falls back from the renderer to the phone.
     */
    private static final int STOP_REASON_STATESTOP = 1;

    private static final int STOP_REASON_DEVICESTEAL = 2;

    private static final int STOP_REASON_DEVICEDOWN = 3;

    private static final int STOP_REASON_SYNCERROR = 4;

    private static final int STOP_REASON_SYNCSYSTEM = 9;

    /**
     * Album art size in dp; onCreate converts it to pixels with DensityUtils before any bitmap
     * load.
     */
    private static final int THUMB_DEFAULT_WIDTH = 360;

    private static final int THUMB_DEFAULT_HEIGHT = 558;

    /**
     * Fling thresholds used by MyGestureListener: 120 px of horizontal travel, 60 px of vertical
     * travel, and a speed above 200 px/s on the matching axis.
     */
    private static final int FLING_MIN_DISTANCE = 120;

    private static final int FLING_MIN_X_DISTANCE = 120;

    private static final int FLING_THRESHOLD_VELOCITY = 200;

    private static final int FLING_MIN_Y_DISTANCE = 60;

    /**
     * Loading-dialog timeout in ms; when it passes, HANDLER_LOADINGTIMEOUT stops the player
     * service and either finishes the activity or just closes the dialog.
     */
    public static final long TIMEOUT_DELAY = 15 * 1000;

    private HelpPopWindow mHelpPopWindow;

    private GestureDetector mGestureDetector;

    /**
     * Start offset sent to the renderer when the track changes while beaming, so each new track
     * plays from its beginning.
     */
    private String startTime = "00:00:00.000";

    /**
     * True only when bindService succeeded and the receiver was therefore registered; onStop
     * checks it before unregistering.
     */
    private Boolean isRegisterReceiver = false;

    private AlertDialog alertDialog;

    /**
     * Set by onPause when a phone call is in progress; onResume restarts local playback and clears
     * it.
     */
    private Boolean isTelephoneBreak = false;

    /**
     * Cleared at the start of every fling, so the ACTION_UP that ends the fling does not also
     * toggle the control bar; onTouchEvent sets it back to true after each event it handles.
     */
    private Boolean isTouch = false;

    private ViewGroup mRlAudioPlayer;

    private ImageView mMyfavoriteButton;

    private ImageView mBeamToButton;

    private ImageView mAudioPlayeModeButton;

    private SeekBar seekBar;

    /**
     * Track length in ms from the service; 0 when the service reports -1. It is also the seek
     * bar's max, so seek bar units are milliseconds.
     */
    private long mDuration;

    private AudioManager mAudioManager;

    private com.huawei.android.ttshare.ui.view.VerticalSeekBar mVolumeBar;

    /**
     * Target volume in STREAM_MUSIC steps (0..maxVolume); for the renderer it is scaled to 0..100,
     * so with maxVolume 15 a value of 9 becomes 60.
     */
    private int desiredVolume;

    private TextView currentTime;

    private TextView mTotalTime;

    private MarqueeTextView mTrackName;

    private MarqueeTextView mArtistName;

    private MarqueeTextView mBeamPlayInfo;

    private ImageView mCurrentAlbumImage;

    private LyricView mLyricView;

    private LinearLayout mLinearLayoutLyric;

    private RelativeLayout mLinearLayoutSeekBar;

    private Button mPlayButton;

    private Button mPauseButton;

    /**
     * Non-null while the service is bound; onStop unbinds only when it is set.
     */
    private IBinder mBinder = null;

    /**
     * Renderer state captured when beaming stops; PAUSED_PLAYBACK makes the next open-complete
     * broadcast pause local playback instead of letting it run, after which the value goes back to
     * INVALID.
     */
    private DLNATransportInfo.DlnaTransportStateEnum dlnaTransportStateEnum = DlnaTransportStateEnum.INVALID;

    /**
     * Set by the playback-complete broadcast; doPlayPause then reopens the file instead of calling
     * start on the finished player.
     */
    private Boolean isPlayComplete = false;

    /**
     * Set by playback or open errors; playNextAudio reads it to decide between finishing the
     * activity and showing the last-track toast in orderly mode.
     */
    private Boolean isPlayFailed = false;

    /**
     * True while a volume change made by the user is being sent to the renderer;
     * HANDLER_SET_VOLUMEPOSITION updates desiredVolume but leaves the stream and slider alone
     * during that time, so a renderer report cannot drag the slider back.
     */
    private Boolean isChangingVolum = false;

    private ImageView mVolumeButton;

    private ViewGroup volumeBarLayout;

    private Boolean isMyFavorite = false;

    /**
     * Set when the bound service already holds this track's URL; the open-complete handler then
     * skips seeking, so the running playback keeps its position.
     */
    private Boolean isAlreadyPlay = false;

    /**
     * Mode switch between renderer playback (true) and local playback (false); nearly every
     * control path branches on it.
     */
    private Boolean isPlayingToOtherDevice = false;

    /**
     * Set when playback returns from the renderer so that the next onAudioChanged keeps the
     * progress bar at the renderer's position instead of zeroing it; each onAudioChanged call
     * clears it.
     */
    private Boolean isOtherDeviceStop = false;

    /**
     * Created in onCreate only when a valid current item exists, so it stays null on the path
     * where onCreate finishes.
     */
    private ISyncWorkerManager syncWorker;

    /**
     * Device id of the renderer last pushed to; it is read from GlobalVariables in onResume when
     * not beaming and saved back in onDestroy, puts that device first in the picker, and is
     * matched in deviceRemoved.
     */
    private int mOtherDeviceID;

    private String mOtherDeviceName;

    /**
     * Decides whether the loading timeout finishes the activity (true) or only closes the dialog
     * (false); closeLoadingDialog clears it, so callers that want finish-on-timeout set it again
     * after showing the dialog.
     */
    private Boolean isToFinishAfterTimeOut = false;

    /**
     * Guard so that several stop reports near the end of a track start only one next-track thread;
     * the posted runnable clears it once the next track has been requested.
     */
    private Boolean isOperateAfterPlayOver = false;

    private Dialog mLoadingDialog;

    private int maxVolume;

    /**
     * Favourites store keyed by file path; a getState result of 1 means the path is a favourite.
     */
    protected IFilePathCollection mFileCollection = new MyFavoriteManager();

    private AudioPlayerService mAudioPlayerService = null;

    private DLNAListItemInfo currentAudioItemInfo;

    private BitmapManager mBitmapManager;

    /**
     * Timer and task behind the loading timeout; both are replaced on every showLoadingDialog call
     * because a cancelled Timer cannot schedule again.
     */
    private Timer timer;

    private TimerTask timerTask;

    private int mThumbWidthPx;

    private int mThumbHeightPx;

    /**
     * Single toast reused for play-mode messages, so rapid taps on the mode button replace its
     * text instead of queuing several toasts.
     */
    private Toast uppertoast = null;

    private ImageView mIvBackMusic;

    /**
     * One worker thread for renderer volume calls, so they run off the UI thread and reach the
     * renderer in the order the user made them.
     */
    private ScheduledExecutorService singeVolumeThreadExecutor = Executors.newSingleThreadScheduledExecutor();;

    private AlertDialog mLoseDeviceDialog;

    /**
     * Hand-over flags for the first two progress ticks after returning from the renderer: the
     * first tick seeks the local player to the seek bar position, the second seeks 500 ms further
     * to cover the tick interval, and normal polling follows.
     */
    private boolean isFirst = false;

    private boolean isBehindFirst = false;

    /**
     * Counters for volume tasks on the executor: firstNum rises as each task starts and endNum
     * catches up when it finishes. Renderer volume reports are used only when the two are equal,
     * meaning no user change is in flight.
     */
    private int firstNum = 0;

    private int endNum = 0;

    private OptInPlayerPopupWindow mOptPopupWindow;

    protected IShareFileManager mShareFileManager = new ShareFileManagerEx();

    private ImageView mIvShareMode;

    /**
     * Set while a renderer search thread runs, so repeated push attempts with no renderer do not
     * start a second search.
     */
    private boolean mIsFreshingDMR;

    /**
     * Counts of delete, rename and favourite operations done through the options popup; setResult
     * copies them to static fields of BaseMediaContentActivity on every pause.
     */
    private int mFileDeleteCount;

    private int mFileSharedCount;

    private int mFileUnsharedCount;

    /**
     * Wi-Fi dialog id read in onResume; while it is positive, onResume does not finish for an
     * uninitialized service, and the playback-error path does not open its own dialog.
     */
    private int mWifiDialogId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate-----");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Global flags read by other components: music is now the active local playback and this
        // activity is up; onStop and onDestroy clear the second one.
        Util.IS_MUSIC_PLAYING = true;
        MediaPlayerManager.isAudioActivityUp = true;
        // Hardware volume keys now change the music stream, which onKeyUp then mirrors onto the
        // slider and, while beaming, onto the renderer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.audio_player);

        mThumbWidthPx = DensityUtils.dip2px(this, THUMB_DEFAULT_WIDTH);
        mThumbHeightPx = DensityUtils.dip2px(this, THUMB_DEFAULT_HEIGHT);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume values must be read before getViewsAndSetListener, which sets the slider's max
        // and progress from them.
        desiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mGestureDetector = new GestureDetector(this, new MyGestureListener());// 新建一个GestureDetector，参数为GestureListener
        getViewsAndSetListener();// 获取UI控件并设定事件监听器

        // 打开文件选择器打开的音频文件
        Intent intent = getIntent();
        if (intent.getDataString() != null)
        {
            // The playlist is replaced by the one opened file, so the current-item lookup below
            // sees that file.
            initFromOpenMode(intent);
        }

        // The track to show comes from the shared MediaPlayerManager; without a usable item node
        // and data path, the activity shows an error toast and finishes.
        currentAudioItemInfo = MediaPlayerManager.getInstance().getCurrentMusicItem();

        if (currentAudioItemInfo != null && currentAudioItemInfo.getItemNode() != null
                && currentAudioItemInfo.getItemNode().getData() != null)
        {
            fillAlbumArt();

            // The sync worker reports renderer failures and state changes back through OnFaild and
            // OnStateChanged.
            syncWorker = new SyncWorkerManager();
            syncWorker.setFaildListener(this);
            syncWorker.setStateChangedListener(this);

            // A PushDmrId extra of 0 or more starts beaming to that renderer at once; if the id is
            // not in the renderer map, processPlayToOtherDevice gets null and shows the failure
            // toast.
            int pushdmrID = getIntent().getIntExtra("PushDmrId", -1);
            if (pushdmrID >= 0)
            {
                isPlayingToOtherDevice = true;
                isToFinishAfterTimeOut = true;
                Device dmr = DeviceManager.getInstance().getDeviceDMRMap().get(pushdmrID);
                processPlayToOtherDevice(dmr, currentAudioItemInfo);
            }
            // These three registrations are undone in onDestroy.
            ListenerManager.getInstance().addWifiStateListener(this);
            ListenerManager.getInstance().addAudioChangeListener(this);
            ListenerManager.getInstance().addDeviceChangeListener(this);

            // A share state of 1 shows the shared-file marker on the player.
            if (mShareFileManager.getState(currentAudioItemInfo.getItemNode().getData()) == 1)
            {
                mIvShareMode.setVisibility(View.VISIBLE);
            }
            else
            {
                mIvShareMode.setVisibility(View.GONE);
            }

            // The help popup is only created here; onResume shows it 1.5 s later and records that
            // the first visit has happened.
            if (SharedPreferenceManager.getInstance().getBoolean("first_time_enter_music", true))
            {
                mHelpPopWindow = new HelpPopWindow(getThis());
                mHelpPopWindow.setHelpType(HelpPopWindow.TYPE_MUSIC_HELP);
            }
        }
        else
        {
            showToast(R.string.audioPlayer_ErrorFile, Toast.LENGTH_SHORT);
            DebugLog.w(TAG, "current AudioItemInfo is null,finish-----");
            finish();
        }
    }

    private void initFromOpenMode(Intent intent)
    {
        String filePath = Uri.decode(intent.getDataString());
        if (filePath.startsWith("file://"))
        {
            filePath = filePath.substring(7);
        }

        DebugLog.i(TAG, " filePath : " + filePath);

        List<DLNAListItemInfo> infolist = new ArrayList<DLNAListItemInfo>();
        // Only the first MediaStore match is used; when nothing matches, the playlist is set to an
        // empty list.
        List<DLNAAudioInfo> audioList = DLNAProvider.getAudioFromMediaStoreByDataPath(this, filePath);
        if (audioList != null && audioList.size() > 0)
        {
            infolist.add(DLNAInfoUtil.convert(audioList.get(0)));
        }
        MediaPlayerManager.getInstance().setMusicList(infolist, 0);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        DebugLog.i(TAG, "onStart-----");
        // While not beaming, the activity adopts the manager's current track if it changed while
        // the activity was stopped, then makes sure the player service is running before binding
        // to it.
        if (!isPlayingToOtherDevice)
        {
            DLNAListItemInfo currentMusicItem = MediaPlayerManager.getInstance().getCurrentMusicItem();
            if (currentMusicItem != null && currentMusicItem.getItemNode() != null
                    && !currentAudioItemInfo.getItemNode().getData().equals(currentMusicItem.getItemNode().getData()))
            {
                currentAudioItemInfo = currentMusicItem;
            }

            DLNAServiceManager.startPlayerService();

        }
        Intent intent = new Intent();
        intent.setClass(getThis(), AudioPlayerService.class);

        // 绑定一个服务对象
        if (bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE))
        {
            // The receiver is registered only after a successful bind; it listens for the
            // service's open, completion, seek, error, close and status-bar broadcasts.
            isRegisterReceiver = true;

            IntentFilter filter = new IntentFilter();

            filter.addAction("com.huawei.android.ttshare.asyncopencomplete");
            filter.addAction("com.huawei.android.ttshare.playbackcomplete");
            filter.addAction("com.huawei.android.ttshare.playbackerror");
            filter.addAction("com.huawei.android.ttshare.playbackseekcomplete");
            filter.addAction("com.huawei.android.ttshare.openerror");
            filter.addAction("com.huawei.android.ttshare.close_music_activity");
            filter.addAction("com.huawei.android.ttshare.enter_from_statebar");
            registerReceiver(mPlaybackServiceStatusReceiver, filter);
        }
        else
        {
            isRegisterReceiver = false;
            showToast(R.string.audioPlayer_ErrorToStartMusicservice, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.i(TAG, "onResume-----");
        if (!isPlayingToOtherDevice)
        {
            mOtherDeviceID = GlobalVariables.getLastPushDMR();
        }

        // The shared counter can run past 3; % 4 maps it back into range, so a counter of 6
        // restores mode 2 (random) without a toast.
        changePlayMode(MediaPlayerManager.playMode % 4, false);

        mWifiDialogId = GlobalVariables.getWIFI_DIALOG_ID();
        // A pending Wi-Fi dialog from another screen is closed and shown again on this activity.
        if (GlobalVariables.getWIFI_DIALOG_ID() > 0)
        {
            Util.closeWifiStateDialog();
            showDialog(mWifiDialogId);
            // The id is written back after the dialog is reshown, so the global value matches
            // mWifiDialogId.
            GlobalVariables.setWIFI_DIALOG_ID(mWifiDialogId);
        }

        // 正在投屏时
        if (isPlayingToOtherDevice)
        {
            mHandler.removeMessages(UPDATE_PROGERSS);
        }
        else if (mAudioPlayerService != null)
        {
            // With the service playing locally: resume if a call had interrupted playback, refresh
            // the views and restart progress polling. With an uninitialized service the activity
            // finishes, unless a Wi-Fi dialog is pending.
            if (mAudioPlayerService.isInitialized())
            {

                if (isTelephoneBreak)
                {
                    mAudioPlayerService.start();
                    isTelephoneBreak = false;
                }
                setViewsValues();
                setPlayPauseButtonImage();
                mHandler.sendEmptyMessage(UPDATE_PROGERSS);
            }
            else
            {
                if (mWifiDialogId <= 0)
                {
                    DebugLog.d(TAG, "onResume----------------------------------finish()");
                    finish();
                }
            }
        }
        showControlBar(true);
        // The sleep runs on a background thread so onResume returns at once; the popup is shown on
        // the UI thread only if onCreate created it.
        if (SharedPreferenceManager.getInstance().getBoolean("first_time_enter_music", true))
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    SystemClock.sleep(1500);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mHelpPopWindow != null) {
                                mHelpPopWindow.showIn(mRlAudioPlayer);
                                SharedPreferenceManager.getInstance().putBoolean("first_time_enter_music", false);
                            }
                        }
                    });
                }
            }.start();
        }

        DebugLog.i(TAG, "onResume-----end");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        DebugLog.i(TAG, "onPause-----");
        // Operation counts are published on every pause so the calling screen can read them after
        // this one closes.
        setResult();
        closeLoadingDialog();
        closeErrorDialog();

        // Only an active call (ringing or off-hook) pauses playback here; an ordinary pause leaves
        // local music running.
        TelephonyManager tmr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tmr != null && tmr.getCallState() != TelephonyManager.CALL_STATE_IDLE)
        {
            isTelephoneBreak = true;

            // Renderer playback keeps going during a call; only the local progress polling is
            // stopped.
            if (isPlayingToOtherDevice)
            {
                mHandler.removeMessages(UPDATE_PROGERSS);
            }
            else
            {
                mHandler.removeMessages(UPDATE_PROGERSS);
                if (mAudioPlayerService != null)
                {
                    mAudioPlayerService.pause();
                }
                setPlayPauseButtonImage();
            }
        }

        DebugLog.i(TAG, "onPause-----end");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        DebugLog.i(TAG, "onStop-----");
        // Polling stops whenever the activity is not visible; onResume and the service broadcasts
        // restart it.
        mHandler.removeMessages(UPDATE_PROGERSS);

        // mBinder is null if the service never connected or has disconnected, so there is nothing
        // to unbind then.
        if (mBinder != null)
        {
            unbindService(mServiceConnection);

        }

        if (isRegisterReceiver)
        {
            unregisterReceiver(mPlaybackServiceStatusReceiver);
        }

        MediaPlayerManager.isAudioActivityUp = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy-----");

        // Cleared here as well as in onStop, so the flag is false after destruction even if onStop
        // did not run.
        MediaPlayerManager.isAudioActivityUp = false;
        // The lyric view's refresh thread runs until told to stop.
        if (mLyricView != null)
        {
            mLyricView.setThreadNull();
        }

        // Removing the listeners stops Wi-Fi, audio and device callbacks from reaching a destroyed
        // activity.
        ListenerManager.getInstance().removeWifiStateListener(this);
        ListenerManager.getInstance().removeAudioChangeListener(this);
        ListenerManager.getInstance().removeDeviceChangeListener(this);
        // Cancelling the timer keeps a pending loading timeout from calling finish on a destroyed
        // activity.
        if (timer != null && timerTask != null)
        {
            timerTask.cancel();
            timer.cancel();
        }
        // shutdownNow also interrupts a volume task that is still running.
        if (!singeVolumeThreadExecutor.isShutdown())
        {
            singeVolumeThreadExecutor.shutdownNow();
        }
        // The listeners are detached before close so the worker cannot call back into the activity
        // while it shuts down.
        if (syncWorker != null)
        {
            syncWorker.setFaildListener(null);
            syncWorker.setStateChangedListener(null);
            syncWorker.close();
        }
        mCurrentAlbumImage = null;
        // The last renderer is saved so that the next player screen lists it first.
        GlobalVariables.setLastPushDMR(mOtherDeviceID);

        if (mBitmapManager != null) {
            mBitmapManager.clear();
            mBitmapManager = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        DebugLog.i(TAG, "onNewIntent-----");
        // Only replaces the stored intent; extras such as PushDmrId are read in onCreate, so a new
        // intent does not start beaming by itself.
        setIntent(intent);

    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent keyevent)
    {

        boolean flag = true;
        switch (keycode)
        {
            // Back first closes an open file-info popup and only then goes to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                if (mOptPopupWindow != null && mOptPopupWindow.isFileInfoPopupWindowShow())
                {
                    mOptPopupWindow.closeFileInfoPopupWindow();
                }
                else
                {
                    flag = super.onKeyUp(keycode, keyevent);
                }
                break;
            // The system has already changed the stream volume by the time the key comes up, so
            // the new value is read back and mirrored onto the slider.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                isChangingVolum = true;
                desiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeBar.setProgress(desiredVolume);
                if (isPlayingToOtherDevice)
                {
                    singeVolumeThreadExecutor.execute(new Runnable()
                    {
                        public void run()
                        {
                            // The stream volume is scaled to the renderer's 0..100 range; with
                            // maxVolume 15, step 9 becomes 60.
                            int deviceVolume = (desiredVolume * 100) / maxVolume;
                            if (syncWorker != null)
                            {
                                syncWorker.setVolume(deviceVolume);
                                isChangingVolum = false;
                            }
                        }
                    });
                }
                else
                {
                    isChangingVolum = false;
                }
                break;
            default:
                flag = super.onKeyUp(keycode, keyevent);
                break;
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch outside the file-info view closes the popup.
        if (mOptPopupWindow != null && !mOptPopupWindow.isFileInfoViewOnFocuse())
        {
            mOptPopupWindow.closeFileInfoPopupWindow();
        }

        // While the volume bar is visible, any touch only hides it and never reaches the gesture
        // detector.
        if (volumeBarLayout.getVisibility() == View.VISIBLE)
        {
            hideVolumeBar();
        }
        else
        {
            // Exceptions thrown by the detector are logged and dropped, so a bad event does not
            // end the activity.
            if (mGestureDetector != null)
            {
                try
                {
                    mGestureDetector.onTouchEvent(event);
                }
                catch (NullPointerException e)
                {
                    DebugLog.e(TAG, e.toString());
                }
                catch (IllegalArgumentException e)
                {
                    DebugLog.e(TAG, e.toString());
                }
            }

            // An ACTION_UP within 500 ms of its ACTION_DOWN counts as a tap and toggles the
            // control bar, but not when a fling has just cleared isTouch.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (event.getEventTime() - event.getDownTime()) < 500)
            {
                DebugLog.d(TAG, "onTouchEvent");
                if (isTouch)
                {
                    if (mLinearLayoutSeekBar.getVisibility() != View.VISIBLE)
                    {
                        showControlBar(true);
                        mHandler.removeCallbacks(mHideControlBarRunner);
                        mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);
                    }
                    else
                    {
                        hideControlBar(true);
                    }
                }
            }
            // Reset after each event so the next tap can toggle the bar again.
            isTouch = true;
        }

        return true;
    }

    @Override
    public void OnStateChanged(ESyncType type, StateChangedObject value)
    {
        // Renderer state reports become HANDLER_SET_PLAYINGSTATUS messages so the views change on
        // the handler's thread; PLAYING also stops local progress polling.
        if (type == ESyncType.PlayState)
        {
            DLNATransportInfo transportInfo = (DLNATransportInfo) value.getNewValue();
            if (transportInfo == null)
            {
                return;
            }
            Message msg = null;
            switch (transportInfo.getTranState())
            {
                case PLAYING:
                    msg = new Message();
                    msg.arg1 = PLAY_STATE_PLAYING;
                    msg.what = HANDLER_SET_PLAYINGSTATUS;
                    mHandler.sendMessage(msg);
                    mHandler.removeMessages(UPDATE_PROGERSS);
                    break;
                case STOPPED:
                    msg = new Message();
                    msg.arg1 = PLAY_STATE_STOP;
                    msg.arg2 = STOP_REASON_STATESTOP;
                    msg.what = HANDLER_SET_PLAYINGSTATUS;
                    final Message message = msg; // 将要发送的Message用final修饰，以供线程访问
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            // A stop report is confirmed after 3 s by asking the renderer again;
                            // only a state that is still STOPPED or INVALID ends beaming, so a
                            // stop that recovers within that time is not reported.
                            SystemClock.sleep(3000);
                            DlnaTransportStateEnum transportState = syncWorker.getTransportInfo();
                            DebugLog.d(TAG, "getTranState-----$" + transportState);
                            if (transportState == DlnaTransportStateEnum.STOPPED
                                    || transportState == DlnaTransportStateEnum.INVALID)
                            {
                                mHandler.sendMessage(message);
                            }
                        }
                    }.start();
                    break;
                case PAUSED_PLAYBACK:
                    msg = new Message();
                    msg.arg1 = PLAY_STATE_PAUSE;
                    msg.what = HANDLER_SET_PLAYINGSTATUS;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }

        // Only positions with a zero return value are used.
        if (type == ESyncType.Progress)
        {
            DLNAPositionInfo positionInfo = (DLNAPositionInfo) value.getNewValue();
            if (positionInfo == null)
            {
                return;
            }
            if ((positionInfo != null) && (positionInfo.getReturnValue() == 0))
            {
                String relTime = positionInfo.getRelTime();
                String totalTime = positionInfo.getTrackDur();
                Message msg = new Message();
                // Renderer time strings become milliseconds for the seek bar: a relative time of 1
                // min 30 s gives 90 seconds and arg1 = 90000.
                msg.arg1 = (int) Util.timeStr2TimeSecond(relTime) * 1000;
                msg.arg2 = (int) Util.timeStr2TimeSecond(totalTime) * 1000;
                msg.what = HANDLER_SET_PLAYINGPOSITION;
                mHandler.sendMessage(msg);
            }
        }
        // Volume reports are used only while no user change is in flight (endNum == firstNum); the
        // counters are then reset to 0.
        if (type == ESyncType.Volume && endNum == firstNum)
        {
            Integer volume = (Integer) value.getNewValue();
            if (volume != null)
            {
                firstNum = 0;
                endNum = 0;
                Message msg = new Message();
                msg.arg1 = volume;
                msg.what = HANDLER_SET_VOLUMEPOSITION;
                mHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void OnFaild(ESyncType type, SyncFaildMessage value)
    {
        // Failures matter only while beaming; device theft maps to STOP_REASON_DEVICESTEAL,
        // play-state or progress failures to STOP_REASON_SYNCERROR, and any other type to
        // STOP_REASON_SYNCSYSTEM.
        if (isPlayingToOtherDevice)
        {
            Message msg = new Message();
            msg.arg1 = PLAY_STATE_STOP;
            if (type == ESyncType.DeviceSteal)
            {
                msg.arg2 = STOP_REASON_DEVICESTEAL;
            }
            else if (type == ESyncType.PlayState || type == ESyncType.Progress)
            {
                msg.arg2 = STOP_REASON_SYNCERROR;
            }
            else
            {
                msg.arg2 = STOP_REASON_SYNCSYSTEM;
            }

            msg.what = HANDLER_SET_PLAYINGSTATUS;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void deviceAdded(Device dev)
    {
    }

    @Override
    public void deviceRemoved(final Device dev)
    {
        // Losing the renderer being played to ends beaming with STOP_REASON_DEVICEDOWN, which
        // falls back to local playback.
        if (dev.getDeviceID() == mOtherDeviceID && isPlayingToOtherDevice)
        {
            Message msg = new Message();
            msg.arg1 = PLAY_STATE_STOP;
            msg.arg2 = STOP_REASON_DEVICEDOWN;
            msg.what = HANDLER_SET_PLAYINGSTATUS;
            mHandler.sendMessage(msg);
        }
        // Losing the server that supplies the current music: the first time, the global flag is
        // set and the lost-server dialog is shown through mHandler; if the flag is already set,
        // the activity finishes at once.
        if (dev.getDeviceID() == Util.getCurrentDMSDeviceIdForMusic())
        {
            if (!GlobalVariables.ismCurrentDeviceDown())
            {

                GlobalVariables.setmCurrentDeviceDown(true);

                Message msg = Message.obtain(mHandler, DEVICE_DOWN_EVENT);
                msg.obj = dev;
                mHandler.sendMessage(msg);
            }
            else
            {
                DebugLog.d(TAG, "deviceRemoved----------------------------------finish()");
                finish();
            }
        }
        else
        {
            // For any other removed device only a toast with its name is shown, on the UI thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showToast(String.format(getString(R.string.device_remove),
                            dev.getFriendlyName()), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    public void deviceRemovedWithoutPopup(Device dev)
    {
    }

    @Override
    public void wifiLost()
    {
        // Without a usable item the activity closes at once.
        if (currentAudioItemInfo == null || currentAudioItemInfo.getItemNode() == null)
        {
            finish();
            return;
        }
        // A track whose path is not a local file depends on the network, so losing Wi-Fi finishes
        // the activity and asks for a jump back to the main screen; a local track keeps playing
        // with the push button disabled.
        File file = new File(currentAudioItemInfo.getItemNode().getData());
        if (!file.exists())
        {
            GlobalVariables.setJumpToMainActivity(true);
            DebugLog.d(TAG, "wifiLost----------------------------------finish()");
            finish();
        }
        else
        {
            if (mBeamToButton.isEnabled())
            {
                mBeamToButton.setEnabled(false);
                mBeamToButton.setImageResource(R.drawable.imageplayer_imageview_beam_off);
            }
        }
    }

    @Override
    public void wifiConnected()
    {
        // The push button is enabled again only if wifiLost had disabled it.
        if (!mBeamToButton.isEnabled())
        {
            mBeamToButton.setEnabled(true);
            mBeamToButton.setImageResource(R.drawable.icon_common_push);
        }
    }

    @Override
    public void onAudioChanged()
    {
        // A track change resets the progress display, except right after leaving the renderer,
        // when the bar must keep the position handed back by operateAfterDMRClosed.
        if (!isOtherDeviceStop)
        {
            seekBar.setProgress(0);
            DebugLog.d(TAG, "onAudioChanged()--设置进度条" + seekBar.getProgress());
            currentTime.setText("0:00");
        }
        isOtherDeviceStop = false;
    }

    @Override
    public void wifiChanged()
    {
        if (currentAudioItemInfo == null || currentAudioItemInfo.getItemNode() == null)
        {
            finish();
            return;
        }
        // Same rule as wifiLost: a track that is not a local file cannot outlive a network change;
        // a local track is left alone.
        File file = new File(currentAudioItemInfo.getItemNode().getData());
        if (!file.exists())
        {
            GlobalVariables.setJumpToMainActivity(true);
            DebugLog.d(TAG, "wifiChanged----------------------------------finish()");
            finish();
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
            // The service is reached through its local binder, so calls on mAudioPlayerService run
            // in this process.
            mAudioPlayerService = ((AudioPlayerService.LocalBinder) ibinder).getService();

            if (mAudioPlayerService != null)
            {
                mBinder = ibinder;
                // The loading dialog is shown with finish-on-timeout set, so a service that never
                // answers within 15 s closes the player.
                Uri uri = Uri.parse(currentAudioItemInfo.getItemNode().getData());
                isToFinishAfterTimeOut = true;
                if (uri != null)
                {
                    closeLoadingDialog();
                    showLoadingDialog();
                    isToFinishAfterTimeOut = true;
                    // If the service already holds this URL, no new open is made; a synthetic
                    // open-complete broadcast refreshes the views, and isAlreadyPlay stops the
                    // receiver from seeking.
                    if (mAudioPlayerService.getCurrentAudioUrl() != null && mAudioPlayerService.getCurrentAudioName() != null
                            && mAudioPlayerService.getCurrentAudioUrl().equals(uri.toString()))
                    {
                        sendBroadcast(new Intent("com.huawei.android.ttshare.asyncopencomplete"));
                        isAlreadyPlay = true;
                        return;
                    }
                    // While beaming, the same broadcast only refreshes the views; the receiver
                    // pauses local playback in that mode.
                    if (isPlayingToOtherDevice)
                    {
                        sendBroadcast(new Intent("com.huawei.android.ttshare.asyncopencomplete"));
                        return;
                    }
                    // The service opens the track asynchronously and answers with an
                    // asyncopencomplete or openerror broadcast.
                    mAudioPlayerService.openFileAsync(uri.toString());
                }
                else
                {
                    if (!mAudioPlayerService.isInitialized())
                    {
                        showLoadingDialog();
                    }
                    else
                    {
                        sendBroadcast(new Intent("com.huawei.android.ttshare.enter_from_statebar"));
                    }
                }
                mBinder = ibinder;
            }
        }

        // The service is gone, so polling stops; onStop then finds mBinder null and does not
        // unbind.
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mHandler.removeMessages(UPDATE_PROGERSS);
            mAudioPlayerService = null;
            mBinder = null;
        }
    };

    private void getViewsAndSetListener()
    {
        mBeamToButton = (ImageView) this.findViewById(R.id.btn_control_beam);
        mBeamToButton.setOnClickListener(mBeamButtonListener);

        mRlAudioPlayer = (ViewGroup) findViewById(R.id.audio_player_RL);

        // Until the DLNA service has started, pushing to a renderer is disabled and the push icon
        // is shown switched off.
        if (!GlobalVariables.getDlnaServiceBooted())
        {
            mBeamToButton.setEnabled(false);
            mBeamToButton.setImageResource(R.drawable.imageplayer_imageview_beam_off);
        }

        mIvBackMusic = (ImageView) this.findViewById(R.id.iv_back_music);
        mIvBackMusic.setOnClickListener(mOnClickListener);

        mMyfavoriteButton = (ImageView) this.findViewById(R.id.iv_my_favorite);
        mMyfavoriteButton.setOnClickListener(mMyfavoriteButtonListener);

        mAudioPlayeModeButton = (ImageView) this.findViewById(R.id.iv_play_mode);
        mAudioPlayeModeButton.setOnClickListener(mAudioPlayeModeButtonListener);

        // 获取播放按钮
        mPlayButton = (Button) findViewById(R.id.btn_control_play);
        mPlayButton.requestFocus();
        mPlayButton.setOnClickListener(mPlayPauseListener);

        mPauseButton = (Button) findViewById(R.id.btn_control_pause);
        mPauseButton.requestFocus();
        mPauseButton.setOnClickListener(mPlayPauseListener);

        // 获取音频当前播放时间
        currentTime = (TextView) findViewById(R.id.tv_current_time);
        // 获取音频的播放总时间
        mTotalTime = (TextView) findViewById(R.id.tv_total_time);

        mTrackName = (MarqueeTextView) findViewById(R.id.music_name);
        mArtistName = (MarqueeTextView) findViewById(R.id.music_artist);

        mCurrentAlbumImage = (ImageView) findViewById(R.id.music_left_image);
        mLyricView = (LyricView) findViewById(R.id.music_lyric);
        mLinearLayoutLyric = (LinearLayout) findViewById(R.id.music_lyric_layout);
        // The lyric area stays hidden until MSG_VISIBLE_LYRIC reports that lyrics were found.
        mLinearLayoutLyric.setVisibility(View.GONE);

        mLinearLayoutSeekBar = (RelativeLayout) findViewById(R.id.rl_music_seekbar);
        mLinearLayoutSeekBar.setVisibility(View.VISIBLE);
        seekBar = (SeekBar) findViewById(R.id.sb_music_progress);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        // A max of 0 keeps the bar empty until setViewsValues sets it to the track length in ms.
        seekBar.setMax(0);

        mVolumeButton = (ImageView) findViewById(R.id.btn_control_volume);
        mVolumeButton.setOnClickListener(mVolumeListener);

        mVolumeBar = (com.huawei.android.ttshare.ui.view.VerticalSeekBar) findViewById(R.id.volume_control_bar);
        // The slider works in raw stream steps, 0..maxVolume, the same units as desiredVolume.
        mVolumeBar.setMax(maxVolume);
        mVolumeBar.setProgress(desiredVolume);
        mVolumeBar.setOnSeekBarChangeListener(mVolumeBarListener);

        volumeBarLayout = (ViewGroup) findViewById(R.id.rl_audio_volume_bar);
        volumeBarLayout.setVisibility(View.INVISIBLE);

        mBeamPlayInfo = (MarqueeTextView) findViewById(R.id.tv_music_play_info);
        mBeamPlayInfo.setVisibility(View.INVISIBLE);

        mIvShareMode = (ImageView) findViewById(R.id.iv_share_mode);

    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The on-screen back arrow behaves like the back key: it closes an open file-info
            // popup before leaving.
            if (v == mIvBackMusic)
            {
                if (mOptPopupWindow != null && mOptPopupWindow.isFileInfoPopupWindowShow())
                {
                    mOptPopupWindow.closeFileInfoPopupWindow();
                }
                else
                {
                    onBackPressed();
                }
            }
        }
    };

    private final OptInPlayerPopupWindow.OptInPlayerPopupWindowListener mOptInPlayerPopupWindowListener
    = new OptInPlayerPopupWindow.OptInPlayerPopupWindowListener()
    {
        @Override
        public void playCurrMedia(int optType)
        {
            // After a delete, the manager's current item is the one that followed, and it is
            // played at once.
            if (optType == OptInPlayerPopupWindow.DELETE)
            {
                playCurrAudio();
                mFileDeleteCount++;
            }
            else if (optType == OptInPlayerPopupWindow.MOTIFY)
            {
                // After a rename, only the shown title is refreshed from the manager's current
                // item.
                currentAudioItemInfo = MediaPlayerManager.getInstance().getCurrentMusicItem();
                mTrackName.setText(currentAudioItemInfo.getItemName());
                mFileSharedCount++;
            }
            else if (optType == OptInPlayerPopupWindow.MY_FAVORITE)
            {
                // The favourite toggle from the popup runs the same code as the heart button.
                updateMyFovorite();
                mFileUnsharedCount++;
            }
            else if (optType == OptInPlayerPopupWindow.SHARE
                    || optType == OptInPlayerPopupWindow.SHARE_CANCLE)
            {
                // After sharing or unsharing, the share marker follows the file's new state (1
                // means shared).
                if (mShareFileManager.getState(currentAudioItemInfo.getItemNode().getData())
                        == 1)
                {
                    mIvShareMode.setVisibility(View.VISIBLE);
                }
                else
                {
                    mIvShareMode.setVisibility(View.GONE);
                }
            }
        }
    };

    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            doPlayPause();
        }
    };

    private final View.OnClickListener mBeamButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The push button toggles: while beaming it brings playback back to the phone and
            // shows lyrics again; otherwise it starts a push and hides lyrics.
            if (isPlayingToOtherDevice)
            {
                stopPlayToOtherDevice();
                mLyricView.setVisibility(View.VISIBLE);
            }
            else
            {
                playToOtherDevice(false);
                mLyricView.setVisibility(View.GONE);
            }
        }
    };

    private final View.OnClickListener mMyfavoriteButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            updateMyFovorite();
        }
    };

    private final View.OnClickListener mAudioPlayeModeButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The shared counter only grows, and % 4 turns it into a mode, so each tap moves to
            // the next mode and wraps after mode 3.
            MediaPlayerManager.playMode++;
            changePlayMode(MediaPlayerManager.playMode % 4, true);
        }
    };

    private final View.OnClickListener mVolumeListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // Opening the volume bar syncs the slider with the current stream volume and schedules
            // the bar to hide after 5 s.
            if (volumeBarLayout.getVisibility() != View.VISIBLE)
            {
                volumeBarLayout.setVisibility(View.VISIBLE);
                desiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeBar.setProgress(desiredVolume);
                mHandler.removeCallbacks(mHideVolumeBarRunner);
                mHandler.postDelayed(mHideVolumeBarRunner, CONTROL_BAR_HIDE_TIME);
            }
            else
            {
                volumeBarLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mVolumeBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags act; setProgress calls made by the code report fromUser as false and
            // are ignored.
            if (fromUser)
            {
                isChangingVolum = true;
                desiredVolume = seekBar.getProgress();
                // While beaming, each drag step queues a task; the short sleep and the removal of
                // pending volume messages keep a renderer report from pulling the slider back
                // while the new value is on its way.
                if (isPlayingToOtherDevice)
                {
                    singeVolumeThreadExecutor.execute(new Runnable()
                    {
                        public void run()
                        {
                            firstNum++;
                            SystemClock.sleep(50);
                            mHandler.removeMessages(HANDLER_SET_VOLUMEPOSITION);
                            // Stream steps become a renderer percentage by integer division: with
                            // maxVolume 15, step 7 gives 700 / 15 = 46.
                            int deviceVolume = (desiredVolume * 100) / maxVolume;
                            syncWorker.setVolume(deviceVolume);
                            isChangingVolum = false;
                            DebugLog.d(TAG, "ChangeDeviceVolume-----$" + deviceVolume);
                            endNum = firstNum;
                        }
                    });
                }
                else
                {
                    // Locally the new value goes straight to the service, and only when its player
                    // is initialized.
                    isChangingVolum = false;
                    if (mAudioPlayerService != null && mAudioPlayerService.isInitialized())
                    {
                        mAudioPlayerService.setVolume(desiredVolume);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // The hide timer is paused while the finger is on the slider and restarted, with a
            // fresh 5 s, when it lifts.
            mHandler.removeCallbacks(mHideVolumeBarRunner);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            mHandler.postDelayed(mHideVolumeBarRunner, CONTROL_BAR_HIDE_TIME);
        }

    };

    private final Runnable mShowAnimationRunner = new Runnable()
    {
        public void run()
        {
            // Shows the first-visit help and records that it has been seen.
            mHelpPopWindow.showIn(mRlAudioPlayer);
            SharedPreferenceManager.getInstance().putBoolean("first_time_enter_music", false);
        }
    };

    private final Runnable mHideControlBarRunner = new Runnable()
    {
        public void run()
        {
        }
    };

    private final Runnable mHideVolumeBarRunner = new Runnable()
    {
        public void run()
        {
            hideVolumeBar();
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            // While dragging, only the time label follows the thumb; playback moves when the
            // finger lifts.
            if (fromuser)
            {
                currentTime.setText(Util.makeTimeString(MusicPlayerActivity.this, progress / 1000));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            // Progress updates stop for the length of the drag so they cannot move the thumb under
            // the finger: the renderer sync is halted, or local polling is removed.
            if (isPlayingToOtherDevice)
            {
                syncWorker.stopProcessSync();
            }
            else
            {
                mHandler.removeMessages(UPDATE_PROGERSS);
            }
            mHandler.removeCallbacks(mHideControlBarRunner);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {
            // The renderer seek runs on its own thread because the sync call blocks.
            if (isPlayingToOtherDevice)
            {
                final int position = bar.getProgress();
                Thread thread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        DebugLog.d(TAG, "onStopTrackingTouch()--设置进度" + position);
                        int tempPosition = position;
                        // A seek to 0 is sent as 1000 ms.
                        if (tempPosition == 0)
                        {
                            tempPosition = 1000;
                        }
                        syncWorker.seek(Util.timeMs2TimeStr(tempPosition));
                    }
                }, "seek");
                thread.start();
            }
            else
            {
                // The local seek takes the bar position in ms and restarts polling, which then
                // reads the new position from the service.
                int positon = bar.getProgress();
                if (mAudioPlayerService != null && mAudioPlayerService.isInitialized())
                {
                    mAudioPlayerService.seekTo(positon);
                }

                mHandler.sendEmptyMessage(UPDATE_PROGERSS);

                DebugLog.d(TAG, "onStopTrackingTouch:UPDATE_PROGERSS"
                        + mAudioPlayerService.getCurrentPosition());

                mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);
            }
        }
    };

    private void freshProgressBar()
    {
        if (mAudioPlayerService != null)
        {
            int currentPosition;
            // After returning from the renderer (isFirst), the first tick seeks the local player
            // to the bar position, e.g. 60000, and shows that value; the next tick seeks to bar +
            // 500, e.g. 60500, to cover the tick interval, then reads the real position.
            if (isFirst)
            {
                currentPosition = seekBar.getProgress();
                mAudioPlayerService.seekTo(currentPosition);

                isBehindFirst = true;
            }
            else
            {
                if (isBehindFirst)
                {
                    mAudioPlayerService.seekTo(seekBar.getProgress() + 500);
                }
                currentPosition = mAudioPlayerService.getCurrentPosition();

                isBehindFirst = false;
            }
            isFirst = false;
            // A position of -1 means the player has none to report, and the display is left as it
            // is; a position past the end shows the total length instead.
            if (currentPosition == -1)
            {
                return;
            }
            else if (currentPosition > mDuration)
            {
                currentTime.setText(Util.makeTimeString(MusicPlayerActivity.this,
                        mDuration / 1000));

            }
            else
            {
                currentTime.setText(Util.makeTimeString(MusicPlayerActivity.this,
                        currentPosition / 1000));
            }
            // Buffered progress is scaled by max / duration; since the max equals the duration in
            // ms, 30000 buffered of 120000 gives a secondary progress of 30000.
            int secondaryprogressPosition = (int) (mAudioPlayerService.getSeekSecondaryProgress()
                    / (float) mDuration * seekBar.getMax());
            seekBar.setSecondaryProgress(secondaryprogressPosition);
            seekBar.setProgress(currentPosition);
        }
    }

    private final Runnable mShowLyricRunner = new Runnable()
    {
        public void run()
        {
            // Lyrics are never looked up while beaming, even when the runner was posted before the
            // push started.
            if (!isPlayingToOtherDevice)
            {
                showLyric();
            }
        }
    };

    private void showControlBar(final boolean is_Dalay_Needed)
    {
        Animation alpha_in = AnimationUtils.loadAnimation(MusicPlayerActivity.this,
                R.anim.videoplayer_alpha_in);

        // Once the fade-in ends, a lyric lookup is scheduled if the caller asked for it and
        // playback is still local.
        alpha_in.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (!isPlayingToOtherDevice)
                {
                    if (is_Dalay_Needed)
                    {
                        delayShowLyric();
                    }
                }
            }
        });

        // Each part fades in only if it was hidden, so repeated calls do not restart the animation
        // on visible views.
        if (mLinearLayoutSeekBar.getVisibility() != View.VISIBLE)
        {
            mLinearLayoutSeekBar.setVisibility(View.VISIBLE);
            mLinearLayoutSeekBar.startAnimation(alpha_in);
        }

        if (mTrackName.getVisibility() != View.VISIBLE)
        {
            mTrackName.setVisibility(View.VISIBLE);
            mTrackName.startAnimation(alpha_in);
        }
        if (mArtistName.getVisibility() != View.VISIBLE)
        {
            mArtistName.setVisibility(View.VISIBLE);
            mArtistName.startAnimation(alpha_in);
        }
        // The renderer info line is shown only while beaming.
        if (mBeamPlayInfo.getVisibility() != View.VISIBLE && isPlayingToOtherDevice)
        {
            mBeamPlayInfo.setVisibility(View.VISIBLE);
            mBeamPlayInfo.startAnimation(alpha_in);
        }
        if (!is_Dalay_Needed)
        {
            TranslateAnimation trans_animation = new TranslateAnimation(0, 0, -28, 0);
            trans_animation.setDuration(1000);
            trans_animation.startNow();
        }
    }

    private void delayShowLyric()
    {
        if (!isPlayingToOtherDevice)
        {
            // Any earlier pending lookup is removed first, so only one lyric lookup is scheduled
            // at a time.
            mHandler.removeCallbacks(mShowLyricRunner);
            mHandler.postDelayed(mShowLyricRunner, CONTROL_LYRIC_SHOW_TIME);
        }

    }

    private void hideControlBar(boolean is_Animation_Needed)
    {
    }

    private void hideVolumeBar()
    {
        volumeBarLayout.setVisibility(View.GONE);
    }

    public void setDuration()
    {
        if (mAudioPlayerService != null)
        {
            mDuration = mAudioPlayerService.getDuration();
            // The service reports -1 when the length is unknown; 0 is stored instead so the bar
            // max and the time labels stay valid.
            if (mDuration == -1)
            {
                mDuration = 0;
            }
        }
    }

    private void showErrorDialog()
    {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        // The progress display is cleared before the dialog so it does not keep showing the failed
        // track's values.
        seekBar.setProgress(0);
        seekBar.setMax(0);
        currentTime.setText("0:00");
        mTotalTime.setText("0:00");

        if (mAudioPlayerService != null)
        {
            mHandler.removeCallbacks(mShowLyricRunner);
            mHandler.sendEmptyMessage(MSG_HIDDEN_LYRIC);

            // The message is chosen by how far playback got: no position yet gives
            // play_error_dlg_msg_3, lost Wi-Fi gives play_error_dlg_msg_2, and anything else the
            // generic message; without a service, msg_2 is used.
            if (mAudioPlayerService.getPlayPosition() <= 0)
            {
                b.setMessage(getResources().getString(R.string.play_error_dlg_msg_3));
            }
            else if (!WifiStateManager.getInstance().isWifiConnected())
            {
                b.setMessage(getResources().getString(R.string.play_error_dlg_msg_2));
            }
            else
            {
                b.setMessage(getResources().getString(R.string.play_error_dlg_msg));
            }

        }
        else
        {
            b.setMessage(getResources().getString(R.string.play_error_dlg_msg_2));
        }

        b.setTitle(getResources().getString(R.string.common_dialog_title_text_error));
        // Not cancelable, so the OK button below is the only way out of the dialog.
        b.setCancelable(false);
        b.setNeutralButton(getResources().getString(R.string.common_dialog_btn_text_ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        // Unless a Wi-Fi miss or roaming dialog is involved, the failed track is
                        // removed from the playlist and the item that is then current is played;
                        // playNextAudio handles the case where no item is left.
                        if (mWifiDialogId != ConstantValues.WIFI_MISS_DIALOG && mWifiDialogId != ConstantValues.WIFI_ROAMING_DIALOG
                                && GlobalVariables.getWIFI_DIALOG_ID() != ConstantValues.WIFI_MISS_DIALOG
                                && GlobalVariables.getWIFI_DIALOG_ID() != ConstantValues.WIFI_ROAMING_DIALOG)
                        {
                            MediaPlayerManager.getInstance().removeCurrentMusicFromPlayList();
                            playNextAudio(MediaPlayerManager.getInstance().getCurrentMusicItem());
                        }
                    }
                });

        alertDialog = b.create();

        if (!this.isFinishing())
        {
            alertDialog.show();
        }
    }

    private void closeErrorDialog()
    {
        try
        {
            if (alertDialog != null && alertDialog.isShowing())
            {
                alertDialog.dismiss();

            }
        }
        catch (RuntimeException e)
        {
            // Dismissing can throw if the dialog's window is already gone; the reference is then
            // dropped so a new dialog is built next time.
            alertDialog = null;
        }
    }

    private void showLoadingDialog()
    {
        // Each call replaces the earlier timeout, so the 15 s are counted from the most recent
        // call.
        if (timer != null && timerTask != null)
        {
            timerTask.cancel();
            timer.cancel();

        }
        // The timer thread only posts HANDLER_LOADINGTIMEOUT, so the timeout itself is handled on
        // mHandler's thread.
        timer = new Timer("preparedTimeOut");
        timerTask = new TimerTask()
        {

            @Override
            public void run()
            {
                mHandler.sendEmptyMessage(HANDLER_LOADINGTIMEOUT);
            }
        };
        mHandler.removeMessages(HANDLER_LOADINGTIMEOUT);
        timer.schedule(timerTask, TIMEOUT_DELAY);

        // The dialog is created once and reused; it is not shown while the activity is finishing,
        // and not shown twice.
        if (mLoadingDialog == null)
        {
            mLoadingDialog = new Dialog(this, R.style.common_dialog_noborder);
            mLoadingDialog.setContentView(R.layout.common_layout_progress_dialog_fullscreen);
        }

        if (!this.isFinishing() && mLoadingDialog != null && !mLoadingDialog.isShowing())
        {
            mLoadingDialog.show();
        }
    }

    private void closeLoadingDialog()
    {
        // Cleared on every close, so a loading timeout only finishes the activity when the caller
        // sets this flag again after showing a new dialog.
        isToFinishAfterTimeOut = false;
        try
        {
            if (timer != null && timerTask != null)
            {
                timerTask.cancel();
                timer.cancel();
            }
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
            {
                mLoadingDialog.dismiss();
            }
        }
        catch (RuntimeException e)
        {
            // A failed dismiss drops the dialog so showLoadingDialog builds a new one.
            mLoadingDialog = null;
        }
    }

    private void showLoseDMSDialog(final Device mSelectedDevice)
    {
        // Built once; later calls reuse the first dialog and its device name and only show it if
        // it is not already showing.
        if (mLoseDeviceDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getThis());
            String deviceName = mSelectedDevice.getFriendlyName();

            builder.setTitle(R.string.common_dialog_title_text_tip);
            builder.setMessage(String.format(getResources().getString(R.string.play_lose_dms_msg), deviceName));
            builder.setPositiveButton(R.string.common_dialog_btn_text_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Pressing OK marks the source server as down and closes the player.
                    GlobalVariables.setmCurrentDeviceDown(true);
                    DebugLog.d(TAG, "showLoseDMSDialog----------------------------------finish()");
                    finish();
                }
            });

            mLoseDeviceDialog = builder.create();
        }

        if (mLoseDeviceDialog != null && !mLoseDeviceDialog.isShowing())
        {
            mLoseDeviceDialog.show();
        }
    }

    private String getErrorMsg(int stopType)
    {
        // An unknown reason gives an empty string.
        String msg = "";
        switch (stopType)
        {
            case STOP_REASON_STATESTOP:
                msg = getResources().getString(R.string.common_sync_dmr_stop);
                break;
            case STOP_REASON_DEVICESTEAL:
                msg = getResources().getString(R.string.common_sync_dmr_steal);
                break;
            case STOP_REASON_DEVICEDOWN:
                msg = getResources().getString(R.string.common_sync_dmr_down);
                break;
            case STOP_REASON_SYNCERROR:
                msg = getResources().getString(R.string.common_sync_dmr_syncerror);
                break;
            case STOP_REASON_SYNCSYSTEM:
                msg = getResources().getString(R.string.common_sync_dmr_systemerror);
                break;
            default:
                break;
        }
        return msg;
    }

    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // The loop sends itself again every 500 ms; removing the queued copies first keeps
                // several callers from starting parallel loops.
                case UPDATE_PROGERSS:
                    freshProgressBar();
                    mHandler.removeMessages(UPDATE_PROGERSS);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_PROGERSS), REFURBISH_SLOT);
                    break;
                // After the timeout the player service is stopped and the sync worker closed in
                // every case; isToFinishAfterTimeOut then picks between finishing and only closing
                // the dialog.
                case HANDLER_LOADINGTIMEOUT:
                    showToast(R.string.common_loading_timeout, Toast.LENGTH_SHORT);

                    if (mAudioPlayerService != null)
                    {
                        DLNAServiceManager.stopPlayerService();
                    }
                    if (syncWorker != null)
                    {
                        syncWorker.close();
                    }
                    DebugLog.d(TAG, "HANDLER_LOADINGTIMEOUT--finish");
                    if (isToFinishAfterTimeOut)
                    {
                        finish();
                    }
                    else
                    {
                        closeLoadingDialog();
                    }
                    break;

                case HANDLER_SET_PLAYINGSTATUS:
                    switch (msg.arg1)
                    {
                        // The renderer is playing or paused: remember its state for the play/pause
                        // buttons and drop the loading dialog.
                        case PLAY_STATE_PLAYING:
                            playStateOnDmr = PLAY_STATE_PLAYING;
                            setPlayPauseButtonImage();
                            closeLoadingDialog();
                            break;
                        case PLAY_STATE_STOP:
                            // A stop within 2 s of the end counts as the track finishing when a
                            // next track exists, e.g. max 200000 with progress 198500 leaves 1500.
                            // The sync worker is then restarted and the next track goes to the
                            // renderer.
                            if (seekBar.getMax() != 0 && seekBar.getMax() - seekBar.getProgress() <= 2000
                                    && mAudioPlayerService.getNextAudio(true) != null)
                            {
                                // Only one next-track thread may run; the posted runnable clears
                                // the guard after playNextAudio is called.
                                if (!isOperateAfterPlayOver)
                                {
                                    isOperateAfterPlayOver = true;
                                    Thread thread = new Thread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            if (syncWorker != null)
                                            {
                                                // stop and start block, so they run on the helper
                                                // thread and the track change is posted back to
                                                // mHandler.
                                                syncWorker.stop();
                                                syncWorker.start();
                                            }
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    playNextAudio(MediaPlayerManager.getInstance().getCurrentMusicItem());
                                                    isOperateAfterPlayOver = false;
                                                }
                                            });
                                        }
                                    }, "PLAY_STATE_STOP");
                                    thread.start();

                                }
                            }
                            else
                            {
                                // Any other stop ends beaming: the worker is closed, playback
                                // resumes locally at the bar position, and a toast shows the
                                // reason from arg2.
                                if (syncWorker != null)
                                {
                                    syncWorker.close();
                                }
                                operateAfterDMRClosed(seekBar.getProgress());
                                showToast(getErrorMsg(msg.arg2), Toast.LENGTH_SHORT);
                            }
                            break;
                        case PLAY_STATE_PAUSE:
                            playStateOnDmr = PLAY_STATE_PAUSE;
                            setPlayPauseButtonImage();
                            closeLoadingDialog();
                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLER_SET_PLAYINGPOSITION:
                    int total = msg.arg2;
                    // Zero values are skipped so a renderer report with an empty time or length
                    // does not reset the bar or labels.
                    if (total != 0)
                    {
                        seekBar.setMax(total);
                        mTotalTime.setText(Util.makeTimeString(MusicPlayerActivity.this, total / 1000));
                    }
                    int position = msg.arg1;
                    if (position != 0)
                    {
                        seekBar.setProgress(position);
                        currentTime.setText(Util.makeTimeString(MusicPlayerActivity.this, position / 1000));
                    }
                    closeLoadingDialog();
                    break;
                case HANDLER_SET_VOLUMEPOSITION:
                    // Renderer volume reports matter only while beaming.
                    if (isPlayingToOtherDevice)
                    {
                        int volumeBar = msg.arg1;
                        // A 0..100 renderer volume is rounded to the nearest stream step: with
                        // maxVolume 15, 47% gives 7.05 + 0.5 = 7.55, truncated to 7.
                        double volume = maxVolume * volumeBar / 100.0;
                        int setVolume = (int) (volume + 0.5);
                        desiredVolume = setVolume;
                        // The phone stream and slider follow the renderer silently (no sound or
                        // vibration) unless the user is changing the volume at that moment.
                        if (!isChangingVolum)
                        {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume,
                                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            mVolumeBar.setProgress(desiredVolume);
                        }
                    }
                    break;
                case HANDLER_OPERATE:
                    switch (msg.arg1)
                    {
                        // The push succeeded: local playback stops, lyrics are hidden, the buttons
                        // switch to renderer mode, and the sync worker starts reporting state,
                        // progress and volume.
                        case START_TOOTHER:
                            if (mAudioPlayerService != null)
                            {
                                mAudioPlayerService.stop();
                            }

                            isPlayingToOtherDevice = true;
                            Util.IS_MUSIC_PLAYING = false;
                            playStateOnDmr = PLAY_STATE_PLAYING;
                            mHandler.removeMessages(UPDATE_PROGERSS);
                            mHandler.removeCallbacks(mShowLyricRunner);
                            mLyricView.setVisibility(View.GONE);
                            mBeamToButton.setImageResource(R.drawable.icon_common_pull);
                            setPlayPauseButtonImage();
                            mBeamPlayInfo.setText(getResources().getString(R.string.audioplayer_filename, mOtherDeviceName));
                            mBeamPlayInfo.setVisibility(View.VISIBLE);

                            if (syncWorker != null)
                            {
                                syncWorker.start();
                            }

                            break;
                        case PLAY_CHANGE:
                            setViewsValues();
                            break;
                        // The renderer did not take the track: beaming is switched off and the
                        // loading dialog is shown again.
                        case EXCEPTION:
                            isPlayingToOtherDevice = false;
                            closeLoadingDialog();
                            showLoadingDialog();
                            showToast(R.string.common_PlaytoOtherDevice_Failed, Toast.LENGTH_SHORT);
                            // The sync worker is stopped on a helper thread because the call
                            // blocks.
                            Thread thread = new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    if (syncWorker != null)
                                    {
                                        syncWorker.stop();
                                    }
                                }
                            }, "PlayToOtherDevice-EXCEPTION");
                            thread.start();
                            mBeamToButton.setImageResource(R.drawable.icon_common_push);
                            mBeamPlayInfo.setVisibility(View.INVISIBLE);
                            // If local playback is still running there is nothing to reopen;
                            // otherwise the track is reopened from its start with
                            // finish-on-timeout set, and the activity finishes when no service is
                            // bound.
                            if (mAudioPlayerService != null && mAudioPlayerService.isPlaying())
                            {
                                closeLoadingDialog();
                            }
                            else
                            {
                                isToFinishAfterTimeOut = true;
                                DLNAServiceManager.startPlayerService();
                                if (currentAudioItemInfo != null && currentAudioItemInfo.getItemNode() != null)
                                {
                                    Uri uri = Uri.parse(currentAudioItemInfo.getItemNode().getData());
                                    if (uri != null)
                                    {
                                        if (mAudioPlayerService != null)
                                        {
                                            mAudioPlayerService.openFileAsync(uri.toString());
                                        }
                                        else
                                        {
                                            finish();
                                        }
                                    }
                                }
                            }
                            break;
                        // Play/pause images for the renderer: a visible pause button means the
                        // renderer is now playing.
                        case SETPLAYIMAGE:
                            mPauseButton.setVisibility(View.VISIBLE);
                            mPlayButton.setVisibility(View.GONE);
                            closeLoadingDialog();
                            break;
                        case SETPAUSEIMAGE:
                            mPauseButton.setVisibility(View.GONE);
                            mPlayButton.setVisibility(View.VISIBLE);
                            closeLoadingDialog();
                            break;
                        case CLOSEDIALOG:
                            closeLoadingDialog();
                            break;
                        default:
                            break;
                    }
                    break;

                // The lost-server dialog is shown here, on mHandler's thread.
                case DEVICE_DOWN_EVENT:
                    Device dev = (Device) msg.obj;
                    showLoseDMSDialog(dev);
                    break;
                case MSG_VISIBLE_LYRIC:
                    // 正在投吧，不显示lrc歌词
                    if (!isPlayingToOtherDevice)
                    {
                        updateLrcByTime();
                        mLinearLayoutLyric.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_NO_LYRIC:
                    // A no-lyric notice hides the lyric view only while beaming; in local mode the
                    // message is ignored.
                    if (!isPlayingToOtherDevice)
                    {
                        break;
                    }
                    // 投屏时继续往下执行，隐藏歌词
                case MSG_HIDDEN_LYRIC:
                case MSG_AUTO_HIDDEN_LYRIC:
                    mHandler.removeCallbacks(mShowLyricRunner);
                    mLyricView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void setViewsValues()
    {
        // Lyrics are hidden first and come back only through showLyric for the new track.
        mLyricView.setVisibility(View.GONE);

        if (!isPlayingToOtherDevice)
        {
            setDuration();
            mTotalTime.setText(Util.makeTimeString(MusicPlayerActivity.this, mDuration / 1000));
            // The bar max is the track length in ms, so bar positions and service positions share
            // units.
            seekBar.setMax((int) mDuration);

            showLyric();
        }

        // The heart icon and isMyFavorite follow the favourites store (state 1 means favourite).
        if (mFileCollection.getState(currentAudioItemInfo.getItemNode().getData()) == 1) {
            isMyFavorite = true;
            mMyfavoriteButton.setImageResource(R.drawable.icon_music_favorite_in);
        } else {
            isMyFavorite = false;
            mMyfavoriteButton.setImageResource(R.drawable.icon_music_favorite_out);
        }

        mTrackName.setText(currentAudioItemInfo.getItemName());

        // The node is cast to DLNAAudioInfo to read the artist.
        DLNAAudioInfo audioinfo = (DLNAAudioInfo) currentAudioItemInfo.getItemNode();
        mArtistName.setText(audioinfo.getArtist());

        mTrackName.setVisibility(View.VISIBLE);
        mArtistName.setVisibility(View.VISIBLE);

        // Any pending hide is replaced by a new 5 s one after the bar is shown.
        mHandler.removeCallbacks(mHideControlBarRunner);
        showControlBar(true);
        mHandler.postDelayed(mHideControlBarRunner, CONTROL_BAR_HIDE_TIME);

        fillAlbumArt();

        if (mShareFileManager.getState(currentAudioItemInfo.getItemNode().getData())
                == 1) {
            mIvShareMode.setVisibility(View.VISIBLE);
        } else {
            mIvShareMode.setVisibility(View.GONE);
        }
    }

    private void fillAlbumArt()
    {
        // The bitmap loader is created on first use and reused for later tracks until onDestroy
        // clears it.
        if (mBitmapManager == null) {
            mBitmapManager = new FullImageBitmapManager(this);
            mBitmapManager.setDefaultResource(R.drawable.bg_default_music_album);
            mBitmapManager.setShowThumbFirst(false);
        }

        // An item without metadata is loaded as music from its own path, with the favourite button
        // shown; an item with metadata loads its album-art URI as an image, and the favourite
        // button is hidden.
        if (currentAudioItemInfo.getItemNode().getMetaData() == null)
        {
            mMyfavoriteButton.setVisibility(View.VISIBLE);
            mBitmapManager.setMediaType(BitmapManager.MEDIA_TYPE_MUSIC);
            mBitmapManager.loadBitmap(currentAudioItemInfo.getId(),
                    currentAudioItemInfo.getItemNode().getData(), mCurrentAlbumImage,
                    mThumbWidthPx, mThumbHeightPx);
        }
        else
        {
            mMyfavoriteButton.setVisibility(View.INVISIBLE);

            mBitmapManager.setMediaType(BitmapManager.MEDIA_TYPE_IMAGE);
            mBitmapManager.loadBitmap(currentAudioItemInfo.getId(),
                    currentAudioItemInfo.getItemNode().getAlbumArtUri(), mCurrentAlbumImage,
                    mThumbWidthPx, mThumbHeightPx);
        }
    }

    private void updateMyFovorite()
    {
        if (currentAudioItemInfo != null && currentAudioItemInfo.getItemNode() != null)
        {
            // Removing a favourite also removes the current track from the playlist; adding only
            // records the path.
            if (isMyFavorite)
            {
                mMyfavoriteButton
                        .setImageResource(R.drawable.icon_music_favorite_out);

                // Each change to the store runs between startTransaction and endTransaction.
                mFileCollection.startTransaction();
                mFileCollection.removePath(currentAudioItemInfo.getItemNode().getData());
                mFileCollection.endTransaction();

                MediaPlayerManager.getInstance().removeCurrentMusicFromPlayList();
                isMyFavorite = false;
                showToast(R.string.audioPlayer_deletefromMyfavorite, Toast.LENGTH_SHORT);
            }
            else
            {
                mMyfavoriteButton
                        .setImageResource(R.drawable.icon_music_favorite_in);

                mFileCollection.startTransaction();
                mFileCollection.addPath(currentAudioItemInfo.getItemNode().getData());
                mFileCollection.endTransaction();

                isMyFavorite = true;
                showToast(R.string.audioPlayer_addtoMyfavorite, Toast.LENGTH_SHORT);
            }
        }
    }

    private void changePlayMode(int mode, Boolean isOperateByMan)
    {
        // Each mode sets its icon and the manager's mode; the toast appears only for a user tap
        // (isOperateByMan), so restoring the mode in onResume is silent.
        switch (mode)
        {
            case PLAYMODE_ORDERLY:
                mAudioPlayeModeButton.setImageResource(R.drawable.icon_playmode_orderly);
                MediaPlayerManager.mAudioPlayeMode = MediaPlayerManager.AudioPlayeMode.Orderly;
                if (isOperateByMan)
                {
                    if (uppertoast != null)
                    {
                        uppertoast.setText(getResources().getString(R.string.audioPlayer_string_orderly));
                        uppertoast.setDuration(Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        uppertoast = Toast.makeText(this,
                                getResources().getString(
                                        R.string.audioPlayer_string_orderly),
                                Toast.LENGTH_SHORT);
                    }
                    uppertoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                    uppertoast.show();
                }
                break;
            case PLAYMODE_REPEAT_LIST:
                mAudioPlayeModeButton.setImageResource(R.drawable.icon_playmode_repeat_list);
                MediaPlayerManager.mAudioPlayeMode = MediaPlayerManager.AudioPlayeMode.RepeatPlaylist;
                if (isOperateByMan)
                {
                    if (uppertoast != null)
                    {
                        uppertoast.setText(getResources().getString(R.string.audioPlayer_string_repeatplaylist));
                        uppertoast.setDuration(Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        uppertoast = Toast.makeText(this,
                                getResources().getString(R.string.audioPlayer_string_repeatplaylist),
                                Toast.LENGTH_SHORT);
                    }
                    uppertoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                    uppertoast.show();
                }
                break;
            case PLAYMODE_RANDOM:
                mAudioPlayeModeButton.setImageResource(R.drawable.icon_playmode_random);
                MediaPlayerManager.mAudioPlayeMode = MediaPlayerManager.AudioPlayeMode.Shuffle;
                if (isOperateByMan)
                {
                    if (uppertoast != null)
                    {
                        uppertoast.setText(getResources().getString(R.string.audioPlayer_string_shuffle));
                        uppertoast.setDuration(Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        uppertoast = Toast.makeText(this,
                                getResources().getString(R.string.audioPlayer_string_shuffle),
                                Toast.LENGTH_SHORT);
                    }
                    uppertoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                    uppertoast.show();
                }
                break;
            case PLAYMODE_REPEAT_SINGLE:
                mAudioPlayeModeButton.setImageResource(R.drawable.icon_playmode_repeat_single);
                MediaPlayerManager.mAudioPlayeMode = MediaPlayerManager.AudioPlayeMode.RepeatSingleSong;
                if (isOperateByMan)
                {
                    if (uppertoast != null)
                    {
                        uppertoast.setText(getResources().getString(R.string.audioPlayer_string_repeatsinglesong));
                        uppertoast.setDuration(Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        uppertoast = Toast.makeText(this,
                                getResources().getString(R.string.audioPlayer_string_repeatsinglesong),
                                Toast.LENGTH_SHORT);
                    }
                    uppertoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                    uppertoast.show();
                }
                break;
            // Any value outside 0..3 leaves the icon and mode as they were and only shows the
            // mode-error toast.
            default:
                if (uppertoast != null)
                {
                    uppertoast.setText(getResources().getString(R.string.audioPlayer_string_modeerror));
                    uppertoast.setDuration(Toast.LENGTH_SHORT);
                }
                else
                {
                    uppertoast = Toast.makeText(this,
                            getResources().getString(R.string.audioPlayer_string_modeerror),
                            Toast.LENGTH_SHORT);
                }
                uppertoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, -20, 20);
                uppertoast.show();
                break;
        }
    }

    private void playToOtherDevice(final Boolean isFlingUp)
    {
        // The local position is taken before any renderer is chosen, so it is the offset for
        // whichever renderer gets the push.
        localPosition = mAudioPlayerService != null ? mAudioPlayerService.getCurrentPosition() : 0;

        // With no renderer known, a toast is shown and a background search is started, unless one
        // is already running.
        if (DeviceManager.getInstance().getDeviceDMRMap().size() == 0)
        {
            showToast(R.string.common_no_renderer_exist, Toast.LENGTH_SHORT);
            Thread freshDeviceListThread = new Thread(new Runnable()
            {
                public void run()
                {
                    // The search call blocks, so the flag brackets it for as long as it runs.
                    mIsFreshingDMR = true;
                    DebugLog.i(MusicPlayerActivity.TAG, "refresh DMR-----");
                    DlnaUniswitch.getInstance().DlnaApiDMCMSearchAndNotify();
                    mIsFreshingDMR = false;
                }
            });
            if (!mIsFreshingDMR)
            {
                freshDeviceListThread.start();
            }
        }
        else if (DeviceManager.getInstance().getDeviceDMRMap().size() == 1)
        {
            // With exactly one renderer, the push goes to it without asking.
            Device dms = (Device) ((Map.Entry) DeviceManager.getInstance()
                    .getDeviceDMRMap().entrySet().iterator().next()).getValue();
            processPlayToOtherDevice(dms, currentAudioItemInfo);
        }
        else
        {
            List<Device> devices = new ArrayList<Device>();
            devices.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());

            // 将上一次推送的DMR放到列表首位
            Device device = DeviceManager.getInstance().getDeviceDMRMap()
                    .get(mOtherDeviceID);
            if (device != null)
            {
                devices.remove(device);
                devices.add(0, device);
            }

            // A fling up pushes straight to the first device, which is the last-used one when it
            // is still present; the push button opens a picker instead.
            if (isFlingUp)
            {
                processPlayToOtherDevice(devices.get(0), currentAudioItemInfo);
            }
            else
            {
                // Choosing a device closes the picker and starts the push.
                final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(this,
                        devices);
                dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener()
                {
                    @Override
                    public void onSelected(Device device)
                    {
                        dmrListPopup.dismiss();
                        processPlayToOtherDevice(device, currentAudioItemInfo);
                    }
                });
                dmrListPopup.showAtLocation((View) findViewById(R.id.audio_player_RL), Gravity.CENTER, 0, 0);
            }
        }
    }

    public void processPlayToOtherDevice(final Device dmr, final DLNAListItemInfo currentItemInfo)
    {
        // A null device, for example a PushDmrId missing from the map, clears beaming and shows
        // the failure toast.
        if (dmr == null)
        {
            isPlayingToOtherDevice = false;
            showToast(R.string.common_PlaytoOtherDevice_Failed, Toast.LENGTH_SHORT);
        }
        else
        {
            // The loading dialog covers the blocking push, which runs on its own thread.
            showLoadingDialog();
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    // The device is selected before any play call, so the play goes to this
                    // renderer.
                    syncWorker.setDevice(dmr.getDeviceID());
                    mOtherDeviceName = dmr.getFriendlyName();

                    boolean isPlaySuccess = false;
                    DLNAMediaInfo info = currentItemInfo.getItemNode();
                    // Items without metadata go through privatePlay by path; items with metadata
                    // are sent with it through play. Both start at localPosition, e.g. 83000 ms
                    // converted to a time string by timeMs2TimeStr.
                    if (info.getMetaData() == null)
                    {
                        isPlaySuccess = syncWorker.privatePlay(info.getData(),
                                Util.timeMs2TimeStr(localPosition), true);
                    }
                    else
                    {
                        isPlaySuccess = syncWorker.play(info.getData(), info.getMetaData(),
                                Util.timeMs2TimeStr(localPosition),
                                true);
                    }

                    // Only a successful push records the device id; either outcome goes to
                    // mHandler as START_TOOTHER or EXCEPTION.
                    if (isPlaySuccess)
                    {
                        mOtherDeviceID = dmr.getDeviceID();
                        Message msg = new Message();
                        msg.what = HANDLER_OPERATE;
                        msg.arg1 = START_TOOTHER;
                        mHandler.sendMessage(msg);
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.what = HANDLER_OPERATE;
                        msg.arg1 = EXCEPTION;
                        mHandler.sendMessage(msg);
                    }
                }
            }, "PlayToOtherDevice:" + currentAudioItemInfo.getItemNode().getData());
            thread.start();
        }
    }

    private void stopPlayToOtherDevice()
    {
        // Stopping the renderer blocks, so it runs on a worker thread, and the results come back
        // to mHandler's thread.
        showLoadingDialog();
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                // stop returns the renderer's last position and state.
                final StateValue SV = syncWorker.stop();
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        int DMRTime = 0;
                        // The renderer position becomes ms for the local resume: 2 min 5 s gives
                        // 125000; it stays 0 when no position came back.
                        if (SV.getCurrentPositionInfo() != null)
                        {
                            DMRTime = (int) Util.timeStr2TimeSecond(SV.getCurrentPositionInfo().getRelTime()) * 1000;
                        }
                        DebugLog.d(TAG, "stopPlayToOtherDevice-远端的时间" + DMRTime);
                        // A returned state is kept so that a paused renderer leaves local playback
                        // paused when the file reopens.
                        if (SV.getState() != null)
                        {
                            dlnaTransportStateEnum = SV.getState();
                        }

                        operateAfterDMRClosed(DMRTime);
                    }
                });
            }
        }, "stopPlayToOtherDevice");
        thread.start();
    }

    private void operateAfterDMRClosed(final int time)
    {
        // isFirst makes the next progress ticks seek the local player to the handed-back position;
        // isOtherDeviceStop keeps onAudioChanged from zeroing the bar.
        isFirst = true;
        isPlayingToOtherDevice = false;
        Util.IS_MUSIC_PLAYING = true;
        isOtherDeviceStop = true;
        isToFinishAfterTimeOut = true;

        // closeLoadingDialog clears isToFinishAfterTimeOut, so the flag is set again after the new
        // dialog is shown.
        closeLoadingDialog();
        showLoadingDialog();
        isToFinishAfterTimeOut = true;
        // The bar holds the resume position; the open-complete broadcast seeks the local player to
        // it.
        seekBar.setProgress(time);
        DebugLog.d(TAG, "operateAfterDMRClosed()--time" + time);
        DebugLog.d(TAG, "operateAfterDMRClosed()--设置进度条" + seekBar.getProgress());
        setPlayPauseButtonImage();
        mBeamToButton.setImageResource(R.drawable.icon_common_push);
        mBeamPlayInfo.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse(currentAudioItemInfo.getItemNode().getData());
        if (uri != null)
        {
            // startPlayerService does not bind, so mAudioPlayerService is still null right after
            // it; in that case the dialog is closed and nothing is opened.
            if (mAudioPlayerService == null)
            {
                DLNAServiceManager.startPlayerService();
            }
            if (mAudioPlayerService != null)
            {
                mAudioPlayerService.openFileAsync(uri.toString());
            }
            else
            {
                closeLoadingDialog();
            }
        }
        // The phone's player takes over the volume last used for the renderer.
        if (mAudioPlayerService != null)
        {
            mAudioPlayerService.setVolume(desiredVolume);
        }

        delayShowLyric();

    }

    private void doPlayPause()
    {
        if (isPlayingToOtherDevice)
        {
            showLoadingDialog();
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    // The renderer is asked for its state on a worker thread: playing leads to a
                    // pause, any other state to play.
                    DlnaTransportStateEnum transportInfo = syncWorker.getTransportInfo();
                    // 如果在放
                    if (DlnaTransportStateEnum.PLAYING == transportInfo)
                    {
                        playStateOnDmr = PLAY_STATE_PAUSE;
                        syncWorker.pause();
                        Message msg = new Message();
                        msg.what = HANDLER_OPERATE;
                        msg.arg1 = SETPAUSEIMAGE;
                        mHandler.sendMessage(msg);
                    }
                    // 如果在暂停
                    else
                    {
                        playStateOnDmr = PLAY_STATE_PLAYING;
                        syncWorker.play();
                        Message msg = new Message();
                        msg.what = HANDLER_OPERATE;
                        msg.arg1 = SETPLAYIMAGE;
                        mHandler.sendMessage(msg);
                    }
                }
            }, "PlayToPaused");
            thread.start();
        }
        else if (mAudioPlayerService != null)
        {
            // Local pause also stops progress polling; local resume restarts it.
            if (mAudioPlayerService.isPlaying())
            {
                mAudioPlayerService.pause();
                Util.IS_MUSIC_PLAYING = false;
                mHandler.removeMessages(UPDATE_PROGERSS);
            }
            else
            {
                // After a playback-complete broadcast the player cannot simply restart, so the
                // track is reopened from its start.
                if (isPlayComplete)
                {
                    Uri uri = Uri.parse(currentAudioItemInfo.getItemNode().getData());
                    if (uri != null)
                    {
                        mAudioPlayerService.openFileAsync(uri.toString());
                        mHandler.sendEmptyMessage(UPDATE_PROGERSS);
                    }
                    isPlayComplete = false;
                }
                else
                {
                    mAudioPlayerService.start();
                    Util.IS_MUSIC_PLAYING = true;
                    mHandler.sendEmptyMessage(UPDATE_PROGERSS);
                    DebugLog.d(TAG, "doPlayPause:UPDATE_PROGERSS"
                            + mAudioPlayerService.getCurrentPosition());

                }
            }
            setPlayPauseButtonImage();
        }
    }

    private void playPrevAudio()
    {
        showLoadingDialog();
        DLNAListItemInfo prevAudioItemInfo;
        // Shuffle picks any index from 0 to size - 1, e.g. Math.random() * 10 floored for 10
        // tracks, which may be the current track again.
        if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.Shuffle)
        {
            int index = (int) (Math.random() * MediaPlayerManager.getInstance().getMusicList().size());
            prevAudioItemInfo = MediaPlayerManager.getInstance().getMusicInfoByIndex(index);
            MediaPlayerManager.getInstance().setCurrentMusicIndex(index);
        }
        else if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.RepeatPlaylist)
        {
            // Repeat-playlist wraps from the first track to the last.
            prevAudioItemInfo = MediaPlayerManager.getInstance().getPrevMusicItem();
            if (prevAudioItemInfo == null)
            {
                closeLoadingDialog();
                int index = MediaPlayerManager.getInstance().getMusicList().size() - 1;
                prevAudioItemInfo = MediaPlayerManager.getInstance().getMusicInfoByIndex(index);
                MediaPlayerManager.getInstance().setCurrentMusicIndex(index);
            }
        }
        else
        {
            // Orderly and single-repeat stop at the first track with a toast.
            prevAudioItemInfo = MediaPlayerManager.getInstance().getPrevMusicItem();
            if (prevAudioItemInfo == null)
            {
                closeLoadingDialog();
                showToast(R.string.common_the_first_media, Toast.LENGTH_SHORT);
            }
        }

        // A lyric lookup is scheduled only when a track is actually played.
        if (prevAudioItemInfo != null)
        {
            delayShowLyric();
            playAudio(prevAudioItemInfo);
        }
        else
        {
            closeLoadingDialog();
        }
    }

    private void playAudio(DLNAListItemInfo currentAudio)
    {
        // The shown track changes at once and the progress display is cleared before any open or
        // push finishes.
        currentAudioItemInfo = currentAudio;
        seekBar.setProgress(0);
        seekBar.setMax(0);
        DebugLog.d(TAG, "playAudio()--设置进度条" + seekBar.getProgress());
        currentTime.setText("0:00");
        mTotalTime.setText("0:00");
        if (currentAudioItemInfo != null && currentAudioItemInfo.getItemNode() != null)
        {
            // While beaming, the new track goes to the renderer from startTime on a worker thread:
            // privatePlay by path when there is no metadata, play with metadata otherwise; the
            // result comes back as PLAY_CHANGE or EXCEPTION.
            if (isPlayingToOtherDevice)
            {
                if (currentAudioItemInfo.getItemNode().getMetaData() == null)
                {
                    Thread thread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            if (syncWorker.privatePlay(currentAudioItemInfo.getItemNode().getData(), startTime, true))
                            {
                                Message msg = new Message();
                                msg.what = HANDLER_OPERATE;
                                msg.arg1 = PLAY_CHANGE;
                                mHandler.sendMessage(msg);
                            }
                            else
                            {
                                Message msg = new Message();
                                msg.what = HANDLER_OPERATE;
                                msg.arg1 = EXCEPTION;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, "localplay:" + currentAudioItemInfo.getItemNode().getData());
                    thread.start();
                }
                else
                {
                    Thread thread = new Thread(
                            new Runnable()
                            {
                                public void run()
                                {
                                    if (syncWorker.play(currentAudioItemInfo.getItemNode().getData(),
                                            currentAudioItemInfo.getItemNode().getMetaData(), startTime, true))
                                    {
                                        Message msg = new Message();
                                        msg.what = HANDLER_OPERATE;
                                        msg.arg1 = PLAY_CHANGE;
                                        mHandler.sendMessage(msg);
                                    }
                                    else
                                    {
                                        Message msg = new Message();
                                        msg.what = HANDLER_OPERATE;
                                        msg.arg1 = EXCEPTION;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }, "dms play:" + currentAudioItemInfo.getItemNode().getData());
                    thread.start();
                }
            }
            else
            {
                // Locally the track is opened asynchronously, and the open-complete broadcast
                // refreshes the views.
                if (mAudioPlayerService != null)
                {
                    Uri uri = Uri.parse(currentAudioItemInfo.getItemNode().getData());
                    if (uri != null)
                    {
                        mAudioPlayerService.openFileAsync(uri.toString());
                    }
                }
            }
        }
    }

    public void playCurrAudio()
    {
        showLoadingDialog();
        // This local variable shadows the field; playAudio updates the field itself.
        DLNAListItemInfo currentAudioItemInfo = MediaPlayerManager.getInstance().getCurrentMusicItem();
        if (currentAudioItemInfo != null)
        {
            playAudio(currentAudioItemInfo);
        }
        else
        {
            closeLoadingDialog();
            showToast(R.string.common_file_path_err, Toast.LENGTH_SHORT);
        }
    }

    private void playNextAudio(DLNAListItemInfo nextItemInfo)
    {
        showLoadingDialog();

        DLNAListItemInfo nextAudioItemInfo = nextItemInfo;
        // No next track: in orderly mode after a failure, the service is stopped and the player
        // closes; in single-repeat mode, or orderly without a failure, the last-track toast is
        // shown and the failure flag cleared. Shuffle and repeat-playlist only close the dialog.
        if (nextAudioItemInfo == null)
        {
            closeLoadingDialog();
            if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.Orderly
                    && isPlayFailed)
            {
                DLNAServiceManager.stopPlayerService();
                mAudioPlayerService = null;
                DebugLog.d(TAG, "playNextAudio----------------------------------finish()");
                finish();
            }
            else if (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.RepeatSingleSong
                    || (MediaPlayerManager.mAudioPlayeMode == MediaPlayerManager.AudioPlayeMode.Orderly
                    && !isPlayFailed))
            {
                showToast(R.string.common_the_last_media, Toast.LENGTH_SHORT);
                isPlayFailed = false;
            }

        }
        else
        {
            delayShowLyric();
            playAudio(nextAudioItemInfo);
        }
    }

    private void setPlayPauseButtonImage()
    {
        // A visible pause button means playing; the state comes from playStateOnDmr while beaming
        // and from the service otherwise.
        if (isPlayingToOtherDevice)
        {
            if (playStateOnDmr == PLAY_STATE_PLAYING)
            {
                mPauseButton.setVisibility(View.VISIBLE);
                mPlayButton.setVisibility(View.GONE);
            }
            else
            {
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (mAudioPlayerService != null && mAudioPlayerService.isPlaying()) {
                mPauseButton.setVisibility(View.VISIBLE);
                mPlayButton.setVisibility(View.GONE);
            } else {
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLyric()
    {
        // The lyric file is looked for beside the track with the extension replaced:
        // "/sdcard/m/song.mp3" gives "/sdcard/m/song.lrc". A path without a dot after its first
        // character gets no lookup.
        DLNAAudioInfo audioinfo = (DLNAAudioInfo) currentAudioItemInfo.getItemNode();

        String data = audioinfo.getData();
        int lastPointIndex = data.lastIndexOf(".");
        if (lastPointIndex > 0)
        {
            String lrcName = data.substring(0, lastPointIndex + 1) + "lrc";

            try
            {
                mHandler.removeCallbacks(mShowLyricRunner);
                hideControlBar(true);
                LRCUtil lrcParser = LRCUtil.getInstance();
                // A local .lrc that parses shows lyrics at once; otherwise an online search
                // starts.
                if (lrcParser.parserFileToLrc(lrcName))
                {
                    mHandler.sendEmptyMessage(MSG_VISIBLE_LYRIC);
                }
                else
                {

                    // The outer thread watches the search thread: it waits at most
                    // DOWNLOAD_LYRIC_TIME_OUT and interrupts the search if it is still running.
                    Thread timeOutThread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Thread thread = new Thread(new Runnable()
                            {
                                public void run()
                                {

                                    String title;
                                    // The search uses the node title, or the item name when the
                                    // title is empty.
                                    if (TextUtils.isEmpty(currentAudioItemInfo.getItemNode().getTitle())) {
                                        title = currentAudioItemInfo.getItemName();
                                    } else {
                                        title = currentAudioItemInfo.getItemNode().getTitle();
                                    }
                                    DLNAAudioInfo tempAudioInfo = (DLNAAudioInfo) currentAudioItemInfo.getItemNode();
                                    String data = tempAudioInfo.getData();
                                    String tempData = tempAudioInfo.getData();
                                    String artist = tempAudioInfo.getArtist();
                                    LRCUtil tempLrcParser = LRCUtil.getInstance();
                                    // An online search needs a title, an artist, a Chinese locale
                                    // and a connected network; otherwise the thread only sleeps
                                    // and ends.
                                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(artist) || !isLocalChinese())
                                    {

                                    }
                                    else
                                    {
                                        if (!isNetWorkConnect())
                                        {
                                            DebugLog.i(TAG, "The network is no good-------------------------");
                                        }
                                        else
                                        {
                                            int lastPointIndex = data.lastIndexOf(".");
                                            String lrcName = "";

                                            // The .lrc name is built only when the dot is not the
                                            // last character; "song." leaves it empty.
                                            if (lastPointIndex > 0 && lastPointIndex < data.length() - 1)
                                            {
                                                lrcName = data.substring(0, lastPointIndex + 1) + "lrc";
                                            }

                                            SearchLrc search = new SearchLrc(title, artist, lrcName);
                                            String lycText = search.fetchLyric();

                                            if (!TextUtils.isEmpty(lycText))
                                            {
                                                // Parsed text is tied to this track's path and reset
                                                // to position 0 before it is shown.
                                                if (tempLrcParser.paser(lycText))
                                                {
                                                    tempLrcParser.setParserUrl(tempData);
                                                    tempLrcParser.setPos(0);
                                                    tempLrcParser.getLRCByPos(0);

                                                    // Lyrics are shown only if the track has not changed
                                                    // while the search ran; the shown path is compared
                                                    // with the one searched for.
                                                    if (data.equals(currentAudioItemInfo.getItemNode().getData()))
                                                    {
                                                        Message msg = new Message();
                                                        msg.what = MSG_VISIBLE_LYRIC;
                                                        mHandler.sendMessage(msg);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    try
                                    {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                public void show_No_Lyric()
                                {
                                    Message msg = new Message();
                                    msg.what = MSG_NO_LYRIC;
                                    mHandler.sendMessage(msg);
                                    try
                                    {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    mHandler.sendEmptyMessage(MSG_AUTO_HIDDEN_LYRIC);
                                }
                            }, "search lyric");
                            // The join waits for the search to end or for 15 s, whichever comes
                            // first.
                            thread.start();

                            // wait for the thread termination
                            try
                            {
                                // 出现网络问题等异常时，在这最多等待15秒
                                thread.join(DOWNLOAD_LYRIC_TIME_OUT);
                            } catch (InterruptedException e)
                            {
                                System.out.println("show lyric normally");
                            }

                            // A search still running after the wait is interrupted, and
                            // MSG_NO_LYRIC is posted, which hides lyrics only while beaming.
                            if (thread.isAlive())
                            {
                                thread.interrupt();
                                Message msg = new Message();
                                msg.what = MSG_NO_LYRIC;
                                mHandler.sendMessage(msg);
                                try
                                {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                System.out.println("show lyric normally");
                            }
                        }
                    });
                    timeOutThread.start();
                }

            } catch (Exception ex)
            {
                // Any error while reading the local lyric file or starting the search ends here;
                // after a 1 s sleep the lyric view is hidden.
                DebugLog.w(TAG, ex);

                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_AUTO_HIDDEN_LYRIC);
            }
        }
    }

    private void updateLrcByTime()
    {

        // The lyric view is started against the service only while it is playing; exceptions from
        // the view are ignored.
        if (mAudioPlayerService != null)
        {
            try
            {
                // 如果正在播放
                if (mAudioPlayerService.isPlaying())
                {
                    mLyricView.setVisibility(View.VISIBLE);
                    mLyricView.startOne(0, 0, mAudioPlayerService);
                }
            } catch (Exception e)
            {

            }
        }
    }

    private boolean isNetWorkConnect()
    {
        // Any network in the CONNECTED state counts; Wi-Fi is not required here.
        boolean isConnected = false;

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connManager.getAllNetworkInfo();

        if (info != null)
        {
            for (int j = 0; j < info.length; j++)
            {
                if (info[j].getState() == NetworkInfo.State.CONNECTED)
                {
                    return true;
                }
            }
        }

        return isConnected;
    }

    private boolean isLocalChinese()
    {
        // Compares only the language code, so every "zh" locale counts regardless of region.
        return "zh".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage());
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Clearing isTouch stops the ACTION_UP that ends this fling from also toggling the
            // control bar.
            isTouch = false;
            // Flings are ignored while the loading dialog is up, so no second track change or push
            // starts during one in progress.
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
            {
                return true;
            }

            // A fling that starts inside the visible volume bar belongs to the slider and is
            // ignored.
            if (volumeBarLayout.getVisibility() == View.VISIBLE)
            {
                int[] location = new int[2];
                volumeBarLayout.getLocationOnScreen(location);

                if (e1.getX() > location[0] && e1.getX() < location[0] + volumeBarLayout.getWidth()
                        && e1.getY() > location[1] && e1.getY() < location[1] + volumeBarLayout.getHeight())
                {
                    return true;
                }
            }
            // left
            if (e1.getX() - e2.getX() > FLING_MIN_X_DISTANCE
                    && Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY)
            {
                // Left fling (x drops by more than 120 px at over 200 px/s): next track; e.g. from
                // x 400 to x 250 is 150 px. Folder playback refuses track changes with a toast.
                if (GlobalVariables.getFolderPlayFlag() == true) {
                    showToast(R.string.folder_not_support, Toast.LENGTH_SHORT);
                    return true;
                }
                // getNextAudio(false) is passed to playNextAudio, which shows the end-of-list
                // handling when it returns null.
                playNextAudio(mAudioPlayerService.getNextAudio(false));
            }

            // right
            if (e2.getX() - e1.getX() > FLING_MIN_X_DISTANCE
                    && Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY)
            {
                if (GlobalVariables.getFolderPlayFlag() == true) {
                    showToast(R.string.folder_not_support, Toast.LENGTH_SHORT);
                    return true;
                }
                // Right fling: previous track, by the rules of the current play mode.
                playPrevAudio();
            }

            // up
            if (e1.getY() - e2.getY() > FLING_MIN_Y_DISTANCE
                    && Math.abs(velocityY) > FLING_THRESHOLD_VELOCITY
                    && (Math.abs(e1.getX() - e2.getX()) < FLING_MIN_X_DISTANCE))
            {
                // Up fling with under 120 px of horizontal drift pushes to the first renderer in
                // the list; the horizontal checks above need more than 120 px, so one fling never
                // triggers both.
                if (!isPlayingToOtherDevice)
                {
                    playToOtherDevice(true);
                    mLyricView.setVisibility(View.GONE);
                }
                else
                {
                    showToast(R.string.common_alreadyplaytootherdevice, Toast.LENGTH_SHORT);
                }
            }

            // down
            if (e2.getY() - e1.getY() > FLING_MIN_Y_DISTANCE
                    && Math.abs(velocityY) > FLING_THRESHOLD_VELOCITY
                    && (Math.abs(e1.getX() - e2.getX()) < FLING_MIN_X_DISTANCE))
            {
                // Down fling brings playback back from the renderer; outside beaming it only shows
                // a toast.
                if (isPlayingToOtherDevice)
                {
                    stopPlayToOtherDevice();
                    mLyricView.setVisibility(View.VISIBLE);
                }
                else
                {
                    showToast(R.string.common_notinbeam, Toast.LENGTH_SHORT);
                }
            }

            // The fling is reported as handled in every case.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // Long press opens the options popup only for a track that exists as a local file.
            if (currentAudioItemInfo != null && currentAudioItemInfo.getItemNode() != null)
            {
                File localFile = new File(currentAudioItemInfo.getItemNode().getData());
                if (localFile != null && localFile.isFile())
                {
                    mOptPopupWindow = new OptInPlayerPopupWindow(MusicPlayerActivity.this,
                            currentAudioItemInfo, "audio");

                    mOptPopupWindow
                            .setOptInPlayerPopupWindowListener(mOptInPlayerPopupWindowListener);
                    mOptPopupWindow.showMediaInfoPop();
                }
            }
        }
    }

    /**
     * Gives other components the bound service; it is null before connection and after
     * disconnection.
     */
    public AudioPlayerService getAudioPlayerService()
    {
        return mAudioPlayerService;
    }

    /**
     * Gives other components the track currently shown, which may differ from the manager's item
     * until onStart re-syncs.
     */
    public DLNAListItemInfo getCurrentItem()
    {
        return currentAudioItemInfo;
    }

    private void setResult()
    {
        // Publishes the popup operation counts through static fields, so the values outlive this
        // activity.
        BaseMediaContentActivity.mFileDeleteCount = mFileDeleteCount;
        BaseMediaContentActivity.mFileSharedCount = mFileSharedCount;
        BaseMediaContentActivity.mFileUnsharedCount = mFileUnsharedCount;
    }

    private BroadcastReceiver mPlaybackServiceStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each action ends by resetting playStateOnDmr to -1, including unknown actions.
            if (intent != null)
            {
                String action = intent.getAction();
                if (action.equals("com.huawei.android.ttshare.asyncopencomplete"))
                {
                    // While beaming, the file is opened only to fill the views; local playback is
                    // paused at once.
                    if (isPlayingToOtherDevice)
                    {
                        mAudioPlayerService.pause();
                        setViewsValues();
                        return;
                    }

                    // The track shown comes from the manager again, so a change made by the
                    // service is picked up.
                    closeLoadingDialog();
                    currentAudioItemInfo = MediaPlayerManager.getInstance().getCurrentMusicItem();
                    setViewsValues();
                    setPlayPauseButtonImage();

                    // A fresh open seeks to the bar position, which is 0 for a new track and the
                    // renderer's position after leaving it; an already-playing track is not moved.
                    if (!isAlreadyPlay)
                    {
                        mAudioPlayerService.seekTo(seekBar.getProgress());
                        DebugLog.d(TAG, "BroadcastReceiver:seekTo" + seekBar.getProgress());

                        DebugLog.d(TAG, "mAudioPlayerService:seekTo" + mAudioPlayerService.getCurrentPosition());
                    }

                    // The flag covers only one open-complete, so it is cleared here.
                    isAlreadyPlay = false;
                    mHandler.sendEmptyMessage(UPDATE_PROGERSS);
                    DebugLog.d(TAG, "BroadcastReceiver:UPDATE_PROGERSS"
                            + mAudioPlayerService.getCurrentPosition());

                    TelephonyManager tmr = (TelephonyManager) getThis().getSystemService(Context.TELEPHONY_SERVICE);
                    // 需求：接电话声音停止后，音乐界面选择手机播放且音乐未播放时，不继续执行播放。
                    if ((tmr.getCallState() != TelephonyManager.CALL_STATE_IDLE || dlnaTransportStateEnum.equals(DlnaTransportStateEnum.PAUSED_PLAYBACK)) && (mAudioPlayerService != null))
                    {
                        mHandler.removeMessages(UPDATE_PROGERSS);
                        playStateOnDmr = PLAY_STATE_PLAYING;
                        dlnaTransportStateEnum = DlnaTransportStateEnum.INVALID;
                        mAudioPlayerService.pause();
                        setPlayPauseButtonImage();
                        DebugLog.d(TAG,
                                "operateAfterDMRClosed:---mLocalAudioPlayerService:"
                                        + String.valueOf(mAudioPlayerService.isPlaying()));
                    }

                }
                else if (action.equals("com.huawei.android.ttshare.enter_from_statebar"))
                {
                    // Coming back from the status bar needs a working service; without one the
                    // activity finishes.
                    if (mAudioPlayerService != null && mAudioPlayerService.isInitialized())
                    {
                        setViewsValues();
                        setPlayPauseButtonImage();
                    }
                    else
                    {
                        DebugLog.d(TAG, "BroadcastReceiver1----------------------------------finish()");
                        finish();
                    }
                    mHandler.sendEmptyMessage(UPDATE_PROGERSS);
                    DebugLog.d(TAG, "AudioPlayerService.ENTER_FROM_STATEBAR:UPDATE_PROGERSS"
                            + mAudioPlayerService.getCurrentPosition());
                }
                else if (action.equals("com.huawei.android.ttshare.playbackcomplete"))
                {
                    // At the end of playback the display is reset, the player paused and polling
                    // stopped, and the activity closes.
                    isPlayComplete = true;
                    seekBar.setProgress(0);
                    DebugLog.d(TAG, "onReceive()--设置进度条" + seekBar.getProgress());
                    currentTime.setText("0:00");
                    mAudioPlayerService.pause();
                    mHandler.removeMessages(UPDATE_PROGERSS);
                    setPlayPauseButtonImage();
                    closeLoadingDialog();
                    finish();
                }
                else if (action.equals("com.huawei.android.ttshare.playbackerror"))
                {
                    // Playback errors stop polling and replace any open dialogs; the error dialog
                    // is shown only when no Wi-Fi dialog is pending or recorded.
                    isPlayFailed = true;

                    mHandler.removeMessages(UPDATE_PROGERSS);
                    closeLoadingDialog();
                    closeErrorDialog();

                    // 防止AUDIO授权对话框导致播放错误对话框覆盖授权对话框
                    if (mWifiDialogId == ConstantValues.WIFI_NO_DIALOG && GlobalVariables.getWIFI_DIALOG_ID() == ConstantValues.WIFI_NO_DIALOG)
                    {
                        showErrorDialog();
                    }
                }
                else if (action.equals("com.huawei.android.ttshare.openerror"))
                {
                    // Open errors show the error dialog whatever the Wi-Fi dialog state.
                    isPlayFailed = true;
                    closeLoadingDialog();
                    closeErrorDialog();
                    showErrorDialog();
                }
                else if (action.equals("com.huawei.android.ttshare.close_music_activity"))
                {
                    // Another component asks the player to close; its dialogs are dismissed first.
                    closeLoadingDialog();
                    closeErrorDialog();
                    finish();
                }

                // The renderer state is cleared after each broadcast; the next state report sets
                // it again.
                playStateOnDmr = -1;
            }
        }
    };

}
