/*
 * Activity that shows the video stream mirrored from a set-top box and sends remote-control input
 * back to it through the LiveRoom SDK. onCreate builds the video view and the decoder, gets
 * LiveRoom with mCallBackHandler as its callback, wires the on-screen buttons, sensor and voice
 * input, and registers a broadcast receiver. Each onResume posts a discovery request to a
 * background HandlerThread. LiveRoom reports progress through mCallBackHandler: one device found
 * is connected to at once, several raise a chooser, and on connect success the decoder starts on
 * the static mServerAddr. bSTBMirrorExitFlag, set on confirmed exit or on a decode error, keeps a
 * late connect success from restarting the decoder.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.gesture.GestureOverlayView;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.iptv.asr.client.view.VoiceControlView;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.LiveRoom;

import java.util.ArrayList;

/**
 * 镜像主界面
 */
public class STBMirror extends Activity
{
	private static final String TAG = "STBMirror";

	/**搜索服务端的回调线程*/
	private static HandlerThread callbackHandlerThread = null;

	/**服务端地址*/
	public static String mServerAddr = null;

	/**屏幕类型，pad/非pad*/
	private static boolean bTerminalIsPad = false;

	/**
	 * SDK
	 */
	private LiveRoom          mLiveRoom       = null;

	/**
	 * 视频控件
	 */
	private VideoStreamsView  mVSView         = null;

	/**
	 * 解码模块
	 */
	private RawStreamDecode   mDecoder        = null;

	/**
	 * 传感器模式
	 */
	private SensorProcess     mSensorProcess  = null;
	
	/**
	 * 语音模式
	 */
	private VoiceControlClient mVoiceCtrlClient = null;

	/**搜索消息处理*/
	private ProcHandler mProcHandler = null;

	/**搜索服务端*/
	private final int MSG_DISCOVER = 0;

	/**更新消息*/
	private final int MSG_UPDATE_VIEW = 1;

	/**屏幕触摸使用的类*/
	private GestureOverlayView gesturesMouse = null;

	/**显示/隐藏按钮切换*/
	private ImageButton mImageButtonSwitch = null;

	/**退出按钮*/
	private ImageButton mImageButtonMirrorExit = null;

	/**dpad button*/
	private ImageButton mImageButtonDpad = null;

	/**音量+*/
	private ImageButton mBottonVolumeUp = null;

	/**音量-*/
	private ImageButton mBottonVolumeDown = null;

	/**播放键*/
	private ImageButton mBottonPlayPause = null;

	/**返回键*/
	private ImageButton mBottonBack = null;

	/**主页键*/
	private ImageButton mBottonHome = null;

	/**语音模式*/
	private VoiceControlView mvoiceControlView = null;

	/**体感模式*/
	private ImageButton  mBottonGameMode = null;

	/**DPAD*/
	private dPadTouchProcess mDpadTouchListen = null;

	/**VOLUME*/
	private VolumePressHandler mVolumePressHandler = null;

	/**控制按钮显示*/
	private boolean bButtonDisplaying = false;

	/**控制退出*/
	private boolean bSTBMirrorExitFlag = false;

	/**体感模式区分*/
	private boolean bGameModeFlag = false;
	
	/**选择要连接的服务端*/
	private Dialog      mChooseStbDlg  = null;

	/**广播接收*/
	private BroadCastReceiver mbroadCastReceiver = null;

	/**逻辑回调处理*/
	private Handler			  mCallBackHandler = new Handler()
	{
		// Handles LiveRoom status codes sent to the handler passed to LiveRoom.getInstance. The
		// Handler was built without a looper, so it runs on the looper of the thread that
		// constructed the activity, and that is where its dialogs and toasts are shown.
		@Override
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "liveroom CallBack: " + msg.what);

			switch (msg.what)
			{
				// Zero devices does nothing here, with no toast and no dialog. One device is
				// connected by name with no prompt. Two or more open a chooser whose item order
				// matches getDeviceList, so a click on item 1 of 3 connects to
				// getDeviceList().get(1).
				case LiveRoom.MSG_DISCOVER_SUCCESS:
					String chooseStb = getResources().getString(
									R.string.choosestb);

					try
					{
						/*
						 * 获取设备列表
						 */
						ArrayList<DeviceInfo> mDeviceInfo = mLiveRoom.getDeviceList();
						int size = mDeviceInfo.size();

						if (size == 1)
						{
							// The connect-success case reads mServerAddr, so the address set just
							// below must be in place before that message is handled.
							mLiveRoom.connectToDevice(mDeviceInfo.get(0).getName());
							DeviceInfo currentDeviceInfo = mDeviceInfo.get(0);
							mServerAddr = currentDeviceInfo.getIp();
							Log.i(TAG, "server addr: " + mServerAddr);
						}
						else if (size > 1)
						{
							String[] nameArr   = new String[size];
							for (int index = 0; index < size; index++)
							{
								nameArr[index] = mDeviceInfo.get(index).getName();
							}

							/*
							 * 显示服务端列表
							 */
							if (null != mChooseStbDlg
											&& mChooseStbDlg.isShowing())
							{
								// A picker still on screen from an earlier discovery result is
								// closed first, so repeated results don't stack dialogs.
								mChooseStbDlg.dismiss();
								mChooseStbDlg = null;
							}

							// Item clicks go to chooseStbOnclickListen with the clicked index,
							// which lines up with nameArr and so with the device list order.
							mChooseStbDlg = new AlertDialog.Builder(STBMirror.this)
											.setTitle(chooseStb)
											.setItems(nameArr, chooseStbOnclickListen)
											.create();
							mChooseStbDlg.show();
							mChooseStbDlg.getCurrentFocus();
							// Taps outside the dialog no longer close it. The dialog itself stays
							// cancelable, so the back key can still dismiss it without connecting.
							mChooseStbDlg.setCanceledOnTouchOutside(false);
						}

					}
					catch (Throwable ex)
					{
						// Any failure while reading the list or building the dialog is only
						// logged. The user gets no message.
						ex.printStackTrace();
					}

					break;
				// Shows the discovery-failure text, then offers wireless settings, retry or exit
				// through netConfigDialog.
				case LiveRoom.MSG_WIFI_FAILED:
					String connectfail = getResources().getString(
									R.string.discoverfail);
					Toast.makeText(getApplicationContext(),
									connectfail,
									Toast.LENGTH_LONG).show();

					netConfigDialog();

					break;
				case LiveRoom.MSG_DISCOVER_FAILURE:
					String discoverfail = getResources().getString(
									R.string.discoverfail);
					Toast.makeText(getApplicationContext(),
									discoverfail,
									Toast.LENGTH_LONG).show();
					break;

				case LiveRoom.MSG_CONNECT_FAILURE:
					String strerror = getResources().getString(
									R.string.connectfail);
					Toast.makeText(getApplicationContext(),
									strerror,
									Toast.LENGTH_LONG).show();

					break;

				// The decoder starts only when it is not already running and the user has not
				// begun exiting, so a connect success arriving after the exit confirmation or
				// after a decode error does not restart streaming. The success toast shows in
				// every case.
				case LiveRoom.MSG_CONNECT_SUCCESS:
					/*
					 * 启动数据接收
					 */
					if (!mDecoder.isStarted() && !bSTBMirrorExitFlag)
					{
						Log.i(TAG, "start receive");
						// The host comes from the selected discovery result, while the port is a
						// fixed SDK constant.
						mDecoder.SetServerAddr(mServerAddr, com.huawei.remote.liveroom.impl.util.Constants.getMirrorStreamPort());
						mDecoder.Start();						
					}

					String strerror2 = getResources().getString(
									R.string.connectsuccess);
					Toast.makeText(getApplicationContext(),
									strerror2,
									Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		}

	};

	/*
	 * 选择服务端回调函数
	 */
	private DialogInterface.OnClickListener chooseStbOnclickListen = new DialogInterface.OnClickListener() {

		// which is the picker index. It is used both to read the address and to connect, so it
		// assumes the device list is unchanged since the dialog was built. An index that no longer
		// exists throws into the catch, which shows a connect-failure toast.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try
			{
				dialog.dismiss();

				DeviceInfo currentDeviceInfo = mLiveRoom.getDeviceList().get(which);
				mServerAddr = currentDeviceInfo.getIp();
				Log.i(TAG, "server addr: " + mServerAddr);
				mLiveRoom.connectToDevice(which);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.connectfail),
								Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Order matters here. LiveRoom must exist before initButton, because the D-pad and volume
	 * handlers capture it. initButton must run before the sensor and voice setup, because it looks
	 * up the views they take.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.i("TEST","...........................................onCreate");

		/*
		 * 启动界面无title、全屏
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature is called before setContentView because window features must be
		// requested before any content is added.
		setContentView(R.layout.activity_stbmirror);

		// 设置屏幕亮度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Brightness is on a 0 to 1 scale and applies only to this window while it is showing.
		lp.screenBrightness = 0.8f;
		getWindow().setAttributes(lp);

		/*
		 * 保持屏幕常亮
		 */
		getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/*
		 * 获取屏幕类型信息
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;         // 屏幕宽度（像素）
		int screenHeight = dm.heightPixels;       // 屏幕高度（像素）

		float density = dm.density;               // 屏幕密度（0.75 / 1.0 / 1.5 / 2.0）
		double diagonalPixels = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
		// Estimates the diagonal in inches, since density is the ratio to a 160 dpi baseline. For
		// example, 1280x800 at density 1.0 gives about 1509.4 px / 160 ≈ 9.43 and counts as a pad.
		// 1920x1080 at density 3.0 gives about 2202.9 / 480 ≈ 4.59 and does not.
		double screenSize = diagonalPixels / (160 * density);

		// The cast truncates, so 7.9 inches becomes 7 and counts as not a pad. Only 8 or more
		// selects pad handling.
		if (((int) screenSize) < 8)
		{
			bTerminalIsPad = false;
		}
		else
		{
			bTerminalIsPad = true;
		}

		Log.i(TAG, "screenWidth:" + screenWidth + ", screenHeight:" + screenHeight + " is pad:" + bTerminalIsPad);

		/*
		 * 初始化视频控件
		 */
		mVSView = new VideoStreamsView(this, 720, 576);
		// The view size matches the 720x576 frame size passed to the decoder's Init below.
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.layout_video_view);
		mRelativeLayout.addView(mVSView);

		/*
		 * 初始化解码模块
		 */
		mDecoder = new RawStreamDecode(getApplicationContext());
		// 初始化Surface输出的画面宽与高
		mDecoder.Init(720, 576);

		// 注册输出窗口
		mDecoder.regGLView(mVSView);

		/*
		 * 初始化回调线程
		 */
		if (null != callbackHandlerThread)
		{
			// The thread is static and may be left over from an earlier instance. It is quit, and
			// a fresh one is made because a Java thread can be started only once. onResume starts
			// it.
			callbackHandlerThread.quit();
		}
		callbackHandlerThread = new HandlerThread("REH-CALLBACK");

		/*
		 * 初始化SDK
		 */
		mLiveRoom = LiveRoom.getInstance(this, mCallBackHandler);

		/*
		 * 初始化按钮
		 */
		initButton();
		// The controls start hidden, matching bButtonDisplaying being false. The switch button or
		// a video-on broadcast shows them.
		hideButton();

		/*
		 * 初始化屏幕触摸
		 */
		gesturesMouse = (GestureOverlayView) findViewById(R.id.gesturesGame);

	   /*
		* sensor管理
		*/
		mSensorProcess = new SensorProcess(getApplicationContext());
		// The sensor module sends input through the same LiveRoom instance and uses the touch
		// overlay and the pad flag computed above.
		mSensorProcess.init(gesturesMouse, mLiveRoom, bTerminalIsPad);

		/*
		 * 初始化语音
		 */
		mVoiceCtrlClient = new VoiceControlClient(getApplicationContext());
		// mvoiceControlView was found in initButton, so this call must come after it. onStop and
		// onRestart repeat this teardown and setup.
		mVoiceCtrlClient.initVoiceControl(mvoiceControlView);		

		/*
		 * 注册广播
		 */
		IntentFilter mbroadcastfilter= new IntentFilter();
		mbroadcastfilter.addAction("com.huawei.iptv.vihome.reversemirror.videoStatus");
		mbroadcastfilter.addAction("com.huawei.iptv.vihome.reversemirror.decodeError");
		mbroadCastReceiver = new BroadCastReceiver();
		// Registered on the application context, so onDestroy unregisters on that same context.
		getApplicationContext().registerReceiver(mbroadCastReceiver,mbroadcastfilter);

		bSTBMirrorExitFlag = false;
	}

	/**
	 * 退出确认框
	 */
	private void doBack()
	{
		// On confirm, the exit flag is set before the decoder stops, so a connect success still
		// queued cannot start it again before finish takes effect.
		AlertDialog.Builder builder = new AlertDialog.Builder(STBMirror.this);
		builder.setMessage(R.string.exit_stbmirror);
		builder.setTitle(R.string.exit_stbmirror_info);
		builder.setPositiveButton(R.string.btnconfirm,
						new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								bSTBMirrorExitFlag = true;
								Log.i(TAG, "exit mirror app");
								mDecoder.Stop();
								dialog.dismiss();
								finish();
							}
						});

		builder.setNegativeButton(R.string.btncancle,
						new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	/**
	 * 初始化按钮
	 */
	void initButton()
	{
		Log.v(TAG, "initButton");

		/*
		 * 退出按钮
		 */
		mImageButtonMirrorExit = (ImageButton) findViewById(R.id.mirror_exit);
		// Acts on finger release only. Returning false, as every listener here does, leaves the
		// ImageButton's own touch handling to run as well.
		mImageButtonMirrorExit.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				switch (action)
				{
					case MotionEvent.ACTION_UP:
						doBack();
						break;
				}

				return false;
			}
		});

		/*
		 * 显示/隐藏切换按钮
		 */
		mImageButtonSwitch = (ImageButton) findViewById(R.id.Switch);
		mImageButtonSwitch.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				switch (action)
				{
					case MotionEvent.ACTION_UP:

						// Toggles only the controls listed in displayButton and hideButton. The
						// switch and exit buttons always stay visible.
						if (bButtonDisplaying)
						{
							bButtonDisplaying = false;
							hideButton();
						}
						else
						{
							bButtonDisplaying = true;
							displayButton();
						}

						break;
				}
				Log.i(TAG, "set Hide display : " + bButtonDisplaying);

				return false;
			}
		});

		/*
		 * DPAD
		 */
		mImageButtonDpad = (ImageButton) findViewById(R.id.dpad);
		mDpadTouchListen = new dPadTouchProcess(mLiveRoom);
		mImageButtonDpad.setOnTouchListener(mDpadTouchListen);

		/*
		 * 音量+
		 */
		mVolumePressHandler = new VolumePressHandler(mLiveRoom);
		mBottonVolumeUp = (ImageButton) findViewById(R.id.VolumeUp);
		mBottonVolumeUp.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				// Holding a volume button sends a press begin on touch down and a press end on
				// release or when the finger drags off the button. For example, on a 100x80
				// button, x = 105 on a move event is past the width and ends the press. x = 100
				// still counts as inside.
				int btnH = v.getHeight();
				int btnW = v.getWidth();
				int curx = 0;
				int cury = 0;

				Log.i(TAG, "mBottonVolumeUp onTouch action:" + action);

				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						mVolumePressHandler.sendMessage(MirrorParam.VolumePress.VOLUME_UP, MirrorParam.VolumePress.PRESS_BEGIN);
						break;

					case MotionEvent.ACTION_UP:
						mVolumePressHandler.sendMessage(MirrorParam.VolumePress.VOLUME_UP, MirrorParam.VolumePress.PRESS_END);
						break;

					case MotionEvent.ACTION_MOVE:
						curx = (int) event.getX();
						cury = (int) event.getY();
						// 移出按钮范围时按松开处理
						if (curx < 0 || curx > btnW || cury < 0 || cury > btnH)
						{
							mVolumePressHandler.sendMessage(MirrorParam.VolumePress.VOLUME_UP, MirrorParam.VolumePress.PRESS_END);
						}
						break;
				}

				return false;
			}
		});

		/*
		 * 音量-
		 */
		mBottonVolumeDown = (ImageButton) findViewById(R.id.VolumeDown);
		mBottonVolumeDown.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				int btnH = v.getHeight();
				int btnW = v.getWidth();
				int curx = 0;
				int cury = 0;

				Log.i(TAG, "mBottonVolumeDown onTouch action:" + action);

				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						mVolumePressHandler.sendMessage(MirrorParam.VolumePress.VOLUME_DOWN, MirrorParam.VolumePress.PRESS_BEGIN);
						break;
					case MotionEvent.ACTION_UP:
						Log.i(TAG, "send KEYCODE_VOLUME_DOWN");
						mVolumePressHandler.sendMessage(MirrorParam.VolumePress.VOLUME_DOWN, MirrorParam.VolumePress.PRESS_END);
						break;

					case MotionEvent.ACTION_MOVE:
						curx = (int) event.getX();
						cury = (int) event.getY();
						// 移出按钮范围时按松开处理
						if (curx < 0 || curx > btnW || cury < 0 || cury > btnH)
						{
							mVolumePressHandler.sendMessage(MirrorParam.VolumePress.VOLUME_DOWN, MirrorParam.VolumePress.PRESS_END);
						}
						break;
				}

				return false;
			}
		});

		/*
		 * 播放按钮
		 */
		mBottonPlayPause = (ImageButton) findViewById(R.id.PlayPause);
		mBottonPlayPause.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				switch (action)
				{
					case MotionEvent.ACTION_UP:
						Log.i(TAG, "send KEYCODE_MEDIA_PLAY_PAUSE");
						// Acts only on release, sending a full press as a down and an up 30 ms
						// apart. The sleep blocks the UI thread for that time.
						mLiveRoom.sendKeyEvent(
										KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
										MotionEvent.ACTION_DOWN);
						SystemClock.sleep(30);
						mLiveRoom.sendKeyEvent(
										KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
										MotionEvent.ACTION_UP);

						break;
				}

				return false;
			}
		});

		/*
		 * 返回键
		 */
		mBottonBack = (ImageButton) findViewById(R.id.Back);
		mBottonBack.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				switch (action)
				{
					// Back and Home mirror the finger. Touch down sends key down and release sends
					// key up, so holding the button holds the key on the box.
					case MotionEvent.ACTION_DOWN:
						mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_BACK, MotionEvent.ACTION_DOWN);
						break;

					case MotionEvent.ACTION_UP:
						Log.i(TAG, "send KEYCODE_BACK");
						mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_BACK, MotionEvent.ACTION_UP);
						break;
				}
				return false;
			}
		});

		/*
		 * 主页按钮
		 */
		mBottonHome = (ImageButton) findViewById(R.id.Home);
		mBottonHome.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_HOME, MotionEvent.ACTION_DOWN);
						break;

					case MotionEvent.ACTION_UP:
						Log.i(TAG, "send KEYCODE_HOME");
						mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_HOME, MotionEvent.ACTION_UP);
						break;
				}

				return false;
			}
		});

		/*
		 * 语音按钮
		 */
		mvoiceControlView = (VoiceControlView) findViewById(R.id.Voice);

		/*
		 * 体感按钮
		 */
		mBottonGameMode = (ImageButton) findViewById(R.id.GameMode);
		mBottonGameMode.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				switch (action)
				{
					case MotionEvent.ACTION_UP:
						// Flips game mode with a toast. onPause also forces it off and clears the
						// flag.
						if (bGameModeFlag == true)
						{
							bGameModeFlag = false;
							String toastStr =
											getResources().getString(R.string.exit_gamemode);
							Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();

							mSensorProcess.exitGameMode();
						}
						else
						{
							bGameModeFlag = true;
							String toastStr =
											getResources().getString(R.string.enter_gamemode);
							Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();

							mSensorProcess.enterGameMode();
						}

						Log.i(TAG, "game mode setting, mode:" + bGameModeFlag);
						break;
				}

				return false;
			}
		});

		// ImageView alpha is on a 0 to 255 scale here, so 80 is about 31% opaque and 150 about
		// 59%.
		mImageButtonSwitch.setAlpha(80);
		mImageButtonMirrorExit.setAlpha(80);
		mImageButtonDpad.setAlpha(100);
		mBottonVolumeUp.setAlpha(150);
		mBottonVolumeDown.setAlpha(150);
		mBottonPlayPause.setAlpha(150);
		mBottonBack.setAlpha(150);
		mBottonHome.setAlpha(150);
		mvoiceControlView.setAlpha(150);
		mBottonGameMode.setAlpha(150);
	}

	/**
	 * 显示
	 */
	void displayButton()
	{
		Log.i(TAG, "displayButton");

		// The exit and switch buttons are not in this set because they are never hidden.
		mImageButtonDpad.setVisibility(View.VISIBLE);
		mBottonVolumeUp.setVisibility(View.VISIBLE);
		mBottonVolumeDown.setVisibility(View.VISIBLE);
		mBottonPlayPause.setVisibility(View.VISIBLE);
		mBottonBack.setVisibility(View.VISIBLE);
		mBottonHome.setVisibility(View.VISIBLE);
		mvoiceControlView.setVisibility(View.VISIBLE);
		mBottonGameMode.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏
	 */
	void hideButton()
	{
		Log.i(TAG, "hideButton");

		mImageButtonDpad.setVisibility(View.INVISIBLE);
		mBottonVolumeUp.setVisibility(View.INVISIBLE);
		mBottonVolumeDown.setVisibility(View.INVISIBLE);
		mBottonPlayPause.setVisibility(View.INVISIBLE);
		mBottonBack.setVisibility(View.INVISIBLE);
		mBottonHome.setVisibility(View.INVISIBLE);
		mvoiceControlView.setVisibility(View.INVISIBLE);
		mBottonGameMode.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.v(TAG, "onKeyDown ," + "keyCode " + keyCode);

		// Every hardware key is forwarded to the box as a down and an up 30 ms apart. Returning
		// false reports the key as not handled, so the framework's default handling can still
		// apply.
		mLiveRoom.sendKeyEvent(keyCode, MotionEvent.ACTION_DOWN);
		SystemClock.sleep(30);
		mLiveRoom.sendKeyEvent(keyCode, MotionEvent.ACTION_UP);

		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		mVSView.onPause();

		// Streaming stops whenever the activity leaves the foreground. It resumes only after the
		// discovery that onResume posts ends in a new connect success.
		mDecoder.Stop();

		mSensorProcess.exitGameMode();
		bGameModeFlag = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		/*
		 * 启动线程
		 */
		if (!callbackHandlerThread.isAlive())
		{
			// Started only the first time. Later resumes reuse the thread, which keeps running
			// until the next onCreate quits it.
			callbackHandlerThread.start();			
		}

		// getLooper waits until the thread's looper is ready. The new handler moves the broadcast
		// device search off the UI thread.
		mProcHandler = new ProcHandler(callbackHandlerThread.getLooper());

		/*
		 * 获取server端列表
		 */
		mProcHandler.sendEmptyMessage(MSG_DISCOVER);

		mVSView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with onRestart, which sets voice control up again when the activity comes back
		// after being stopped.
		mVoiceCtrlClient.deInitVoiceControl();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mVoiceCtrlClient.initVoiceControl(mvoiceControlView);
	}

	@Override
	protected void onDestroy() {
		if (null != mbroadCastReceiver)
		{
			getApplicationContext().unregisterReceiver(mbroadCastReceiver);
			mbroadCastReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult(), requestCode: " + requestCode + ", resultCode:" + resultCode);
		Log.i(TAG, "data: " + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities launched for voice input are passed to the voice client.
		mVoiceCtrlClient.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 打开网络设置界面
	 */
	protected void netConfigDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(STBMirror.this);
		builder.setMessage(R.string.WIFI_NO_CONNECT);
		builder.setTitle(R.string.WIFI_CONNECT_DIALOG_TITLE);
		builder.setPositiveButton(R.string.setnetwork, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		});

		builder.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				// Re-checks wifi and shows this dialog again if wifi is still off or has no
				// address.
				checkNetWorkState();
			}
		});

		builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 检查网络是否有异常。 如果网络异常，则显示设置对话框。
	 */
	public boolean checkNetWorkState()
	{
		// Returns true when the wifi service is unavailable. Otherwise wifi must be enabled and
		// hold a non-zero IPv4 address, where zero means no address has been assigned.
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (manager != null)
		{
			WifiInfo wifiInfo = null;
			WifiManager.MulticastLock multicastLock = manager.createMulticastLock(getString(R.string.app_name));
			// The multicast lock is held only around reading the connection info and is released
			// right after.
			multicastLock.acquire();
			wifiInfo = manager.getConnectionInfo();
			multicastLock.release();

			int mIpAddress = 0;
			if (null == wifiInfo)
			{
				// wifiInfo get failed
				mIpAddress = 0;
			}
			else
			{
				mIpAddress = wifiInfo.getIpAddress();
			}

			if (!manager.isWifiEnabled() || 0 == mIpAddress)
			{
				netConfigDialog();
				return false;
			}
		}

		return true;
	}

	/**
	 * 消息处理
	 */
	class ProcHandler extends Handler
	{
		public ProcHandler(Looper looper)
		{
			super(looper);
		}

		public void handleMessage(Message msg)
		{
			// Both message codes start the same broadcast search on the background looper.
			switch (msg.what)
			{
				case MSG_DISCOVER:
					mLiveRoom.searchDevicesByBroadcast();
					break;

				case MSG_UPDATE_VIEW:
					mLiveRoom.searchDevicesByBroadcast();
					break;

				default:
					break;
			}
		}
	}

	/**
	*广播接收服务端消息
	*1.收到视频开启时显示按钮
	*2.收到解码错误时退出
	*/
	private class BroadCastReceiver extends BroadcastReceiver{
		public void onReceive(Context context,Intent intent){
			String action = intent.getAction();
			Log.v(TAG,"onReceive() is calleld with action: " + action);

			String message;
			// Only a trimmed, case-insensitive "ON" acts, by setting the flag and showing the
			// controls. "OFF" is only logged and leaves the controls as they are.
			if(action.equals("com.huawei.iptv.vihome.reversemirror.videoStatus"))
			{
				message = intent.getStringExtra("STATUS");
				Log.v(TAG,"STATUS_SERVER_VIDEO: " + message);

				if (message.trim().equalsIgnoreCase("ON"))
				{
					Log.v(TAG,"video on: " + bButtonDisplaying);
					bButtonDisplaying = true;
					displayButton();
				}
				else if(message.trim().equalsIgnoreCase("OFF"))
				{
					Log.v(TAG,"video off: " + bButtonDisplaying);

				}
			}
			else if(action.equals("com.huawei.iptv.vihome.reversemirror.decodeError"))
			{
				// The exit flag is set before the decoder stops, so a later connect success does
				// not restart streaming while the activity finishes.
				bSTBMirrorExitFlag = true;
				message = intent.getStringExtra("STATUS");				
				Log.v(TAG,"STATUS_DECODE_ERROR : " + message + ", self exit");
				mDecoder.Stop();

				String strerror = getResources().getString(R.string.MIRROR_ERROR_MESSAGE);
				Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_SHORT).show();
				finish();					
			}
		}
	}
}
