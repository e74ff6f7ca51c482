/*
 * Hosts the app's two-panel home screen: a left navigation list and a right panel that swaps
 * between four tab views plus a dim overlay. init() builds the views and tab helpers, and the
 * first onResume() hands them to the SlidingContainer, which reports finished slides back through
 * onSlidingListener. currentTab and the panel's left/right state together decide what Back does,
 * which tab gets lifecycle calls and whether the floating remote-control button is visible. The
 * profile picture is decoded, rotated and cropped on worker threads and posted to the UI thread.
 * closeApp() saves the Wi-Fi state, stops services and kills the process.
 */
package com.huawei.multi_screen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.ui.IShareHomeActivity;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.cache.CacheFileUtils;
import com.huawei.android.ttshare.wifi.WifiStateManager;
import com.huawei.iptv.vihome.reversemirror.STBMirror;
import com.huawei.multi_screen.MultiScreenApplication;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.bean.Constance;
import com.huawei.multi_screen.util.DebugLog;
import com.huawei.multi_screen.view.FloatingView;
import com.huawei.multi_screen.view.SlidingContainer;
import com.huawei.multi_screen.view.SlidingView;
import com.huawei.remote.client.activity.RemoteClientActivity;
import com.huawei.remote.client.activity.RemoteClientActivityEvent;
import com.huawei.remote.client.util.GlobalVariables;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/*
 * 多屏协同主activity
 */

public class HomeActivity extends IShareHomeActivity {

    public static final String TAG = "HomeActivity";
    public static final String DISPLAY_PIC = "display_pic";
    public static final String DEFAULT_PIC = "default_pic";
    /**
     * Preference key for the first-run help overlay; it reads as true until the overlay is
     * dismissed once, so it is shown only on early visits to the share tab.
     */
    private static final String HELPER_TIP = "helper_tip";
    /** 点击两次退出的时间间隔 */
    private static final int EXIT_TIMEOUT = 3000;

    /**
     * Time of the last Back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint rather than exit.
     */
    private long exitTime = 0;
    private String picPath;
    private ImageView displayPicIv;
    private Bitmap displayPic = null;
    private RelativeLayout ishareLayout;
    private RelativeLayout intervideoLayout;
    private RelativeLayout remoteClientLayout;
    private RelativeLayout settingLayout;
    private ProgressBar displayPicBar;
    private ImageView logoIcon;
    private ImageView mirrorEntrance;
    private View blackBoard;
    private LinearLayout leftViewBoard;
    private RemoteClientTab remoteClient;
    private SettingTab mSettingActivity;
    private InternetVideoTab mInternetVideoTab;
    /**
     * Index of the tab shown in the right panel; it indexes rightMainViews and drives the Back,
     * pause, stop and menu handling below.
     */
    private int currentTab = Constance.I_SHARE_TAB;
    private SlidingContainer panelView;
    private View iShareMainView, remoteMainView, settingView, internetVideoView;
    /**
     * Holds one view per Constance tab index plus the overlay, so every Constance index stored
     * here must lie between 0 and 4.
     */
    private View[] rightMainViews = new View[5];
    private View navView;
    /**
     * Makes onResume() build and attach the panel views only once, since the tab helpers exist
     * only after init() has run.
     */
    private boolean isFirstAddViews = true;
    private TextView mIShareTitleTv;
    private WindowManager.LayoutParams wmParams = null;
    private FloatingView floating_view = null;
    /**
     * Restored from the saved state in onCreate(); when it is true the first onResume() slides the
     * panel back to the left list.
     */
    private boolean isLeftShow = true;
    // 是否允许拖动
    private boolean isCanDrag = false;
    /**
     * True while the first-run help image covers the share tab, so that the next Back press
     * dismisses the image instead of navigating.
     */
    private boolean isShowingHelperTip = false;
    /**
     * Kept so that dismissWaitDialog() can close the progress dialog that closeApp() opened
     * earlier on a worker thread.
     */
    private ProgressDialog mWaitExitDialog;

    /**
     * One listener serves the navigation rows, the logo, the overlay and the help image, telling
     * them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // 点击setting黑色区域显示右侧页面
                case R.id.blackboard:
                    // The overlay sits over the right panel while the left list is open, so
                    // tapping it slides back to the current tab.
                    panelView.showRightView();
                    break;
                // 云以及共享，功能列表中点击此项，切换到“云以及共享”页面
                case R.id.rl_ishare:
                    // A tab row that is already selected does nothing, so tapping the current tab
                    // does not reload or slide the panel.
                    if (!v.isSelected()) {
                        currentTab = Constance.I_SHARE_TAB;
                        panelView.changeContentView(currentTab);
                        setClickBtnStatus(v);
                        panelView.showRightView();
                    }
                    break;
                // 点击logo，打开帮助引导页面
                case R.id.iv_logo_icon:
                    // The extra value 0 tells the guide which screen opened it.
                    Intent mIntent = new Intent(HomeActivity.this,HelpGuideActivity.class);
                    mIntent.putExtra(
                            "Record_from_which_activity", 0);
                    startActivity(mIntent);
                    break;
                // 网络视频，功能列表中点击此项，切换到网络视频页面
                case R.id.rl_intervideo:
                    if (!v.isSelected()) {
                        currentTab = Constance.INTERNET_VIDEO_TAB;
                        panelView.changeContentView(currentTab);
                        setClickBtnStatus(v);
                        panelView.showRightView();
                    }
                    break;
                // 遥控器，功能列表中点击此项，切换到遥控器页面
                case R.id.rl_remoteclient:
                    if (!v.isSelected()) {
                        currentTab = Constance.REMOTE_CLIENT_TAB;
                        panelView.changeContentView(currentTab);
                        setClickBtnStatus(v);
                        panelView.showRightView();
                    }
                    break;
                // 设置，功能列表中点击此项，切换到“设置”页面
                case R.id.rl_setting:
                    if (!v.isSelected()) {
                        currentTab = Constance.SETTING_TAB;
                        panelView.changeContentView(currentTab);
                        setClickBtnStatus(v);
                        panelView.showRightView();
                    }
                    break;
                // first time start ,tip for help
                case R.id.img_tip_helper:
                    ImageView helperTip = (ImageView) v;
                    int visible = helperTip.getVisibility();
                    // The fade-out runs before the view is hidden, and the image is cleared so its
                    // bitmap is no longer held by the view.
                    if (visible == View.VISIBLE) {
                        Animation AlphaAnimationOut = AnimationUtils
                                .loadAnimation(HomeActivity.this,
                                        R.anim.first_tip_helper_alpha_out);
                        helperTip.startAnimation(AlphaAnimationOut);
                        helperTip.setVisibility(View.GONE);
                        helperTip.setOnClickListener(null);
                        helperTip.setImageBitmap(null);
                        // Persisting false means loadedTipHelper() will not show the help image
                        // again on later visits.
                        PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit()
                                .putBoolean(HELPER_TIP, false).commit();
                        isShowingHelperTip = false;
                    }
                    break;
            }
        }
    };

    // 触摸黑色区域时关闭弹出窗口
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Any touch on either overlay closes the settings pop-up first; returning false lets the
        // same gesture still reach the click listener, so a tap on the overlay also slides to the
        // right panel.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {

                // 点击setting黑色区域

                case R.id.blackboard:
                    if (mSettingActivity.getPopwindow().isShowing()) {
                        mSettingActivity.getPopwindow().dismiss();
                    }
                    break;
                case R.id.home_blackboard:
                    if (mSettingActivity.getPopwindow().isShowing()) {
                        mSettingActivity.getPopwindow().dismiss();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Called by the SlidingContainer when a slide ends; the panel side and tab it reports decide
     * which tab needs refreshing and whether the floating button is shown.
     */
    private SlidingView.OnSlidingListener onSlidingListener = new SlidingView.OnSlidingListener() {

        @Override
        public void onSlidingStart(boolean isLeftShow) {
        }

        @Override
        public void onSliding() {
        }

        @Override
        public void onSlidingEnd(boolean isLeftShow, int currentTab) {
            // The remote-control tab is resumed only once its page is fully in view, mirroring
            // maybeNeedShowRemoteClient() on activity resume.
            if (!isLeftShow && currentTab == Constance.REMOTE_CLIENT_TAB) {
                DebugLog.e(TAG, "onSlidingEnd");
                remoteClient.onResume();
            }

            // The result records whether the help image appeared, which the Back key handler
            // checks before doing anything else.
            if (!isLeftShow && currentTab == Constance.I_SHARE_TAB) {
                isShowingHelperTip = loadedTipHelper();
            }

            // The floating button shows only while the share, video or settings page is open on
            // the right; it is hidden on the remote-control page and whenever the left list is
            // open.
            if (!isLeftShow
                    && (currentTab == Constance.I_SHARE_TAB || currentTab == Constance.INTERNET_VIDEO_TAB
                    || currentTab == Constance.SETTING_TAB)) {
                floating_view.setVisibility(View.VISIBLE);
            } else {
                floating_view.setVisibility(View.INVISIBLE);
            }
            // The setting switches are re-read each time the settings page slides into view, so
            // changes made elsewhere are reflected.
            if (!isLeftShow && currentTab == Constance.SETTING_TAB) {
                DebugLog.i(TAG, "onReset initSwitchStatus");
                mSettingActivity.initSwitchStatus();
            }
        }

    };
    /**
     * Forwards the remote tab's drag permission into the SlidingContainer, letting that tab block
     * panel dragging while it uses gestures itself.
     */
    private RemoteClientActivityEvent.OnDragListener mRemoteTabDragListener = new RemoteClientActivityEvent.OnDragListener() {

        @Override
        public void onDrag(boolean canDrag) {
            panelView.setRemoteTabDragId(canDrag);
        }
    };
    /**
     * The container asks this before it starts a drag; it answers false until setDragFlag()
     * enables dragging.
     */
    private SlidingView.onDragListener mOnDragListener = new SlidingView.onDragListener() {

        @Override
        public boolean isCanDrag() {
            return isCanDrag;
        }
    };

    /**
     * Long-pressing the profile picture opens the settings pop-up anchored to the bottom of the
     * left panel.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_app_picture:
                    mSettingActivity.getPopwindow().showAtLocation(
                            leftViewBoard, Gravity.BOTTOM, 0, 0);
                    break;
            }
            // Returning true for every view means a long press never also fires the click, so a
            // long press on the logo, which has no case here, does nothing.
            return true;
        }
    };

    /**
     * Screen metrics are stored before init() so that views built there can read them from
     * Constance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setScreenProperty();
        // Only the panel side is restored from a saved state; the tabs themselves are rebuilt from
        // scratch.
        if (null != savedInstanceState) {
            isLeftShow = savedInstanceState.getBoolean("isLeftShow");
        }
        init();
    };

    /**
     * Turns vertical swipes on the share page into showing or hiding its search bar, using the
     * inherited last-touch fields.
     */
    @Override
    protected void downPush(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept so that the up event can measure the swipe distance.
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                DebugLog.i(TAG, "mLastMotionY is:" + mLastMotionY);
                break;
            case MotionEvent.ACTION_UP:
                // Swipes count only while the share page is showing on the right.
                if (!panelView.getIsLeftShow() && currentTab == Constance.I_SHARE_TAB) {
                    float xDiff = ev.getX() - mLastMotionX;
                    float yDiff = ev.getY() - mLastMotionY;
                    DebugLog.i(TAG, "xDiff is " + xDiff);
                    DebugLog.i(TAG, "yDiff is " + yDiff);
                    // A downward swipe of more than 50 px that is more vertical than horizontal
                    // shows a hidden search bar; for example, down at y=100 and up at y=180 with x
                    // moving 20 gives yDiff=80 and shows it. An upward swipe that started below
                    // y=200 and is more vertical than horizontal hides a visible bar.
                    if (yDiff > 50 && Math.abs(yDiff) > Math.abs(xDiff)
                            && mSearchLayout.getVisibility() == View.GONE) {
                        isShowSearch(true);
                    } else if (mLastMotionY > 200 && yDiff < 0
                            && Math.abs(yDiff) > Math.abs(xDiff)
                            && mSearchLayout.getVisibility() == View.VISIBLE) {
                        isShowSearch(false);
                    }
                }
                break;
        }
    }

    /**
     * Order matters: the nav views must exist before the tab helpers, and the setting tab must
     * exist before setDisplayPicture() and the floating view are set up.
     */
    private void init() {
        panelView = (SlidingContainer) findViewById(R.id.rl_main);
        panelView.setOnSlidingListener(onSlidingListener);
        panelView.setOnDragListener(mOnDragListener);
        // The left navigation list is inflated here without a parent; it is attached only later,
        // through panelView.addViews() in onResume().
        navView = View.inflate(this, R.layout.home, null);
        initViews();

        remoteClient = new RemoteClientTab(this);
        remoteClient.setOnDragListener(mRemoteTabDragListener);
        // The remote tab is built from its own layout, and its content view is collected in
        // onResume().
        remoteClient.onCreate(R.layout.activity_main);
        mSettingActivity = new SettingTab(this);
        // The settings view is taken now because bindEvents() and onResume() expect it to be
        // present in rightMainViews.
        settingView = mSettingActivity.getcontentView();
        setDisplayPicture();
        mInternetVideoTab = new InternetVideoTab(this);
        mInternetVideoTab.onCreate();

        mirrorEntrance = (ImageView) navView
                .findViewById(R.id.iv_mirror_entrance);
        // The mirror entrance starts hidden and nothing in this class shows it, but its click
        // still opens the mirror screen.
        mirrorEntrance.setVisibility(View.GONE);
        mirrorEntrance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, STBMirror.class);
                startActivity(intent);
            }
        });
        // 创建悬浮窗
        floating_view = initFloatingView();
        // The floating button is added to the window only when the settings tab reports it
        // enabled; otherwise it exists but stays unattached, which is why onDestroy() checks its
        // parent.
        if (SettingTab.getFloatingViewStatus()) {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            wm.addView(floating_view, ((MultiScreenApplication) getApplication()).getMyWmParams());
        }
        // The same button is published through both GlobalVariables classes so that other screens
        // can show or hide it.
        GlobalVariables.floating_view = floating_view;
        com.huawei.android.ttshare.base.GlobalVariables.floating_view = floating_view;
    }

    /**
     * Slides the container to the left list.
     */
    private void reset() {
        panelView.showLeftView();
    }

    /**
     * Enables panel dragging one second after the first resume, so drags during the panel's
     * initial layout are ignored.
     */
    private void setDragFlag() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isCanDrag = true;
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        // Runs only on the first resume, because the content views of the share, remote and video
        // tabs are collected here and then attached to the container.
        if (isFirstAddViews) {
            iShareMainView = getContentView();
            remoteMainView = remoteClient.getContentView();
            internetVideoView = mInternetVideoTab.getContentView();
            // Each view is placed at its Constance index so that changeContentView(tab) can pick
            // it from the array.
            rightMainViews[Constance.I_SHARE_TAB] = iShareMainView;
            rightMainViews[Constance.INTERNET_VIDEO_TAB] = internetVideoView;
            rightMainViews[Constance.REMOTE_CLIENT_TAB] = remoteMainView;
            rightMainViews[Constance.SETTING_TAB] = settingView;
            rightMainViews[Constance.BLACK_BOARD] = blackBoard;
            bindEvents();
            // Events are bound before addViews() so that the listeners are in place before the
            // views become visible.
            panelView.addViews(navView, rightMainViews);
            currentTab = Constance.I_SHARE_TAB;
            setDefualtItemSelected();
            isFirstAddViews = false;
            // When a saved state said the right panel was showing, this reset is skipped.
            if (isLeftShow) {
                reset();
            }
            setDragFlag();
        }
        // The remote tab is resumed after the superclass resume, and only when its page is the one
        // on screen.
        super.onResume();
        maybeNeedShowRemoteClient();
    }

    /**
     * Saves the container's current side so that onCreate() can restore it after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLeftShow", panelView.getIsLeftShow());
    }

    /**
     * Writes the display size and density into static Constance fields that other classes read
     * later.
     */
    private void setScreenProperty() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constance.SCREEN_WIDTH = dm.widthPixels;
        Constance.SCREEN_HEIGHT = dm.heightPixels;
        Constance.DENSITY_DPI = dm.densityDpi;
        Constance.DENSITY = dm.density;
    }

    /**
     * Looks up the left-list views and inflates the overlay that becomes the last entry of
     * rightMainViews.
     */
    private void initViews() {
        displayPicIv = (ImageView) navView.findViewById(R.id.iv_app_picture);
        displayPicBar = (ProgressBar) navView.findViewById(R.id.pb_app_pic_bar);
        ishareLayout = (RelativeLayout) navView.findViewById(R.id.rl_ishare);
        intervideoLayout = (RelativeLayout) navView
                .findViewById(R.id.rl_intervideo);
        remoteClientLayout = (RelativeLayout) navView
                .findViewById(R.id.rl_remoteclient);
        settingLayout = (RelativeLayout) navView.findViewById(R.id.rl_setting);
        logoIcon = (ImageView) navView.findViewById(R.id.iv_logo_icon);
        blackBoard = View.inflate(this, R.layout.black_board, null);
        leftViewBoard = (LinearLayout) navView
                .findViewById(R.id.home_blackboard);
        mIShareTitleTv = (TextView) navView.findViewById(R.id.tv_desc_ishare);
        // The share row always shows the title without cloud features.
        mIShareTitleTv.setText(R.string.title_sub_share_no_cloud);
        intervideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both the container's selected tab and its visible content to the share tab.
     */
    private void setDefualtItemSelected() {
        currentTab = Constance.I_SHARE_TAB;
        panelView.setCurrentTab(currentTab);
        panelView.changeContentView(currentTab);
    }

    /**
     * Must run after onResume() has filled iShareMainView, remoteMainView and internetVideoView,
     * which are null before then.
     */
    private void bindEvents() {
        ishareLayout.setOnClickListener(onClickListener);
        intervideoLayout.setOnClickListener(onClickListener);
        remoteClientLayout.setOnClickListener(onClickListener);
        settingLayout.setOnClickListener(onClickListener);
        logoIcon.setOnLongClickListener(longClickListener);
        logoIcon.setOnClickListener(onClickListener);
        displayPicIv.setOnLongClickListener(longClickListener);
        // The overlay gets both click and touch listeners: the touch closes the pop-up and the
        // click slides to the right panel.
        blackBoard.setOnClickListener(onClickListener);
        iShareMainView.setOnClickListener(onClickListener);
        remoteMainView.setOnClickListener(onClickListener);
        blackBoard.setOnTouchListener(onTouchListener);
        leftViewBoard.setOnTouchListener(onTouchListener);
        internetVideoView.setOnClickListener(onClickListener);
    }

    /**
     * Resets the three tab rows to the unpressed background and the settings row to its menu
     * background, then marks v as pressed.
     */
    private void setLayoutBackGroud(View v) {
        ishareLayout.setBackgroundResource(R.drawable.bg_rl_unpress);
        intervideoLayout.setBackgroundResource(R.drawable.bg_rl_unpress);
        remoteClientLayout.setBackgroundResource(R.drawable.bg_rl_unpress);
        settingLayout.setBackgroundResource(R.drawable.menu_bg);
        v.setBackgroundResource(R.drawable.bg_rl_press);
    }

    /** 读取设置sharePreference里的图片，sharePreference存放图片在文件系统内的路径 */
    public void setDisplayPicture() {
        // Restores the user's chosen picture from preferences; when the path is empty, the default
        // flag is set, or the file is missing, the view keeps its layout image.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        final String picPath = preferences.getString(DISPLAY_PIC, "");
        boolean defaultPic = preferences.getBoolean(DEFAULT_PIC, true);
        if (!picPath.equals("") && !defaultPic) {
            File file = new File(picPath);
            if (file.exists()) {
                // Decoding and cropping run on a new thread, and only the final setImageBitmap()
                // is posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        displayPic = com.huawei.android.ttshare.util.Util
                                .creatBitmapFromFile(picPath);
                        if (null != displayPic) {
                            // Measuring with a zero spec, which is UNSPECIFIED, gives the image
                            // view's desired size for the crop bounds below.
                            displayPicIv.measure(0, 0);
                            Matrix matrix = getPhotoMatrix(picPath);
                            // The picture is only rotated when it fits the view; otherwise it is
                            // cropped from the top-left corner. For example, with a 300x200 view,
                            // an 800x600 picture is wider and becomes 300x600; a 250x600 picture
                            // is only taller and becomes 250x200.
                            if (displayPic.getWidth() <= displayPicIv
                                    .getMeasuredWidth()
                                    && displayPic.getHeight() <= displayPicIv
                                    .getMeasuredHeight()) {

                                if (null != matrix) {
                                    displayPic = Bitmap.createBitmap(
                                            displayPic, 0, 0,
                                            displayPic.getWidth(),
                                            displayPic.getHeight(), matrix,
                                            true);
                                }

                            } else if (displayPic.getWidth() > displayPicIv
                                    .getMeasuredWidth()) {

                                // A null matrix means no EXIF rotation is needed, so a plain crop
                                // is used.
                                if (null == matrix) {

                                    displayPic = Bitmap.createBitmap(
                                            displayPic,
                                            0,
                                            0,
                                            displayPicIv.getMeasuredWidth(),
                                            displayPic.getHeight());
                                } else {

                                    displayPic = Bitmap.createBitmap(
                                            displayPic,
                                            0,
                                            0,
                                            displayPicIv.getMeasuredWidth(),
                                            displayPic.getHeight(), matrix,
                                            true);
                                }
                            } else if (displayPic.getHeight() > displayPicIv
                                    .getMeasuredHeight()) {
                                // Reached only when the width fits, so the full width is kept and
                                // just the height is cut to the view.
                                if (null == matrix) {
                                    displayPic = Bitmap.createBitmap(
                                            displayPic,
                                            0,
                                            0,
                                            displayPic.getWidth(),
                                            displayPicIv.getMeasuredHeight());
                                } else {
                                    displayPic = Bitmap.createBitmap(
                                            displayPic,
                                            0,
                                            0,
                                            displayPic.getWidth(),
                                            displayPicIv.getMeasuredHeight(),
                                            matrix, true);
                                }

                            } else {
                                if (null == matrix) {
                                    displayPic = Bitmap
                                            .createBitmap(
                                                    displayPic,
                                                    0,
                                                    0,
                                                    displayPicIv
                                                            .getMeasuredHeight(),
                                                    displayPicIv
                                                            .getMeasuredHeight());
                                } else {
                                    displayPic = Bitmap
                                            .createBitmap(
                                                    displayPic,
                                                    0,
                                                    0,
                                                    displayPicIv
                                                            .getMeasuredHeight(),
                                                    displayPicIv
                                                            .getMeasuredHeight(),
                                                    matrix, true);
                                }

                            }
                            // Only the final bitmap is posted, so the view never shows a
                            // half-processed image.
                            if (null != displayPic
                                    ) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        displayPicIv.setImageBitmap(displayPic);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * @param strPath 文件绝对路径
     * @return 设置的矩阵
     */
    public Matrix getPhotoMatrix(String strPath) {
        // Builds a rotation from the JPEG's EXIF orientation tag, or returns null when no rotation
        // is needed or the tag can't be read.
        ExifInterface exifInterface = null;
        Matrix matrix = null;
        // The suffix check is case-sensitive, so only names ending in lowercase ".jpg" are
        // inspected; every other file gets a null matrix.
        if (strPath.endsWith(".jpg")) {
            try {
                exifInterface = new ExifInterface(strPath);
                // A missing tag reads as 0, which leaves degree at 0; flipped orientations are not
                // handled and also give no matrix.
                int tag = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, 0);
                int degree = 0;
                if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
                    degree = 90;
                } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
                    degree = 180;
                } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
                    degree = 270;
                }
                // The pivot uses the current displayPic, so callers must decode the new bitmap
                // into displayPic before calling; if it is null, no matrix is made.
                if (degree != 0 && null != displayPic) {
                    matrix = new Matrix();
                    // Rotating about the centre, for example 90 degrees on a 800x600 bitmap about
                    // (400, 300), leaves createBitmap to place the rotated result.
                    matrix.postRotate(degree, displayPic.getWidth() / 2,
                            displayPic.getHeight() / 2);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // After an IOException the matrix is still null, so callers fall back to a plain crop.
        return matrix;
    }

    /** 设置默认图片 */
    public void setDisplayDefaultPic() {
        // Sets the default flag so that setDisplayPicture() will skip the stored path on the next
        // start; the path itself is kept.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        preferences.edit().putBoolean(DEFAULT_PIC, true).commit();
        displayPicIv.setImageResource(R.drawable.first_page_default_pic);
        mSettingActivity.setSelectedPhotoBG(true);
    }

    /**
     * Going home from a tab just slides back to the left list, and returning true marks the
     * request as handled.
     */
    @Override
    protected boolean backHome() {
        panelView.showLeftView();
        return true;
    }

    /**
     * Only the container's tab index is updated; v is not used.
     */
    private void setClickBtnStatus(View v) {
        panelView.setCurrentTab(currentTab);
    }

    public Bitmap getDisplayPic() {
        return displayPic;
    }

    public SlidingContainer getPanelView() {
        return panelView;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Only the remote tab has its own lifecycle calls, so it is paused only when it is the current
     * tab; onStop() below follows the same rule.
     */
    @Override
    protected void onPause() {
        switch (currentTab) {
            case Constance.REMOTE_CLIENT_TAB:
                remoteClient.onPause();
                break;
            default:
                break;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        switch (currentTab) {
            case Constance.REMOTE_CLIENT_TAB:
                remoteClient.onStop();
                break;
            default:
                break;
        }
        super.onStop();
    }

    /** Recycles a replaced picture on the UI thread, after the views that showed it have moved on. */
    private void recycleOnUiThread(final Bitmap oldPic) {
        // Posted after the Run that shows the new picture, so on the UI thread the views switch to
        // the new bitmap before the old one is recycled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != oldPic) {
                    oldPic.recycle();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The button is attached only when enabled in init(), and releaseResource() may have
        // nulled it, so both checks avoid removing a view the window does not hold.
        if (floating_view != null && floating_view.getParent() != null) {
            ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE))
                    .removeView(floating_view);
        }
        // The video tab is destroyed here, while the remote tab is destroyed in closeApp().
        mInternetVideoTab.onDestroy();
        super.onDestroy();
    }

    /**
     * Only Back is handled here; other keys go to the superclass. Back first hides a visible
     * search bar, then closes the settings pop-up while the left list is open, and after that acts
     * per tab.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Stays true for every Back path that doesn't return early, so Back is reported as
        // consumed.
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mSearchLayout.getVisibility() == View.VISIBLE) {
                    DebugLog.i(TAG, "do back to hide search");
                    isShowSearch(false);
                } else if (panelView.getIsLeftShow()
                        && mSettingActivity.getPopwindow().isShowing()) {
                    mSettingActivity.getPopwindow().dismiss();
                } else {
                    switch (currentTab) {
                    // 云以及共享 功能列表
                        case Constance.I_SHARE_TAB:
                            // On the share tab the first-run help image takes priority: a Back
                            // press only fades it out, saves the flag and returns.
                            if (isShowingHelperTip) {
                                ImageView helperTip = (ImageView) findViewById(R.id.img_tip_helper);
                                int visible = helperTip.getVisibility();
                                if (visible == View.VISIBLE) {
                                    Animation AlphaAnimationOut = AnimationUtils
                                            .loadAnimation(HomeActivity.this,
                                                    R.anim.first_tip_helper_alpha_out);
                                    helperTip.startAnimation(AlphaAnimationOut);
                                    helperTip.setVisibility(View.GONE);
                                    helperTip.setOnClickListener(null);
                                    helperTip.setImageBitmap(null);
                                    PreferenceManager
                                            .getDefaultSharedPreferences(this)
                                            .edit()
                                            .putBoolean(HELPER_TIP, false)
                                            .commit();
                                    isShowingHelperTip = false;

                                    return res;
                                }
                            }
                            if (panelView.getIsLeftShow()
                                    && mSettingActivity.getPopwindow()
                                    .isShowing()) {
                                mSettingActivity.getPopwindow().dismiss();
                                res = true;
                            } else {
                                // On the right panel, the superclass's doBack() gets the first
                                // chance; only when it returns false does the panel slide to the
                                // left list, and when it returns true nothing more happens here.
                                if (!panelView.getIsLeftShow()
                                        && !super.doBack()) {
                                    panelView.showLeftView();
                                } else {
                                    // 如果是在左边
                                    if (panelView.getIsLeftShow()) {

                                        // Double press to exit: a press more than 3000 ms after
                                        // the last hint shows the hint again and restarts the
                                        // window; a press within it exits. For example, presses at
                                        // t and t+2000 exit, while presses at t and t+4000 show
                                        // the hint twice.
                                        if (System.currentTimeMillis()
                                                - exitTime > EXIT_TIMEOUT) {
                                            exitTime = System
                                                    .currentTimeMillis();
                                            showToast(R.string.exit_hint,
                                                    Toast.LENGTH_SHORT);
                                        } else {
                                            closeApp();
                                        }
                                    }
                                }
                            }

                            break;
                        // The video tab has no inner navigation here: Back on the right panel
                        // returns to the list, and on the list it follows the double-press exit.
                        case Constance.INTERNET_VIDEO_TAB:
                            if (!panelView.getIsLeftShow()) {
                                // 如果是在右边
                                panelView.showLeftView();
                            } else {
                                if (System.currentTimeMillis() - exitTime > EXIT_TIMEOUT) {
                                    exitTime = System.currentTimeMillis();
                                    showToast(R.string.exit_hint,
                                            Toast.LENGTH_SHORT);
                                } else {
                                    // After closeApp() starts the exit, the superclass still gets
                                    // this key event.
                                    closeApp();
                                    return super.onKeyUp(keyCode, event);
                                }

                            }
                            break;
                        // 遥控器 功能列表
                        case Constance.REMOTE_CLIENT_TAB:
                            // keyCode is always Back here; on the left list the double-press exit
                            // runs and returns at once, while on the right panel the event falls
                            // through to the remote tab.
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (panelView.getIsLeftShow()) {
                                        if (System.currentTimeMillis() - exitTime > EXIT_TIMEOUT) {
                                            exitTime = System
                                                    .currentTimeMillis();
                                            showToast(R.string.exit_hint,
                                                    Toast.LENGTH_SHORT);
                                        } else {
                                            closeApp();
                                        }
                                        return true;
                                    } else {
                                        break;
                                    }

                                default:
                            }
                            // Reached only from the right panel, so the remote tab handles Back on
                            // its own page.
                            remoteClient.onKeyDown(keyCode, event);
                            break;
                        // 设置 功能列表
                        case Constance.SETTING_TAB:
                            // On the settings tab with the right panel open, Back first closes a
                            // showing pop-up and then returns to the list; on the list it follows
                            // the double-press exit.
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:

                                    if (!panelView.getIsLeftShow()
                                            && mSettingActivity.getPopwindow()
                                            .isShowing()) {
                                        mSettingActivity.getPopwindow()
                                                .dismiss();

                                    } else {
                                        if (!panelView.getIsLeftShow()) {
                                            // 如果是在右边
                                            panelView.showLeftView();
                                        } else {
                                            if (System.currentTimeMillis()
                                                    - exitTime > EXIT_TIMEOUT) {
                                                exitTime = System
                                                        .currentTimeMillis();
                                                showToast(R.string.exit_hint,
                                                        Toast.LENGTH_SHORT);
                                            } else {
                                              closeApp();
                                            }
                                        }
                                    }

                                    break;
                                default:
                                    return super.onKeyUp(keyCode, event);
                            }
                            break;
                        // Any other tab index is left to the superclass.
                        default:
                            return super.onKeyUp(keyCode, event);
                    }

                }
                break;
            default:
                res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    /**
     * Asks for confirmation before exiting; OK calls closeApp() and Cancel just closes the dialog.
     */
    private void showExitDialog() {
        Dialog mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.common_dialog_title_text_eixt)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.home_exit_content_msg)
                .setPositiveButton(R.string.common_dialog_btn_text_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                closeApp();
                            }
                        })
                .setNegativeButton(R.string.common_dialog_btn_text_cancel, null)
                .create();
        mDialog.show();

    }

    /**
     * Shows a non-cancelable progress dialog so that Back cannot dismiss it while closeApp()
     * finishes its background work.
     */
    private void showWaitDialog() {
        mWaitExitDialog = ProgressDialog.show(HomeActivity.this, getResources()
                .getString(R.string.common_dialog_title_text_tip),
                getResources().getString(R.string.localfileshare_saveingXML),
                true);
        mWaitExitDialog.setCancelable(false);
        mWaitExitDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already gone.
     */
    private void dismissWaitDialog() {
        if (mWaitExitDialog != null && mWaitExitDialog.isShowing()) {
            mWaitExitDialog.dismiss();
        }
    }

    /**
     * Must be called on the UI thread, because it opens a dialog first. The quick steps run
     * immediately; preference writes and service shutdown run on a background thread, and the
     * final teardown is posted back to the UI thread.
     */
    public void closeApp() {
        showWaitDialog();
        doHiCloud();
        CacheFileUtils.clearCacheFiles();
        // Clears the login flag in DlnaApplication before shutdown begins.
        DlnaApplication.IS_LOGINED = false;

        // 退出前保存当前wifi的BSSID到配置文件
        Thread exitThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The connected Wi-Fi's BSSID is written under "wifi_bssid" with commit(), which
                // blocks, so the value is stored before the process is killed below.
                SharedPreferences mSharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(MultiScreenApplication
                                .getContext());
                SharedPreferences.Editor editor_isrunning = mSharedPreferences.edit();
                editor_isrunning.putString("wifi_bssid", WifiStateManager
                        .getInstance().getConnectedWifiNameByBSSID());
                editor_isrunning.commit();
          /* 释放DLNA服务 */
                DLNAServiceManager.destroyAllService();
                // Clears the globally tracked current activity, so the floating button's click
                // falls back to starting from this activity.
                com.huawei.android.ttshare.base.GlobalVariables.setgNowActivity(null);

                // The remote tab is destroyed and the dialog dismissed on the UI thread before
                // finish().
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        remoteClient.onDestroy();
                        dismissWaitDialog();
                        finish();
                        // Killing the process ends everything, so any work scheduled after this
                        // point never runs.
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                });
            }
        });
        // The name only labels the thread.
        exitThread.setName("ExitThread");
        exitThread.start();

    }

    /**
     * After hiding the floating button the field is set to null; later calls that use it must
     * check for null, as onDestroy() does.
     */
    @Override
    protected void releaseResource() {
        super.releaseResource();
        if (floating_view != null) {
            floating_view.setVisibility(View.INVISIBLE);
            floating_view = null;
        }
    }

    /**
     * Shows the first-run help image over the share page when the preference allows it, and
     * returns whether it was shown; the flag is cleared only when the image is dismissed.
     */
    private boolean loadedTipHelper() {

        boolean show = false;
        // The default of true makes the image appear on the first visit, before the preference has
        // ever been written.
        show = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getBoolean(HELPER_TIP, true);
        if (show) {
            ImageView helperTip = (ImageView) findViewById(R.id.img_tip_helper);
            helperTip.setOnClickListener(onClickListener);
            Bitmap bitmap;
            // An English-language locale gets the English image; every other language gets the
            // default image.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                bitmap = BitmapFactory.decodeResource(
                        this.getResources(),
                        R.drawable.firt_tip_help_pic_en);
            } else {
                bitmap = BitmapFactory.decodeResource(
                        this.getResources(),
                        R.drawable.firt_tip_help_pic);
            }
            helperTip.setImageBitmap(bitmap);
            Animation AlphaAnimationIn = AnimationUtils.loadAnimation(this,
                    R.anim.first_tip_helper_alpha_in);
            helperTip.setVisibility(View.VISIBLE);

            // The view is made visible before the fade-in starts, so the animation is drawn.
            helperTip.startAnimation(AlphaAnimationIn);
        }
        return show;
    }

    /**
     * While the remote tab is current, menu items are consumed here without reaching the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (currentTab) {
            case Constance.REMOTE_CLIENT_TAB:
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Handles the picture chosen from the camera or a file picker, and forwards request code 4096
     * to the remote tab. The superclass always receives the result as well.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The camera branch does not check resultCode; it relies on the captured file's size to
        // tell whether a photo was taken.
        if (requestCode == Constance.REQUSETCODE_FOR_CAMERA) {
            final String returnPhoPath = com.huawei.multi_screen.util.Util.currentPhoPath;
            if (returnPhoPath != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A short 200 ms wait before checking the file gives the camera time to
                        // finish writing it.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    File f = new File(returnPhoPath);
                    // An empty or missing file, which File.length() reports as 0, is deleted and
                    // nothing else changes.
                    if (f.length() <= 0) {
                        f.delete();
                    } else {
                        // The preferences are saved before decoding, so a file that fails to
                        // decode is still stored as the chosen picture.
                        preferences.edit()
                                .putString(DISPLAY_PIC, returnPhoPath)
                                .commit();
                        preferences.edit().putBoolean(DEFAULT_PIC, false)
                                .commit();
                        // The previous bitmap is recycled on the UI thread once it is replaced.
                        final Bitmap oldPic = displayPic;
                        // The previous bitmap was captured above, and a failed decode returns
                        // before displayPic is replaced, so the current picture stays.
                        Bitmap newPic = com.huawei.android.ttshare.util.Util
                                .creatBitmapFromFile(returnPhoPath);
                        if (null == newPic) {
                            return;
                        }
                        displayPic = newPic;
                        // Must come after displayPic is set, because getPhotoMatrix() pivots
                        // around the new bitmap's centre.
                        Matrix matrix = getPhotoMatrix(returnPhoPath);
                        // Uses the same fit, crop-width and crop-height rules as
                        // setDisplayPicture(), with the view sizes from that method's earlier
                        // measure.
                        if (displayPic.getWidth() <= displayPicIv
                                .getMeasuredWidth()
                                && displayPic.getHeight() <= displayPicIv
                                .getMeasuredHeight()) {

                            if (null != matrix) {
                                displayPic = Bitmap.createBitmap(displayPic, 0,
                                        0, displayPic.getWidth(),
                                        displayPic.getHeight(), matrix, true);
                            }

                        } else if (displayPic.getWidth() > displayPicIv
                                .getMeasuredWidth()) {

                            if (null == matrix) {

                                displayPic = Bitmap.createBitmap(
                                        displayPic,
                                        0,
                                        0,
                                        displayPicIv
                                                .getMeasuredWidth(),
                                        displayPic.getHeight());
                            } else {

                                displayPic = Bitmap.createBitmap(
                                        displayPic,
                                        0,
                                        0,
                                        displayPicIv
                                                .getMeasuredWidth(),
                                        displayPic.getHeight(), matrix,
                                        true);
                            }
                        } else if (displayPic.getHeight() > displayPicIv
                                .getMeasuredHeight()) {
                            if (null == matrix) {
                                displayPic = Bitmap
                                        .createBitmap(
                                                displayPic,
                                                0,
                                                0,
                                                displayPic.getWidth(),
                                                displayPicIv
                                                        .getMeasuredHeight());
                            } else {
                                displayPic = Bitmap
                                        .createBitmap(
                                                displayPic,
                                                0,
                                                0,
                                                displayPic.getWidth(),
                                                displayPicIv
                                                        .getMeasuredHeight(),
                                                matrix, true);
                            }

                        } else {
                            if (null == matrix) {
                                displayPic = Bitmap
                                        .createBitmap(
                                                displayPic,
                                                0,
                                                0,
                                                displayPicIv
                                                        .getMeasuredHeight(),
                                                displayPicIv
                                                        .getMeasuredHeight());
                            } else {
                                displayPic = Bitmap
                                        .createBitmap(
                                                displayPic,
                                                0,
                                                0,
                                                displayPicIv
                                                        .getMeasuredHeight(),
                                                displayPicIv
                                                        .getMeasuredHeight(),
                                                matrix, true);
                            }

                        }
                        // Run reads displayPic when it executes on the UI thread, so it shows the
                        // cropped result on both the settings button and the home image.
                        runOnUiThread(new Run(mSettingActivity
                                .getAddPhoIb(), returnPhoPath));
                        // Posted after Run, so the old bitmap is recycled only after both views
                        // have been switched to the new one.
                        recycleOnUiThread(oldPic);
                    }
                }
            }).start();
            }

        } else if (requestCode == Constance.REQUESTCODE_FOR_PATH && resultCode == Activity.RESULT_OK) {

            // The picker returns the picture path in the "file_data" extra; a null path leaves
            // everything unchanged.
            final String phoPath = data.getStringExtra("file_data");

            if (phoPath != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // As in the camera branch, the path is saved before the decode, so an
                    // undecodable file still becomes the stored choice.
                    preferences.edit().putString(DISPLAY_PIC, phoPath)
                            .commit();
                    preferences.edit().putBoolean(DEFAULT_PIC, false).commit();
                    final Bitmap oldPic = displayPic;
                    Bitmap newPic = com.huawei.android.ttshare.util.Util
                            .creatBitmapFromFile(phoPath);
                    // A failed decode keeps the current picture and skips recycling.
                    if (null == newPic) {
                        return;
                    }
                    displayPic = newPic;
                    Matrix matrix = getPhotoMatrix(phoPath);
                    if (displayPic.getWidth() <= displayPicIv
                            .getMeasuredWidth()
                            && displayPic.getHeight() <= displayPicIv
                            .getMeasuredHeight()) {

                        if (null != matrix) {
                            displayPic = Bitmap.createBitmap(displayPic, 0, 0,
                                    displayPic.getWidth(),
                                    displayPic.getHeight(), matrix, true);
                        }

                    } else if (displayPic.getWidth() > displayPicIv
                            .getMeasuredWidth()) {

                        if (null == matrix) {

                            displayPic = Bitmap.createBitmap(displayPic, 0, 0,
                                    displayPicIv.getMeasuredWidth(),
                                    displayPic.getHeight());
                        } else {

                            displayPic = Bitmap.createBitmap(displayPic, 0, 0,
                                    displayPicIv.getMeasuredWidth(),
                                    displayPic.getHeight(), matrix, true);
                        }
                    } else if (displayPic.getHeight() > displayPicIv
                            .getMeasuredHeight()) {
                        if (null == matrix) {
                            displayPic = Bitmap.createBitmap(displayPic, 0, 0,
                                    displayPic.getWidth(),
                                    displayPicIv.getMeasuredHeight());
                        } else {
                            displayPic = Bitmap
                                    .createBitmap(displayPic, 0, 0, displayPic
                                                    .getWidth(),
                                            displayPicIv.getMeasuredHeight(),
                                            matrix, true);
                        }

                    } else {
                        if (null == matrix) {
                            displayPic = Bitmap.createBitmap(displayPic, 0, 0,
                                    displayPicIv.getMeasuredHeight(),
                                    displayPicIv.getMeasuredHeight());
                        } else {
                            displayPic = Bitmap.createBitmap(displayPic, 0, 0,
                                    displayPicIv.getMeasuredHeight(),
                                    displayPicIv.getMeasuredHeight(), matrix,
                                    true);
                        }

                    }
                    // Same hand-off as the camera branch: show the new picture, then recycle the
                    // old one.
                    runOnUiThread(new Run(mSettingActivity
                            .getAddPhoIb(), phoPath));
                    recycleOnUiThread(oldPic);
                }
            }).start();
            }

        } else if (4096 == requestCode) {
            // Request code 4096 belongs to the remote tab, which handles it itself.
            Log.i("Vendor.ASR", "At HomeActivity");
            remoteClient.onActivityResult(requestCode, resultCode, data);
        }
        // Called for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the UI thread after a new picture has been decoded, updating the settings photo
     * button and the home image together from displayPic.
     */
    class Run implements Runnable {
        private ImageView iconView = null;
        private String filePath = null;

        public Run(ImageView imageView, String filePath) {
            this.iconView = imageView;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            // displayPic is read now, not when the Run was created, so it holds whatever the
            // worker thread assigned last.
            iconView.setImageBitmap(displayPic);
            // The settings tab's add-photo bitmap is recycled once the icon shows displayPic
            // instead.
            if (mSettingActivity.getAddBitmap() != null) {
                mSettingActivity.getAddBitmap().recycle();
            }
            // Both views now share the same bitmap, which is why the old one is recycled only
            // after this runs.
            displayPicIv.setImageBitmap(displayPic);
            // Switches the settings tab from the default-photo state to the custom-photo state and
            // shows its small add icon.
            mSettingActivity.setSelectedPhotoBG(false);
            mSettingActivity.getSmallAddIcon().setVisibility(View.VISIBLE);
            showToast(R.string.change_sucess_user, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates the floating remote-control button hidden and fills in the application's shared
     * window parameters; init() decides whether to add it to the window.
     */
    public FloatingView initFloatingView() {
        FloatingView fv = new FloatingView(getApplicationContext());
        // The button starts invisible; onSlidingEnd() makes it visible once one of the share,
        // video or settings pages is shown.
        fv.setVisibility(View.INVISIBLE);
        fv.setNormalAndPressedBackground(R.drawable.controller_normal,
                R.drawable.controller_pressed);
        // A tap opens the remote-control screen in multi-screen mode.
        fv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this,
                        RemoteClientActivity.class);
                intent.putExtra("is_multiscreen_client", true);
                // The screen is started from the activity recorded as current when there is one,
                // so it opens from whichever screen is in front.
                if (com.huawei.android.ttshare.base.GlobalVariables.getgNowActivity() != null) {
                    com.huawei.android.ttshare.base.GlobalVariables.getgNowActivity()
                            .startActivity(intent);
                } else {
                    startActivity(intent);
                }
            }
        });
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        // init() passes getMyWmParams() to addView after this method has set the type, format,
        // flags, position and size on the object it returned.
        wmParams = ((MultiScreenApplication) getApplication()).getMyWmParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key events going to the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the button reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With top-left gravity, x and y are offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        // Places the button two thirds of the way down the screen; for example, a 1920 px display
        // gives y = 1280.
        wmParams.y = (int) (wm.getDefaultDisplay().getHeight()/1.5);
        // Converts 60 dp to pixels, rounding to the nearest whole pixel; at density 2.0 this gives
        // 120.5, truncated to 120 px, and the height matches for a square button.
        wmParams.width = (int) (60 * getResources().getDisplayMetrics().density
                + 0.5f);
        wmParams.height = wmParams.width;

        return fv;
    }

    public View getFloatingView() {
        return floating_view;
    }

    /**
     * Handles the case where the activity resumes with the remote page already open, where no
     * slide event will arrive to resume it.
     */
    private void maybeNeedShowRemoteClient() {
        // The floating button is hidden here for the same reason onSlidingEnd() hides it on the
        // remote page.
        if (!panelView.getIsLeftShow() && currentTab == Constance.REMOTE_CLIENT_TAB) {
            remoteClient.onResume();
            floating_view.setVisibility(View.INVISIBLE);
        }
    }


}
