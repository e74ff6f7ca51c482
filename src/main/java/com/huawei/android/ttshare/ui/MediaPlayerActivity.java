/*
 * Plays one video in a full-screen activity, either locally through a VideoPlayer or remotely by
 * pushing it to another DLNA device through the sync worker. onCreate picks a VideoSourceType from
 * the intent and the current MediaPlayerManager item, then builds a MediaVideoPlayer at once, or a
 * PEVideoPlayer once an M3u8SeletedTask has fetched the bandwidth URLs. Remote calls run one at a
 * time on syncThreadExecutor and report back as mHandler messages keyed by Common codes, so all
 * view changes happen on the main thread. The flag isPlayingToOtherDevice decides which path each
 * control takes. startPosition, localPosition and currentStatus/oldStatus carry the playback
 * position and state across pushes, stops and lifecycle pauses.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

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
import com.huawei.android.ttshare.playeradapter.MediaVideoPlayer;
import com.huawei.android.ttshare.playeradapter.PEVideoPlayer;
import com.huawei.android.ttshare.playeradapter.VideoPlayer;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.VideoPlayerStatus;
import com.huawei.android.ttshare.playeradapter.VideoPlayer.VideoSourceType;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.popup.OptInPlayerPopupWindow;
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
 * Listens to the local player (prepared, time, buffering, completion, error), the sync worker
 * (state, progress, volume, failures), and device and Wi-Fi events. Callbacks that change views
 * from other threads go through mHandler or runOnUiThread.
 */
public class MediaPlayerActivity extends BaseActivity implements
		VideoPlayer.OnBufferingUpdateListener, VideoPlayer.OnCompletionListener,
		VideoPlayer.OnErrorListener, VideoPlayer.OnPlayTimeUpdateListener,
		VideoPlayer.OnPreparedListener, SyncFailedListener,
		StateChangedListener, DeviceChangeListener, WifiStateListener {

	/**
	 * Gates the onPause, onDestroy and showLoadingDialog log lines; other log calls run
	 * regardless.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "IShare.Video";

	/**
	 * Intent extra holding a URL; when it is present and non-empty, the activity plays that URL as
	 * Video_DMR and ignores the playlist.
	 */
	public static final String VIDEOPLAYER_DMR_PLAY_URL = "com.huawei.android.ttshare.dmrplayurl";
	/**
	 * Intent extra read as a long and cast to int; it becomes startPosition for Video_DMR
	 * playback, with -1 when absent.
	 */
	public static final String VIDEOPLAYER_DMR_PLAY_Position = "com.huawei.android.ttshare.dmrplayposition";

	/**
	 * Buffering values up to this limit are shown as a percentage of it; larger values hide the
	 * buffering text.
	 */
	private static final int maxBufferingTime = 3000;

	/**
	 * Format with one integer placeholder followed by a literal percent sign, filled by
	 * bufferingUpdate.
	 */
	private static String bufStr = "正在缓冲:%d%%";

	private TextView fileName, currentTime, totalTime;

	/**
	 * Read from the "VideoPushType" extra. When true, a remote stop near the end of the track
	 * moves to the next item instead of finishing. playToOtherDevice clears it when the user
	 * starts a push by hand.
	 */
	public Boolean isMultiPush = false;
	
	private VideoPlayer videoPlayer;

	private SeekBar seekBar;

	private RelativeLayout mControlBar, mTopBar;

	// hander message
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Common.REMOTE_SET_PLAY_STATE_MSG:
				// here to set play-state
				handleRemoteStateChange(msg, msg.arg1);
				break;
			case Common.REMOTE_SEEK_PLAY_POSITION_MSG:
				playPostionUpdate(msg.arg1);
				break;
			case Common.REMOTE_SEEK_VOLUM_POSITION_MSG:

				int mvolume = msg.arg1;
				// Turns the device's 0–100 volume into a stream index, rounded half up, e.g.
				// maxVolume 15 and mvolume 50 give 0.5 + 750/100.0 = 8.0, so 8.
				desiredVolume = (int) (0.5 + (maxVolume * mvolume) / 100.0); // 4舍5入
				volumChanged(desiredVolume);
				break;
			case Common.HANDLER_LOADINGTIMEOUT:
			// The loading-dialog timeout and the remote loading timeout share one handler.
			case Common.REMOTE_LOADING_TIMEOUT_MSG:
				progressTimeout();
				break;
			case Common.LOCAL_OPERATE_REMOTE_MSG:
				// arg1 chooses the action
				handleRemoteOperate(msg, msg.arg1);
				break;
			case Common.DEVICE_DOWN_EVENT_MSG:
				// deviceRemoved sends this only for the current DMS device, so the dialog names
				// that device.
				Device dev = (Device) msg.obj;
				showLoseDMSDialog(dev);
				break;
			case Common.HIDE_CONTROLLERBAR_MSG:
				showControllerBar(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created lazily by showLoadingDialog and reused for every later show and hide; dismissed in
	 * onDestroy.
	 */
	private ProgressDialog mLoadingDialog;

	/**
	 * Drives the other device; its failure and state listeners are set in onCreate and cleared in
	 * onDestroy before close.
	 */
	private ISyncWorkerManager syncWorker = null;

	private String mLocalPlayUrl;
	/**
	 * Friendly name of the device being pushed to, set on the executor thread in
	 * processPlayToOtherDevice and shown in the beam info text.
	 */
	private String mOtherDeviceName;

	/**
	 * Id of the last device pushed to successfully. It starts from GlobalVariables, is saved back
	 * there in onDestroy, and puts that device first in the chooser list.
	 */
	private int mOtherDeviceID;
	private AlertDialog mLoseDeviceDialog;

	/**
	 * Holds the remote transport state captured by stopPlayToOtherDevice; onPrepared uses
	 * PAUSED_PLAYBACK to re-pause local playback and then resets it to INVALID.
	 */
	private DLNATransportInfo.DlnaTransportStateEnum dlnaTransportStateEnum = DLNATransportInfo.DlnaTransportStateEnum.INVALID;

	/**
	 * Main mode switch: true while the video plays on another device. The play button, seek bar,
	 * volume and gestures all branch on it.
	 */
	private boolean isPlayingToOtherDevice = false;
	private boolean isPlayOver = false;
	/**
	 * When true, a loading timeout finishes the activity instead of only closing the dialog.
	 */
	private boolean isToFinishAfterTimeOut = false;
	private int duration = 0;
	/**
	 * Last local play time from onPlayTimeUpdate; it also becomes the start time sent when a push
	 * begins.
	 */
	private int localPosition = 0;
	/**
	 * Position to seek to once the duration is known; -1 means no saved position.
	 */
	private int startPosition = -1;
	/**
	 * Start time sent to the other device when it switches to another playlist item.
	 */
	private String startTime = "00:00:00.000";

	private boolean isLocalFile = false;
	/**
	 * Never set to true in this class, so onCompletion always finishes.
	 */
	private boolean autoPlayNext = false;
	/**
	 * Set when a remote stop near the end advances the playlist; playNextVideo then finishes at
	 * the list end instead of showing a toast.
	 */
	private boolean isAutoBeamNext = false;

	private Toast toast = null;

	private AudioManager audioManager;
	private int maxVolume;
	private int desiredVolume;

	private TextView bufText;
	private ImageView mPlayImg;
	private ImageView mPlayToOtherBtn;
	private ImageView mPlayVolumeBtn;

	private LinearLayout mVolumeLayOut;
	private TextView mBeamPlayInfo;

	private VerticalSeekBar mVolumeValueBar;
	private Context context;
	private OptInPlayerPopupWindow mOptPopupWindow;
	private ViewGroup videoContainer;

	private GestureDetector mGestureDetector;

	// current video item info
	private DLNAListItemInfo currentVideoItemInfo;

	/**
	 * True while a user volume change is being pushed out; volumChanged ignores remote volume
	 * reports until it is cleared.
	 */
	private Boolean isChangingVolum = false;

	PlayHistoryManager playHistoryManager;

	/**
	 * Single thread, so remote calls such as play, pause, seek, setVolume and stop run in the
	 * order they were submitted.
	 */
	ScheduledExecutorService syncThreadExecutor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Counts volume pushes (firstNum) against finished ones (endNum). OnStateChanged forwards a
	 * remote volume report only when both match, then resets both to 0.
	 */
	private int firstNum = 0;
	private int endNum = 0;

	/**
	 * currentStatus is this activity's own view of the player state. oldStatus keeps what it was
	 * at the last onPause, so onResume and onPrepared can restore play or pause.
	 */
	private VideoPlayerStatus currentStatus = VideoPlayerStatus.INVALID;
	private VideoPlayerStatus oldStatus = VideoPlayerStatus.INVALID;
	private VideoSourceType videoType = VideoSourceType.Video_Local;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_native_player_layout);

		playHistoryManager = new PlayHistoryManager(MediaPlayerActivity.this);
		context = this;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Starts from the current music-stream volume so the volume bar matches the system before
		// any change.
		desiredVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Read before any push so the chooser can put the last used device first.
		mOtherDeviceID = GlobalVariables.getLastPushDMR();

		Intent intent = getIntent();

		String dmrVideoUrl = intent
				.getStringExtra(MediaPlayerActivity.VIDEOPLAYER_DMR_PLAY_URL);
				
		isMultiPush = intent.getBooleanExtra("VideoPushType", false);

		// A URL from the intent means plain URL playback; no playlist item is loaded, so
		// currentVideoItemInfo stays null on this path.
		if (!TextUtils.isEmpty(dmrVideoUrl)) {
			mLocalPlayUrl = dmrVideoUrl;
			videoType = VideoPlayer.VideoSourceType.Video_DMR;
			startPosition = (int) intent.getLongExtra(
					MediaPlayerActivity.VIDEOPLAYER_DMR_PLAY_Position, -1);

		} else {
			// retrieve current PLAYING item info
			currentVideoItemInfo = MediaPlayerManager.getInstance()
					.getCurrentPlayingItem();
			// Without a current item there is nothing to play; returning here skips all view
			// setup.
			if (currentVideoItemInfo == null) {
				toast(R.string.videoplayer_not_valid_media_info,
						Toast.LENGTH_SHORT);
				Log.i(MediaPlayerActivity.TAG,
						"Current DLNAListItemInfo is null, then finish...");
				finish();
				return;
			}

			// A non-negative "PushDmrId" extra asks to push straight to that device instead of
			// playing locally.
			int pushdmrID = intent.getIntExtra("PushDmrId", -1);

			boolean isOttVideo = currentVideoItemInfo.getItemNode().isOttVideo;

			// Resumes only a saved time span of at least 60*1000 in seekTo units, e.g. 90000
			// becomes startPosition and 30000 leaves it at -1.
			startPosition = currentVideoItemInfo.getItemNode().getTimeSpan() >= 60 * 1000 ? currentVideoItemInfo
					.getItemNode().getTimeSpan() : startPosition;
			if (pushdmrID >= 0) {
				isPlayingToOtherDevice = true;
				isToFinishAfterTimeOut = true;
				videoType = VideoPlayer.VideoSourceType.Video_Push;
				Device dmr = DeviceManager.getInstance().getDeviceDMRMap()
						.get(pushdmrID);
				// The push result arrives as a handler message, which the main looper cannot run
				// until onCreate returns, so the views looked up below exist by then.
				processPlayToOtherDevice(dmr, currentVideoItemInfo);
			} else if (isOttVideo) {
				videoType = VideoPlayer.VideoSourceType.Video_Ott;
			} else {

				File localFile = new File(currentVideoItemInfo.getItemNode()
						.getData());

				// A regular file at the item's data path makes this a local file, which enables
				// the long-press info popup; anything else is treated as Video_DMS.
				if (localFile != null && localFile.isFile()) {
					isLocalFile = true;

					videoType = VideoPlayer.VideoSourceType.Video_Local;
				} else {
					videoType = VideoPlayer.VideoSourceType.Video_DMS;
				}
			}
		}

		// get textviews
		fileName = (TextView) findViewById(R.id.videoplayer_textview_filename);
		currentTime = (TextView) findViewById(R.id.videoplayer_textview_current_time);
		totalTime = (TextView) findViewById(R.id.videoplayer_textview_total_time);
		seekBar = (SeekBar) findViewById(R.id.videoplayer_seekbar_progress_bar);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mControlBar = (RelativeLayout) findViewById(R.id.videoplayer_relativelayout_control_bar);
		mTopBar = (RelativeLayout) findViewById(R.id.videoplayer_linearlayout_filename_bar);

		videoContainer = (ViewGroup) findViewById(R.id.videoplayer_container);
		bufText = (TextView) findViewById(R.id.videoplayer_textview_buf);
		videoContainer.setVisibility(View.VISIBLE);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		mPlayImg = (ImageView) findViewById(R.id.videoplayer_imageview_play);
		mPlayImg.setOnClickListener(imgPlayTouchListener);

		mPlayToOtherBtn = (ImageView) findViewById(R.id.videoplayer_imageview_play_to_other_device);
		mPlayToOtherBtn
				.setOnClickListener(onPlayToOtherDevTouchClickedListener);
		// Pushing is disabled while the DLNA service is not booted; wifiConnected can enable it
		// again later.
		if (!GlobalVariables.getDlnaServiceBooted()) {
			mPlayToOtherBtn.setEnabled(false);
			mPlayToOtherBtn.setImageResource(R.drawable.imageplayer_imageview_beam_off);
		}
                
		// Plain URL playback has no playlist item to push, so the push button is hidden.
		if (videoType == VideoPlayer.VideoSourceType.Video_DMR) {
			mPlayToOtherBtn.setVisibility(View.GONE);
		}

		mPlayVolumeBtn = (ImageView) findViewById(R.id.videoplayer_imageview_control_volume);
		mPlayVolumeBtn.setOnClickListener(onPlayVolumeListener);

		mVolumeLayOut = (LinearLayout) findViewById(R.id.videoplayer_linearlayout_volume_bar);
		// Makes the volume panel background partly see-through (alpha range 0–255).
		mVolumeLayOut.getBackground().setAlpha(200);
		mVolumeLayOut.setVisibility(View.GONE);
		mVolumeValueBar = (VerticalSeekBar) findViewById(R.id.videoplayer_verticalseekbar_volume);

		// The bar uses raw stream indices 0..maxVolume, not percent; conversion to percent happens
		// only when talking to the other device.
		mVolumeValueBar.setMax(maxVolume);
		mVolumeValueBar.setProgress(desiredVolume);
		mVolumeValueBar.setVisibility(View.GONE);

		mVolumeValueBar.setOnSeekBarChangeListener(mVolumeBarListener);
		mBeamPlayInfo = (TextView) findViewById(R.id.videoplayer_textview_video_text);
		mBeamPlayInfo.setVisibility(View.GONE);

		// get sync worker
		syncWorker = new SyncWorkerManager();
		syncWorker.setFaildListener(this);
		syncWorker.setStateChangedListener(this);

		// register some listeners
		ListenerManager.getInstance().addWifiStateListener(this);
		ListenerManager.getInstance().addDeviceChangeListener(this);

		// Plain URL playback uses the intent URL; every other type plays the item's data path.
		if (videoType == VideoPlayer.VideoSourceType.Video_DMR) {
			videoUrl = mLocalPlayUrl;
		} else {
			videoUrl = currentVideoItemInfo.getItemNode().getData();
		}
		if (videoUrl == null) {
			Toast.makeText(context, R.string.get_video_url_faild,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Video_Ott creates its player only after the background task resolves the bandwidth
			// URLs, so videoPlayer stays null until then and lifecycle null checks skip it.
			if (videoType == VideoPlayer.VideoSourceType.Video_Ott) {
				new M3u8SeletedTask().execute(videoUrl);
			} else {
				videoPlayer = new MediaVideoPlayer(videoContainer, context,
						videoUrl);

				videoPlayer.setOnBufferingUpdateListener(this);
				videoPlayer.setOnCompletionListener(this);
				videoPlayer.setOnErrorListener(this);
				videoPlayer.setOnPlayTimeUpdateListener(this);
				videoPlayer.setOnPreparedListener(this);
			}

		}
	}

	/**
	 * Plays the lowest-bandwidth URL locally; the highest-bandwidth one is kept for pushing in
	 * processPlayToOtherDevice. Runs from onPostExecute on the main thread.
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

	private String minBandwidthUrl = null;
	private String maxBandwidthUrl = null;

	// toggle play/pause on the other device or locally
	private View.OnClickListener imgPlayTouchListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (isPlayingToOtherDevice) { // now playing in beam device
				// do play-pause operation
				showLoadingDialog(true, true);

				syncThreadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						DLNATransportInfo.DlnaTransportStateEnum transportState = syncWorker
								.getTransportInfo();
						if (DLNATransportInfo.DlnaTransportStateEnum.PLAYING == transportState) { // playing
							syncWorker.pause();

							Message msg = new Message();
							msg.arg1 = Common.REMOTE_OPERATE_SET_PAUSEIMAGE_MSG;
							msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
							mHandler.sendMessage(msg);
						} else { // possibly pause
							syncWorker.play();

							Message msg = new Message();
							msg.arg1 = Common.REMOTE_OPERATE_SET_PLAYIMAGE_MSG;
							msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
							mHandler.sendMessage(msg);
						}
					}
				});
			} else if (videoPlayer != null) { // not play to other device
				// Locally only Playing and Paused toggle; other player states ignore the tap, and
				// the image and currentStatus change only if the player call returns true.
				if (videoPlayer.getPlayerState() == VideoPlayer.VideoPlayerStatus.Playing) {
					if (videoPlayer.pause()) {
						mPlayImg.setImageResource(R.drawable.common_play);
						currentStatus = VideoPlayerStatus.Paused;
					}
				} else if (videoPlayer.getPlayerState() == VideoPlayer.VideoPlayerStatus.Paused) {
					if (videoPlayer.play()) {
						mPlayImg.setImageResource(R.drawable.common_pause);
						currentStatus = VideoPlayerStatus.Playing;
					}
				}
			}
		}
	};

	// play to other device
	private View.OnClickListener onPlayToOtherDevTouchClickedListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (isPlayingToOtherDevice) {
				stopPlayToOtherDevice();
			} else {
				playToOtherDevice(false);
			}
		}
	};

	// show or hide the volume bar
	private View.OnClickListener onPlayVolumeListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mVolumeValueBar.isShown()) {
				mVolumeLayOut.setVisibility(View.GONE);
				mVolumeValueBar.setVisibility(View.GONE);
			} else {
				mVolumeLayOut.setVisibility(View.VISIBLE);
				mVolumeValueBar.setVisibility(View.VISIBLE);
				showControllerBar(true);
			}
		}
	};

	private VerticalSeekBar.OnSeekBarChangeListener mVolumeBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar VolumeBar) {
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar VolumeBar) {

		}

		@Override
		public void onProgressChanged(VerticalSeekBar VolumeBar, int progress,
				boolean fromUser) {
				
				// Only user drags act; setProgress calls from volumChanged and onKeyUp come
				// through with fromUser false and are ignored.
				if (fromUser) {
					desiredVolume = VolumeBar.getProgress();

					isChangingVolum = true;

					// check if playing in other device
					if (isPlayingToOtherDevice) {
						syncThreadExecutor.execute(new Runnable() {
							@Override
							public void run() {
								// Marks a remote volume push as in flight so OnStateChanged drops
								// volume reports until endNum catches up.
								firstNum++;

								try {
									// Short pause before sending, after which any queued remote
									// volume message is removed so a stale report cannot pull the
									// bar back.
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								mHandler.removeMessages(Common.REMOTE_SEEK_VOLUM_POSITION_MSG);

								// Sends a percentage, e.g. desiredVolume 9 of maxVolume 15 gives
								// 9*100/15 = 60.
								syncWorker.setVolume(desiredVolume * 100 / maxVolume);
								isChangingVolum = false;
								endNum = firstNum;

							}

						});
					} else {
						// Locally the stream volume is set at once, so no pending flag is needed.
						isChangingVolum = false;
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								desiredVolume, AudioManager.FLAG_PLAY_SOUND);
					}
				}
			}
	};

	private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Progress is in milliseconds; while dragging, the time label shows whole seconds
			// (e.g. 65400 shows 65 seconds).
			if (fromUser && videoPlayer.canSeek()) {
				
				currentTime.setText(Util.makeTimeString(context, progress /
						1000));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// stop progress syncing while dragging
			if (isPlayingToOtherDevice) {
				// Stops remote progress syncing so incoming positions do not move the thumb while
				// the user drags it.
				syncWorker.stopProcessSync();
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

						// A drag to 0 is sent to the other device as 1000 ms; other positions go
						// unchanged.
						if (tempPosition == 0) {
							tempPosition = 1000;
						}

					
						// The position is converted to a time string before the remote seek.
						syncWorker.seek(Util.timeMs2TimeStr(tempPosition));
					}
				});
			} else {
				if (videoPlayer != null) {
					
					if (videoType == VideoSourceType.Video_Ott) {
						
						videoPlayer.seekTo(position);
					} 
					
					// Local seeks: CTT_MODE seeks anywhere. Otherwise, when a secondary progress
					// is set, non-Ott sources are held within it: with secondary 300000, a drag to
					// 400000 seeks to 300000 and a drag to 200000 seeks to 200000.
					if (GlobalVariables.isCTT_MODE()) {
						videoPlayer.seekTo(position);
					} else if (seekBar.getSecondaryProgress() > 0) {
						
						
						if (videoType == VideoSourceType.Video_Ott) {
							videoPlayer.seekTo(position);
						} else if (position > seekBar.getSecondaryProgress()) {
							
							videoPlayer.seekTo(seekBar.getSecondaryProgress());
						} else {
							
							videoPlayer.seekTo(position);
						}
					} else {
						
						videoPlayer.seekTo(position);
					}

				}
			}
		}
	};

	private OptInPlayerPopupWindow.OptInPlayerPopupWindowListener mOptInPlayerPopupWindowListener = new OptInPlayerPopupWindow.OptInPlayerPopupWindowListener() {

		@Override
		public void playCurrMedia(int optType) {

			// optType 0 replays the current playlist item; 1 reloads it and refreshes only the
			// title; other values do nothing.
			if (optType == 0) {
				playCurVideo();
			} else if (optType == 1) { // refresh the view
				currentVideoItemInfo = MediaPlayerManager.getInstance()
						.getCurrentPlayingItem();
				fileName.setText(currentVideoItemInfo.getItemName());
			}
		}

	};

	@Override
	protected void onStart() {
		Log.i("IShare.Video", "onStart");
		super.onStart();
		// After onStop stopped a paused local player, giving it the URL again prepares it anew,
		// and onPrepared then restores state.
		if (!isPlayingToOtherDevice && currentStatus == VideoPlayerStatus.Stoped
				&& videoPlayer != null) {
			videoPlayer.setVideoUrl(videoUrl);
		}
	}

	@Override
	protected void onResume() {
		Log.i("IShare.Video", "onResume");
		super.onResume();
		if (videoPlayer != null) {
			showControllerBar(true);
			// Coming back from onPause's suspension: resume the player, then play or pause to
			// match oldStatus and set the button image to match.
			if (!isPlayingToOtherDevice
					&& currentStatus == VideoPlayerStatus.Paused
					&& videoPlayer != null) {
				videoPlayer.resume();
				if (oldStatus == VideoPlayerStatus.Playing) {
					videoPlayer.play();
					mPlayImg.setImageResource(R.drawable.common_pause);
				} else {
					videoPlayer.pause();
					mPlayImg.setImageResource(R.drawable.common_play);
				}
			} else if (!isPlayingToOtherDevice
					&& currentStatus == VideoPlayerStatus.INVALID) {
				showLoadingDialog(true, true);
			}
			// Worked out now but used in a posted runnable, so the dialog for a re-prepare shows
			// after the current resume work.
			final boolean needsPrepare = !isPlayingToOtherDevice
					&& currentStatus == VideoPlayerStatus.Paused;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (needsPrepare) {
						showLoadingDialog(true, true);
					}
				}
			});
		}

	}

	@Override
	protected void onPause() {
		if (DEBUG) {
			Log.i(TAG, "onPause");
		}
		super.onPause();
		if (videoPlayer != null) {
			if (videoPlayer instanceof PEVideoPlayer) {
				// Video_Ott sessions save a history entry with the seek bar progress as the played
				// time span on every pause.
				PlayHistoryItem history = new PlayHistoryItem();
				history.setName(currentVideoItemInfo.getItemNode().getName());
				history.setUrl(currentVideoItemInfo.getItemNode().getData());
				history.setPlayedTimespan(seekBar.getProgress());
				history.setCid(currentVideoItemInfo.getItemNode().getCid());
				history.setCategoryId(currentVideoItemInfo.getItemNode()
						.getCategoryId());
				history.setSupperId(currentVideoItemInfo.getItemNode()
						.getSupperId());
				playHistoryManager.addPlayHistory(history);
			}
			currentStatus = videoPlayer.getPlayerState();
			// oldStatus remembers whether it was playing, so onResume and onPrepared can bring
			// that back.
			oldStatus = currentStatus;
			if (!isPlayingToOtherDevice
					&& currentStatus == VideoPlayerStatus.Playing
					&& videoPlayer != null) {
				// A playing local video is paused, its position kept in startPosition, and the
				// player suspended; marking it Paused makes onStop stop it and onResume resume it.
				videoPlayer.pause();
				startPosition = videoPlayer.getCurrentPosition();
				videoPlayer.suspend();
				currentStatus = VideoPlayerStatus.Paused;
			}
		}

	}

	@Override
	protected void onStop() {
		Log.i("IShare.Video", "onStop");
		super.onStop();
		// Only the Paused state set by onPause (or a user pause) leads to a full stop.
		if (!isPlayingToOtherDevice && currentStatus == VideoPlayerStatus.Paused
				&& videoPlayer != null) {
			videoPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		if (DEBUG) {
			Log.i(TAG, "onDestroy");
		}

		// Listeners are cleared before close so no sync callback reaches a destroyed activity.
		if (syncWorker != null) {
			syncWorker.setFaildListener(null);
			syncWorker.setStateChangedListener(null);
			syncWorker.close();
		}

		if (videoPlayer != null) {
			videoPlayer.destroy();
			videoPlayer = null;
		}

		// Lets queued remote tasks finish but accepts no new ones.
		syncThreadExecutor.shutdown();

		ListenerManager.getInstance().removeWifiStateListener(this);
		ListenerManager.getInstance().removeDeviceChangeListener(this);

		// Saves the last device pushed to, so a later session lists it first.
		GlobalVariables.setLastPushDMR(mOtherDeviceID);

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = true;

		// Back closes the file-info popup first when shown; otherwise it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mOptPopupWindow != null
					&& mOptPopupWindow.isFileInfoPopupWindowShow()) {
				mOptPopupWindow.closeFileInfoPopupWindow();
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// By key-up the system has already applied the volume key, so the new stream volume is
			// read back and mirrored on the bar.
			isChangingVolum = true;
			desiredVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolumeValueBar.setProgress(desiredVolume);

			if (isPlayingToOtherDevice && syncWorker != null) // play in beam!
			{
				syncThreadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Remote volume is sent as a percentage of maxVolume on the executor, and
						// the pending flag is cleared after sending.
						int targetVolume = desiredVolume * 100
								/ maxVolume;
						if (syncWorker != null) {
							syncWorker.setVolume(targetVolume);
							isChangingVolum = false;
						}

					}
				});
			} else {
				isChangingVolum = false;
			}

		} else {
			consumed = super.onKeyUp(keyCode, event);
		}

		return consumed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch outside a focused volume panel hides it, and an unfocused info popup closes.
		if (!mVolumeLayOut.isFocused()) {
			mVolumeLayOut.setVisibility(View.GONE);
		}

		if (mOptPopupWindow != null
				&& !mOptPopupWindow.isFileInfoViewOnFocuse()) {
			mOptPopupWindow.closeFileInfoPopupWindow();
		}

		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}

		// Each finger lift toggles both control bars; showing them restarts the auto-hide timer.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mControlBar.getVisibility() != View.VISIBLE) {
				showControllerBar(true);
			} else {
				showControllerBar(false);
			}
		}

		return true;
	}

	@Override
	public void onPrepared(VideoPlayer player) {
		Log.i("IShare.Video", "onPrepared");
		showLoadingDialog(false, true);
		// When pushing, the freshly prepared local player is paused, suspended and stopped so only
		// the other device plays.
		if (isPlayingToOtherDevice) {
			videoPlayer.pause();
			videoPlayer.suspend();// 释放资源，但不掐断连接
			videoPlayer.stop();// 掐断本地socket
		} else {
			// First prepare of an item (INVALID) sets the title: the last path segment of the URL
			// for Video_DMR, the item name otherwise.
			if (currentStatus == VideoPlayerStatus.INVALID) {
				durationOK = false;
				if (videoType == VideoPlayer.VideoSourceType.Video_DMR) {
					fileName.setText(mLocalPlayUrl.substring(mLocalPlayUrl
							.lastIndexOf("/") + 1));
					seekBar.setMax(duration);
					if (startPosition > -1) {
						videoPlayer.seekTo(startPosition);
						seekBar.setProgress(startPosition);
					}
				} else {
					fileName.setText(currentVideoItemInfo.getItemNode()
							.getName());
				}
			}
			mPlayImg.setImageResource(R.drawable.common_pause);
			// Starts playing, then pauses again if the activity was paused before, so a re-prepare
			// keeps the user's choice.
			videoPlayer.play();
			currentStatus = VideoPlayerStatus.Playing;
			if (oldStatus == VideoPlayerStatus.Paused) {
				videoPlayer.pause();
				mPlayImg.setImageResource(R.drawable.common_play);
				currentStatus = VideoPlayerStatus.Paused;
			}
			// A push that ended with the other device paused leaves local playback paused too; the
			// saved state is used once and reset.
			if (dlnaTransportStateEnum
					.equals(DLNATransportInfo.DlnaTransportStateEnum.PAUSED_PLAYBACK)) {
				dlnaTransportStateEnum = DLNATransportInfo.DlnaTransportStateEnum.INVALID;
				if (videoPlayer.pause()) {
					mPlayImg.setImageResource(R.drawable.common_play);
				}
			}
			showLoadingDialog(false, false);
			// Control bars hide after CONTROL_BAR_HIDE_TIME (10000 ms) unless a touch shows them
			// again.
			Message msg = mHandler.obtainMessage(Common.HIDE_CONTROLLERBAR_MSG);
			mHandler.sendMessageDelayed(msg, Common.CONTROL_BAR_HIDE_TIME);
			durationOK = false;
			// A positive duration enables position updates and seeks to startPosition. For non-Ott
			// sources it also sets the secondary progress that limits local seeks.
			duration = videoPlayer.getDuration();
			if (duration > 0) {
				durationOK(duration);
			}
			if (videoType != VideoSourceType.Video_Ott) {
				seekBar.setSecondaryProgress(duration);
			}

		}
	}

	/**
	 * Gates position updates until a positive duration has set the seek bar maximum.
	 */
	boolean durationOK = false;
	boolean isFirstBuffering = false;
	String videoUrl = null;

	/**
	 * Sets the seek bar range and total time, then seeks to startPosition. Does nothing for 0 or
	 * negative durations.
	 */
	private void durationOK(int duration) {
		if (duration > 0) {
			durationOK = true;
			seekBar.setMax(duration);
			totalTime.setText(Util.makeTimeString(context, duration / 1000));
			videoPlayer.seekTo(startPosition);
		}
	}

	/**
	 * Shared by local time updates and remote progress messages; ignored until durationOK so
	 * progress never exceeds an unset maximum.
	 */
	private void playPostionUpdate(int playtime) {
		if (durationOK) {
			seekBar.setProgress(playtime);
			currentTime.setText(Util.makeTimeString(context, playtime / 1000));
		}
	}

	@Override
	public void onPlayTimeUpdate(VideoPlayer player, int playtime) {
		Log.i("IShare.Video", "onPlayTimeUpdate");
		// Stored even before the duration is known, since pushing starts from this position.
		localPosition = playtime;
		if (durationOK) {
			playPostionUpdate(localPosition);
		}

	}

	@Override
	public void onError(VideoPlayer player, int what, int extra) {

		Log.i("IShare.Video", "onError:" + what + " ex:" + extra);

		// Falls back to another app only when Wi-Fi is connected and still on the last network's
		// BSSID, or when the source is Video_Local; otherwise it shows an error toast.
		if ((WifiStateManager.getInstance().isWifiConnected() || videoType == VideoPlayer.VideoSourceType.Video_Local)
				&& (WifiStateManager.getInstance().getLastConnectedWifiName()
						.equals(WifiStateManager.getInstance()
								.getConnectedWifiNameByBSSID())
						|| videoType == VideoPlayer.VideoSourceType.Video_Local)) {
			String Url;
			if (videoType == VideoSourceType.Video_DMR) {
				Url = mLocalPlayUrl;
			} else {
				Url = currentVideoItemInfo.getItemNode().getData();
			}
			// Splits the URL at its last slash, e.g. "/a/b/c.mp4" gives directory "/a/b/" and file
			// "c.mp4", to build a File for the non-http case.
			int k = Url.lastIndexOf("/");
			String strUrl = Url.substring(0, k + 1);
			File file = new File(strUrl, Url.substring(k + 1, Url.length()));
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			if (Url.startsWith("http")) {

				intent.setDataAndType(Uri.parse(Url), "video/*");
			} else

				intent.setDataAndType(Uri.fromFile(file), "video/*");
			Log.i("IShare.Video", "finish11.....");
			finish();
			startActivity(intent);
		} else {

			Toast.makeText(this, "视频播放错误", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onCompletion(VideoPlayer player) {

		Log.i("IShare.Video", "onCompletion");

		// With autoPlayNext the last list index finishes and any other index plays the next item;
		// without it playback completion always finishes.
		if (autoPlayNext) {
			int currentPlayingIndex = MediaPlayerManager.getInstance()
					.getCurrentPlayingIndex();
			if (currentPlayingIndex != MediaPlayerManager.getInstance()
					.getPlayList().size() - 1) {
				playNextVideo();
			} else {
				Log.i("IShare.Video", "finish12.....");
				finish();
			}
		} else {
			Log.i("IShare.Video", "finish13.....");
			finish();
		}
	}

	private void bufferingUpdate(int buf) {

		if (buf <= maxBufferingTime) {
			// Percent of maxBufferingTime, e.g. buf 1500 gives 1500 / (3000/100) = 50, shown as 50
			// followed by a percent sign.
			int percent = buf / (maxBufferingTime / 100);
			if (bufText.getVisibility() != View.VISIBLE) {
				bufText.setVisibility(View.VISIBLE);
			}

			bufText.setText(String.format(bufStr, percent));
		} else {
			// Past the limit the text is cleared and hidden.
			if (bufText.getVisibility() == View.VISIBLE) {
				bufText.setText("");
				bufText.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onBufferingUpdate(VideoPlayer player, int buf) {
		Log.i("IShare.Video", "onBufferingUpdate");
		// Negative values hide the buffering text without formatting.
		if (buf >= 0) {
			bufferingUpdate(buf);
		} else {
			bufText.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void wifiConnected() {
		Log.i("IShare.Video", "wifiConnected");
		// Wi-Fi coming back re-enables the push button if it was disabled.
		if (!mPlayToOtherBtn.isEnabled()) {
			mPlayToOtherBtn.setEnabled(true);
			mPlayToOtherBtn.setImageResource(R.drawable.common_push);
		}
	}

	@Override
	public void wifiLost() {
		Log.i("IShare.Video", "wifiLost");
		// Without an item (plain URL playback) losing Wi-Fi finishes. A missing file means a
		// network source, which finishes and asks for a jump back to the main activity.
		if (null == currentVideoItemInfo
				|| currentVideoItemInfo.getItemNode() == null) {
			finish();
			return;
		}
		File file = new File(currentVideoItemInfo.getItemNode().getData());
		if (!file.exists()) {
			GlobalVariables.setJumpToMainActivity(true);
			finish();
		} else {
			// A local file keeps playing; only pushing is disabled.
			if (mPlayToOtherBtn.isEnabled()) {
				mPlayToOtherBtn.setEnabled(false);
				mPlayToOtherBtn.setImageResource(R.drawable.imageplayer_imageview_beam_off);
			}

		}

	}

	@Override
	public void wifiChanged() {
		Log.i("IShare.Video", "wifiChanged");
		if (null == currentVideoItemInfo
				|| currentVideoItemInfo.getItemNode() == null) {
			finish();
			return;
		}
		// Same rule as wifiLost: a network source ends the activity, a local file carries on.
		if (!new File(currentVideoItemInfo.getItemNode().getData()).exists()) {
			GlobalVariables.setJumpToMainActivity(true);
			finish();
		}

	}

	@Override
	public void deviceAdded(final Device dev) {
		Log.i("IShare.Video", "deviceAdded");
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(String.format(
						getString(R.string.device_added),
						dev.getFriendlyName()), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void deviceRemoved(final Device dev) {
		Log.i("IShare.Video", "deviceRemoved");
		// Losing the device being pushed to acts like a remote stop with the device-down reason.
		if (dev.getDeviceID() == mOtherDeviceID && isPlayingToOtherDevice) {
			Message msg = new Message();
			msg.arg1 = Common.REMOTE_SET_PLAY_STATE_STOP_MSG;
			msg.arg2 = Common.STOP_REASON_DEVICEDOWN;
			msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
			mHandler.sendMessage(msg);
		}

		// First loss of the current DMS device shows a dialog and sets the global flag; a later
		// loss while the flag is set finishes at once. Other devices only get a toast.
		if (dev.getDeviceID() == Util.getCurrentDMSDeviceId()) {
			if (!GlobalVariables.ismCurrentDeviceDown()) {
				GlobalVariables.setmCurrentDeviceDown(true);
				Message msg = new Message();
				msg.what = Common.DEVICE_DOWN_EVENT_MSG;
				msg.obj = dev;
				mHandler.sendMessage(msg);
			}else{
				finish();
			}
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					showToast(String.format(
							getString(R.string.device_remove),
							dev.getFriendlyName()), Toast.LENGTH_SHORT);
				}
			});
		}
	}

	@Override
	public void deviceRemovedWithoutPopup(Device devise) {
		Log.i("IShare.Video", "deviceRemovedWithoutPopup");

	}

	@Override
	public void OnStateChanged(ESyncType type, StateChangedObject value) {

		Log.i("IShare.Video", "OnStateChanged");
		// Turns remote play, pause and stop into REMOTE_SET_PLAY_STATE_MSG sub-codes; STOPPED also
		// carries the STATESTOP reason for the toast.
		if (type == ESyncType.PlayState) {
			Message msg = new Message();
			Object object = value.getNewValue();
			if (object == null) {
				return;
			}
			DLNATransportInfo dlnaTransportInfo = (DLNATransportInfo) object;
			switch (dlnaTransportInfo.getTranState()) {
			case STOPPED:
				msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
				msg.arg1 = Common.REMOTE_SET_PLAY_STATE_STOP_MSG;
				msg.arg2 = Common.STOP_REASON_STATESTOP;
				mHandler.sendMessage(msg);
				break;
			case PLAYING:
				msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
				msg.arg1 = Common.REMOTE_SET_PLAY_STATE_PLAY_MSG;
				mHandler.sendMessage(msg);
				break;
			case PAUSED_PLAYBACK:
				msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
				msg.arg1 = Common.REMOTE_SET_PLAY_STATE_PAUSE_MSG;
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}

		if (type == ESyncType.Progress) {
			Object object = value.getNewValue();
			if (object == null) {
				return;
			}
			DLNAPositionInfo mSyncProgressInfo = (DLNAPositionInfo) object;
			// Only a return value of 0 counts as a valid position.
			if (mSyncProgressInfo != null
					&& mSyncProgressInfo.getReturnValue() == 0) {
				String totalTime = mSyncProgressInfo.getTrackDur();
				String relTime = mSyncProgressInfo.getRelTime();
				Message msg1 = new Message();
				// Time strings go through Util.timeStr2TimeSecond and are scaled by 1000, e.g. 90
				// becomes 90000; the handler uses only arg1.
				msg1.arg2 = (int) Util.timeStr2TimeSecond(totalTime) * 1000;
				msg1.arg1 = (int) (Util.timeStr2TimeSecond(relTime))*1000 ;
				msg1.what = Common.REMOTE_SEEK_PLAY_POSITION_MSG;
				mHandler.sendMessage(msg1);
			}
		}

		// Remote volume reports pass only when no local volume push is in flight.
		if ((type == ESyncType.Volume && (endNum == firstNum))) {
			Object object = value.getNewValue();
			if (object == null) {
				return;
			}

			firstNum = 0;
			endNum = 0;

			Integer volume = (Integer) object;
			Message msg = new Message();
			msg.what = Common.REMOTE_SEEK_VOLUM_POSITION_MSG;
			msg.arg1 = volume;
			mHandler.sendMessage(msg);

		}
	}

	@Override
	public void OnFaild(ESyncType type, SyncFaildMessage value) {
		Log.i("IShare.Video", "OnFaild");
		Message msg = new Message();
		msg.arg1 = Common.REMOTE_SET_PLAY_STATE_STOP_MSG;
		// Each failure becomes a remote stop; the reason picks its toast: DeviceSteal,
		// PlayState/Progress sync error, anything else system error.
		if (type == ESyncType.DeviceSteal) {
			msg.arg2 = Common.STOP_REASON_DEVICESTEAL;
		} else if (type == ESyncType.PlayState || type == ESyncType.Progress) {
			msg.arg2 = Common.STOP_REASON_SYNCERROR;
		} else {
			msg.arg2 = Common.STOP_REASON_SYNCSYSTEM;
		}
		msg.what = Common.REMOTE_SET_PLAY_STATE_MSG;
		mHandler.sendMessage(msg);
	}

	private void handleRemoteStateChange(Message msg, int state) {
		switch (state) {
		case Common.REMOTE_SET_PLAY_STATE_PLAY_MSG: // toggle the button
			mPlayImg.setImageResource(R.drawable.common_pause);
			showLoadingDialog(false, true);
			break;
		case Common.REMOTE_SET_PLAY_STATE_PAUSE_MSG:
			mPlayImg.setImageResource(R.drawable.common_play);
			showLoadingDialog(false, true);
			break;
		case Common.REMOTE_SET_PLAY_STATE_STOP_MSG:
			// A stop before the end (no range yet, or more than 2000 ms left) falls back to local
			// play at the current position with a reason toast. E.g. max 600000 and progress
			// 599000 leaves 1000 ms, so it counts as reaching the end.
			if (seekBar.getMax() == 0
					|| seekBar.getMax() - seekBar.getProgress() > 2000) {
				syncWorker.close();
				operateAfterDMRClosed(
						seekBar.getProgress());
				toast(getErrorMsg(msg.arg2), Toast.LENGTH_SHORT);
			} else {
				// At the end of a multi-push, isPlayOver drops repeated stop messages while the
				// worker restarts; the next item then plays on the main thread.
				if (isMultiPush) {
					isAutoBeamNext = true;
					if (!isPlayOver) {
						isPlayOver = true;
						syncThreadExecutor.execute(new Runnable() {

							@Override
							public void run() {
								if (syncWorker != null) {
									syncWorker.stop();
									syncWorker.start();
								}

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										playNextVideo();
										isPlayOver = false;
									}
								});
							}

						});
					}
				} else {
					// A single push that ran to the end closes the worker and finishes the
					// activity.
					syncWorker.close();
					Log.i("IShare.Video", "finish1.....");
					finish();
				}
			}
			break;
		default:
			break;
		}
		// Every remote state message ends with the loading dialog hidden.
		showLoadingDialog(false, true);
	}

	private void handleRemoteOperate(Message msg, int ope) {
		showLoadingDialog(false, true);

		// Switches on msg.arg1, the same value passed as ope.
		switch (msg.arg1) {
		// A push started: stop and hide the local player, switch the controls to remote mode, then
		// start the sync worker.
		case Common.REMOTE_OPERATE_START_TOOTHER_MSG:
			if (videoPlayer != null) {
				videoPlayer.pause();
				videoPlayer.suspend();// 释放资源，但不掐断连接
				videoPlayer.stop();// 掐断本地socket
				videoContainer.setVisibility(View.INVISIBLE);
			}

			isPlayingToOtherDevice = true;

			mPlayImg.setImageResource(R.drawable.common_pause);

			// Clears the local seek limit; remote seeks are not held to it.
			seekBar.setSecondaryProgress(0);

			fileName.setText(currentVideoItemInfo.getItemNode().getName());

			mPlayToOtherBtn.setImageResource(R.drawable.common_pull);

			// show beam play info
			String StrBeamPlayInfo = context.getResources().getString(R.string.videoplayer_filename,
					currentVideoItemInfo.getItemNode().getName(),
					mOtherDeviceName);

			// The beam text is a formatted HTML string with the item name and device name,
			// selected so it can scroll.
			mBeamPlayInfo.setText(Html.fromHtml(StrBeamPlayInfo));
			mBeamPlayInfo.setVisibility(View.VISIBLE);
			mBeamPlayInfo.requestFocus();
			mBeamPlayInfo.setSelected(true);
			syncWorker.start();

			break;
		case Common.REMOTE_OPERATE_SET_PLAYIMAGE_MSG:
			mPlayImg.setImageResource(R.drawable.common_pause);
			showLoadingDialog(false, true);
			break;
		case Common.REMOTE_OPERATE_SET_PAUSEIMAGE_MSG:
			mPlayImg.setImageResource(R.drawable.common_play);
			showLoadingDialog(false, true);
			break;
		// A failed push returns to local mode, stops the worker on the executor, and restarts the
		// local video with the item's data when the player is not playing.
		case Common.REMOTE_OPERATE_EXCEPTION_MSG:
			isPlayingToOtherDevice = false;
			showLoadingDialog(false, true);
			toast(R.string.common_PlaytoOtherDevice_Failed,
					Toast.LENGTH_SHORT);
			showLoadingDialog(true, true);
			syncThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (syncWorker != null) {
						syncWorker.stop();
					}

				}
			});
			mPlayToOtherBtn.setImageResource(R.drawable.common_push);
			mBeamPlayInfo.setVisibility(View.GONE);
			if (!videoPlayer.isPlaying()) {
				isToFinishAfterTimeOut = true;
				videoPlayer.setVideoUrl(currentVideoItemInfo.getItemNode()
						.getData());

				videoContainer.setVisibility(View.VISIBLE);
				videoPlayer.play();
			}

			showLoadingDialog(false, true);
			break;
		// The other device switched items: reset progress and refresh the title and beam text.
		case Common.REMOTE_OPERATE_PLAY_CHANGE_MSG:
			fileName.setText(currentVideoItemInfo.getItemNode().getName());
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			currentTime.setText("0:00");

			// show beam play info
			StrBeamPlayInfo = context.getResources().getString(R.string.videoplayer_filename,
					currentVideoItemInfo.getItemNode().getName(),
					mOtherDeviceName);

			mBeamPlayInfo.setText(Html.fromHtml(StrBeamPlayInfo));
			mBeamPlayInfo.setVisibility(View.VISIBLE);
			mBeamPlayInfo.requestFocus();
			mBeamPlayInfo.setSelected(true);
			break;
		case Common.REMOTE_OPERATE_CLOSE_DIALOG_MSG:
			showLoadingDialog(false, true);
			break;
		default:
			break;
		}

	}

	// set local volume and sync the volume bar
	private void volumChanged(int value) {
		// While a local volume push is pending, remote reports are ignored so they cannot undo the
		// user's change.
		if (!isChangingVolum) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
					AudioManager.FLAG_PLAY_SOUND);
			mVolumeValueBar.setProgress(value);
		}

	}

	// timeout processing of loading dialog
	private void progressTimeout() {
		toast(R.string.common_loading_timeout, Toast.LENGTH_SHORT);

		// close syncWorker and player...
		if (syncWorker != null) {
			syncWorker.close();
		}

		if (videoPlayer != null && videoPlayer.isPlaying()) {
			videoContainer.setVisibility(View.VISIBLE);
			videoPlayer.stop();
		}

		// if timeout generated by start play operation, then here to finish the
		// activity
		if (isToFinishAfterTimeOut) {
			finish();
		}

		showLoadingDialog(false, true);
	}

	/**
	 * Builds the dialog once. Every call first cancels a pending timeout; showing with
	 * isFinishAfterTimeout arms a new one after TIMEOUT_DELAY (15000 ms), so only the latest show
	 * can time out.
	 */
	private void showLoadingDialog(boolean show, boolean isFinishAfterTimeout) {
		if (DEBUG) {
			Log.e(TAG, "showLoadingDialog: " + show + " finish: "
					+ isFinishAfterTimeout);
		}

		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this,
					R.style.ott_process_dialog);
			View v = LayoutInflater.from(this).inflate(
					R.layout.common_layout_progress_dialog_fullscreen, null);
			mLoadingDialog.setView(v);

			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setMessage("处理中,请稍后.....");
		}

		mHandler.removeMessages(Common.HANDLER_LOADINGTIMEOUT);

		if (show) {
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}

			if (isFinishAfterTimeout) {
				Message timeout_msg = mHandler
						.obtainMessage(Common.HANDLER_LOADINGTIMEOUT);
				mHandler.sendMessageDelayed(timeout_msg, Common.TIMEOUT_DELAY);
			}
		} else {
			// hiding: drop pending timeout messages and dismiss
			mHandler.removeMessages(Common.HANDLER_LOADINGTIMEOUT);
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	private void showControllerBar(boolean show) {
		// Any call cancels a pending auto-hide; showing sets up a new one when the fade-in ends.
		mHandler.removeMessages(Common.HIDE_CONTROLLERBAR_MSG);

		if (show) {
			Animation alpha_in = AnimationUtils.loadAnimation(context,
					R.anim.videoplayer_alpha_in);
			alpha_in.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Message msg = mHandler.obtainMessage(Common.HIDE_CONTROLLERBAR_MSG);
					mHandler.sendMessageDelayed(msg, Common.CONTROL_BAR_HIDE_TIME);
				}
			});
			// Bars already visible are not animated again, so repeated calls do not restart the
			// fade.
			if (mControlBar.getVisibility() != View.VISIBLE) {
				mControlBar.setVisibility(View.VISIBLE);
				mControlBar.startAnimation(alpha_in);
			}

			if (mTopBar.getVisibility() != View.VISIBLE) {
				mTopBar.setVisibility(View.VISIBLE);
				mTopBar.startAnimation(alpha_in);
			}
		} else {
			Animation alpha_out = AnimationUtils.loadAnimation(context,
					R.anim.videoplayer_alpha_out);
			if (mControlBar.getVisibility() == View.VISIBLE) {
				mControlBar.setVisibility(View.GONE);
				mControlBar.startAnimation(alpha_out);
			}
			if (mTopBar.getVisibility() == View.VISIBLE) {
				mTopBar.startAnimation(alpha_out);
				mTopBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The dialog is built once, so its message keeps the name of the first device passed; OK marks
	 * the device down and finishes.
	 */
	private void showLoseDMSDialog(final Device mSelectedDevice) {
		Log.i("IShare.Video", "showLoseDMSDialog");
		if (mLoseDeviceDialog == null) {
			Builder builder = new AlertDialog.Builder(context);

			String deviceName = mSelectedDevice.getFriendlyName();
			builder.setTitle(R.string.common_dialog_title_text_tip);
			builder.setMessage(String.format(
					getResources().getString(R.string.play_lose_dms_msg),
					deviceName));
			builder.setPositiveButton(R.string.common_dialog_btn_text_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// here should go back to main UI
							GlobalVariables.setmCurrentDeviceDown(true);
							Log.i("IShare.Video", "finish16.....");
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
	 * Reuses one Toast so rapid messages replace each other instead of queueing.
	 */
	private void toast(String msg, int time) {
		if (toast != null) {
			toast.setText(msg);
			toast.setDuration(time);
		} else {
			toast = Toast.makeText(context, msg, time);
		}
		toast.show();
	}

	private void toast(int resID, int time) {
		toast(getResources().getString(resID), time);
	}

	// process play to other device
	private void processPlayToOtherDevice(final Device dmr,
			final DLNAListItemInfo currentItemInfo) {
		Log.e(TAG, "processPlayToOtherDevice");
		// A null device (e.g. a PushDmrId not in the map) fails at once with a toast and no
		// background work.
		if (dmr == null) {
			isPlayingToOtherDevice = false;
			toast(R.string.common_PlaytoOtherDevice_Failed,
					Toast.LENGTH_SHORT);
		} else {
			showLoadingDialog(true, true);

			syncThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {

					try {
						// Short delay before pushing; the device is then set on the worker before
						// any play call.
						Thread.sleep(200);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					DLNAMediaInfo info = currentItemInfo.getItemNode();

					syncWorker.setDevice(dmr.getDeviceID());
					mOtherDeviceName = dmr.getFriendlyName();

					boolean isPlaySuccess = false;
					// Items without metadata: http sources push maxBandwidthUrl with device-free
					// metadata, local paths use privatePlay. Items with metadata push their data
					// URL with it. All start at localPosition.
					if (info.getMetaData() == null) {
						
							if (info.getData().toLowerCase().startsWith("http")) {
							
								isPlaySuccess = syncWorker.play(maxBandwidthUrl,
									info.getMetadataWithoutDeviceId(),
									Util.timeMs2TimeStr(localPosition),
									false);
							}else {
								
								isPlaySuccess = syncWorker.privatePlay(
										info.getData(),
										Util.timeMs2TimeStr(localPosition),
										false);
							}
						
					} else {

						isPlaySuccess = syncWorker.play(info.getData(),
								info.getMetaData(),
								Util.timeMs2TimeStr(localPosition),
								false);
					}

				

					// The device id is kept only on success; the result reaches the UI as
					// START_TOOTHER or EXCEPTION.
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
	 * Back to local playback at the given millisecond time. The player gets the URL again, and
	 * when it prepares durationOK seeks to startPosition, e.g. a remote time of 120 seconds
	 * resumes at 120000.
	 */
	private void operateAfterDMRClosed(int time) {
		Log.e(TAG, "operateAfterDMRClosed");
		isPlayingToOtherDevice = false;
		isToFinishAfterTimeOut = true;
		seekBar.setProgress(time);
		DebugLog.d(TAG, "operateAfterDMRClosed--设置进度条" + seekBar.getProgress());

		mPlayToOtherBtn.setImageResource(R.drawable.common_push);
		mBeamPlayInfo.setVisibility(View.GONE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desiredVolume,
				AudioManager.FLAG_PLAY_SOUND);

		videoContainer.setVisibility(View.VISIBLE);

		startPosition = time;
		if (videoType == VideoPlayer.VideoSourceType.Video_Ott) {
			videoPlayer.setVideoUrl(minBandwidthUrl);
		} else {
			videoPlayer.setVideoUrl(currentVideoItemInfo.getItemNode().getData());
		}
		showLoadingDialog(false, false);
	}

	private void playToOtherDevice(Boolean isFlingUp) {
		Log.i("IShare.Video", "playToOtherDevice");
		if ((videoPlayer != null)) {
			isMultiPush = false;
			// Captures the local position first, since the push starts from it.
			localPosition = videoPlayer.getCurrentPosition();

			// show a choose popup if more than one DMR
			if (DeviceManager.getInstance().getDeviceDMRMap().size() == 0) {
				toast(R.string.common_no_renderer_exist, Toast.LENGTH_SHORT);
			} else if (DeviceManager.getInstance().getDeviceDMRMap().size() == 1) {
				Device dms = (Device) ((Map.Entry) DeviceManager.getInstance().getDeviceDMRMap()
						.entrySet().iterator().next()).getValue();

				processPlayToOtherDevice(dms, currentVideoItemInfo);
			} else { // more than one DMR
				final List<Device> devices = new ArrayList<Device>();
				devices.addAll(DeviceManager.getInstance().getDeviceDMRMap()
						.values());
				// put the last successful device first
				Device device = DeviceManager.getInstance().getDeviceDMRMap()
						.get(mOtherDeviceID);
				if (device != null) {
					devices.remove(device);
					devices.add(0, device);
				}

				// A fling up takes the first device in the list without a chooser.
				if (isFlingUp == true) {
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
					dmrListPopup.showAtLocation(videoContainer,
							Gravity.CENTER, 0, 0);
				}
			}
		}
	}

	private void stopPlayToOtherDevice() {
		Log.i("IShare.Video", "stopPlayToOtherDevice");

		showLoadingDialog(true, true);

		syncThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {

				// Stopping runs on the executor; the returned position and state are applied on
				// the main thread.
				final StateValue SV = syncWorker.stop();

				mHandler.post(new Runnable() {
					@Override
					public void run() {

						int DMRTime = 0;

						if (SV.getCurrentPositionInfo() != null) {
							String DMRCurrentPosition = SV.getCurrentPositionInfo()
									.getRelTime();
						
							// The remote relative time becomes milliseconds; with no position info
							// local playback restarts from 0.
							DMRTime = 	(int) Util.timeStr2TimeSecond(DMRCurrentPosition)*1000;
						
						}
						DebugLog.d(TAG, "stopPlayToOtherDevice-远端的时间" + DMRTime);
						// The remote state is kept so onPrepared can restore a paused state
						// locally.
						if (SV.getState() != null) {
							dlnaTransportStateEnum = SV.getState();
						}

						operateAfterDMRClosed(DMRTime);

					}
				});
			}
		});
	}

	/**
	 * Shows the dialog first so a missing previous item can hide it again with a "first video"
	 * toast.
	 */
	private void playPreVideo() {
		showLoadingDialog(true, true);

		DLNAListItemInfo prevAudioItemInfo = MediaPlayerManager.getInstance()
				.getPrevPlayingItem();

		if (prevAudioItemInfo != null) {
			playVideo(prevAudioItemInfo);
		} else {
			showLoadingDialog(false, true);
			toast(R.string.common_the_first_video, Toast.LENGTH_SHORT);
		}
	}

	private void playCurVideo() {
		Log.e(TAG, "playCurrVideo");

		showLoadingDialog(true, true);

		DLNAListItemInfo currentVideoItemInfo = MediaPlayerManager
				.getInstance().getCurrentPlayingItem();
		if (currentVideoItemInfo != null) {
			playVideo(currentVideoItemInfo);
		} else {
			showLoadingDialog(false, true);
			toast(R.string.common_file_path_err, Toast.LENGTH_SHORT);
		}
	}

	private void playNextVideo() {
		Log.e(TAG, "playNextVideo");

		// At the list end an automatic advance finishes; a user fling only gets a "last video"
		// toast.
		showLoadingDialog(true, true);

		DLNAListItemInfo nextVideoItemInfo = MediaPlayerManager.getInstance()
				.getNextPlayingItem();
		if (nextVideoItemInfo != null) {
			playVideo(nextVideoItemInfo);
		} else {
			showLoadingDialog(false, true);
			if (isAutoBeamNext) {
				Log.i("IShare.Video", "finish15.....");
				finish();
			} else {
				toast(R.string.common_the_last_video, Toast.LENGTH_SHORT);
			}
		}
	}

	private void playVideo(DLNAListItemInfo itemInfo) {
		Log.e(TAG, "playVideo");

		// Items without a node are silently ignored, which leaves the loading dialog shown by the
		// caller up until its timeout.
		if (itemInfo == null || itemInfo.getItemNode() == null) {
			return;
		} else {
			showLoadingDialog(false, true);

			// The new item becomes current before playing, so titles, history and later pushes
			// refer to it.
			currentVideoItemInfo = itemInfo;

			playVideo(itemInfo.getItemNode().getData(), itemInfo.getItemNode()
					.getMetaData());
		}

	}

	private void playVideo(final String url, final String metadata) {
		Log.e(TAG, "playVideo");

		
		// Range and labels reset; the new duration arrives with onPrepared or remote progress.
		seekBar.setProgress(0);
		seekBar.setMax(0);
		currentTime.setText("0:00");
		totalTime.setText("0:00");

		if (isPlayingToOtherDevice) {
			syncThreadExecutor.execute(new Runnable() {

				@Override
				public void run() {

					boolean result;
					// Items without metadata go through privatePlay; both paths start at
					// startTime.
					if (TextUtils.isEmpty(metadata)) {
						result = syncWorker.privatePlay(url, startTime, false);
					} else {

						result = syncWorker.play(url, metadata,
								startTime, false);
					}

					
					// PLAY_CHANGE is posted on success, and EXCEPTION on failure.
					Message msg = new Message();
					msg.what = Common.LOCAL_OPERATE_REMOTE_MSG;
					msg.arg1 = result ? Common.REMOTE_OPERATE_PLAY_CHANGE_MSG
							: Common.REMOTE_OPERATE_EXCEPTION_MSG;
					mHandler.sendMessage(msg);
				}

			});
		} else {
			// Local switch: INVALID makes onPrepared set the new title, and -1 makes it start from
			// the beginning.
			isToFinishAfterTimeOut = true;
			currentStatus = VideoPlayerStatus.INVALID;
			startPosition = -1;
			videoPlayer.stop();
			videoPlayer.setVideoUrl(url);
		}
		// Shown with a timeout, it is closed by onPrepared locally or by the handler message
		// remotely.
		showLoadingDialog(true, true);
	}

	private String getErrorMsg(int stopType) {
		String msg = "";
		// Maps a stop reason code to its message; codes outside the five reasons yield an empty
		// message.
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
		default:
			break;
		}
		return msg;
	}

	// simpleGesture used for fast slide your finger on screen

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Flings do nothing while the loading dialog shows, and Video_DMR ignores them.
			if (mLoadingDialog != null && mLoadingDialog.isShowing() == true) {
				return true;
			} else {
				if (videoType == VideoPlayer.VideoSourceType.Video_DMR) {
					return false;
				}
				// Horizontal flings need more than 120 px of travel and 200 px/s of speed; e.g. x
				// 500 to 300 is 200 px left, which plays the previous item. Video_Ott skips the
				// playlist.
				if (e1.getX() - e2.getX() > Common.FLING_MIN_X_DISTANCE
						&& Math.abs(velocityX) > Common.FLING_THRESHOLD_VELOCITY) { // swipe
					// left
					if (videoType == VideoPlayer.VideoSourceType.Video_Ott) {
						return true;
					}
					playPreVideo();
				}
				if (e2.getX() - e1.getX() > Common.FLING_MIN_X_DISTANCE
						&& Math.abs(velocityX) > Common.FLING_THRESHOLD_VELOCITY) { // swipe
					// right
					if (videoType == VideoPlayer.VideoSourceType.Video_Ott) {
						return true;
					}
					isAutoBeamNext = false;
					playNextVideo();
				}
				// Vertical flings need more than 120 px vertical and under 120 px horizontal
				// travel, so they never overlap the horizontal cases. Up starts a push to the
				// first listed device, down stops one.
				if (e1.getY() - e2.getY() > Common.FLING_MIN_Y_DISTANCE
						&& Math.abs(velocityY) > Common.FLING_THRESHOLD_VELOCITY
						&& Math.abs(e1.getX() - e2.getX()) < Common.FLING_MIN_X_DISTANCE) {

					if (!isPlayingToOtherDevice) {
						playToOtherDevice(true);
					} else {

						toast(R.string.common_alreadyplaytootherdevice,
								Toast.LENGTH_SHORT);
					}

				}
				if (e2.getY() - e1.getY() > Common.FLING_MIN_Y_DISTANCE
						&& Math.abs(velocityY) > Common.FLING_THRESHOLD_VELOCITY
						&& Math.abs(e1.getX() - e2.getX()) < Common.FLING_MIN_X_DISTANCE) {

					if (isPlayingToOtherDevice) {
						stopPlayToOtherDevice();
					} else {

						toast(R.string.common_notinbeam, Toast.LENGTH_SHORT);
					}
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// The info popup is available only for local files; it is built once with the item
			// current at that time.
			if (isLocalFile) {
				if (currentVideoItemInfo == null) {
					toast(R.string.common_file_path_err, Toast.LENGTH_SHORT);
				} else {
					if (mOptPopupWindow == null) {
						mOptPopupWindow = new OptInPlayerPopupWindow(
								MediaPlayerActivity.this,
								currentVideoItemInfo,
								"video");

						mOptPopupWindow
								.setOptInPlayerPopupWindowListener(mOptInPlayerPopupWindowListener);
					}

					mOptPopupWindow.showMediaInfoPop();
				}
			}
		}
	}

	/**
	 * Handler codes and UI limits: delays are milliseconds, fling distances pixels, and velocity
	 * pixels per second as given to onFling.
	 */
	static final class Common {

		private static final int CONTROL_BAR_HIDE_TIME = 10000;
		public static final long TIMEOUT_DELAY = 15000;
		private static final int HANDLER_LOADINGTIMEOUT = 0;

		private static final int LOCAL_OPERATE_REMOTE_MSG = 519;
		private static final int REMOTE_SET_PLAY_STATE_MSG = 512;
		private static final int REMOTE_SEEK_PLAY_POSITION_MSG = 516;
		private static final int REMOTE_SEEK_VOLUM_POSITION_MSG = 517;
		private static final int REMOTE_LOADING_TIMEOUT_MSG = 518;
		private static final int REMOTE_OPERATE_START_TOOTHER_MSG = 520;
		private static final int REMOTE_OPERATE_SET_PLAYIMAGE_MSG = 530;
		private static final int REMOTE_OPERATE_SET_PAUSEIMAGE_MSG = 531;
		private static final int REMOTE_OPERATE_CLOSE_DIALOG_MSG = 532;
		private static final int REMOTE_OPERATE_EXCEPTION_MSG = 529;
		private static final int REMOTE_OPERATE_PLAY_CHANGE_MSG = 528;
		private static final int REMOTE_SET_PLAY_STATE_PLAY_MSG = 513;
		private static final int REMOTE_SET_PLAY_STATE_PAUSE_MSG = 514;
		private static final int REMOTE_SET_PLAY_STATE_STOP_MSG = 515;
		private static final int HIDE_CONTROLLERBAR_MSG = 770;
		private static final int STOP_REASON_STATESTOP = 1;
		private static final int STOP_REASON_DEVICESTEAL = 2;
		private static final int STOP_REASON_DEVICEDOWN = 3;
		private static final int STOP_REASON_SYNCERROR = 4;
		private static final int STOP_REASON_SYNCSYSTEM = 5;
		private static final int DELAY_TO_PLAY_MSG = 1025;
		private static final int DEVICE_DOWN_EVENT_MSG = 0x300;
		private static final int FLING_MIN_X_DISTANCE = 120;
		private static final int FLING_MIN_Y_DISTANCE = 120;
		private static final int FLING_MIN_DISTANCE = 120;
		private static final int FLING_THRESHOLD_VELOCITY = 200;

	}

	/**
	 * Reads the max and min bandwidth URLs on a background thread; the fields are set before
	 * onPostExecute creates the player on the main thread.
	 */
	class M3u8SeletedTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			M3u8Util m3u8Util = new M3u8Util(params[0]);
			maxBandwidthUrl = m3u8Util.getMaxBandWidthUrl();
			minBandwidthUrl = m3u8Util.getMinBandWidthUrl();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			createOTTPlayer();

		}

	}

}
