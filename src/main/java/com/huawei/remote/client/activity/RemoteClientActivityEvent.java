/*
 * Drives a phone-side remote control for a set-top box reached through LiveRoom: it finds boxes on
 * the Wi-Fi network, connects to one, and turns button presses, touch drags, volume changes and
 * typed text into key, mouse, volume and text events sent over that connection. The owning
 * Activity forwards its lifecycle calls (onCreate, onResume, onPause, onDestroy, onKeyDown,
 * onActivityResult) here, and onCreate must run first because it builds the views and the
 * background ProcHandler that onResume posts to. init runs on that background thread and starts
 * discovery or connection, while LiveRoom reports results as messages to mHandler, which updates
 * the static mState, the title and the drag listener. Most button and touch handlers check mState
 * and send events only at CONNECT_SUCCESS; before that, a tap after a successful search opens the
 * device picker instead.
 */
package com.huawei.remote.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.iptv.asr.client.engine.VoiceEngineFacade;
import com.huawei.iptv.asr.client.view.VoiceControlView;
import com.huawei.remote.client.support.asr.MessageSender;
import com.huawei.remote.client.view.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.VerticalSeekBar;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.impl.util.Constants;

import java.util.ArrayList;

public class RemoteClientActivityEvent implements DialogInterface.OnClickListener {

    /**
     * Log tag shared by the speech-control code and the sound-panel click log line.
     */
    public static final String TAG_ASR = "Huawei.ASR";

    /**
     * Touch surface whose listener turns drags and taps into cursor keys, mouse moves or clicks;
     * initUI hides its gesture strokes, so only the raw touch events matter.
     */
    private GestureOverlayView gesturesCursor;

    public static final int MENU_ABOUT = 0;

    public static final int MENU_EXIT = 1;

    public static final int MENU_BACK = 2;

    ////////////////////////////////////////////////////////////
    // 下面是TV控制按钮菜单项ID
    ///////////////////////////////////////////////////////////

    // 光标处理菜单
    // 数字输入菜单
    // 鼠标处理菜单
    // 游戏模式菜单
    // 关于信息菜单
    public static final int MENU_ITEM_CURSOR = 0;

    // 文本输入菜单
    public static final int MENU_ITEM_TEXT_INPUT = 100;

    public static final int MENU_ITEM_NUMBER = 1;

    public static final int MENU_ITEM_MOUSE = 2;

    public static final int MENU_ITEM_GAME = 3;

    public static final int MENU_ITEM_ABOUT = 4;

    /**
     * Input mode the touch listener dispatches on: MENU_ITEM_MOUSE sends relative mouse moves,
     * MENU_ITEM_CURSOR and MENU_ITEM_TEXT_INPUT send one key per drag step, and with any other
     * value a drag sends nothing. It is static, so every instance shares it.
     */
    public static int lastMenuItem = MENU_ITEM_CURSOR;

    public static int historyMenuItem = MENU_ITEM_CURSOR;

    // 消息ID定义
    private static final int MSG_INIT = 1001;

    /**
     * Posted to mHandler so the title refresh runs on mHandler's thread even when init itself runs
     * on the background thread.
     */
    private static final int MSG_UPDATE_DEVICE_TITLE = 1002;

    /**
     * Posted with a delay by resetHideSoundPanelTimer; when handled it hides the volume panel and
     * its number.
     */
    private static final int MSG_HIDE_SOUND_PANEL = 1003;

    /**
     * Delay in milliseconds before the volume panel hides itself: 4 seconds after the last volume
     * action or after the slider is released.
     */
    private static final int HIDE_SOUND_PANEL_TIME = 4000;

    public static final int MOUSE_MOVE = 10000;

    public static final int MOUSE_DRAG = 10001;

    public static final int MOUSE_CLICK = 10002;

    public static final int SWITCH_TO_MOVE = 10003;

    public static final int SWITCH_TO_DRAG = 10004;

    /**
     * Display density factor read in initEnvironment; touch deltas in pixels are multiplied by
     * scale / 1.5 before use, so at a density of 2.0 a 30-pixel move counts as 40.
     */
    public static float scale = 0;

    /**
     * Screen dots per inch; initEnvironment scales the base cursor step of 80 by densityDPI / 240.
     */
    public static int densityDPI = 0;

    static long starttime;

    /**
     * Copy of LiveRoom's device list taken on each discovery success; being a separate list, later
     * changes to LiveRoom's own list do not shift the indexes that maybeConnectDevices and the
     * dialog callback use.
     */
    private static ArrayList<DeviceInfo> currentDevices = null;

    /**
     * Connection state read by nearly every method; it is static, so it outlives this object,
     * which lets init skip a new search while the state is still CONNECT_SUCCESS.
     */
    private static CONTROLLER_STATE mState = CONTROLLER_STATE.IDLE;

    /**
     * Pause in milliseconds between a key press and its release, and after each mouse move; these
     * sleeps block whichever thread runs the calling handler.
     */
    private static final int DOWN_UP_INTERVAL = 50;

    /**
     * Shorter pause used between the repeated press and release pairs of one cursor drag, so the
     * five steps a single move event can send take about 200 ms (5 × 2 × 20).
     */
    private static final int MIN_DOWN_UP_INTERVAL = 20;

    /**
     * Set by initEnvironment when Constants reports the locale "zh-CN".
     */
    public static boolean isChinese = true;

    public static float lastScrollX = 0;

    public static float lastScrollY = 0;

    /**
     * Screen size in pixels, recorded by initEnvironment.
     */
    public static int Screen_Width = 0;

    public static int Screen_Height = 0;

    public static boolean isDebug = false;

    public static boolean isTextInput = false;

    public static boolean needExit = false;

    private String discoverfail;

    private String connectsuc;

    private String connectfail;

    /**
     * Device chosen by the user or picked automatically; connect retries and the connected title
     * use its name, isServerAboveAndroidApi14 reads its version, and the network receiver only
     * resets state while it is set.
     */
    private static DeviceInfo currentDeviceInfo = null;

    /**
     * Request code that onActivityResult matches before handing speech-recognition results to the
     * voice engine.
     */
    public static final int GOOGLE_VOICE_REQUEST_CODE = 4096;

    private WifiManager wifiManager;

    /**
     * Held while discovery runs so that the Wi-Fi driver passes multicast and broadcast packets to
     * the app; checkNetWorkState releases the previous lock before taking a new one, so repeated
     * checks keep only one hold.
     */
    private WifiManager.MulticastLock multicastLock;

    public GridView mGrid;

    // 语音
    private VoiceEngineFacade mVoiceEngineFacade;

    /**
     * Root view inflated by initUI; the Activity gets it through getContentView, and every widget
     * field below is found inside it.
     */
    private View mContentView;

    // /////////////////手机端按钮//////////////////
    private ImageView sys_back_btn;

    private ImageView tv_back_btn;

    private ImageView tv_home_btn;

    private ImageView tv_menu_btn;

    private ImageView tv_sound_increase_btn;

    private ImageView tv_sound_decrease_btn;

    private ImageView tv_soundpanel_open_btn;

    private ImageView tv_game_btn;

    /**
     * Speech button; initUI hides it, and only prepareVoiceControl enables it and attaches its
     * click listener.
     */
    private VoiceControlView voiceControlView;

    private LinearLayout tv_sound_panel;

    /**
     * Volume slider whose range initUI sets to 0 through 100; it mirrors the box volume only when
     * is_server_api14 is true.
     */
    private VerticalSeekBar tv_sound_seekbar;

    private TextView tv_sound_hint;

    private String chooseStb;

    /**
     * Title area that opens the device picker; updateSTBName makes it clickable only when there is
     * more than one device to choose from or a search has just succeeded.
     */
    private LinearLayout tv_ll_select_stb;

    private ImageView tv_iv_select_stb_hint;

    /**
     * Text-entry panel shown on LiveRoom.MSG_SHOW_SOFT_KEYBOARD and hidden by the cancel button or
     * the back key.
     */
    private RelativeLayout tv_edit_panel;

    private Button tv_btn_cancel;

    private Button tv_btn_delete;

    private EditText tv_edittext_input;

    // ///////////////////////////////////////////////////////////////////
    // 搜索计数
    private int search_count = 0;

    /**
     * Set when the first search finds devices before the second init has run, so that second init
     * can connect without searching again.
     */
    private boolean devices_found = false;

    // 是否作为多屏客户端运行
    private boolean is_multiscreen_client = false;

    /**
     * True only between onResume and onPause; maybeConnectDevices checks it so the picker is not
     * shown while the Activity is in the background.
     */
    private boolean canShowDialog = false;

    // 添加测试模式
    private boolean isTestMode = false;

    /**
     * When true, init uses the three-argument LiveRoom.getInstance and searches the fixed
     * simulatorIp instead of broadcasting, and a connect success switches to text-input mode.
     */
    private boolean isSimulate = false;

    private String simulatorIp = "192.168.1.2";

    /**
     * Assigned in init on the background thread; listeners that send events reach it only after
     * init has run.
     */
    private LiveRoom mLiveRoom = null;

    private Context mContext = null;

    private Activity mActivity;

    /**
     * isSwitchToGame and isSwitchToSetting record that this screen was left for the game screen or
     * the Wi-Fi settings screen; onResume clears both.
     */
    private boolean isSwitchToGame = false;

    private boolean isSwitchToSetting = false;

    /**
     * Recomputed on each connect success by isServerAboveAndroidApi14; when true the volume panel
     * reads and sets an absolute volume, otherwise it sends volume up and down keys and hides the
     * slider.
     */
    private boolean is_server_api14 = true;

    ///////////////////////////////////////////////////////////////
    // 手势处理
    ///////////////////////////////////////////////////////////////
    private int gesturesCursorInitX = 0;

    /**
     * gesturesCursorInitX and gesturesCursorInitY accumulate scaled drag distance since the last
     * cursor step; the touch listener zeroes them on touch down and after every move that reaches
     * a step.
     */
    private int gesturesCursorInitY = 0;

    // 光标移动间距
    private int GESTURES_CURSOR_DISTANCE_FIX = 80;

    /**
     * Distance that must be dragged before one cursor key is sent; onResume sets it to the
     * density-scaled base times calcCursorDistance of the saved cursor setting.
     */
    private int GESTURES_CURSOR_DISTANCE = 80;

    /**
     * A release closer than this many pixels to the touch-down point, with no step sent during the
     * drag, counts as a tap and sends the center key.
     */
    private int GESTURES_CLICK_DEVIATION_DISTANCE = 10;

    private float dis_x = 0;

    private float dis_y = 0;

    /**
     * When true, touch down and touch up are sent as mouse button press and release around the
     * drag, so the drag holds the button; when false, a short touch is sent as one click.
     */
    private boolean isMouseLeftOn = false;

    /**
     * Gain at the full mouse setting; calcMouseDistance maps settings 0 through 100 linearly onto
     * 0 through 5.3.
     */
    private float mouse_scale_fix = 5.3f;

    /**
     * Current mouse gain from the saved setting; the touch listener raises anything below 0.5 to
     * 0.5, so settings 0 through 9 all behave the same (9 gives 0.477, 10 gives 0.53).
     */
    private float mouse_scale = 1f; // 放大倍数

    /**
     * Previous touch position, so each ACTION_MOVE is turned into a delta from the last event
     * rather than from the touch-down point.
     */
    private float lastPointerX = 0;

    private float lastPointerY = 0;

    /**
     * Touch-down position, kept to measure how far the finger travelled when deciding whether a
     * release is a tap.
     */
    private float firstPointX = 0;

    private float firstPointY = 0;

    /**
     * Set once a drag has sent at least one cursor step; after that the release never counts as a
     * tap.
     */
    private boolean isMove = false;

    /**
     * elapsedRealtime of the last mouse-mode touch down; a release less than 200 ms later becomes
     * a click.
     */
    private long lastMouseDown = 0;

    // 在回调里处理一些和控制无关的耗时操作
    private HandlerThread callbackHandlerThread = new HandlerThread(
            "REH-CALLBACK");

    /**
     * Handler on the "REH-CALLBACK" thread; MSG_INIT sent here runs init away from mHandler's
     * thread, and onCreate must create it before onResume posts to it.
     */
    private ProcHandler mProcHandler = null;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkStateChangeReceiver receiver = null;

    /**
     * True between onResume and onPause; the network receiver restarts a search only while it is
     * true.
     */
    private boolean isShow = false;

    /**
     * Counts connect attempts for the current device: each connect call adds one, the first
     * failure at count 1 retries and moves it to 2, and a later failure or any success resets it
     * to 0.
     */
    private int connectTimes = 0;

    /**
     * Saved sensitivity settings 0 through 100, read from the "settings" preferences in onResume;
     * the default 50 gives a cursor multiplier of 1 and a mouse gain of 2.65.
     */
    private int cursorProcess = 50;

    private int mouseProcess = 50;

    private TextView mTitleText;

    /**
     * One Toast reused by showToast, so repeated calls replace its text instead of queueing new
     * toasts.
     */
    private Toast globalToast;

    /**
     * Search moves IDLE to SEARCHING and then to SEARCH_SUCCESS or SEARCH_FAIL; a connect attempt
     * sets CONNECTING and then CONNECT_SUCCESS or CONNECT_FAIL; NO_WIFI comes from a failed Wi-Fi
     * check, and a Wi-Fi disconnect while connected returns to IDLE.
     */
    private enum CONTROLLER_STATE {
        IDLE, NO_WIFI, SEARCHING, SEARCH_SUCCESS, SEARCH_FAIL, CONNECTING, CONNECT_SUCCESS, CONNECT_FAIL, NO_DEVICES
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    public RemoteClientActivityEvent(Activity activity,
            boolean isMultiScreenClient) {
        // Keeps the Activity and its base context; views exist only after onCreate, and mLiveRoom
        // only after init has run.
        mActivity = activity;
        mContext = mActivity.getBaseContext();
        is_multiscreen_client = isMultiScreenClient;
        globalToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    /***
     * 文本输入监听，将输入内容发送到机顶盒
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        // Only afterTextChanged acts; these two callbacks exist because TextWatcher requires them.
        @Override
        public void onTextChanged(CharSequence s, int start, int bef, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // Sends the whole trimmed field content on every edit rather than the changed characters,
        // so typing "ab " sends "a", then "ab", then "ab"; clearing the field sends an empty
        // string unless the watcher is detached first, as the cancel button and the back key do.
        @Override
        public void afterTextChanged(Editable s) {

            mLiveRoom.overrideTextEvent(s.toString().trim());
            // Blocks the calling thread for 50 ms after each send; text watchers are called on the
            // thread that owns the EditText.
            SystemClock.sleep(50);

        }

    };

    /***
     * 音量条监听事件
     */
    private VerticalSeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

        // Releasing the slider restarts the 4-second hide timer, while grabbing it cancels the
        // timer, so the panel stays open for the whole drag.
        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            resetHideSoundPanelTimer(true);
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            resetHideSoundPanelTimer(false);
        }

        // fromUser is not checked, so every progress change, including those set from code,
        // updates the number and goes to the box through setVolume.
        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                boolean fromUser) {
            tv_sound_hint.setText(String.valueOf(progress));
            LiveRoom.getInstance(null, null).setVolume(progress);
        }
    };

    /***
     * 菜单按钮监听
     */
    private View.OnClickListener tv_btn_listener = new View.OnClickListener() {

        // Dispatches every button: the back arrow always finishes the Activity, the other buttons
        // act only at CONNECT_SUCCESS, and before that a press just after a successful search
        // opens the device picker instead.
        @Override
        public void onClick(View v) {
            if (v == sys_back_btn) {
                doBack();
            } else {
                if (mState != CONTROLLER_STATE.CONNECT_SUCCESS) {
                    if (mState == CONTROLLER_STATE.SEARCH_SUCCESS) {
                        showSelectSTBDialog();
                    }
                } else {
                    if (v == tv_back_btn) {
                        sendClickEventToSTB(KeyEvent.KEYCODE_BACK);
                    } else if (v == tv_home_btn) {
                        sendClickEventToSTB(KeyEvent.KEYCODE_HOME);
                    } else if (v == tv_game_btn) {
                        isSwitchToGame = true;
                        Intent gameIntent = new Intent();
                        gameIntent.setClass(mContext, GameActivity.class);
                        gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(gameIntent);
                    } else if (v == tv_menu_btn) {
                        sendClickEventToSTB(KeyEvent.KEYCODE_MENU);
                    } else if (v == tv_soundpanel_open_btn) {
                        // Opening the panel reads the box volume into the slider for newer
                        // servers, or hides the slider for older ones, then starts the hide timer;
                        // closing it cancels the pending hide.
                        if (!tv_sound_panel.isShown()) {
                            if (is_server_api14) {
                                int stb_volumn = LiveRoom.getInstance(null,
                                        null).getVolume();
                                tv_sound_hint.setText(String
                                        .valueOf(stb_volumn));
                                tv_sound_seekbar.setProgress(stb_volumn);
                                tv_sound_hint.setVisibility(View.VISIBLE);
                                tv_sound_seekbar.setVisibility(View.VISIBLE);
                            } else {
                                tv_sound_hint.setVisibility(View.GONE);
                                tv_sound_seekbar.setVisibility(View.GONE);
                            }
                            tv_sound_panel.setVisibility(View.VISIBLE);
                            resetHideSoundPanelTimer(true);
                        } else {
                            tv_sound_panel.setVisibility(View.GONE);
                            tv_sound_hint.setVisibility(View.GONE);
                            resetHideSoundPanelTimer(false);
                        }
                    } else if (v == tv_sound_increase_btn) {
                        if (is_server_api14) {
                            // Steps the volume by one within 0 through 100; at either end the
                            // click returns early, before the hide timer is restarted. For example
                            // progress 100 gives 101, which is over 100, so nothing is sent.
                            int target_progress = tv_sound_seekbar
                                    .getProgress() + 1;
                            if (target_progress > 100)
                                return;
                            tv_sound_seekbar.setProgress(target_progress);
                            mLiveRoom.setVolume(target_progress);
                            tv_sound_hint.setText(String
                                    .valueOf(target_progress));
                        } else {
                            // Older servers get a volume-up key press and release instead of an
                            // absolute value.
                            sendClickEventToSTB(KeyEvent.KEYCODE_VOLUME_UP);
                        }
                        resetHideSoundPanelTimer(true);
                    } else if (v == tv_sound_decrease_btn) {
                        if (is_server_api14) {
                            int target_progress = tv_sound_seekbar
                                    .getProgress() - 1;
                            if (target_progress < 0)
                                return;
                            tv_sound_seekbar.setProgress(target_progress);
                            mLiveRoom.setVolume(target_progress);
                            tv_sound_hint.setText(String
                                    .valueOf(target_progress));
                        } else {
                            sendClickEventToSTB(KeyEvent.KEYCODE_VOLUME_DOWN);
                        }
                        resetHideSoundPanelTimer(true);
                    } else if (v == tv_sound_panel) {
                        Log.i(TAG_ASR, " press tv_sound_panel . ");
                    } else if (v == tv_ll_select_stb) {
                        if (tv_sound_panel.isShown()) {
                            tv_sound_panel.setVisibility(View.GONE);
                            tv_sound_hint.setVisibility(View.GONE);
                        }
                        showSelectSTBDialog();

                    } else if (v == tv_btn_cancel) {

                        // Cancel hides the keyboard and the panel; the watcher is removed around
                        // setText("") so clearing the field does not send an empty text to the
                        // box.
                        InputMethodManager mInputManager = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputManager
                                .hideSoftInputFromWindow(
                                        tv_edittext_input.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        tv_edit_panel.setVisibility(View.GONE);
                        tv_edittext_input
                                .removeTextChangedListener(mTextWatcher);
                        tv_edittext_input.setText("");
                        tv_edittext_input.addTextChangedListener(mTextWatcher);
                    } else if (v == tv_btn_delete) {
                        // Delete clears with the watcher still attached, so the box receives an
                        // empty string.
                        tv_edittext_input.setText("");
                    }
                }
            }
        }
    };

    /***
     * 触屏监听
     */
    private View.OnTouchListener tv_touch_listener = new View.OnTouchListener() {

        // Before connection, only a finger lift just after a successful search does anything,
        // opening the picker; otherwise events go to the current input mode. Returning true in
        // every case consumes the touch, so the rest of the gesture keeps coming to this listener.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mState != CONTROLLER_STATE.CONNECT_SUCCESS) {
                if (mState == CONTROLLER_STATE.SEARCH_SUCCESS) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showSelectSTBDialog();
                    }
                }
            } else {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // In mouse mode the touch-down time is recorded for click detection, and in
                    // held-drag mode the mouse button is pressed first; in cursor modes the step
                    // accumulators and the moved flag start fresh.
                    if (lastMenuItem == MENU_ITEM_MOUSE) {
                        lastMouseDown = SystemClock.elapsedRealtime();
                        if (isMouseLeftOn) {
                            mLiveRoom
                                    .sendKeyEvent("KEY_MOUSE_TOUCH_DOWN", 0);
                            SystemClock.sleep(DOWN_UP_INTERVAL);
                        }
                    } else if (lastMenuItem == MENU_ITEM_CURSOR
                            || lastMenuItem == MENU_ITEM_TEXT_INPUT) {
                        gesturesCursorInitX = 0;
                        gesturesCursorInitY = 0;
                        isMove = false;
                    }
                    firstPointX = lastPointerX = event.getX();
                    firstPointY = lastPointerY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Delta from the previous event, after which the previous position is moved
                    // forward.
                    float tempX = event.getX() - lastPointerX;
                    float tempY = event.getY() - lastPointerY;
                    lastPointerX = event.getX();
                    lastPointerY = event.getY();
                    if (lastMenuItem == MENU_ITEM_MOUSE) {
                        if (mouse_scale < 0.5) {
                            mouse_scale = 0.5f;
                        }
                        // For example a 9-pixel move at density 2.0 and gain 2.65 gives 9 × 2 /
                        // 1.5 × 2.65 = 31.8, and the int cast sends 31 (a negative −31.8 becomes
                        // −31).
                        dis_x = (tempX * scale / 1.5f) * (mouse_scale);
                        dis_y = (tempY * scale / 1.5f) * (mouse_scale);
                        mLiveRoom.sendMouseEvent((int) dis_x, (int) dis_y);
                        SystemClock.sleep(DOWN_UP_INTERVAL);
                    } else if (lastMenuItem == MENU_ITEM_CURSOR
                            || lastMenuItem == MENU_ITEM_TEXT_INPUT) {
                        // Accumulates scaled movement until either axis reaches one step; the axis
                        // with the larger absolute total decides the direction, and a tie goes to
                        // the vertical axis.
                        gesturesCursorInitX += tempX * scale / 1.5f;
                        gesturesCursorInitY += tempY * scale / 1.5f;
                        if (Math.abs(gesturesCursorInitX) >= GESTURES_CURSOR_DISTANCE
                                || Math.abs(gesturesCursorInitY) >= GESTURES_CURSOR_DISTANCE) {
                            isMove = true;
                            if (gesturesCursorInitY >= 0) { // 向下移动
                                if (gesturesCursorInitY >= Math
                                        .abs(gesturesCursorInitX)) { // 向下移动距离大于横向移动距离
                                    int time = 0;
                                    // Sends one press and release of code 20 per step for downward
                                    // drags, subtracting a step each time, and stops after five
                                    // steps per move event. With a step of 80 and an accumulated
                                    // 250, it sends three (250, 170, 90) and leaves 10.
                                    while (gesturesCursorInitY >= GESTURES_CURSOR_DISTANCE) {
                                        time++;
                                        if (time > 5)
                                            break;
                                        mLiveRoom.sendKeyEvent(20, 0);
                                        SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                        mLiveRoom.sendKeyEvent(20, 1);
                                        SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                        gesturesCursorInitY -= GESTURES_CURSOR_DISTANCE;

                                        // tips only prints to standard output.
                                        tips("mouse down event");
                                    }
                                } else {
                                    // Horizontal wins this downward drag; positive X sends code 22
                                    // per step, negative X sends code 21.
                                    if (gesturesCursorInitX >= 0) { // 横向向右移动
                                        int time = 0;
                                        while (gesturesCursorInitX >= GESTURES_CURSOR_DISTANCE) {
                                            time++;
                                            if (time > 5)
                                                break;
                                            mLiveRoom.sendKeyEvent(22, 0);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            mLiveRoom.sendKeyEvent(22, 1);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            gesturesCursorInitX -= GESTURES_CURSOR_DISTANCE;

                                            tips("mouse right event");
                                        }
                                    } else { // 横向向左移动
                                        int time = 0;
                                        while (Math.abs(gesturesCursorInitX) >= GESTURES_CURSOR_DISTANCE) {
                                            time++;
                                            if (time > 5)
                                                break;
                                            mLiveRoom.sendKeyEvent(21, 0);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            mLiveRoom.sendKeyEvent(21, 1);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            gesturesCursorInitX += GESTURES_CURSOR_DISTANCE;
                                            tips("mouse left event");
                                        }
                                    }
                                }
                            } else { // 向上移动
                                // Upward drags have negative Y, so the loop adds a step back
                                // toward zero and sends code 19 for each.
                                if (Math.abs(gesturesCursorInitY) >= Math
                                        .abs(gesturesCursorInitX)) {
                                    int time = 0;
                                    while (Math.abs(gesturesCursorInitY) >= GESTURES_CURSOR_DISTANCE) {
                                        time++;
                                        if (time > 5)
                                            break;
                                        mLiveRoom.sendKeyEvent(19, 0);
                                        SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                        mLiveRoom.sendKeyEvent(19, 1);
                                        SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                        gesturesCursorInitY += GESTURES_CURSOR_DISTANCE;

                                        tips("mouse up event");
                                    }
                                } else {
                                    if (gesturesCursorInitX >= 0) { // 横向向右移动
                                        int time = 0;
                                        while (gesturesCursorInitX >= GESTURES_CURSOR_DISTANCE) {
                                            time++;
                                            if (time > 5)
                                                break;
                                            mLiveRoom.sendKeyEvent(22, 0);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            mLiveRoom.sendKeyEvent(22, 1);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            gesturesCursorInitX -= GESTURES_CURSOR_DISTANCE;
                                            tips("mouse right event");
                                        }
                                    } else { // 横向向左移动
                                        int time = 0;
                                        while (Math.abs(gesturesCursorInitX) >= GESTURES_CURSOR_DISTANCE) {
                                            time++;
                                            if (time > 5)
                                                break;
                                            mLiveRoom.sendKeyEvent(21, 0);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            mLiveRoom.sendKeyEvent(21, 1);
                                            SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
                                            gesturesCursorInitX += GESTURES_CURSOR_DISTANCE;
                                            tips("mouse left event");
                                        }
                                    }
                                }

                            }
                            // Whatever is left below one step is dropped here, so the next step
                            // needs a full step of new movement.
                            gesturesCursorInitX = 0;
                            gesturesCursorInitY = 0;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (lastMenuItem == MENU_ITEM_MOUSE) {

                        // A short touch (under 200 ms) in click mode becomes a mouse press, a 50
                        // ms pause and a release.
                        if (isMouseLeftOn == false
                                && SystemClock.elapsedRealtime()
                                        - lastMouseDown < 200) {
                            mLiveRoom.sendKeyEvent("KEY_MOUSE_TOUCH_DOWN", 0);
                            SystemClock.sleep(DOWN_UP_INTERVAL);
                            mLiveRoom.sendKeyEvent("KEY_MOUSE_TOUCH_UP", 0);
                            SystemClock.sleep(DOWN_UP_INTERVAL);

                            tips("您完成<鼠标点击>");
                        } else {

                            // In held-drag mode the release just lets the mouse button go.
                            if (isMouseLeftOn) {
                                mLiveRoom
                                        .sendKeyEvent("KEY_MOUSE_TOUCH_UP", 0);
                            }
                        }
                    } else if (lastMenuItem == MENU_ITEM_CURSOR
                            || lastMenuItem == MENU_ITEM_TEXT_INPUT) {
                        // A tap needs no step during the drag and a straight-line distance between
                        // touch down and touch up under 10 pixels; it sends a center press and
                        // release.
                        if (isMove == false
                                && (Math.sqrt(((event.getX() - firstPointX) * (event
                                        .getX() - firstPointX))
                                        + ((event.getY() - firstPointY) * (event
                                                .getY() - firstPointY))) < GESTURES_CLICK_DEVIATION_DISTANCE)) {
                            mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER,
                                    0);
                            SystemClock.sleep(DOWN_UP_INTERVAL);
                            mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER,
                                    1);
                            tips("您完成Center键单击");

                        }
                    }
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Passes the tapped grid position straight to changeToMenuItem as the mode id, so grid order
     * has to line up with the MENU_ITEM_* values 0 through 4.
     */
    class ItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            changeToMenuItem(position);
        }
    }

    /**
     * Runs only MSG_INIT, calling init on the background looper; all other message ids are
     * ignored.
     */
    class ProcHandler extends Handler {
        public ProcHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_INIT:
                init();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs this object; init hands it to
     * LiveRoom, which posts discovery and connection results here, and this class posts its own
     * title and panel messages to it as well.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LiveRoom.MSG_WIFI_FAILED:
                // A Wi-Fi failure reported by LiveRoom shows a long toast and then the network
                // dialog.
                discoverfail = mActivity.getResources().getString(
                        R.string.discoverfail);
                Toast.makeText(mActivity.getApplicationContext(),
                        discoverfail, Toast.LENGTH_LONG).show();
                netConfigDialog();
                break;
            case LiveRoom.MSG_DISCOVER_FAILURE:
                // 设备未发现
                System.out.println("设备发现失败");
                // After a failed discovery the toast is skipped on the first search (search_count
                // 1); later failures show it.
                mState = CONTROLLER_STATE.SEARCH_FAIL;
                updateSTBName();
                notifyListener(true);
                if (search_count != 1) {
                    discoverfail = mActivity.getResources().getString(
                            R.string.discoverfail);
                    Toast.makeText(mActivity.getApplicationContext(),
                            discoverfail, Toast.LENGTH_LONG).show();
                }
                break;
            case LiveRoom.MSG_DISCOVER_SUCCESS:
                // 设备发现成功
                System.out.println("设备发现成功");
                mState = CONTROLLER_STATE.SEARCH_SUCCESS;
                updateSTBName();
                notifyListener(false);
                // Takes a separate copy of the device list so the picker indexes stay fixed.
                currentDevices = (ArrayList<DeviceInfo>) mLiveRoom
                        .getDeviceList().clone();
                // On the first search only devices_found is set, and the second init connects; on
                // any later search the connect step runs here at once.
                if (search_count == 1) {
                    devices_found = true;
                } else {
                    maybeConnectDevices();
                }
                break;
            case LiveRoom.MSG_CONNECT_FAILURE:
            case LiveRoom.MSG_TARGET_NO_RESPONSE:
            case LiveRoom.MSG_TARGET_ERROR:
                // 设备连接失败，首次失败时重试一次
                if (connectTimes == 1) {
                    // With connectTimes at 1 (one attempt made), the same device name is tried
                    // again and the count becomes 2; the next failure lands in the else branch,
                    // reports failure and resets the count.
                    mLiveRoom.connectToDevice(currentDeviceInfo.getName());
                    connectTimes++;
                } else {
                    connectTimes = 0;
                    mState = CONTROLLER_STATE.CONNECT_FAIL;
                    updateSTBName();
                    notifyListener(true);
                    connectfail = mActivity.getResources().getString(
                            R.string.connectfail);
                    Toast.makeText(mActivity.getApplicationContext(),
                            connectfail, Toast.LENGTH_LONG).show();
                }
                break;
            case LiveRoom.MSG_CONNECT_SUCCESS:
                // The server type is decided before the state changes so the volume panel uses the
                // right mode from the first press.
                is_server_api14 = isServerAboveAndroidApi14();
                connectTimes = 0;
                // 设备连接成功
                mState = CONTROLLER_STATE.CONNECT_SUCCESS;
                updateSTBName();
                notifyListener(false);
                connectsuc = mActivity.getResources().getString(
                        R.string.controller_connect_success);
                Toast.makeText(mActivity.getApplicationContext(),
                        connectsuc, Toast.LENGTH_SHORT).show();
                // The simulator path starts in text-input mode.
                if (isSimulate) {
                    changeToMenuItem(MENU_ITEM_TEXT_INPUT);
                }
                break;
            case MSG_UPDATE_DEVICE_TITLE:
                updateSTBName();
                break;
            case MSG_HIDE_SOUND_PANEL:
                // Delayed hide from resetHideSoundPanelTimer.
                tv_sound_panel.setVisibility(View.GONE);
                tv_sound_hint.setVisibility(View.GONE);
                break;
            case MSG_INIT:
                // Runs init on this handler's thread and then selects cursor mode; onCreate and
                // onResume post MSG_INIT to ProcHandler instead, where only init runs.
                init();
                // 默认使用光标模式
                changeToMenuItem(MENU_ITEM_CURSOR);
                break;
            case LiveRoom.MSG_SHOW_SOFT_KEYBOARD:
                // Shows the text panel, focuses the field and opens the soft keyboard only if the
                // panel is not already visible.
                if (!tv_edit_panel.isShown()) {
                    tv_edit_panel.setVisibility(View.VISIBLE);
                    tv_edittext_input.requestFocus();
                    // 使软键盘弹出
                    InputMethodManager m = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case 8880:
                // Sends key 1 press and release 999 times with 15 ms pauses, about 30 seconds,
                // during which this handler's thread is blocked.
                for (int i = 1; i < 1000; i++) {
                    mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_1, 0);
                    SystemClock.sleep(15);
                    mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_1, 1);
                    SystemClock.sleep(15);
                }
                break;
            case 8881:
                // Sends absolute mouse events alternating between (100, 100) and (400, 400) 1000
                // times with 30 ms pauses, about 60 seconds of blocking.
                for (int i = 0; i < 1000; i++) {
                    mLiveRoom.sendAbsMouseEvent(100, 100, 2);
                    SystemClock.sleep(30);
                    mLiveRoom.sendAbsMouseEvent(400, 400, 2);
                    SystemClock.sleep(30);
                }
                break;
            }
        }
    };

    ////////////////////////////////////////////////////////////////////
    /******
     * 初始界面
     * 
     * @param layout
     *            void
     */
    public void onCreate(int layout) {

        // Order matters: views must exist before any handler touches them, display metrics before
        // onResume computes the cursor step, and the background thread before MSG_INIT is sent.
        initUI(layout);

        initEnvironment();

        receiver = new NetworkStateChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        mActivity.registerReceiver(receiver, intentFilter);

        // The thread is started once; getLooper waits until the started thread has its looper
        // ready.
        if (!callbackHandlerThread.isAlive()) {
            callbackHandlerThread.start();
        }
        mProcHandler = new ProcHandler(callbackHandlerThread.getLooper());
        mProcHandler.sendEmptyMessage(MSG_INIT);

    }

    /**
     * Posts another init (the second one when it follows onCreate) and recomputes sensitivities:
     * at 240 dpi the base step stays 80, and a cursor setting of 75 gives 80 × 0.25 = 20 pixels
     * per step.
     */
    public void onResume() {
        isShow = true;
        canShowDialog = true;

        isSwitchToGame = false;
        isSwitchToSetting = false;

        mProcHandler.sendEmptyMessage(MSG_INIT);

        SharedPreferences settings = mActivity.getSharedPreferences("settings",
                0);
        cursorProcess = settings.getInt("cursorProcess", 50);
        mouseProcess = settings.getInt("mouseProcess", 50);
        // The int cast truncates, so a base of 106 at setting 75 gives 26.5, stored as 26.
        GESTURES_CURSOR_DISTANCE = (int) (calcCursorDistance(cursorProcess) * GESTURES_CURSOR_DISTANCE_FIX);
        mouse_scale = calcMouseDistance(mouseProcess);

        Log.d("Activity", "onResume...");
    }

    /**
     * canShowDialog and isShow go false so the picker is not shown and the receiver does not start
     * searches while the screen is hidden.
     */
    public void onPause() {
        isShow = false;
        canShowDialog = false;

        if (!isSwitchToGame && !isSwitchToSetting) {
            isSwitchToGame = false;
            isSwitchToSetting = false;
        }

    }

    public void onStop() {

        if (!isSwitchToGame && !isSwitchToSetting) {
            isSwitchToGame = false;
            isSwitchToSetting = false;
        }

    }

    /**
     * Ends the background looper, unregisters the receiver, and ends the whole process with status
     * 0 unless running as a multiscreen client.
     */
    protected void onDestroy() {
        // 退出线程
        if (callbackHandlerThread != null) {
            callbackHandlerThread.quit();
            callbackHandlerThread = null;
        }
        mActivity.unregisterReceiver(receiver);

        if (!is_multiscreen_client) {
            System.exit(0);
        }
    }

    /**
     * Inflates the layout and wires every button, the slider, the text field and the touch surface
     * to the shared listeners; views found here are used by all later handlers.
     */
    public void initUI(int layout) {
        mContentView = View.inflate(mContext, layout, null);

        // 返回按钮
        sys_back_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_back);

        tv_home_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_home);
        tv_menu_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_menu);

        tv_soundpanel_open_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_sound_open);
        tv_back_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_back);
        voiceControlView = (VoiceControlView) mContentView
                .findViewById(R.id.imageview_tv_speech);

        tv_game_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_game);
        tv_sound_increase_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_sound_increase);
        tv_sound_decrease_btn = (ImageView) mContentView
                .findViewById(R.id.imageview_tv_sound_decrease);

        tv_sound_hint = (TextView) mContentView
                .findViewById(R.id.textview_tv_sound_hint);

        tv_sound_panel = (LinearLayout) mContentView
                .findViewById(R.id.relativelayout_tv_sound_panel);

        tv_sound_seekbar = (VerticalSeekBar) mContentView
                .findViewById(R.id.seekbar_tv_sound);

        // Range 0 through 100 matches the bounds the plus and minus buttons check.
        tv_sound_seekbar.setMax(100);

        tv_ll_select_stb = (LinearLayout) mContentView
                .findViewById(R.id.ll_controller_select_stb);

        tv_iv_select_stb_hint = (ImageView) mContentView
                .findViewById(R.id.iv_select_stb_hint);

        tv_edit_panel = (RelativeLayout) mContentView
                .findViewById(R.id.relativelayout_edit_panel);
        tv_btn_cancel = (Button) mContentView.findViewById(R.id.btn_cancel);
        tv_btn_delete = (Button) mContentView.findViewById(R.id.btn_delete);
        tv_edittext_input = (EditText) mContentView
                .findViewById(R.id.edittext_input);

        // 设置监听按钮
        sys_back_btn.setOnClickListener(tv_btn_listener);

        tv_home_btn.setOnClickListener(tv_btn_listener);
        tv_menu_btn.setOnClickListener(tv_btn_listener);
        tv_soundpanel_open_btn.setOnClickListener(tv_btn_listener);
        tv_back_btn.setOnClickListener(tv_btn_listener);
        tv_game_btn.setOnClickListener(tv_btn_listener);

        tv_sound_increase_btn.setOnClickListener(tv_btn_listener);
        tv_sound_decrease_btn.setOnClickListener(tv_btn_listener);
        tv_sound_panel.setOnClickListener(tv_btn_listener);

        tv_sound_seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        tv_ll_select_stb.setOnClickListener(tv_btn_listener);

        tv_btn_cancel.setOnClickListener(tv_btn_listener);
        tv_btn_delete.setOnClickListener(tv_btn_listener);
        tv_edittext_input.addTextChangedListener(mTextWatcher);
        // Home长按只发送按下事件
        tv_home_btn.setOnLongClickListener(new View.OnLongClickListener() {
            // A long press on home sends only the key-down event, with no release and no state
            // check.
            @Override
            public boolean onLongClick(View v) {
                mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_HOME, 0);
                return true;
            }
        });

        mTitleText = (TextView) mContentView
                .findViewById(R.id.controller_stb_name);

        gesturesCursor = (GestureOverlayView) mContentView
                .findViewById(R.id.gesturesCursor);

        gesturesCursor.setOnTouchListener(tv_touch_listener);

        gesturesCursor.setGestureVisible(false);

        // 按钮条分隔符
        mContentView.findViewById(R.id.imageview_divide1)
                .setVisibility(View.GONE);
        mContentView.findViewById(R.id.imageview_divide2).setVisibility(
                View.GONE);
        mContentView.findViewById(R.id.imageview_divide3).setVisibility(
                View.VISIBLE);
        voiceControlView.setVisibility(View.GONE);
    }

    /**
     * Press, 50 ms pause, release; nothing is sent unless the state is CONNECT_SUCCESS.
     */
    private void sendClickEventToSTB(int keyCode) {
        if (mState == CONTROLLER_STATE.CONNECT_SUCCESS) {
            mLiveRoom.sendKeyEvent(keyCode, 0);
            SystemClock.sleep(DOWN_UP_INTERVAL);

            mLiveRoom.sendKeyEvent(keyCode, 1);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Maps the cursor setting to a step multiplier that shrinks as the setting grows, so a higher
     * setting needs a shorter drag per key: below 10 gives 5, 40 through 59 gives 1, 70 through 79
     * gives 0.25, and 80 or more gives 0.125.
     */
    private float calcCursorDistance(int progress) {
        float times = 5;
        if (progress < 10) {
            times = 5;
        } else if (progress < 20) {
            times = 4;
        } else if (progress < 30) {
            times = 3;
        } else if (progress < 40) {
            times = 2;
        } else if (progress < 60) {
            times = 1;
        } else if (progress < 70) {
            times = 0.5f;
        } else if (progress < 80) {
            times = 0.25f;
        } else {
            times = 0.125f;
        }
        return times;
    }

    /**
     * Linear mapping, for example setting 50 gives 5.3 × 50 / 100 = 2.65.
     */
    private float calcMouseDistance(int progress) {
        return mouse_scale_fix * progress / 100;
    }

    /**
     * The first call starts a search, the second connects if the first search already found
     * devices, and any later call searches again unless a search is running or a connection is up;
     * it runs on the background thread and routes title updates through mHandler.
     */
    private void init() {
        // 获取LiveRoom实例
        if (isSimulate) {
            mLiveRoom = LiveRoom.getInstance(mContext, mHandler, 1);
        } else {
            mLiveRoom = LiveRoom.getInstance(mContext, mHandler);
        }

        // Counts every init call, including those posted by the network receiver, so only the
        // first two calls take the special paths below.
        search_count++;

        mHandler.sendEmptyMessage(MSG_UPDATE_DEVICE_TITLE);

        // When the first search finishes after this second call, devices_found is still false here
        // and MSG_DISCOVER_SUCCESS connects instead, because search_count is then 2.
        if (search_count == 2) {
            // 第二次初始化时，若已发现设备则只做连接
            if (devices_found) {
                maybeConnectDevices();
            }
        } else {
            if (mState != CONTROLLER_STATE.SEARCHING) {
                if (mState != CONTROLLER_STATE.CONNECT_SUCCESS) {
                    if (isSimulate) {

                        mLiveRoom.searchDevices(simulatorIp);
                    } else {
                        // The Wi-Fi check also takes the multicast lock that broadcast discovery
                        // relies on.
                        boolean result = checkNetWorkState();
                        if (result) {
                            System.out.println("开始发现设备..");
                            if (mState != CONTROLLER_STATE.SEARCHING) {
                                mState = CONTROLLER_STATE.SEARCHING;
                                notifyListener(false);
                                // 开始搜索
                                mHandler.sendEmptyMessage(MSG_UPDATE_DEVICE_TITLE);
                                mLiveRoom.searchDevicesByBroadcast();
                            }
                        } else {
                            mState = CONTROLLER_STATE.NO_WIFI;
                            mHandler.sendEmptyMessage(MSG_UPDATE_DEVICE_TITLE);
                            notifyListener(true);
                        }

                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_UPDATE_DEVICE_TITLE);
                }
            }
        }
    }

    private void changeToMenuItem(int type) {
    }

    /**
     * which indexes the copied device list; a connect starts unless the app is already connected
     * to a device with the same name.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (mState != CONTROLLER_STATE.CONNECT_SUCCESS
                || currentDeviceInfo == null
                || !currentDeviceInfo.getName().equals(
                        currentDevices.get(which).getName())) {
            currentDeviceInfo = currentDevices.get(which);
            Toast.makeText(mActivity.getApplicationContext(),
                    R.string.controller_connecting, Toast.LENGTH_SHORT).show();
            mState = CONTROLLER_STATE.CONNECTING;
            mLiveRoom.connectToDevice(currentDeviceInfo.getName());
            connectTimes++;
        }
    }

    /**
     * Offers three choices: open the wireless settings (recording isSwitchToSetting), check Wi-Fi
     * again, or finish the Activity.
     */
    protected void netConfigDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(mActivity);

        b.setMessage(R.string.WIFI_NO_CONNECT);

        b.setTitle(R.string.WIFI_CONNECT_DIALOG_TITLE);

        // 网络设置按钮
        b.setPositiveButton(R.string.setnetwork,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSwitchToSetting = true;
                        mActivity
                                .startActivity(new Intent(
                                        "android.settings.WIRELESS_SETTINGS"));
                    }
                });

        // 网络重试按钮
        b.setNeutralButton(R.string.retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reruns the Wi-Fi check, which shows this dialog again while Wi-Fi is off
                        // or has no address, unless running as a multiscreen client.
                        checkNetWorkState();
                    }
                });

        // 退出按钮
        b.setNegativeButton(R.string.exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        doBack();
                        return;
                    }
                });

        b.create().show();
    }

    /**
     * 检查WiFi是否已连接
     * */
    public boolean checkNetWorkState() {
        // Returns true when Wi-Fi is on and has an address, or when no WifiManager is available;
        // otherwise returns false and, unless running as a multiscreen client, shows the network
        // dialog.
        boolean b_result = false;
        wifiManager = (WifiManager) mActivity
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {

            if (multicastLock != null) {
                multicastLock.release();
            }

            multicastLock = wifiManager.createMulticastLock(mActivity
                    .getString(R.string.app_name_liveroom));
            multicastLock.acquire();

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int ip = 0;
            if (wifiInfo != null) {
                ip = wifiInfo.getIpAddress();
            }

            // An address of 0 means the Wi-Fi connection has no IPv4 address yet.
            if (!wifiManager.isWifiEnabled() || (ip == 0)) {
                if (!is_multiscreen_client) {
                    netConfigDialog();
                }

            } else {
                b_result = true;
            }

        } else {
            b_result = true;
        }

        return b_result;
    }

    /**
     * Only the back key is handled, and it is handled even when not connected: it closes the text
     * panel first, then the volume panel, and finishes the Activity only when neither is open.
     * true tells the Activity the key was consumed, false leaves it to default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        if ((mState == CONTROLLER_STATE.CONNECT_SUCCESS)
                || (keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.i("REM0TE", "keyCode=" + keyCode);
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (tv_edit_panel.isShown()) {
                    tv_edit_panel.setVisibility(View.GONE);
                    // The watcher is detached while clearing so the box does not receive an empty
                    // text.
                    tv_edittext_input.removeTextChangedListener(mTextWatcher);
                    tv_edittext_input.setText("");
                    tv_edittext_input.addTextChangedListener(mTextWatcher);
                } else if (tv_sound_panel.isShown()) {
                    tv_sound_panel.setVisibility(View.GONE);
                    tv_sound_hint.setVisibility(View.GONE);
                } else {
                    doBack();
                }

                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Ends the process with status 1 unless running as a multiscreen client.
     */
    public void destroyApp() {
        if (!is_multiscreen_client) {
            System.exit(1);
        }
    }

    public void doBack() {
        mActivity.finish();
    }

    /**
     * Prints the message to standard output only.
     */
    public void tips(String info) {

        System.out.println(info);
    }

    /**
     * 只有一个设备时直接连接，多个设备时弹出选择列表
     */
    private void maybeConnectDevices() {

        // With exactly one device the app connects at once, with more than one it offers the
        // picker, and with none or when already connected it does nothing.
        if (mState != CONTROLLER_STATE.CONNECT_SUCCESS) {
            chooseStb = mActivity.getResources().getString(R.string.choosestb);
            int i = currentDevices.size();

            if (1 == i) {

                Toast.makeText(mActivity.getApplicationContext(),
                        R.string.controller_connecting, Toast.LENGTH_SHORT)
                        .show();
                currentDeviceInfo = currentDevices.get(0);
                mState = CONTROLLER_STATE.CONNECTING;
                mLiveRoom.connectToDevice(currentDeviceInfo.getName());
                // Counted so the first failure triggers the single retry.
                connectTimes++;
            } else if (i > 1) {

                DMRListPopupWindow dmrListPopupWindow = new DMRListPopupWindow(
                        mContext, currentDevices);

                dmrListPopupWindow
                        .setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {

                            @Override
                            public void onSelected(DeviceInfo device) {
                                if (device != null) {
                                    // A choice made after a connection is already up is ignored
                                    // and the picker stays open.
                                    if ((mState == CONTROLLER_STATE.CONNECT_SUCCESS)
                                            && (device != null)) {
                                        return;
                                    }
                                    dmrListPopupWindow.dismiss();
                                    currentDeviceInfo = device;
                                    Toast.makeText(
                                            mActivity.getApplicationContext(),
                                            R.string.controller_connecting,
                                            Toast.LENGTH_SHORT).show();
                                    mState = CONTROLLER_STATE.CONNECTING;
                                    mLiveRoom.connectToDevice(currentDeviceInfo
                                            .getName());

                                    connectTimes++;
                                }
                            }
                        });

                // The picker is only shown while the Activity is in the foreground; otherwise it
                // is built but not displayed.
                if (canShowDialog) {
                    dmrListPopupWindow.showAtLocation(mActivity.getWindow()
                            .getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }

        }
    }

    /**
     * Records screen size and density, scales the base cursor step and sets the language flag;
     * onResume relies on the scaled base.
     */
    private void initEnvironment() {
        // 屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Screen_Width = dm.widthPixels;
        Screen_Height = dm.heightPixels;
        densityDPI = dm.densityDpi;
        scale = mActivity.getResources().getDisplayMetrics().density;
        Log.i("tst", "  scale=" + scale);

        // Integer arithmetic: 80 × 320 / 240 = 106 (truncated) and 80 × 480 / 240 = 160; each call
        // scales the current value again.
        GESTURES_CURSOR_DISTANCE_FIX = GESTURES_CURSOR_DISTANCE_FIX
                * densityDPI / 240;

        isChinese = "zh-CN".equals(Constants.getLocaleLanguage());
    }

    /**
     * 刷新标题
     */
    private void updateSTBName() {
        // Picks the title for the current state and decides whether the device-picker area can be
        // tapped; it touches views, so it is called on mHandler's thread or from the receiver.
        String msg = null;
        ArrayList<DeviceInfo> tempList = mLiveRoom.getDeviceList();

        switch (mState) {
        case IDLE:
            msg = mActivity.getString(R.string.controller_disconnected);
            break;
        case NO_WIFI:
            msg = mActivity.getString(R.string.controller_no_wifi);
            break;
        case SEARCHING:
            msg = mActivity.getString(R.string.controller_searching);
            break;
        case SEARCH_SUCCESS:

            // With a single device the title is blank, since maybeConnectDevices connects to it
            // without asking.
            if ((tempList != null) && (tempList.size() > 1)) {
                msg = mActivity.getString(R.string.controller_search_success);
            } else {
                msg = "";
            }
            break;
        case SEARCH_FAIL:
            msg = mActivity.getString(R.string.controller_search_fail);
            break;
        case CONNECT_SUCCESS:
            if (currentDeviceInfo != null) {
                msg = currentDeviceInfo.getName();
            }
            break;
        case CONNECT_FAIL:
            msg = mActivity.getString(R.string.controller_connect_fail);
            break;
        default:
            break;
        }

        // A null message (CONNECTING, NO_DEVICES, or connected without a chosen device) leaves the
        // previous title in place.
        if (msg != null) {
            mTitleText.setText(msg);
        }

        // The picker is enabled when connected with more than one device to switch between, or
        // right after a successful search.
        if (((tempList != null) && (tempList.size() > 1) && (mState == CONTROLLER_STATE.CONNECT_SUCCESS))
                || (mState == CONTROLLER_STATE.SEARCH_SUCCESS)) {
            tv_ll_select_stb.setClickable(true);
            tv_iv_select_stb_hint.setVisibility(View.VISIBLE);
        } else {
            tv_ll_select_stb.setClickable(false);
            tv_iv_select_stb_hint.setVisibility(View.GONE);
        }
    }

    public void showToast(int stringID) {
        globalToast.setText(stringID);
        globalToast.show();
    }

    // 实现onDrag函数来订阅onDrag事件
    public static interface OnDragListener {
        /**
         * Callers receive true after a failure, an unreachable network or a drop to IDLE, and
         * false when searching or when a search or connection succeeds.
         */
        public void onDrag(boolean canDrag);
    }

    private OnDragListener mDragListener;

    public void setOnDragListener(OnDragListener l) {
        mDragListener = l;
    }

    public void notifyListener(boolean canDrag) {
        if (mDragListener != null) {
            mDragListener.onDrag(canDrag);
        }
    }

    /**
     * 弹出机顶盒选择列表
     * */
    private void showSelectSTBDialog() {
        // Lists LiveRoom's current device list rather than the copy, shows the picker regardless
        // of canShowDialog, and connects to any device picked, even while connected.
        ArrayList<DeviceInfo> mDeviceInfo = mLiveRoom.getDeviceList();

        DMRListPopupWindow dmrListPopupWindow = new DMRListPopupWindow(mContext,
                mDeviceInfo);

        dmrListPopupWindow
                .setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {

                    @Override
                    public void onSelected(DeviceInfo device) {
                        if (device != null) {

                            dmrListPopupWindow.dismiss();
                            currentDeviceInfo = device;
                            Toast.makeText(mActivity.getApplicationContext(),
                                    R.string.controller_connecting,
                                    Toast.LENGTH_SHORT).show();
                            mState = CONTROLLER_STATE.CONNECTING;
                            mLiveRoom.connectToDevice(currentDeviceInfo
                                    .getName());

                            connectTimes++;
                        }
                    }
                });

        dmrListPopupWindow.showAtLocation(mActivity.getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Returns false only when the chosen device reports a version string starting with "2012"; no
     * device or no version counts as true.
     */
    protected boolean isServerAboveAndroidApi14() {
        boolean b_result = true;
        if (currentDeviceInfo != null) {
            String version_info = currentDeviceInfo.getVersion();
            if (version_info != null && version_info.startsWith("2012")) {
                b_result = false;
            } else {
                b_result = true;
            }
        }

        return b_result;
    }

    /**
     * 重置音量面板自动隐藏计时
     * */
    private void resetHideSoundPanelTimer(boolean needHide) {
        // Any pending hide is cancelled first so only one is ever queued; with needHide false the
        // panel stays until it is toggled or hidden another way.
        if (mHandler.hasMessages(MSG_HIDE_SOUND_PANEL)) {
            mHandler.removeMessages(MSG_HIDE_SOUND_PANEL);
        }

        if (needHide) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_SOUND_PANEL,
                    HIDE_SOUND_PANEL_TIME);
        }
    }

    /***
     * 开启语音控制
     */
    private void prepareVoiceControl() {
        // Enabled only when isVoiceControlSupport allows it; it then wires the speech button and
        // gives the voice engine a MessageSender built on the shared LiveRoom instance.
        if (!isVoiceControlSupport()) {
            Log.w(TAG_ASR, "No support ASR.");
            voiceControlView.setEnabled(false);
        } else {

            voiceControlView.setEnabled(true);
            Log.i(TAG_ASR, "ASR.prepareVoiceControl()");
            Context context = mActivity;

            voiceControlView.setOnClickListener(new VCViewOnClickListenerImpl());
            mVoiceEngineFacade = VoiceEngineFacade.newInstance(context);
            Log.e("info", "LiveRoom.getInstance(context, null)" + LiveRoom.getInstance(context, null));
            MessageSender messageSender = new MessageSender(LiveRoom.getInstance(context, null));
            messageSender.setLiveRoomPrepare(true);
            mVoiceEngineFacade.setMessageSender(messageSender);
        }
    }

    /**
     * 退出语音控制
     */
    private void exitVoiceControl() {
        // Shuts down the voice engine only when voice control is supported, matching the condition
        // under which prepareVoiceControl created it.
        if (isVoiceControlSupport()) {
            Log.i(TAG_ASR, "ASR.exitVoiceControl()");
            mVoiceEngineFacade.quit();
        }
    }

    /**
     * Returns false, so prepareVoiceControl takes the disabled branch and exitVoiceControl does
     * nothing.
     */
    private boolean isVoiceControlSupport() {
        return false;
    }

    /**
     * Handles only the speech request code: a successful result with data passes the recognized
     * phrases from RecognizerIntent.EXTRA_RESULTS to the engine, a successful result without data
     * does nothing, and any other result code reports an error.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG_ASR, "onActivityResult(), requestCode: " + requestCode
                + ", resultCode:" + resultCode);
        Log.i(TAG_ASR, "data: " + data);

        if (GOOGLE_VOICE_REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Log.w(TAG_ASR, "Standard activity result: operation succeeded.");
                if (data != null) {
                    ArrayList<String> matches = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mVoiceEngineFacade
                            .onActivityResult(VoiceEngineFacade.FLAG_GOOGLE_VOICE, matches);
                }
            } else {
                Log.w(TAG_ASR, "Standard activity result: operation canceled.");
                mVoiceEngineFacade
                        .onActivityError(VoiceEngineFacade.FLAG_GOOGLE_VOICE);
            }
        }
    }

    /**
     * Starts recognition only when connected; otherwise checkConnectable shows the hint toast.
     */
    private class VCViewOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (checkConnectable()) {
                mVoiceEngineFacade.startRecognize(voiceControlView);
            }
        }
    }

    /**
     * Returns true at CONNECT_SUCCESS and otherwise shows a hint toast and returns false.
     */
    public boolean checkConnectable() {
        boolean isConnectable = false;
        if (mState == CONTROLLER_STATE.CONNECT_SUCCESS) {
            isConnectable = true;
        } else {
            showToast(R.string.controller_click_hint);
        }
        return isConnectable;
    }

    /**
     * 网络状态变化事件：断开时重置状态，重新连上时重新搜索
     */
    private class NetworkStateChangeReceiver extends BroadcastReceiver {
        /**
         * The registered action string is the value of NETWORK_STATE_CHANGED_ACTION, so this check
         * matches every broadcast the filter lets through. A disconnect while connected drops the
         * state to IDLE; a reconnect while the screen is shown triggers a new init unless a search
         * is running, a search has succeeded or a connection is up.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.DetailedState networkState = networkInfo
                            .getDetailedState();
                    if (networkState == NetworkInfo.DetailedState.DISCONNECTED
                            && mState == CONTROLLER_STATE.CONNECT_SUCCESS) {
                        // 网络出现故障则取消连接现有服务器
                        if (currentDeviceInfo != null) {
                            // 禁用控制按钮
                            mState = CONTROLLER_STATE.IDLE;
                            updateSTBName();
                            notifyListener(true);
                        }
                    } else if (networkState == NetworkInfo.DetailedState.CONNECTED
                            && isShow) {
                        // 网络变化则重新进行搜索
                        if (mState != CONTROLLER_STATE.SEARCHING
                                && mState != CONTROLLER_STATE.CONNECT_SUCCESS
                                && mState != CONTROLLER_STATE.SEARCH_SUCCESS) {
                            // Waits one second before init runs on the background thread; by then
                            // search_count is past 2, so init always takes the search path.
                            mProcHandler.sendEmptyMessageDelayed(MSG_INIT, 1000);
                        }
                    }
                }
            }
        }
    }

}
