/*
 * Builds and drives a settings page inflated from home_setting for a HomeActivity: it finds the
 * sliding switches, picture buttons and help/about rows, and routes their events through one
 * switch listener, one click listener and one touch listener. State lives in the default
 * SharedPreferences under share_on_off, floating_view_status, display_pic and default_pic. Switch
 * changes are written there and applied at once: the share flag goes to DlnaUniswitch, and the
 * re-control switch adds or removes the activity's floating view in the WindowManager. The
 * constructor inflates the view, binds widgets, then schedules a message one second later that
 * loads the display-picture thumbnail on a worker thread and applies it on the UI thread.
 */
package com.huawei.multi_screen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.multi_screen.MultiScreenApplication;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.util.DebugLog;
import com.huawei.multi_screen.util.ThumbnailUtil;
import com.huawei.multi_screen.view.PhoChoseLeadPop;
import com.huawei.multi_screen.view.SlidingSwitch;

import java.io.File;

/**
 * Not itself a View: the host takes the inflated tree from getcontentView, and all widget access
 * goes through the HomeActivity reference.
 */
public class SettingTab {
    private final String TAG = "SettingTab";
    /**是否开启共享*/
    private boolean isOpenShare = false;
    /**所隶属Activity*/
    private HomeActivity mActivity;
    /**设置页滑动开关*/
    private SlidingSwitch openShareBtn, autoBackupBtn, backupPhoBtn, reControlBtn;
    /**设置页按钮*/
    private ImageButton smallAddIcon, addPhoIb;
    /**设置页帮助、关于入口*/
    private RelativeLayout helpRl, aboutRl;
    /**the top imageview of right layout*/
    private ImageView backIv;
    /**设置页黑板布局*/
    private LinearLayout blackBoardLl;
    /**默认图片和添加图片图标*/
    private ImageView addNewIconIv, defaultIconIv;
    /**设置页布局*/
    private View contentView;
    /**默认图片和添加图片背景布局*/
    private RelativeLayout default_pho_rl, add_pho_rl;
    /**选择照片悬浮窗口*/
    private PhoChoseLeadPop choseLeadPop;
    /**自定义监听器事件集成类*/
    private ClickListener clickListener;
    /**add按钮背景图片，取出来暂用*/
    private Bitmap mAddBitmap;
    /**
     * Preference key holding the chosen picture's file path; an empty string is read as no picture
     * chosen, which hides smallAddIcon.
     */
    public static final String DISPLAY_PIC = "display_pic";
    /**
     * Preference key for the re-control switch; reads default to true when the key was never
     * written.
     */
    private static final String FLOATING_VIEW_STATUS = "floating_view_status";

    public SettingTab(HomeActivity mActivity) {
        this.mActivity = mActivity;
        setContentView();
        init();
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 初始化
     */
    private void init() {
        initWigdet();
    }

    /**
     * 初始化view
     */
    private void initWigdet() {
        // Each lookup assumes home_setting has the id; a missing one leaves a null that fails at
        // the listener calls below.
        openShareBtn = (SlidingSwitch)contentView.findViewById(R.id.sb_open_share);
        autoBackupBtn = (SlidingSwitch)contentView.findViewById(R.id.sb_auto_backup);
        backupPhoBtn = (SlidingSwitch)contentView.findViewById(R.id.sb_backup_pho);
        reControlBtn = (SlidingSwitch)contentView.findViewById(R.id.sb_re_control);
        default_pho_rl = (RelativeLayout)contentView.findViewById(R.id.rl_default);
        add_pho_rl = (RelativeLayout)contentView.findViewById(R.id.rl_add_pho);
        addPhoIb = (ImageButton)contentView.findViewById(R.id.ib_add_pho);
        helpRl = (RelativeLayout)contentView.findViewById(R.id.rl_help);
        aboutRl = (RelativeLayout)contentView.findViewById(R.id.rl_about);
        defaultIconIv = (ImageView)contentView.findViewById(R.id.iv_default_pho);
        addNewIconIv = (ImageView)contentView.findViewById(R.id.iv_add_pho);
        smallAddIcon = (ImageButton)contentView.findViewById(R.id.iv_add_pho_small);
        blackBoardLl = (LinearLayout)contentView.findViewById(R.id.ll_blackboard);
        backIv = (ImageView)contentView.findViewById(R.id.tips_more);

        // All four switches share one listener, which tells them apart by view id.
        openShareBtn.SetOnChangedListener(mSwitchChangeListener);
        autoBackupBtn.SetOnChangedListener(mSwitchChangeListener);
        backupPhoBtn.SetOnChangedListener(mSwitchChangeListener);
        reControlBtn.SetOnChangedListener(mSwitchChangeListener);

        clickListener = new ClickListener();
        defaultIconIv.setOnClickListener(clickListener);
        addPhoIb.setOnClickListener(clickListener);
        helpRl.setOnClickListener(clickListener);
        aboutRl.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
        smallAddIcon.setOnClickListener(clickListener);
        blackBoardLl.setOnTouchListener(touchListener);
        // The re-control row's layout params are changed in place to set a 75 dp top margin,
        // converted to pixels for this device's density.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RelativeLayout)reControlBtn.getParent()).getLayoutParams();
        lp.topMargin = DensityUtils.dip2px(mActivity, 75);
        ((RelativeLayout) autoBackupBtn.getParent()).setVisibility(View.GONE);
        TextView mBackupTip = (TextView)contentView.findViewById(R.id.tv_backup_tip);
        mBackupTip.setVisibility(View.GONE);
    }

    /**
     * 初始化滑动开关状态
     */
    public void initSwitchStatus() {
        // Share and re-control come from preferences; the two backup switches are always reset to
        // off and are not read from anything stored.
        setOpenShareBtnStatus();
        autoBackupBtn.setIsOn(false);
        backupPhoBtn.setIsOn(false);
        setReControlBtnStatus();

    }

    /**
     * 根据共享状态设置共享开关
     */
    private void setOpenShareBtnStatus() {
        // getOpenShareStatus also pushes the stored flag to DlnaUniswitch, so syncing the switch
        // re-applies the share state as a side effect.
        getOpenShareStatus();
        if (isOpenShare) {
            openShareBtn.setIsOn(true);
        } else {
            openShareBtn.setIsOn(false);
        }
    }

    private void setReControlBtnStatus() {
        // With no stored value this reads true, so the switch starts on.
        if (getFloatingViewStatus()) {
            reControlBtn.setIsOn(true);
        } else {
            reControlBtn.setIsOn(false);
        }
    }

    /**
     * 设置add图标背景图
     */
    public void setDefaultIvIcon() {
        // default_pic defaults to true, so a fresh install highlights the default frame when no
        // picture path is stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        final String picPath = prefs.getString(DISPLAY_PIC, "");
        final boolean isDefault = prefs.getBoolean("default_pic", true);
        setSmallAddIconVisible();
        // If a path is stored but the file is gone, neither branch runs and the button and frames
        // stay as they were.
        if (!picPath.equals("")) {
            File file = new File(picPath);
            if (file.exists()) {
                new Thread(new Runnable() {
                    public void run() {
                        //创建缩略图
                        if (mActivity.getDisplayPic() == null) {
                            mAddBitmap = ThumbnailUtil.getInstance().createThumnail(picPath);
                        } else {
                            mAddBitmap = mActivity.getDisplayPic();
                        }
                        // View changes must run on the UI thread, so the bitmap is applied through
                        // runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addPhoIb.setImageBitmap(mAddBitmap);
                                // default_pic false means the user picked their own picture, so
                                // the add frame is highlighted.
                                if (!isDefault)
                                    setSelectedPhotoBG(false);
                            }
                        });
                    };
                }).start();

            }
        } else {
            if (isDefault)
                setSelectedPhotoBG(true);
        }
    }

    /**
     * 设置被选中图片添加背景图
     * @param isDefault 是否默认图片
     */
    public void setSelectedPhotoBG(boolean isDefault) {
        // The two frames swap drawables; the frame holding ic_change_bg_frame_def marks the
        // selection. Example: true puts that drawable on default_pho_rl and the add drawable on
        // add_pho_rl; false reverses them.
        if (isDefault) {
            default_pho_rl.setBackgroundResource(R.drawable.ic_change_bg_frame_def);
            add_pho_rl.setBackgroundResource(R.drawable.ic_change_bg_frame_add);
        } else {
            default_pho_rl.setBackgroundResource(R.drawable.ic_change_bg_frame_add);
            add_pho_rl.setBackgroundResource(R.drawable.ic_change_bg_frame_def);
        }
    }

    /**
     * 根据是否已设置显示图片，显示或隐藏添加照片小图标
     */
    private void setSmallAddIconVisible() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String dispalyPath = prefs.getString(DISPLAY_PIC, "");
        // Hidden when no picture path is stored, so a click on the large add button falls through
        // to the chooser popup.
        if (dispalyPath == null || dispalyPath.equals("")) {
            smallAddIcon.setVisibility(View.GONE);
        } else {
            smallAddIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call inflates a new tree; the widget fields bound by initWigdet keep pointing at the
     * tree that existed when init ran.
     */
    public void setContentView() {
        contentView = View.inflate(mActivity, R.layout.home_setting, null);
    }

    /**
     * The constructor already inflates, so the null branch only runs if contentView was never set.
     */
    public View getcontentView() {
        if (contentView == null) {
            setContentView();
        }
        return contentView;
    }

    /**
     * 滑动开关事件监听类
     */
    private SlidingSwitch.OnChangedListener mSwitchChangeListener = new SlidingSwitch.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean checkState) {
            switch (v.getId()) {
            // Both branches set the flag before setOpenShareStatus, which reads it to apply and
            // persist the new state.
            case R.id.sb_open_share:
                if (checkState) {
                    isOpenShare = true;
                    setOpenShareStatus();
                } else {
                    isOpenShare = false;
                    setOpenShareStatus();
                }
                break;
            case R.id.sb_re_control:
                if (checkState) {
                    reControlBtn.setIsOn(true);
                    // The new state is persisted before the WindowManager call, using the
                    // application's shared window params for the overlay.
                    setFloatingViewStatus(true);
                    WindowManager wm = (WindowManager) mActivity.getApplicationContext().getSystemService(
                            Context.WINDOW_SERVICE);
                    wm.addView(mActivity.getFloatingView(),
                            ((MultiScreenApplication) mActivity.getApplication()).getMyWmParams());
                } else {
                    reControlBtn.setIsOn(false);
                    setFloatingViewStatus(false);
                    WindowManager wm = (WindowManager) mActivity.getApplicationContext().getSystemService(
                            Context.WINDOW_SERVICE);
                    // Removes the same view object that the on branch added.
                    wm.removeView(mActivity.getFloatingView());
                }

            default:
                break;
            }
        };
    };

    /**
     * 开关视图点击监听（空实现）
     */
    class SwitchViewClickListener implements View.OnClickListener {
        /**
         * Stores the id given to the constructor; onClick has no body.
         */
        int viewID = 0;
        public SwitchViewClickListener(int id) {
            viewID = id;
        }
        @Override
        public void onClick(View v) {

        }

    }

    /**
     * 延迟设置添加按钮背景
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DebugLog.e("SwitchButton", "handleMessage !!");
            setDefaultIvIcon();
            super.handleMessage(msg);
        }
    };

    /**
     * 自定义监听器事件集成类
     */
    class ClickListener implements View.OnClickListener {
        @SuppressLint("ShowToast")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tips_more:
                // The top image opens the left pane of the activity's panel view.
                mActivity.getPanelView().showLeftView();
                break;
            case R.id.iv_default_pho:
                //更换默认图片
                setSelectedPhotoBG(true);
                mActivity.setDisplayDefaultPic();
                setSmallAddIconVisible();
                Toast.makeText(mActivity, R.string.change_sucess_user, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_add_pho:
                //add按钮大图标更换显示图片
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = prefs.edit();
                // default_pic is committed as false before the activity changes the picture, so a
                // later setDefaultIvIcon highlights the add frame.
                editor.putBoolean("default_pic", false);
                editor.commit();
                mActivity.setDisplayPicture();
                setSmallAddIconVisible();
                // The toast and add-frame highlight appear only when the activity now has a
                // display picture.
                if (mActivity.getDisplayPic() != null) {
                    Toast.makeText(mActivity, R.string.change_sucess_user, Toast.LENGTH_SHORT).show();
                    setSelectedPhotoBG(false);
                }
                // With no stored picture the small icon is hidden, so the large button opens the
                // chooser instead; the popup is built once, reused, and shown at the bottom of the
                // blackboard only if not already showing.
                if (smallAddIcon.getVisibility() != View.VISIBLE) {
                    if (choseLeadPop == null) {
                        choseLeadPop = new PhoChoseLeadPop(View.inflate(mActivity, R.layout.pho_choose_pop_lay, null), mActivity);
                    }
                    if (!choseLeadPop.isShowing()) {
                        choseLeadPop.showAtLocation(blackBoardLl, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.iv_add_pho_small:
                //点击add小icon，弹出弹窗
                if (smallAddIcon.getVisibility() == View.VISIBLE) {
                    if (choseLeadPop == null) {
                        choseLeadPop = new PhoChoseLeadPop(View.inflate(mActivity, R.layout.pho_choose_pop_lay, null), mActivity);
                    }
                    if (!choseLeadPop.isShowing()) {
                        choseLeadPop.showAtLocation(blackBoardLl, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.rl_help:
                //跳转帮助页面
                Intent mIntent = new Intent(mActivity, HelpGuideActivity.class);
                //当跳转HelpGuideActivity时，传递跳转来源
                mIntent.putExtra("Record_from_which_activity", 0);
                mActivity.startActivity(mIntent);
                break;
            case R.id.rl_about:
                //跳转关于页面
                mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            default:
                break;
            }
        }

    };

    /**
     * <p>
     * Description: getter method, 默认图片按钮<br>
     * </p>
     */
    public ImageView getDefaultIconIv() {
        return defaultIconIv;
    }

    /**
     * <p>
     * Description: getter method, 选择照片按钮<br>
     * </p>
     */
    public ImageView getAddPhoIb() {
        return addPhoIb;
    }

    /**
     * <p>
     * Description: getter method, 添加照片小按钮<br>
     * </p>
     */
    public ImageView getSmallAddIcon() {
        return smallAddIcon;
    }

    /**
     * <p>
     * Description: getter method, add按钮显示图片 <br>
     * </p>
     */
    public Bitmap getAddBitmap() {
        return mAddBitmap;
    }

    /**
     * <p>
     * Description: getter method, 选择照片悬浮窗口 <br>
     * </p>
     */
    public PhoChoseLeadPop getPopwindow() {
        // Builds the popup lazily, sharing the one instance with the click handlers so that only
        // one chooser exists.
        if (choseLeadPop == null) {
            choseLeadPop = new PhoChoseLeadPop(View.inflate(mActivity, R.layout.pho_choose_pop_lay, null),
                    mActivity);
        }
        return choseLeadPop;
    }

    /**
     * A touch on the blackboard dismisses an open chooser popup; returning false leaves the event
     * unconsumed for other handlers.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.ll_blackboard:
                    DebugLog.d(TAG,"blackBoard-->>");
                    if (choseLeadPop != null && choseLeadPop.isShowing()) {
                        choseLeadPop.dismiss();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Applies isOpenShare to DlnaUniswitch first, then saves it under share_on_off with commit,
     * which writes synchronously.
     */
    private void setOpenShareStatus() {
        DebugLog.d("setOpenshareStatus --- ", "  isopenshared" + isOpenShare);
        DlnaUniswitch.getInstance().DlnaApiDmsEnableShare(isOpenShare);
        SharedPreferences defaultPre = PreferenceManager.getDefaultSharedPreferences(MultiScreenApplication
                .getContext());
        defaultPre.edit().putBoolean("share_on_off", isOpenShare).commit();
    }

    /**
     * Reads share_on_off with a default of true, so sharing starts on, and pushes the read value
     * to DlnaUniswitch straight away.
     */
    private void getOpenShareStatus() {
        SharedPreferences defaultPre = PreferenceManager.getDefaultSharedPreferences(MultiScreenApplication
                .getContext());
        isOpenShare = defaultPre.getBoolean("share_on_off", true);
        DlnaUniswitch.getInstance().DlnaApiDmsEnableShare(isOpenShare);
    }

    /**
     * Static so other classes can read the overlay state without a SettingTab instance; it
     * defaults to true when unset.
     */
    public static boolean getFloatingViewStatus() {
        SharedPreferences defaultPre = PreferenceManager.getDefaultSharedPreferences(MultiScreenApplication
                .getContext());
        return defaultPre.getBoolean(FLOATING_VIEW_STATUS, true);
    }

    /**
     * Commits synchronously, so a getFloatingViewStatus call right after sees the new value.
     */
    public void setFloatingViewStatus(boolean isShow) {
        SharedPreferences defaultPre = PreferenceManager.getDefaultSharedPreferences(MultiScreenApplication
                .getContext());
        defaultPre.edit().putBoolean(FLOATING_VIEW_STATUS, isShow).commit();
    }
}
