/*
 * Builds the app's three-tab home screen, with one tab strip and one swipeable pager kept in step
 * by TabsAdapter. Pager page 0 swaps between a grid of discovered media servers and the media
 * categories of the server the user picked; page 1 shows local media counts, and page 2 shows a
 * grid of cloud video providers with a background login handler. The activity also pulls back what
 * a renderer is playing and opens it in the local player, opens the camera for a PC renderer, and
 * routes search intents. On exit it saves the Wi-Fi name, tears down the DLNA services and
 * force-kills the process after 500 ms. Worker threads never touch views: they post results to
 * Handlers created on the UI thread, and the touch listeners share the static touch-start
 * coordinates.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.base.FragmentBaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoProvider;
import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.listener.BrowseResponseListener;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.MemoryManager;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.cache.CacheFileUtils;
import com.huawei.android.ttshare.wifi.WifiStateManager;
import com.huawei.ott.tj.activity.LoginActivity;
import com.huawei.ott.tj.activity.QiyiActivity;
import com.huawei.ott.tj.logic.UserManager;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.ott.tj.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Hosts the tab strip, the pager and the settings popup, and reacts to Wi-Fi loss or change by
 * moving the user off stale server content. It also implements DeviceChangeListener, but its
 * device callbacks are empty; the fragments handle device events themselves.
 */
public class MainTabActivity extends FragmentBaseActivity implements WifiStateListener, DeviceChangeListener {

	/**
	 * TAG
	 */
	private static final String TAG = "IShare.Home";
	/**
	 * 标签tag
	 */
	private static final String MAINTAB_TAG_NETWORKDEVICE = "devices";
	public static final String MAINTAB_TAG_LOCALMEDIA = "localmedia";
	private static final String MAINTAB_TAG_CLOUDNETWORK = "cloud network";// 云视频
	
	/**
	 * touchevent 需要判断用户是不是触摸并且是向下滑动屏幕
	 */
	private static final float mTouchSlop = 250;
	/**
	 * Swipe thresholds shared by every grid touch listener. A release counts as a downward swipe
	 * when yDiff > 250, yDiff > xDiff and xDiff < 50. For example, a press at (100,100) released
	 * at (120,400) gives xDiff 20 and yDiff 300, so hideControlBar() is called.
	 */
	private static final float mTouchSlopX = 50;
	/**
	 * Static touch-start coordinates shared by the activity and all fragments. Only the activity's
	 * pager listener (on the local media tab) and LocalMediaGridViewTouchListener write them. The
	 * network-device and server-media listeners only read them, so they compare against the last
	 * press recorded on the local media page.
	 */
	private static float mLastMotionX;
	private static float mLastMotionY;

	/**
	 * What codes for mHandler. A HANDLER_GET_POSTION_INFO message carries its outcome in arg1,
	 * either HANDLER_GET_INFO or HANDLER_EXCEPTION.
	 */
	private static final int HANDLER_KILL_PROGRESS = 0;
	private static final int HANDLER_GET_POSTION_INFO = 1;
	private static final int HANDLER_GET_INFO = 11;
	private static final int HANDLER_EXCEPTION = 12;
	/**
	 * Toast codes. NO_RENDER_VIDEO and NO_RENDER_MEIDA require the renderer Device in msg.obj,
	 * because its friendly name is put in front of the message text.
	 */
	private static final int NO_RENDER_EXIST = 21;
	private static final int NO_RENDER_VIDEO = 22;
	private static final int NO_RENDER_MEIDA = 23;
	
	/**
	 * Public static flag. Every branch of showDMRListPullbackPopupWindow sets it back to false,
	 * either once its worker thread finishes or as soon as the renderer list is shown.
	 */
	public  static boolean isGetingSTBMeidaType = false;
	/**
	 * Result of the last position query. getDLNAPositionInfo writes it and pullVideoFromDMR reads
	 * it straight after on the same worker thread. It is null after a failed query, which sends
	 * the pull-back down its failure branch.
	 */
	private DLNAPositionInfo Pinfo = null;
	/**
	 * Renderer picked in the multi-renderer popup. It is written on the UI thread and read by the
	 * worker thread started right after, so a second quick pick overwrites it before the first
	 * worker reads it.
	 */
	private Device selectedDev = null;

	/**
	 * 标签个数
	 */
	public static final int MAINTAB_COUNT = 3;
	/**
	 * 退出等待对话框
	 */
	private ProgressDialog mWaitExitDialog;
	/**
	 * 主布局
	 */
	private View mainView;
	/**
	 * 设置里面版本号
	 */
	private TextView textViewVersionName;

	public TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Public because DMSMediaFragment reaches into the activity's adapter to swap page 0 back to
	 * the device list when its server disappears.
	 */
	public TabsAdapter mTabsAdapter;
    // 设置按钮窗口
    protected PopupWindow mSettingPopupWindow;
    protected ImageView imageViewSearch;
    protected ImageView imageViewSetting;

	/**
	 * 回推信息是否已关闭
	 */
	private static boolean isPushBackInfoClosed = false;
	/**
	 * 选择tab
	 */
	private static String mLastTabId;
	/**
	 * toast
	 */
	protected Toast toast = null;
	/**
	 * 回退图标隐藏接口
	 */
	private updatePushBackIconListener mUpdatePushBackIconListener;

	/**
	 * Callback type that is only stored and returned through setUpdatePushBackIconListener /
	 * getUpdatePushBackIconListener.
	 */
	public interface updatePushBackIconListener {
		abstract void updatePushBackIcon(boolean visibility);
	}

	/**
	 * 语句介绍:UI线程
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so it is
		// bound to the main looper. This lets exit, position-query and pull-back threads send it
		// messages that end up touching dialogs and toasts.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by the exit thread after the services are destroyed. Whichever comes first,
			// this finish() or the 500 ms kill timer, ends the app.
			case HANDLER_KILL_PROGRESS:
				dismissWaitDialog();
				finish();
				break;
			case HANDLER_GET_POSTION_INFO:
				switch (msg.arg1) {
				case HANDLER_GET_INFO:
					break;
				case HANDLER_EXCEPTION:
					break;
				default:
					break;
				}
				break;
			case NO_RENDER_EXIST:
				// One Toast is reused, so rapid repeated warnings replace the visible text instead
				// of queueing several toasts.
				if (toast != null) {
					toast.setText(getResources().getString(R.string.common_no_renderer_exist));
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				else {
					toast = Toast.makeText(MainTabActivity.this, getResources().getString(R.string.common_no_renderer_exist), Toast.LENGTH_SHORT);
				}
				toast.show();
				break;
			case NO_RENDER_VIDEO:
				// The cast requires the sender to put a Device in obj; pullVideoFromDMR always
				// does.
				Device dmr = (Device) msg.obj;
				if (toast != null) {
					toast.setText(dmr.getFriendlyName() + getResources().getString(R.string.common_no_renderer_video));
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				else {
					toast = Toast.makeText(MainTabActivity.this, dmr.getFriendlyName() + getResources().getString(R.string.common_no_renderer_video),
					        Toast.LENGTH_SHORT);
				}
				toast.show();
				break;
			case NO_RENDER_MEIDA:
				Device dmr_media = (Device) msg.obj;
				if (toast != null) {
					toast.setText(dmr_media.getFriendlyName() + getResources().getString(R.string.common_no_renderer_media));
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				else {
					toast = Toast.makeText(MainTabActivity.this, dmr_media.getFriendlyName() + getResources().getString(R.string.common_no_renderer_media),
					        Toast.LENGTH_SHORT);
				}
				toast.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Makes the redirect logic in onResume run once per activity instance, on the first resume
	 * after creation. Later resumes leave the current tab alone.
	 */
	private boolean isFirstIn=true;

	/**
	 * 用户退出对话框的点击监听器
	 */
	private View.OnClickListener userExitDialogOnClickListener = new View.OnClickListener() {
		// Runs the full shutdown sequence of closeApp, including the forced process kill.
		@Override
		public void onClick(View v) {
			closeApp();
		}
	};

	/**
	 * mainView must already be inflated, because every view here is looked up inside it. The order
	 * of the addTab calls fixes the page positions that TabsAdapter.getItem and getCount rely on:
	 * network 0, local 1, cloud 2.
	 */
	private void initControl(Bundle savedInstanceState) {
		// 版本号
		textViewVersionName = (TextView) mainView.findViewById(R.id.maintab_versionname);
		textViewVersionName.setText(DLNAServiceManager.getVersionName());

		// 初始化三个标签条,【局域网，存储媒体，云视频】
		mTabHost = (TabHost) mainView.findViewById(android.R.id.tabhost);
		// A TabHost found by id, outside a TabActivity, must have setup() called before any tab is
		// added.
		mTabHost.setup();
		mViewPager = (ViewPager) mainView.findViewById(R.id.maintab_viewpager);
		// The listener returns false, so it only records coordinates while the pager still handles
		// the swipe.
		mViewPager.setOnTouchListener(viewPagerOnTouchListener);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		mTabsAdapter.addTab(mTabHost.newTabSpec(MAINTAB_TAG_NETWORKDEVICE), NetworkDeviceFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(MAINTAB_TAG_LOCALMEDIA), LocalMediaFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(MAINTAB_TAG_CLOUDNETWORK), CloudNetworkFragment.class, null);
		// 点击第一个标签条【局域网】时回到设备列表
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabsAdapter.fromDMSMediaToNetworkDevices();
				mTabHost.setCurrentTab(0);
				mTabHost.getTabContentView().requestFocus(View.FOCUS_FORWARD);
			}
		});
		/*
		 * savedInstanceState 如果是被系统回收后再次打开，就会携带原前一次状态信息，
		 * 如果是正常启动，就是null，此时从存储媒体标签开始
		 */
		if (savedInstanceState != null) {
			// Restores the tag that onSaveInstanceState stored under "tab", so a recreated
			// activity reopens the same tab.
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		else {
			// A fresh launch starts on the local media tab, not on tab 0.
			mTabHost.setCurrentTabByTag(MAINTAB_TAG_LOCALMEDIA);
		}
	}

	public View getMainView() {
		return mainView == null ? null : mainView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent; initControl does all its view lookups inside
		// this tree.
		mainView = View.inflate(this, R.layout.main_activity, null);
		initControl(savedInstanceState);
		// Paired with the removal in onDestroy, so the listener manager never keeps a destroyed
		// activity.
		ListenerManager.getInstance().addWifiStateListener(this);
	}

	@Override
	protected void onDestroy() {
		ListenerManager.getInstance().removeWifiStateListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The checks run in priority order and only the first match applies. A flag in the private
		// preferences opens the cloud tab. Otherwise a pending jump request resets page 0 and
		// opens the local tab, and otherwise a dropped current device resets page 0. Each flag is
		// cleared once consumed, so it fires only one time.
		if (isFirstIn) {
			SharedPreferences sp = getSharedPreferences("ott_sp", 0);// 私有数据  

			if (sp.getInt("fromQiyi", 0) == 1) {
				mTabHost.setCurrentTabByTag(MAINTAB_TAG_CLOUDNETWORK);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("fromQiyi", 0);
				// commit() writes synchronously, so the flag is already cleared before anything
				// else reads the preferences.
				editor.commit();
			}
			else if (GlobalVariables.isJumpToMainActivity()) {
				mTabsAdapter.fromDMSMediaToNetworkDevices();
				mTabHost.setCurrentTabByTag(MAINTAB_TAG_LOCALMEDIA);
				GlobalVariables.setJumpToMainActivity(false);
			}
			else if (GlobalVariables.ismCurrentDeviceDown()) {// 当前设备掉线
				mTabsAdapter.fromDMSMediaToNetworkDevices();
				GlobalVariables.setmCurrentDeviceDown(false);
			}
			isFirstIn=false;
		}
	}

	public void setCurrentTabByTag(String str) {
		mTabHost.setCurrentTabByTag(str);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key "tab" must match the one initControl reads back.
		outState.putString("tab", mTabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Order matters. The modal wait dialog appears first, the cache is cleared and the login flag
	 * is dropped on the UI thread, and the slower teardown runs on a named worker thread. That
	 * thread arms a 500 ms kill timer before doing anything else, so the process dies even if
	 * destroying the services hangs.
	 */
	public void closeApp() {
		showWaitDialog();
		CacheFileUtils.clearCacheFiles();
		DlnaApplication.IS_LOGINED = false;
		Thread exitThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Timer killProcessTimer = new Timer();
				TimerTask killProcessTimerTask = new TimerTask() {
					@Override
					public void run() {
						// Killing this process's own pid also ends the exit thread and any other
						// thread still running.
						android.os.Process.killProcess(android.os.Process.myPid()); // 强杀process
					}
				};

				// 防止进程无法关闭，500毫秒后强杀进程
				killProcessTimer.schedule(killProcessTimerTask, 500);
                // The connected Wi-Fi name is saved before the services are torn down, so it is
                // written while the 500 ms window is still open.
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainTabActivity.this);
                SharedPreferences.Editor editor_isrunning = mSharedPreferences.edit();
                editor_isrunning.putString("wifi_bssid", WifiStateManager.getInstance().getConnectedWifiNameByBSSID());
                editor_isrunning.commit();
				DLNAServiceManager.destroyAllService();
				GlobalVariables.setgNowActivity(null);

				// finish() is posted to the UI handler, because dismissing the dialog and
				// finishing must happen on the main thread.
				mHandler.sendEmptyMessage(HANDLER_KILL_PROGRESS);
			}
		});
		exitThread.setName("ExitThread");
		exitThread.start();
	}

	/**
	 * 显示等待对话框。
	 */
	private void showWaitDialog() {
		// ProgressDialog.show already displays the dialog. setCancelable(false) stops the back key
		// from dismissing it during shutdown.
		mWaitExitDialog = ProgressDialog.show(this, getResources().getString(R.string.common_dialog_title_text_tip), getResources().getString(
		        R.string.localfileshare_saveingXML), true);
		mWaitExitDialog.setCancelable(false);
		mWaitExitDialog.show();
	}

	/**
	 * 处理等待对话框关闭。
	 */
	private void dismissWaitDialog() {
		// Guards against a dialog that was never created or was already dismissed, for example
		// when the kill message arrives twice.
		if (mWaitExitDialog != null && mWaitExitDialog.isShowing()) {
			mWaitExitDialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);// must store the new intent, otherwise getIntent()
		// will return the old one;
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Only ACTION_SEARCH is handled. The same intent, with its search query extras, is
		// retargeted at SearchResultActivity after the extras for the current page are added.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// For positions 1 and 2, getItem builds a new fragment on every call. Here that
			// detached instance is only used for its class name; for page 0 it returns the tracked
			// fragment.
			String currentClassName = mTabsAdapter.getItem(mTabHost.getCurrentTab()).getClass().getSimpleName();
			intent.putExtras(getSearchCondition(currentClassName));
			intent.setClass(this, SearchResultActivity.class); /* 切换到搜索结果页面 */
			startActivity(intent);
		}
	}

	/**
	 * 根据当前页面生成搜索条件
	 */
	private Bundle getSearchCondition(final String name) {
		// Example: on the local tab the result is {"search type":"local search"}. When page 0
		// shows a server's media, it is "dms search" plus that server's id. On the device list or
		// the cloud page, it is "dms search" with device id -1.
		Bundle bundle = new Bundle();
		if (name.equals("LocalMediaFragment")) {
			bundle.putString("search type", "local search");
		}
		else {
			bundle.putString("search type", "dms search");
			if (!name.equals("DMSMediaFragment")) {
				bundle.putInt("search device id", -1); // 未指定设备
			}
			else {
				// The cast holds because the class name matched just above. The id comes from the
				// fragment's CHOICED_DEVICE_ID argument.
				bundle.putInt("search device id", ((DMSMediaFragment) mTabsAdapter.getItem(mTabHost.getCurrentTab())).getSelectedDeviceId());
			}
		}
		return bundle;
	}

	
	/**
	 * 切换 设置弹出框
	 * @param parentView 弹出的父窗口
	 */
	public void toggleSettingPopWindow(View parentView) {  
		// The popup is built lazily on the first call and reused afterwards. A second call while
		// it is showing closes it, so the same button opens and closes it.
		if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {  
			mSettingPopupWindow.dismiss();
		}  
		else {  
			if (mSettingPopupWindow == null) {  
				LayoutInflater inflater = this.getLayoutInflater();  
				// 引入窗口配置文件  
				View viewPopup = inflater.inflate(R.layout.setting_pop, null);  
				imageViewSearch = (ImageView) viewPopup.findViewById(R.id.search_icon);
				imageViewSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSearchRequested();
						mSettingPopupWindow.dismiss();
					}
				});  
				imageViewSetting = (ImageView) viewPopup.findViewById(R.id.show_setting);
				imageViewSetting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainTabActivity.this, SettingActivity.class));
						mSettingPopupWindow.dismiss();
					}
				});  
				
				// 定义浮窗 create with both height and width  
				mSettingPopupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
				mSettingPopupWindow.setFocusable(true);// 获取焦点  
				// A PopupWindow needs a background drawable before outside touches and the back
				// key will dismiss it, so a fully transparent one is set.
				mSettingPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
				// 点击弹出窗口外时关闭  
				mSettingPopupWindow.setOutsideTouchable(true);  
			}  
			// Checked on every show, because the tab may have changed since the popup was built.
			// The settings entry is enabled only on the local media tab.
			if(MainTabActivity.MAINTAB_TAG_LOCALMEDIA.equals(mTabHost.getCurrentTabTag())) {  
				imageViewSetting.setEnabled(true);
				imageViewSetting.setImageResource(R.drawable.main_setting);  
			}  
			else {  
				imageViewSetting.setEnabled(false);
				imageViewSetting.setImageResource(R.drawable.main_setting_off);  
			}  
			// 弹出框显示的位置  
			mSettingPopupWindow.showAsDropDown(parentView);  
		}  
	}  
	

	/*
	 * 如果只有一个DMR，直接回推，如果有多个DMR，显示DMR列表框 如果设备个数为0 ，直接显示提示信息
	 */
	public void showDMRListPullbackPopupWindow() {
		// Three cases by renderer count: with none, only a toast is posted; with one, that
		// renderer is queried directly on a worker thread; with several, a chooser popup is shown
		// and the query runs after a pick.
		if (DeviceManager.getInstance().getDeviceDMRMap().size() == 0) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Even the no-renderer case sends a message from a thread, so the toast itself
					// is still shown by the UI handler.
					mHandler.sendEmptyMessage(NO_RENDER_EXIST);
					MainTabActivity.isGetingSTBMeidaType = false;
				}
			});

			thread.start();
		}
		else if (DeviceManager.getInstance().getDeviceDMRMap().size() == 1) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// With exactly one entry in the map, the first entry of the iterator is that
					// renderer.
					Device dmr = DeviceManager.getInstance().getDeviceDMRMap().entrySet().iterator().next()
					        .getValue();

					// Both calls block on the network, so they run off the UI thread.
					// getDLNAPositionInfo must come first because it fills Pinfo, which
					// pullVideoFromDMR reads.
					getDLNAPositionInfo(dmr);
					pullVideoFromDMR(dmr);
					MainTabActivity.isGetingSTBMeidaType = false;
				}
			});

			thread.start();
		}
		else {
			// The values are copied into a list, so reordering them leaves the manager's map
			// untouched.
			List<Device> devices = new ArrayList<Device>();
			devices.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());
			// 把上次回推的优先放在首位
			Device device = DeviceManager.getInstance().getDeviceDMRMap().get(GlobalVariables.getLastPushDMR());
			if (device != null) {
				devices.remove(device);
				devices.add(0, device);
			}
			// 显示DMRs列表
			final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(this, devices);
			dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
				@Override
				public void onSelected(Device device) {
					// 关闭DMR列表
					dmrListPopup.dismiss();

					selectedDev = device;
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {

							getDLNAPositionInfo(selectedDev);
							pullVideoFromDMR(selectedDev);
							MainTabActivity.isGetingSTBMeidaType = false;
						}
					});
					thread.start();
				}
			});
			dmrListPopup.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
			// The flag is cleared as soon as the chooser is shown, not when the chosen renderer's
			// query finishes.
			MainTabActivity.isGetingSTBMeidaType = false;
		}
	}

	/**
	 * 开启相机的时候回推
	 */
	public void loadingCamera() {
		// Only renderers whose DLNA type is PC are kept. With none, a toast is shown. With one,
		// its UDN is stored in GlobalVariables and the still-image camera opens at once. With
		// several, a chooser appears and the camera opens one second after the pick. The UDN is
		// always stored before startActivity, so it is set by the time the camera screen starts.
		List<Device> devices = new ArrayList<Device>();
		List<Device> pcDMRs = new ArrayList<Device>();
		devices.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());

		for (Device tmpDevice : devices) {
			if (tmpDevice.getDeviceDlnaType().equals(Device.DeviceDLNAType.PC)) {
				pcDMRs.add(tmpDevice);
			}
		}

		if (pcDMRs.size() == 0) {
			// 给出提示
			if (toast != null) {
				toast.setText(getResources().getString(R.string.common_no_pc_renderer_exist));
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			else {
				toast = Toast.makeText(this, getResources().getString(R.string.common_no_pc_renderer_exist), Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		else if (pcDMRs.size() == 1) {
			// 直接打开相机
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			GlobalVariables.setSelectPcDMRUDN(pcDMRs.get(0).getUDN());
			startActivity(intent);
		}
		else if (pcDMRs.size() > 1) {
			// 显示PC列表
			final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(this, pcDMRs);
			dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
				@Override
				public void onSelected(Device device) {
					// 关闭DMR列表
					dmrListPopup.dismiss();
					final Device pcDevice = device;
					// The camera intent is delayed by 1000 ms after the chooser is dismissed.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 直接打开相机
							Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
							GlobalVariables.setSelectPcDMRUDN(pcDevice.getUDN());
							startActivity(intent);
						}
					}, 1000);
				}
			});
			dmrListPopup.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Pinfo is reset first, so a failed query can never leave the previous renderer's position
	 * behind. A return value of 0 counts as success; any other value, or null, is reported as
	 * HANDLER_EXCEPTION.
	 */
	private void getDLNAPositionInfo(Device dmr) {
		if (dmr != null) {
			Pinfo = null;
			// This is a blocking call on the calling thread; every caller in this class is a
			// worker thread.
			DLNAPositionInfo info = DLNAService.getInstance().getPositionInfo(dmr.getDeviceID());
			if (info != null && info.getReturnValue() == 0) {
				Pinfo = info;
				Message msg = new Message();
				msg.what = HANDLER_GET_POSTION_INFO;
				msg.arg1 = HANDLER_GET_INFO;
				mHandler.sendMessage(msg);
			}
			else {
				Message msg = new Message();
				msg.what = HANDLER_GET_POSTION_INFO;
				msg.arg1 = HANDLER_EXCEPTION;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Example: a track URI ending in "clip.mp4" gives mediatype "mp4", and
	 * "mp4;3gp".indexOf("mp4") is 0, so the video opens locally. Any other extension still plays
	 * if the database reports exactly one matching video (cnt == 1). A failed query gives the
	 * NO_RENDER_MEIDA toast. An empty URI after a good query does nothing at all.
	 */
	private void pullVideoFromDMR(Device dmr) {
		if (dmr != null) {
			String url;
			if (Pinfo != null && Pinfo.getReturnValue() == 0) {
				url = Pinfo.getTrackURI();
				// Looks up the URI among this device's indexed videos. The count only matters when
				// the extension check fails.
				int cnt = DBManager.getVideoBySearchQuery(dmr.getDeviceID(), url);
				if (!TextUtils.isEmpty(url)) {
					String mediatype = url.substring(url.lastIndexOf(".") + 1);

					// 如果音视频格式暂未支持，也给用户提示。暂未支持的视频格式如rm rmvb
					if ("mp4;3gp".indexOf(mediatype) > -1 || cnt == 1) {
						// 本地编解码器兼容
						long position = Util.timeStr2TimeSecond(Pinfo.getRelTime()) * 1000L;
						Intent intent = new Intent(this, VideoPlayerActivity.class);
						intent.putExtra("com.huawei.android.ttshare.dmrplayurl", url);
						intent.putExtra("com.huawei.android.ttshare.dmrplayposition", position);
						startActivity(intent);
					}
					else {
						// 给出提示
						Message message = Message.obtain();
						message.obj = dmr;
						message.what = NO_RENDER_VIDEO;
						mHandler.sendMessage(message);
					}
				}
			}
			else {
				// 给出提示
				Message message = Message.obtain();
				message.obj = dmr;
				message.what = NO_RENDER_MEIDA;
				mHandler.sendMessage(message);
			}

		}
	}

	// 记录存储媒体页面上的触摸位置
	View.OnTouchListener viewPagerOnTouchListener = new View.OnTouchListener() {
		// On the local media tab, the press position is stored into the shared static coordinates,
		// and the release only logs the distance. Returning false leaves the event to the
		// ViewPager, so paging still works.
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (mTabHost.getCurrentTabTag().equals(MAINTAB_TAG_LOCALMEDIA)) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = ev.getX();
					mLastMotionY = ev.getY();
					break;
				case MotionEvent.ACTION_UP:

					float xDiff = Math.abs(ev.getX() - mLastMotionX);
					float yDiff = ev.getY() - mLastMotionY;

					DebugLog.v(TAG, "xDiff: " + xDiff + "    yDiff: " + yDiff);
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Keeps the tab strip and the pager in step: a tab change calls setCurrentItem, and a page
	 * swipe calls setCurrentTab. Page 0 can be swapped between the device list and a server's
	 * media screen. mFragmentAtPos0 holds the current one, and getItemPosition makes the pager
	 * drop the old one.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
	        ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final FragmentManager mFragmentManager;
		/**
		 * -1 means no tab has been highlighted yet, so the first onTabChanged call has no previous
		 * indicator to reset.
		 */
		private int mCurrentTabPosition = -1;
		/**
		 * Holds whatever page 0 currently shows; it stays null until getItem(0) first runs.
		 * Package-private so only this adapter's swap methods change it.
		 */
		Fragment mFragmentAtPos0;
		

		/**
		 * Builds a tab indicator showing the unselected icon for the tag; onTabChanged later
		 * switches it to the selected icon. A tag that matches none of the three leaves the
		 * layout's defaults in place.
		 */
		private View createTabView(final String tag) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View convertView = inflater.inflate(R.layout.mainactivity_bar_adapter, null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.mainbarAdapter_image);
			TextView textView = (TextView) convertView.findViewById(R.id.mainbarAdapter_text);

			if (tag.equals(MAINTAB_TAG_NETWORKDEVICE)) {
				imageView.setImageResource(R.drawable.main_network_unselected);
				textView.setText(R.string.main_network);
			}
			else if (tag.equals(MAINTAB_TAG_LOCALMEDIA)) {
				imageView.setImageResource(R.drawable.main_mydevice_unselected);
				textView.setText(R.string.main_mydevice);
			}
			else if (tag.equals(MAINTAB_TAG_CLOUDNETWORK)) {
				imageView.setImageResource(R.drawable.main_cloud_unselected);
				textView.setText(R.string.cloud_network);
			}

			convertView.setMinimumWidth(0);
			convertView.setMinimumHeight(0);
			return convertView;
		}

		/**
		 * @param activity
		 *            ：父activty
		 * @param tabHost
		 *            ：标签条
		 * @param pager
		 *            :放着三个标签界面的viewpager
		 */
		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			// The listeners are wired before any tab exists. TabHost selects the first tab added,
			// so onTabChanged already fires during the first addTab call, while
			// mCurrentTabPosition is still -1.
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
			mFragmentManager = activity.getSupportFragmentManager();

		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {

			// TabHost requires tab content, but the real pages live in the ViewPager, so each tab
			// gets an empty zero-size placeholder view.
			tabSpec.setContent(new DummyTabFactory(mContext));
			tabSpec.setIndicator(createTabView(tabSpec.getTag()));

			String tag = tabSpec.getTag();

			// mTabs indices match the tab indices, because getItem reads mTabs.get(position) for
			// pages 1 and 2.
			mTabs.add(new TabInfo(tag, clss, args));
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		/*
		 * 返回item的个数，设置为tab的个数
		 */
		@Override
		public int getCount() {
			// Fixed at 3 whatever the size of mTabs, so adding a fourth tab means raising
			// MAINTAB_COUNT as well.
			return MainTabActivity.MAINTAB_COUNT;
		}

		/**
		 * 第一页在设备列表和设备媒体之间切换时返回POSITION_NONE，
		 * 使notifyDataSetChanged()重新调用getItem()刷新页面。
		 */
		@Override
		public int getItemPosition(Object object) {
			// FragmentPagerAdapter keeps an existing page unless it gets POSITION_NONE. Example:
			// page 0 shows a NetworkDeviceFragment and fromNetworkDevicesToDMSMedia sets
			// mFragmentAtPos0 to a DMSMediaFragment. After notifyDataSetChanged, the old fragment
			// gets POSITION_NONE, the pager destroys it, and it calls getItem(0), which returns
			// the new one. Pages whose type matches mFragmentAtPos0's kind stay where they are.
			if ((object instanceof NetworkDeviceFragment && mFragmentAtPos0 instanceof DMSMediaFragment)
			        || (object instanceof DMSMediaFragment && mFragmentAtPos0 instanceof NetworkDeviceFragment)
			        || (object instanceof CloudNetworkFragment && mFragmentAtPos0 instanceof CloudNetworkFragment)) {
				return POSITION_NONE;
			}
			else {
				return POSITION_UNCHANGED;
			}
		}

		@Override
		public Fragment getItem(int position) {

			// This local shadows the field: the field keeps page 0's fragment, and the local is
			// only the return value for whichever position was asked for.
			Fragment mFragmentAtPos0;

			if (position == 0) {
				// Page 0 is created lazily as the device list. Its callback switches page 0 to the
				// chosen server's media. If a swap already put a DMSMediaFragment in the field,
				// that fragment is returned instead.
				if (this.mFragmentAtPos0 == null) {
					this.mFragmentAtPos0 = NetworkDeviceFragment.newInstance(new NetworkDeviceFragmentListener() {
						@Override
						public void onSwitchToMediaContentFragment(final Bundle bundle) {

							fromNetworkDevicesToDMSMedia(bundle);

						}

					});
				}
				mFragmentAtPos0 = this.mFragmentAtPos0;
			}
			else {
				// Pages 1 and 2 are built by class name with the stored args. The pager calls this
				// only when it has no fragment for the position, but handleIntent also calls it
				// directly.
				final TabInfo info = mTabs.get(position);
				// Instantiate a fragment of the given class
				mFragmentAtPos0 = Fragment.instantiate(mContext, info.clss.getName(), info.args);
			}
			return mFragmentAtPos0;
		}

		@Override
		public void onTabChanged(final String tabId) {
			// Resets the previous indicator: the selection bar is hidden and the unselected icon
			// is picked from the static mLastTabId, which still holds the previous tag at this
			// point.
			if (mCurrentTabPosition != -1) {
				View view = mTabHost.getTabWidget().getChildAt(mCurrentTabPosition);
				// 隐藏上一个tab的底部图标
				ImageView imageView = (ImageView) view.findViewById(R.id.mainbarAdapter_selectedBar);
				imageView.setVisibility(View.INVISIBLE);

				imageView = (ImageView) view.findViewById(R.id.mainbarAdapter_image);
				if (mLastTabId.equals(MAINTAB_TAG_NETWORKDEVICE)) {
					imageView.setImageResource(R.drawable.main_network_unselected);
				}
				else if (mLastTabId.equals(MAINTAB_TAG_LOCALMEDIA)) {
					imageView.setImageResource(R.drawable.main_mydevice_unselected);
				}
				else if (mLastTabId.equals(MAINTAB_TAG_CLOUDNETWORK)) {
					imageView.setImageResource(R.drawable.main_cloud_unselected);
				}
			}

			// The new tab is highlighted and recorded in mLastTabId before the pager moves. The
			// pager's onPageSelected then calls setCurrentTab with the same index, and the round
			// trip stops there because each widget ignores re-selecting its current index.
			mCurrentTabPosition = mTabHost.getCurrentTab();
			View view = mTabHost.getCurrentTabView();
			// 显示新的tab底部图标
			ImageView imageView = (ImageView) view.findViewById(R.id.mainbarAdapter_selectedBar);
			imageView.setVisibility(View.VISIBLE);
			DebugLog.d(TAG, "onTabChanged mViewPager.setCurrentItem");

			imageView = (ImageView) view.findViewById(R.id.mainbarAdapter_image);
			if (tabId.equals(MAINTAB_TAG_NETWORKDEVICE)) {
				imageView.setImageResource(R.drawable.main_network_selected);
				mLastTabId = MAINTAB_TAG_NETWORKDEVICE;
			}
			else if (tabId.equals(MAINTAB_TAG_LOCALMEDIA)) {
				imageView.setImageResource(R.drawable.main_mydevice_selected);
				mLastTabId = MAINTAB_TAG_LOCALMEDIA;
			}
			else if (tabId.equals(MAINTAB_TAG_CLOUDNETWORK)) {
				imageView.setImageResource(R.drawable.main_cloud_selected);
				mLastTabId = MAINTAB_TAG_CLOUDNETWORK;
			}

			mViewPager.setCurrentItem(mCurrentTabPosition);
		}

		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			// Descendant focus is blocked while the tab changes, so the tab strip does not take
			// focus away from the page content. The old setting is restored right after.
			final TabWidget widget = mTabHost.getTabWidget();
			final int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			DebugLog.d(TAG, "onPageSelected mTabHost.setCurrentTab");
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
		}

		/**
		 * Does nothing if page 0 already shows server media or was never created. The old fragment
		 * is removed in a transaction so the pager cannot reattach it, then a DMSMediaFragment is
		 * created with the bundle, whose CHOICED_DEVICE_ID selects the server.
		 * notifyDataSetChanged starts the getItemPosition swap. The "dmscontent" tab spec only
		 * supplies a tag for TabInfo and is never added to the TabHost.
		 */
		public void fromNetworkDevicesToDMSMedia(final Bundle bundle) {
			// 更新第一个contentview
			if (mFragmentAtPos0 != null && mFragmentAtPos0 instanceof DMSMediaFragment == false) {
				mFragmentManager.beginTransaction().remove(mFragmentAtPos0).commit();

				final TabInfo dmsMediaInfo = new TabInfo(mTabHost.newTabSpec("dmscontent").setIndicator("dmscontent").getTag(),
				        DMSMediaFragment.class, bundle);
				mFragmentAtPos0 = Fragment.instantiate(mContext, dmsMediaInfo.clss.getName(), dmsMediaInfo.args);
				notifyDataSetChanged();
			}
		}

		/**
		 * The reverse swap, run on tab-0 taps, Wi-Fi loss or change, a lost server, or a resume
		 * redirect. Its guard skips the work when page 0 already shows the device list or has not
		 * been created yet. The new device list gets the same callback wiring as the one getItem
		 * creates.
		 */
		public void fromDMSMediaToNetworkDevices() {
			if (mFragmentAtPos0 != null && mFragmentAtPos0 instanceof NetworkDeviceFragment == false
			        && mFragmentManager != null) {
				mFragmentManager.beginTransaction().remove(mFragmentAtPos0).commit();
				mFragmentAtPos0 = NetworkDeviceFragment.newInstance(new NetworkDeviceFragmentListener() {
					@Override
					public void onSwitchToMediaContentFragment(final Bundle bundle) {

						fromNetworkDevicesToDMSMedia(bundle);

					}
				});
				notifyDataSetChanged();
			}
		}

		/**
		 * Placeholder content for the TabHost; see addTab.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * Immutable description of a page. In this class only clss and args are read back, when
		 * fragments are instantiated.
		 */
		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

	}

	@Override
	public void wifiConnected() {
	}

	/**
	 * Acts only when GlobalVariables records this activity as the current one. It closes the
	 * settings popup, resets page 0 to the device list, moves to the local tab and clears any
	 * pending jump request.
	 */
	@Override
	public void wifiLost() {
		if (GlobalVariables.getgNowActivity().getClass().getName().equals(this.getClass().getName())) {
	        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {  
	            mSettingPopupWindow.dismiss();
	        }  
			mTabsAdapter.fromDMSMediaToNetworkDevices();
			mTabHost.setCurrentTabByTag(MAINTAB_TAG_LOCALMEDIA);
			GlobalVariables.setJumpToMainActivity(false);
		}
	}

	@Override
	public void deviceAdded(Device dev) {

	}

	@Override
	public void deviceRemoved(Device dev) {

	}

	@Override
	public void deviceRemovedWithoutPopup(Device dev) {
	}

	/**
	 * Same reaction as wifiLost.
	 */
	@Override
	public void wifiChanged() {
		if (GlobalVariables.getgNowActivity().getClass().getName().equals(this.getClass().getName())) {
	        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {  
	            mSettingPopupWindow.dismiss();
	        }  
			mTabsAdapter.fromDMSMediaToNetworkDevices();
			mTabHost.setCurrentTabByTag(MAINTAB_TAG_LOCALMEDIA);
			GlobalVariables.setJumpToMainActivity(false);
		}
	}

	public void setUpdatePushBackIconListener(updatePushBackIconListener listener) {
		mUpdatePushBackIconListener = listener;
	}

	public updatePushBackIconListener getUpdatePushBackIconListener() {
		return mUpdatePushBackIconListener;
	}

	/**
	 * Lets the device grid ask the adapter to swap page 0; the bundle carries CHOICED_DEVICE_ID.
	 */
	public interface NetworkDeviceFragmentListener {
		void onSwitchToMediaContentFragment(Bundle bundle);
	}

	/**
	 * Page 0 device list: shows discovered devices of type "DMS" in a grid, with tips for no
	 * servers and for no Wi-Fi. Its fields are filled only by newInstance, so it must be created
	 * that way: a plain constructor leaves mListener, mDeviceList and mDeviceManager null. All
	 * changes to the list and grid go through mHandler on the UI thread.
	 */
	public static class NetworkDeviceFragment extends Fragment implements DeviceChangeListener, WifiStateListener {
		/**
		 * TAG
		 */
		private static final String TAG = "MainTabActivity--NetworkDeviceActivity";

		/**
		 * Prefix used by setCacheFileName.
		 */
		private static final String CACHEFILE_PREFIX = "TN_DMS_";

		/**
		 * Handler codes. UPDATE_DEVICE_ICON falls through to default and changes nothing.
		 */
		private static final int ADD_DEVICE = 2;
		private static final int DMS_NULL = 3;
		private static final int REMOVE_DEVICE = 4;
		private static final int CANCEL_PROGRESS_DIALGO = 5;
		private static final int UPDATE_DEVICE_ICON = 6;
		private static final int UPDATE_ADAPTER = 1;

		public static final String DEVICE_UUID = "device_UUID";
		public static final String SINGLE_DEVICE_SINGLE_FILE = "single_device_single_file";
		public static final String ENTIRELY_DEVICE_SINGLE_FILE = "entirely_device_single_file";
		public static final String ENTIRELY_DEVICE_ENTIRELY_FILE = "entirely_device_entirely_file";

		public static final String SEARCH_TYPE = "search_type";
		public static final String SEARCH_INDEX = "search_index";

		/**
		 * Names longer than 30 characters are cut to their first 27 characters plus "...", giving
		 * exactly 30.
		 */
		public static final int MAX_DEVICE_NAME_LENGTH = 30;

		public static NetworkDeviceFragment newInstance(final NetworkDeviceFragmentListener l) {
			final NetworkDeviceFragment f = new NetworkDeviceFragment();
			f.mListener = l;
			f.mDeviceList = new Vector<DLNAListItemInfo>();
			f.mDeviceManager = DeviceManager.getInstance();
			return f;
		}

		private NetworkDeviceFragmentListener mListener;
		/**
		 * 设备列表
		 */
		Vector<DLNAListItemInfo> mDeviceList;
		/**
		 * 展示DMS的GridView
		 */
		GridView mGridView;

		DeviceManager mDeviceManager;

		Context mContext;

		/**
		 * 回推图标
		 */
		private ImageView mPushBackImageView;
		/**
		 * 设置main界面图标
		 */
		private ImageView mMainSettingView;
		/**
		 * 主标题
		 */
		private TextView mTitleView;
		/**
		 * 退出图标
		 */
		private ImageView pushBackExitImageView;
		/**
		 * 刷新图标
		 */
		private ImageView mFreshImageView;

		ImageView ivNowifiTip;

		TextView mTipDMS;

		/**
		 * Set when a refresh starts and cleared by a runnable 5 s later; see the refresh click
		 * handler.
		 */
		boolean isFreshing = false;

		Toast refreshToast = null;

		private NetworkDeviceGridViewTouchListener mGridViewTouchListener = new NetworkDeviceGridViewTouchListener();

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_ADAPTER:
					// A new adapter is set rather than notifying the old one, so the grid rebuilds
					// from whatever mDeviceList holds now.
					mTipDMS.setVisibility(View.GONE);
					mGridView.setAdapter(new NetworkDeviceGridViewAdapter());
					break;

				case ADD_DEVICE:
					Device addDevice = (Device) msg.obj;
					mGridView.setAdapter(new NetworkDeviceGridViewAdapter());
					// deviceAdded posts the list insertion before sending this message, from the
					// same thread, so the looper runs the insertion first and the size here
					// already includes the new device. The tip therefore shows only if the list is
					// still empty.
					if (addDevice != null && "DMS".equals(addDevice.getDeviceType()) && mDeviceList.size() == 0) {
						mTipDMS.setVisibility(View.VISIBLE);
					}
					else {
						mTipDMS.setVisibility(View.GONE);
						checkWifi();
					}
					break;

				case REMOVE_DEVICE:
					Device removeDevice = (Device) msg.obj;
					if (removeDevice != null) {
						// Matches on device id, frees the icon bitmap, then breaks right after
						// remove(), because continuing to iterate the Vector after removing from
						// it would throw ConcurrentModificationException.
						for (DLNAListItemInfo listItemInfo : mDeviceList) {
							if (listItemInfo.getDevice().getDeviceID() == removeDevice.getDeviceID()) {
								Util.recycleBitmap(listItemInfo.getIconBitmap());
								mDeviceList.remove(listItemInfo);
								break;
							}
						}
						mGridView.setAdapter(new NetworkDeviceGridViewAdapter());
					}
					if (mDeviceList.size() == 0) {
						mTipDMS.setVisibility(View.VISIBLE);
					}
					else {
						mTipDMS.setVisibility(View.GONE);
						checkWifi();
					}
					break;
				case DMS_NULL:
					mTipDMS.setVisibility(View.VISIBLE);
					ivNowifiTip.setVisibility(View.GONE);
					break;
				case CANCEL_PROGRESS_DIALGO:
					// Reuses one Toast so repeated refreshes do not stack messages.
					if (refreshToast == null) {
						refreshToast = Toast.makeText(mContext, R.string.refresh_toast_content, Toast.LENGTH_SHORT);
					}
					refreshToast.setDuration(Toast.LENGTH_SHORT);
					refreshToast.show();
					break;
				case UPDATE_DEVICE_ICON:

				default:
					break;
				}
			}
		};

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The activity is kept as the context that the adapters and dialogs use for inflating
			// and resources.
			mContext = getActivity();
			// The Wi-Fi listener is registered here and the device listener in onCreateView;
			// onDestroy removes both.
			ListenerManager.getInstance().addWifiStateListener(this);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.main_network_device, container, false);
			// initView must run first, because the UPDATE_ADAPTER message sent by updateDeviceList
			// touches mTipDMS and mGridView.
			initView(v);
			updateDeviceList();
			// 接口设置
			ListenerManager.getInstance().addDeviceChangeListener(this);
			return v;
		}

		private void initView(final View view) {
			mTitleView = (TextView) view.findViewById(R.id.main_network_title);
			mTitleView.setText(R.string.main_network_title);

			mTipDMS = (TextView) view.findViewById(R.id.network_tip_devicefornull);
			ivNowifiTip = (ImageView) view.findViewById(R.id.maintab_network_no_wifi);
			// An English locale gets the English no-device image; every other language gets the
			// default one.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
				ivNowifiTip.setBackgroundResource(R.drawable.maintab_textview_nodevice_english);

			}
			else {
				ivNowifiTip.setBackgroundResource(R.drawable.maintab_textview_nodevice);
			}

			ivNowifiTip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

				}
			});

			mGridView = (GridView) view.findViewById(R.id.main_network_gridView);
			mGridView.setAdapter(new NetworkDeviceGridViewAdapter());
			mGridView.setOnItemClickListener(new NetworkDeviceGridViewItemClickListener());
			mGridView.setOnTouchListener(mGridViewTouchListener);

			mMainSettingView = (ImageView) view.findViewById(R.id.mainbuttontips);
			mMainSettingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// getActivity() is null once the fragment is detached, so the click is then
					// ignored.
					MainTabActivity activity = ((MainTabActivity) getActivity());
					if (activity != null) {
						activity.toggleSettingPopWindow(v);
					}
				}
			});

			mFreshImageView = (ImageView) view.findViewById(R.id.refresh_device_list_icon);
			mFreshImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Taps inside the 5 s window are ignored. Example: a tap at 0 s refreshes, a
					// tap at 3 s is dropped, and a tap at 6 s refreshes again.
					if (isFreshing) {// 防止用户连续点击刷新按钮
						return;
					}
					isFreshing = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isFreshing = false;
						}
					}, 5000);

					// Both the local list and the manager's devices are cleared. Calling
					// mDeviceManager.onResume() then starts discovery again, and the deviceAdded
					// callbacks fill the grid back up.
					mDeviceList.clear();
					mDeviceManager.clearAllDevice();
					mDeviceManager.onResume();
				}
			});
		}

		public void showControlBar() {

		}

		public void hideControlBar() {

		}

		/**
		 * 检查网络情况
		 */
		final void checkWifi() {
			// Without Wi-Fi, the whole wifiLost teardown runs. With Wi-Fi, the no-server tip
			// follows whether the list is empty, and the no-Wi-Fi image is hidden.
			if (!WifiStateManager.getInstance().isWifiConnected()) {
				wifiLost();
			}
			else {
				if (mDeviceList.size() == 0) {
					mTipDMS.setVisibility(View.VISIBLE);
				}
				else {
					mTipDMS.setVisibility(View.GONE);
				}
				ivNowifiTip.setVisibility(View.GONE);
			}
		}

		@Override
		public void wifiConnected() {
			checkWifi();
		}

		@Override
		public void wifiLost() {
			// Bitmaps are recycled before the list is cleared, because the recycle step walks the
			// list items. An empty adapter then blanks the grid, and the no-Wi-Fi image replaces
			// the no-server tip.
			DeviceManager.getInstance().clearAllDevice();
			recycleBitmapInVector();
			mDeviceList.clear();
			mGridView.setAdapter(new NetworkDeviceGridViewAdapter());
			mTipDMS.setVisibility(View.GONE);
			// 显示无网络提示
			ivNowifiTip.setVisibility(View.VISIBLE);
			if (DeviceManager.getInstance().getDeviceDMRMap().size() <= 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});

			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ListenerManager.getInstance().removeDeviceChangeListener(this);
			// Icon bitmaps are freed together with the fragment.
			recycleBitmapInVector();
			ListenerManager.getInstance().removeWifiStateListener(this);
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void deviceAdded(final Device dev) {
			// Only devices of type "DMS" are shown. The item is built on a worker thread, but the
			// Vector is changed only inside a runnable posted to the UI handler. The ADD_DEVICE
			// message sent afterwards then sees the new size. This title is the full friendly
			// name, not the truncated one that updateDeviceList makes.
			if ("DMS".equals(dev.getDeviceType())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final DLNAListItemInfo mItemInfo = new DLNAListItemInfo();
						mItemInfo.setTitle(dev.getFriendlyName());
						mItemInfo.setUrl(dev.getUDN());
						mItemInfo.setDevice(dev);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDeviceList.add(mItemInfo);
							}
						});
						final Message message = new Message();
						message.what = ADD_DEVICE;
						message.obj = dev;
						mHandler.sendMessage(message);
					}
				}).start();

			}
		}

		@Override
		public void deviceRemoved(final Device dev) {

			// Only the message is built here; removing the item and refreshing the grid happen on
			// the UI thread in REMOVE_DEVICE.
			if (dev != null) {
				DebugLog.d(TAG, "deviceRemoved," + dev.getUDN());
				if ("DMS".equals(dev.getDeviceType())) {
					final Message message = Message.obtain();
					message.obj = dev;
					message.what = REMOVE_DEVICE;
					mHandler.sendMessage(message);
				}
			}

		}

		@Override
		public void deviceRemovedWithoutPopup(final Device dev) {
			// Handled exactly like deviceRemoved.
			if (dev != null) {
				DebugLog.d(TAG, "deviceRemoved," + dev.getUDN());
				if ("DMS".equals(dev.getDeviceType())) {
					final Message message = Message.obtain();
					message.obj = dev;
					message.what = REMOVE_DEVICE;
					mHandler.sendMessage(message);
				}
			}
		}

		/**
		 * 缓存文件名：前缀加设备名，超过128个字符时使用固定名称
		 * 
		 * @param friname 设备名
		 * @return 缓存文件名
		 */
		final String setCacheFileName(final String friname) {
			// Example: "Living room" gives "TN_DMS_Living room". Because the prefix is 7
			// characters, any friendly name over 121 characters pushes the total past 128 and gets
			// the fixed name instead. A null name is appended as "null" by StringBuffer.
			final StringBuffer strBuf = new StringBuffer();
			strBuf.append(CACHEFILE_PREFIX);
			strBuf.append(friname);
			String cacheFileName = strBuf.toString();

			if (cacheFileName.length() > 128) {
				cacheFileName = "TN_DMS_too_long_name";
			}

			return cacheFileName;
		}

		private void updateDeviceList() {
			// The first UPDATE_ADAPTER shows the current list straight away. A worker thread then
			// snapshots the manager's server vector and posts a runnable that swaps in the new
			// items and asks for another adapter reset. For example, a 35-character name appears
			// as its first 27 characters plus "...".
			mHandler.sendEmptyMessage(UPDATE_ADAPTER);
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Device> deviceList = DeviceManager.getInstance().getDeviceDMSVector();
					final List<DLNAListItemInfo> items = new ArrayList<DLNAListItemInfo>();
					for (final Device device : deviceList) {
						final DLNAListItemInfo mItemInfo = new DLNAListItemInfo();
						final StringBuffer strBuf = new StringBuffer();
						// StringBuffer turns a null friendly name into "null", so the length check
						// below never sees null.
						strBuf.append(device.getFriendlyName());
						String devicename = strBuf.toString();
						if (devicename.length() > MAX_DEVICE_NAME_LENGTH) {
							devicename = devicename.substring(0, MAX_DEVICE_NAME_LENGTH - 3) + "...";
						}
						mItemInfo.setTitle(devicename);// FRIENDLY NAME
						mItemInfo.setUrl(device.getUDN());

						mItemInfo.setDevice(device);
						items.add(mItemInfo);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDeviceList.clear();
							mDeviceList.addAll(items);
							mHandler.sendEmptyMessage(UPDATE_ADAPTER);
						}
					});

				}
			}).start();

		}

		final void recycleBitmapInVector() {
			// Skips a list that is null or empty; Util.recycleBitmap receives each item's icon,
			// which may be null.
			if (mDeviceList != null && mDeviceList.size() != 0) {
				for (DLNAListItemInfo listItemInfo : mDeviceList) {
					Util.recycleBitmap(listItemInfo.getIconBitmap());
				}
			}
		}

		@Override
		public void wifiChanged() {
			// Unlike wifiLost, this neither recycles bitmaps nor resets the adapter. It shows the
			// no-server tip and hides the no-Wi-Fi image, since a network is still up.
			DeviceManager.getInstance().clearAllDevice();
			mDeviceList.clear();
			mTipDMS.setVisibility(View.VISIBLE);
			ivNowifiTip.setVisibility(View.GONE);
			if (DeviceManager.getInstance().getDeviceDMRMap().size() <= 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}

		class NetworkDeviceGridViewItemViewHolder {
			ImageView mImageIcon;
			TextView mText;
		}

		private class NetworkDeviceGridViewItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				// The server is looked up again in the manager's map by id. If it has gone since
				// the grid was drawn, the click is ignored; otherwise the listener swaps page 0 to
				// that server's media.
				Device nowDevice = mDeviceManager.getDeviceDMSMap().get(mDeviceList.get(position).getDevice().getDeviceID());

				if (nowDevice != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("CHOICED_DEVICE_ID", nowDevice.getDeviceID());
					mListener.onSwitchToMediaContentFragment(bundle);
				}
			}
		}

		class NetworkDeviceGridViewAdapter extends BaseAdapter {

			private NetworkDeviceGridViewAdapter() {
			}

			@Override
			public int getCount() {
				return mDeviceList.size();
			}

			@Override
			public Object getItem(final int position) {
				return mDeviceList.get(position);
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {

				NetworkDeviceGridViewItemViewHolder holder;
				// The touch listener is put on the root and on every child, so a press anywhere on
				// the tile reaches it. Only the root carries the holder tag, so only the root gets
				// highlighted.
				if (convertView == null) {
					final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.network_device, null);
					convertView.setOnTouchListener(mGridViewTouchListener);
					final ViewGroup bg = (ViewGroup) convertView.findViewById(R.id.network_device_LayoutAdapter_linearLayout);
					bg.setOnTouchListener(mGridViewTouchListener);
					holder = new NetworkDeviceGridViewItemViewHolder();
					holder.mImageIcon = (ImageView) convertView.findViewById(R.id.network_device_LayoutAdapter_image);
					holder.mImageIcon.setOnTouchListener(mGridViewTouchListener);
					holder.mText = (TextView) convertView.findViewById(R.id.network_device_LayoutAdapter_text);
					holder.mText.setOnTouchListener(mGridViewTouchListener);
					convertView.setTag(holder);
				}
				else {
					holder = (NetworkDeviceGridViewItemViewHolder) convertView.getTag();
				}

				final DLNAListItemInfo mListItemInfo = (DLNAListItemInfo) getItem(position);
				if (mListItemInfo != null && mListItemInfo.getDevice() != null) {
					holder.mText.setText(mListItemInfo.getDevice().getFriendlyName());
					holder.mImageIcon.setImageDrawable(getDefaultIcon(mListItemInfo.getDevice()));
					// The text view is tagged with the device id, so the tile's device can be
					// identified from its view.
					holder.mText.setTag(mListItemInfo.getDevice().getDeviceID());
				}
				return convertView;
			}

		}

		private Drawable getDefaultIcon(final Device device) {
			Drawable drawable = null;
			// Maps the device's DLNA type to an icon. A type with no case here returns null, which
			// clears the image.
			switch (device.getDeviceDlnaType()) {
			case PHONE:
				drawable = mContext.getResources().getDrawable(R.drawable.network_phone);
				break;
			case STB:
				drawable = mContext.getResources().getDrawable(R.drawable.network_stb);
				break;
			case PAD:
				drawable = mContext.getResources().getDrawable(R.drawable.network_pad);
				break;
			case OTHER:
				drawable = mContext.getResources().getDrawable(R.drawable.network_other);
			default:
				break;
			}
			return drawable;
		}

		private class NetworkDeviceGridViewTouchListener implements View.OnTouchListener {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// A press highlights the tile whose root carries the holder tag. Release, outside
				// touch and cancel all restore every tile's background, and release also runs the
				// shared downward-swipe test.
				DebugLog.d(TAG, "" + event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v != null) {
						final Object tag = v.getTag();
						if (tag instanceof NetworkDeviceGridViewItemViewHolder) {
							v.setBackgroundResource(R.drawable.icon_bg_focus);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					clearAllBackground();

					float xDiff = Math.abs(event.getX() - mLastMotionX);
					float yDiff = event.getY() - mLastMotionY;

					DebugLog.v(TAG, "xDiff: " + xDiff + "    yDiff: " + yDiff);

					if (yDiff > MainTabActivity.mTouchSlop && yDiff > xDiff && xDiff < MainTabActivity.mTouchSlopX) {
						hideControlBar();
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
					clearAllBackground();
					break;
				case MotionEvent.ACTION_CANCEL:
					clearAllBackground();
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				default:
					break;

				}
				return false;
			}

			/**
			 * 恢复所有项的背景
			 */
			private void clearAllBackground() {
				// Every grid child is cast to ViewGroup, so each tile root must be a ViewGroup.
				final int size = mGridView.getChildCount();
				for (int i = 0; i < size; i++) {
					final ViewGroup vg = (ViewGroup) mGridView.getChildAt(i);
					vg.setBackgroundResource(R.drawable.icon_bg);
				}
			}
		}
	}

	/**
	 * Page 0's server media screen: four category tiles with counts for the server chosen by
	 * CHOICED_DEVICE_ID. Browse responses for that server reload the counts. When that server
	 * disappears, a dialog sends the user back to the device list.
	 */
	public static class DMSMediaFragment extends Fragment implements BrowseResponseListener, DeviceChangeListener {

		/**
		 * TAG
		 */
		private static final String TAG = "MainTabActivity--DMSMediaActivity";

		/**
		 * 设备名字长度
		 */
		private static final int DEVICENAME_MAX_LENGTH = 20;
		private static final int UPDATE_SHARE = 5;
		private static final int REMOVE_DEVICE = 4;
		/**
		 * 类型：照片
		 */
		private static final int MENU_PHOTO = 0;
		/**
		 * 类型：音频
		 */
		private static final int MENU_AUDIO = 1;
		/**
		 * 类型:视频
		 */
		private static final int MENU_VIDEO = 2;
		/**
		 * 类型:文件
		 */
		private static final int MENU_FILE = 3;
		/**
		 * Folder id of the server's root, used for the folder count tile.
		 */
		private static final String ROOT_FOLDERID = "0";
		/**
		 * 回推图标
		 */
		private ImageView mPushBackImageView;
		/**
		 * 设置main界面图标
		 */
		private ImageView mMainSettingImageView;
		/**
		 * 主标题名称
		 */
		private TextView mDMSMediaTitle;
		/**
		 * 显示当前服务设备的规格
		 */
		private GridView mDMSMediaGridView;
		/**
		 * 作为GridView的Adapter,展示照片、音频、视频
		 */
		DMSMediaGridViewAdapter mDMSMediaGridViewAdapter;
		/**
		 * 设备断开对话框
		 */
		private AlertDialog mLoseDeviceDialog;
		/**
		 * 选中的设备
		 */
		private Device mSelectedDevice;
		/**
		 * 选中设备id
		 */
		private int mSelectedDeviceId;
		/**
		 * 远程网格视图touch响应
		 */
		DMSMediaGridViewTouchListener mGridViewTouchListener;
		/**
		 * handler
		 */
		private Handler mHandler = new Handler() {
			// REMOVE_DEVICE checks the id again before showing the dialog. UPDATE_SHARE reloads
			// the counts from the database and redraws the grid.
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case REMOVE_DEVICE:
					final Device device = (Device) message.obj;
					if (device != null && device.getDeviceID() == mSelectedDeviceId) {
						showLoseDMSDialog();
					}
					break;

				case UPDATE_SHARE:
					mDMSMediaGridViewAdapter.refresh();
					mDMSMediaGridView.invalidateViews();
					break;

				default:
					break;
				}
			}
		};

		/**
		 * Read by the activity when it builds search conditions for this page.
		 */
		public int getSelectedDeviceId() {
			return mSelectedDeviceId;
		}

		/**
		 * 设备断开对话框按钮监听器
		 */
		private DialogInterface.OnClickListener loseDMSDialogOnClick = new DialogInterface.OnClickListener() {
			// The OK button closes the dialog and swaps page 0 back to the device list through the
			// activity's adapter.
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					dialog.dismiss();

					((MainTabActivity) getActivity()).mTabsAdapter.fromDMSMediaToNetworkDevices();
					break;

				default:
					break;
				}
			}
		};
		private Context mContext;

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mContext = getActivity();
			mGridViewTouchListener = new DMSMediaGridViewTouchListener();

			if (getArguments() != null) {
				// Defaults to id 0 when the argument is missing. The device lookup can be null if
				// the server is already gone; the title and dialog code check for that.
				mSelectedDeviceId = getArguments().getInt("CHOICED_DEVICE_ID", 0);
				mSelectedDevice = DeviceManager.getInstance().getDeviceDMSMap().get(mSelectedDeviceId);
			}
			// Registered here and in onCreateView; both listeners are removed in onDestroy.
			ListenerManager.getInstance().registerBrowseResponseListener(this);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.dmsmediaactivity_view, container, false);
			initView(v);
			// 接口设置
			ListenerManager.getInstance().addDeviceChangeListener(this);
			return v;
		}

		private void initView(final View view) {
			mDMSMediaTitle = (TextView) view.findViewById(R.id.dmsmediaActivityLayout_dlna);

			if (mSelectedDevice != null) {
				mDMSMediaTitle.setText(mSelectedDevice.getFriendlyName());
			}
			// Selecting the title is what lets a TextView marquee scroll when the layout enables
			// one.
			mDMSMediaTitle.setSelected(true);

			mDMSMediaGridView = (GridView) view.findViewById(R.id.dmsmediaActivityLayout_gridView);
			mDMSMediaGridView.setOnTouchListener(mGridViewTouchListener);
			mDMSMediaGridViewAdapter = new DMSMediaGridViewAdapter(mContext);
			mDMSMediaGridView.setAdapter(mDMSMediaGridViewAdapter);
			mDMSMediaGridView.setOnItemClickListener(new DMSMediaGridViewItemClickListener());

			mMainSettingImageView = (ImageView) view.findViewById(R.id.Dmsmainbuttontips);
			mMainSettingImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
		            MainTabActivity activity = ((MainTabActivity) getActivity());
		            if (activity != null) {
	    				activity.toggleSettingPopWindow(v);
		            }
				}
			});
		}

		public void showControlBar() {

		}

		public void hideControlBar() {

		}

		/**
		 * 设备名超过最大长度时截断并以"..."结尾
		 * 
		 * @return 显示用的设备名
		 */
		private String getDisplayDeviceName() {
			// Example: a 25-character name becomes its first 17 characters plus "...", 20 in all.
			// A missing device gives "".
			String deviceName = "";
			if (mSelectedDevice != null) {
				deviceName = mSelectedDevice.getFriendlyName();
			}

			if (!TextUtils.isEmpty(deviceName) && deviceName.length() > DEVICENAME_MAX_LENGTH) {
				deviceName = deviceName.substring(0, DEVICENAME_MAX_LENGTH - 3) + "...";
			}

			return deviceName;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ListenerManager.getInstance().removeDeviceChangeListener(this);
			ListenerManager.getInstance().removeBrowseResponseListener(this);
		}

		@Override
		public void deviceAdded(final Device dev) {

			if (DeviceManager.getInstance().getDeviceDMRMap().size() > 0 && GlobalVariables.isPushBackIconClose() == false) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {
					}
				});

			}

		}

		@Override
		public void deviceRemoved(final Device dev) {
			// Only removals of this page's own server are forwarded; the handler checks the id
			// again.
			if (dev.getDeviceID() == mSelectedDeviceId) {
				final Message message = Message.obtain();
				message.obj = dev;
				message.what = REMOVE_DEVICE;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void deviceRemovedWithoutPopup(final Device dev) {
		}

		/**
		 * 显示设备断开对话框
		 */
		final void showLoseDMSDialog() {
			// The dialog is built once, with the device name known at that moment, and reused
			// after that. The isShowing check stops a second removal event from opening it twice.
			if (mLoseDeviceDialog == null) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				String deviceName = "";
				if (mSelectedDevice != null) {
					deviceName = mSelectedDevice.getFriendlyName();
				}
				builder.setTitle(R.string.common_dialog_title_text_tip);
				builder.setMessage(String.format(getResources().getString(R.string.play_lose_dms_msg), deviceName));
				builder.setPositiveButton(R.string.common_dialog_btn_text_ok, loseDMSDialogOnClick);
				mLoseDeviceDialog = builder.create();
			}
			if (!mLoseDeviceDialog.isShowing()) {
				mLoseDeviceDialog.show();
			}
		}

		@Override
		public void onBrowseResponse(final int _deviceId, final boolean needRefresh) {
			// Responses for other servers are ignored, and the needRefresh argument is not used.
			// The counts are reloaded on the UI thread through UPDATE_SHARE.
			if (_deviceId == mSelectedDeviceId) {
				final Message message = Message.obtain();
				message.what = UPDATE_SHARE;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public byte getInterestedEvents() {
			return 0x0f;
		}

		/**
		 * mMediaCounts is a parallel list in tile order: images, audio, video, root folders.
		 * getCount follows the image-name array, so the resource arrays and this list must stay
		 * the same length. Any exception while binding a tile makes getView return null.
		 */
		class DMSMediaGridViewAdapter extends BaseAdapter {
			private String[] mDMSMediaImages;
			private String[] mDMSTexts;
			private Context mContext;
			private ArrayList<Integer> mMediaCounts;

			public DMSMediaGridViewAdapter(final Context context) {
				mMediaCounts = new ArrayList<Integer>();
				mContext = context;
				mDMSMediaImages = mContext.getResources().getStringArray(R.array.mediamainactivity_images);
				mDMSTexts = mContext.getResources().getStringArray(R.array.mediamainactivity_texts);

				getCountResult();
			}

			public void refresh() {
				getCountResult();
				notifyDataSetChanged();
			}

			/**
			 * These database queries run on the calling thread, which is the UI thread for both
			 * the constructor and refresh.
			 */
			private void getCountResult() {
				mMediaCounts.clear();
				mMediaCounts.add(DBManager.getTotalImageByDeviceId(mSelectedDeviceId));
				mMediaCounts.add(DBManager.getTotalAudioByDeviceId(mSelectedDeviceId));
				mMediaCounts.add(DBManager.getTotalVideoByDeviceId(mSelectedDeviceId));
				mMediaCounts.add(DBManager.getTotalFolderByDeviceIdAndFolderId(mSelectedDeviceId, ROOT_FOLDERID));

			}

			@Override
			public int getCount() {
				return mDMSMediaImages.length;
			}

			@Override
			public Object getItem(final int position) {
				return null;
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				try {
					DMSMediaGridViewItemViewHolder holder;
					if (convertView == null) {
						final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.dmsmedia_adapter_view, null);
						final View bgView = convertView.findViewById(R.id.DMSMediaLayoutAdapter_linearLayout);
						bgView.setOnTouchListener(mGridViewTouchListener);
						holder = new DMSMediaGridViewItemViewHolder();
						holder.mImageIcon = (ImageView) convertView.findViewById(R.id.DMSMediaLayoutAdapter_image);
						holder.mText = (TextView) convertView.findViewById(R.id.DMSMediaLayoutAdapter_text);
						holder.mFileCount = (TextView) convertView.findViewById(R.id.DMSMediaLayoutAdapter_filecount);
						convertView.setTag(holder);
					}
					else {
						holder = (DMSMediaGridViewItemViewHolder) convertView.getTag();
					}
					// The drawable name from the string array is resolved to a resource id at
					// runtime in this app's package.
					holder.mImageIcon.setImageResource(mContext.getResources().getIdentifier(mDMSMediaImages[position], "drawable", mContext.getPackageName()));
					holder.mText.setText(mDMSTexts[position]);
					holder.mFileCount.setText(String.valueOf(mMediaCounts.get(position)));
				}
				catch (final Exception e) {
					return null;
				}

				return convertView;
			}

		}

		private class DMSMediaGridViewItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				Intent intent = null;
				// The positions match the tile order. Each intent's type string names the category
				// for the target activity, and the chosen server's id goes with it.
				switch (position) {
				case MENU_PHOTO:
					intent = new Intent(mContext, RemoteMediaContentActivity.class);
					intent.setType("MDSImageActivity");
					break;

				case MENU_AUDIO:
					intent = new Intent(mContext, RemoteMediaContentActivity.class);
					intent.setType("MDSAudioActivity");
					break;

				case MENU_VIDEO:
					intent = new Intent(mContext, RemoteMediaContentActivity.class);
					intent.setType("MDSVideoActivity");
					break;

				case MENU_FILE:
					intent = new Intent(mContext, RemoteFolderContentActivity.class);
					intent.setType("file");
					break;

				default:
					break;
				}

				if (intent != null) {
					intent.putExtra("CHOICED_DEVICE_ID", mSelectedDeviceId);
					startActivity(intent);
				}

			}

		}

		private class DMSMediaGridViewTouchListener implements View.OnTouchListener {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Same highlight and swipe handling as the device grid's listener, applied to this
				// page's tiles.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v.getTag() instanceof DMSMediaGridViewItemViewHolder) {
						v.setBackgroundResource(R.drawable.icon_bg_focus);
					}
					break;
				case MotionEvent.ACTION_UP:
					clearAllBackground();

					final float xDiff = Math.abs(event.getX() - mLastMotionX);
					final float yDiff = event.getY() - mLastMotionY;
					DebugLog.v(TAG, "xDiff: " + xDiff + "    yDiff: " + yDiff);
					if (yDiff > MainTabActivity.mTouchSlop && yDiff > xDiff && xDiff < MainTabActivity.mTouchSlopX) {
						hideControlBar();
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
					clearAllBackground();
					break;
				case MotionEvent.ACTION_CANCEL:
					clearAllBackground();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return false;
			}

			private void clearAllBackground() {
				// 恢复所有项的背景
				final int size = mDMSMediaGridView.getChildCount();
				for (int i = 0; i < size; i++) {
					final ViewGroup vg = (ViewGroup) mDMSMediaGridView.getChildAt(i);
					vg.setBackgroundResource(R.drawable.icon_bg);
				}
			}
		}

		private class DMSMediaGridViewItemViewHolder {
			private ImageView mImageIcon;
			private TextView mText;
			private TextView mFileCount;
		}
	}

	/**
	 * Pager page 1: the phone's own media. A four-tile grid shows image, audio and video counts
	 * and a storage count, reloaded on every resume; tapping a tile opens the matching local
	 * browser.
	 */
	public static class LocalMediaFragment extends Fragment implements DeviceChangeListener, WifiStateListener {

		private static final String TAG = "MainTabActivity-" + LocalMediaFragment.class.getSimpleName();

		/**
		 * 推送控制图标
		 */
		private ImageView mPushBackImageView;
		/**
		 * 主设置按钮
		 */
		private ImageView mMainSettingImageView;
		/**
		 * 设备名称
		 */
		private TextView mLocalMediaTitle;
		/**
		 * 显示照片/音频/视频/文件
		 */
		private GridView mLocalMediaGridView;
		/**
		 * 作为GridView的Adapter,展示照片、音频、视频
		 */
		private LocalMediaGridViewAdapter mLocalMediaGridViewAdapter;
		/**
		 * 文件系统图标点击事件监听器。 照片
		 */
		private static final int MENU_PHOTO = 0;
		/**
		 * 文件系统图标点击事件监听器。 音频
		 */
		private static final int MENU_AUDIO = 1;
		/**
		 * 文件系统图标点击事件监听器。 视频
		 */
		private static final int MENU_VIDEO = 2;
		/**
		 * 文件系统图标点击事件监听器。 文件管理
		 */
		private static final int MENU_FILE = 3;

		/**
		 * 网格视图touch响应
		 */
		private LocalMediaGridViewTouchListener mGridViewTouchListener;
		/**
		 * Main-thread handler used by the device callbacks.
		 */
		private Handler handler = new Handler();
		private boolean isPushBackLayoutLoad = false;

		/**
		 * Length in milliseconds of both settings-icon animations.
		 */
		private static final int CONTROLBAR_ANIMATION_DURATION = 250;

		private Animation slideInDownAnimation;

		private Animation slideOutUpAnimation;
		private Context mContext;

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mContext = getActivity();
			mGridViewTouchListener = new LocalMediaGridViewTouchListener();
		}

		@Override
		public void onResume() {
		    // The title is the "device_name" preference, or the hardware model if it is unset.
		    // onCreateView has run before onResume, so the view and adapter exist. Counts are
		    // reloaded on each resume, so they reflect files added while the user was on another
		    // screen.
		    SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            mLocalMediaTitle.setText(mSharePreferences.getString("device_name", Build.MODEL));
			super.onResume();
			mLocalMediaGridViewAdapter.refresh();
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.localmediaactivity_view, container, false);
			initView(v);
			// Only the device listener is added here. onDestroy removes both the device and the
			// Wi-Fi listener.
			ListenerManager.getInstance().addDeviceChangeListener(this);
			return v;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ListenerManager.getInstance().removeDeviceChangeListener(this);
			ListenerManager.getInstance().removeWifiStateListener(this);
		}

		private void initView(final View view) {
			mLocalMediaTitle = (TextView) view.findViewById(R.id.localMediaLayout_dlna);

			mLocalMediaGridView = (GridView) view.findViewById(R.id.localMediaLayout_gridView);
			mLocalMediaGridView.setOnTouchListener(mGridViewTouchListener);
			mLocalMediaGridViewAdapter = new LocalMediaGridViewAdapter(mContext);
			mLocalMediaGridView.setAdapter(mLocalMediaGridViewAdapter);
			mLocalMediaGridView.setOnItemClickListener(new LocalMediaGridViewItemClickListener());

			mMainSettingImageView = (ImageView) view.findViewById(R.id.buttontips);
			mMainSettingImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
		            MainTabActivity activity = ((MainTabActivity) getActivity());
		            if (activity != null) {
	    				activity.toggleSettingPopWindow(v);
		            }
				}
			});


			// Slide-in moves the view from 20% of its own height above its place down to its
			// place, slowing as it goes, and shows the settings icon at the end. Slide-out does
			// the reverse, speeding up, and hides the icon with GONE.
			slideInDownAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.2f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideInDownAnimation.setDuration(CONTROLBAR_ANIMATION_DURATION);
			slideInDownAnimation.setInterpolator(new DecelerateInterpolator());
			slideInDownAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					mMainSettingImageView.setVisibility(View.VISIBLE);
				}
			});

			slideOutUpAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -0.2f);
			slideOutUpAnimation.setDuration(CONTROLBAR_ANIMATION_DURATION);
			slideOutUpAnimation.setInterpolator(new AccelerateInterpolator());

			slideOutUpAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					mMainSettingImageView.setVisibility(View.GONE);
				}
			});
		}

		public void showControlBar() {

		}

		public void hideControlBar() {

		}

		@Override
		public void deviceAdded(final Device dev) {

			if (DeviceManager.getInstance().getDeviceDMRMap().size() > 0 && GlobalVariables.isPushBackIconClose() == false) {

				handler.post(new Runnable() {

					@Override
					public void run() {
					}
				});

			}
		}

		@Override
		public void deviceRemoved(final Device dev) {

			if (DeviceManager.getInstance().getDeviceDMRMap().size() <= 0) {
				handler.post(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		}

		@Override
		public void deviceRemovedWithoutPopup(final Device dev) {
		}

		@Override
		public void wifiConnected() {
		}

		@Override
		public void wifiLost() {
		}

		@Override
		public void wifiChanged() {
		}

		private class LocalMediaGridViewItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The positions match the tile order: photos and videos share
				// LocalMediaContentActivity and differ by type string, while audio and files each
				// have their own activity.
				Intent intent = null;
				switch (position) {
				case MENU_PHOTO:
					intent = new Intent(mContext, LocalMediaContentActivity.class);
					intent.setType("LocalImageActivity");
					break;

				case MENU_AUDIO:
					intent = new Intent(mContext, AudioContentActivity.class);
					break;

				case MENU_VIDEO:
					intent = new Intent(mContext, LocalMediaContentActivity.class);
					intent.setType("LocalVideoActivity");
					break;

				case MENU_FILE:
					intent = new Intent(mContext, LocalFolderContentActivity.class);
					break;

				default:
					break;
				}

				if (intent != null) {
					startActivity(intent);
				}
			}

		}

		class LocalMediaGridViewItemViewHolder {
			private ImageView mImageIcon;
			private TextView mText;
			private TextView mFileCount;
		}

		private class LocalMediaGridViewAdapter extends BaseAdapter {
			private ArrayList<Integer> mDMSMediaCounts;
			private String[] mLocalMediaImages;
			private String[] mLocalMediaTexts;
			private Context mContext;

			/**
			 * The first three counts come from the MediaStore through DLNAProvider. The fourth
			 * depends on probing storage paths; see the branches below. This probing is repeated
			 * in refresh, so a change to one copy must be made in the other.
			 */
			public LocalMediaGridViewAdapter(final Context context) {
				mContext = context;
				mLocalMediaImages = getResources().getStringArray(R.array.localactivity_images);
				mLocalMediaTexts = getResources().getStringArray(R.array.localactivity_texts);

				mDMSMediaCounts = new ArrayList<Integer>();
				mDMSMediaCounts.add(DLNAProvider.getImageCountFromMediaStore(mContext));
				mDMSMediaCounts.add(DLNAProvider.getAudioCountFromMediaStore(mContext));
				mDMSMediaCounts.add(DLNAProvider.getVideoCountFromMediaStore(mContext));

				// Only when Util.isHWMobile() is true, probe in order. If /HWUserData exists, add
				// 2 when MemoryManager reports a card, otherwise the file count of /mnt/sdcard. If
				// not, take the first of /mnt/ext_sdcard, /mnt/sdcard2 and /mnt/external that
				// exists. A readable and writable match adds 2; an unusable match counts
				// /mnt/sdcard, or /sdcard for the last path. With no match, BASEDIR is counted.
				// Example: /mnt/ext_sdcard exists but is read-only, so the tile shows the file
				// count of /mnt/sdcard.
				if (Util.isHWMobile()) {
					if (new File("/HWUserData").exists()) {
						if (MemoryManager.isHasCard()){
							mDMSMediaCounts.add(2);
						}
						else mDMSMediaCounts.add(getFileNumber("/mnt/sdcard"));
					}
					else {
						File file_sdcard = new File("/mnt/ext_sdcard");
						if (file_sdcard.exists()) {
							if (file_sdcard.canRead() && file_sdcard.canWrite()) {
								mDMSMediaCounts.add(2);
							}
							else mDMSMediaCounts.add(getFileNumber("/mnt/sdcard"));
						}
						else {
							File file_sdcard1 = new File("/mnt/sdcard2");
							if (file_sdcard1.exists()) {
								if (file_sdcard1.canRead() && file_sdcard1.canWrite()) {
									mDMSMediaCounts.add(2);
								}
								else mDMSMediaCounts.add(getFileNumber("/mnt/sdcard"));
							}
							else {
								File file_sdcard2 = new File("/mnt/external");
								if (file_sdcard2.exists()) {
									if (file_sdcard2.canRead() && file_sdcard2.canWrite()) {
										mDMSMediaCounts.add(2);
									}
									else mDMSMediaCounts.add(getFileNumber("/sdcard"));
								}
								else mDMSMediaCounts.add(getFileNumber(LocalFolderContentActivity.BASEDIR));
							}
						}

					}
				}
				else {
					mDMSMediaCounts.add(getFileNumber(LocalFolderContentActivity.BASEDIR));
				}
			}

			/**
			 * @param filePath 目录路径
			 * @return 目录下的文件个数
			 */
			public int getFileNumber(final String filePath) {
				// Delegates to FileUtil.getFileNumberOfDir for the given directory.
				return FileUtil.getFileNumberOfDir(new File(filePath));
			}

			public void refresh() {

				// Builds a new list instead of clearing the old one, then runs the same probe as
				// the constructor, and notifies the grid at the end.
				mDMSMediaCounts = new ArrayList<Integer>();
				mDMSMediaCounts.add(DLNAProvider.getImageCountFromMediaStore(mContext));
				mDMSMediaCounts.add(DLNAProvider.getAudioCountFromMediaStore(mContext));
				mDMSMediaCounts.add(DLNAProvider.getVideoCountFromMediaStore(mContext));
				if (Util.isHWMobile()) {
					if (new File("/HWUserData").exists()) {
						if (MemoryManager.isHasCard()){
							mDMSMediaCounts.add(2);
						}
						else mDMSMediaCounts.add(getFileNumber("/mnt/sdcard"));
					}
					else {
						File file_sdcard = new File("/mnt/ext_sdcard");
						if (file_sdcard.exists()) {
							if (file_sdcard.canRead() && file_sdcard.canWrite()) {
								mDMSMediaCounts.add(2);
							}
							else mDMSMediaCounts.add(getFileNumber("/mnt/sdcard"));
						}
						else {
							File file_sdcard1 = new File("/mnt/sdcard2");
							if (file_sdcard1.exists()) {
								if (file_sdcard1.canRead() && file_sdcard1.canWrite()) {
									mDMSMediaCounts.add(2);
								}
								else mDMSMediaCounts.add(getFileNumber("/mnt/sdcard"));
							}
							else {
								File file_sdcard2 = new File("/mnt/external");
								if (file_sdcard2.exists()) {
									if (file_sdcard2.canRead() && file_sdcard2.canWrite()) {
										mDMSMediaCounts.add(2);
									}
									else mDMSMediaCounts.add(getFileNumber("/sdcard"));
								}
								else mDMSMediaCounts.add(getFileNumber(LocalFolderContentActivity.BASEDIR));
							}
						}

					}
				}
				else {
					mDMSMediaCounts.add(getFileNumber(LocalFolderContentActivity.BASEDIR));
				}

				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				// Follows the image-name array, which must have as many entries as
				// mDMSMediaCounts, or binding the last tiles throws and returns null.
				return mLocalMediaImages.length;
			}

			@Override
			public Object getItem(final int position) {
				return null;
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				try {
					LocalMediaGridViewItemViewHolder holder;
					if (convertView == null) {
						final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.localmedia_adapter_view, null);
						final ViewGroup bg = (ViewGroup) convertView.findViewById(R.id.LocalmediaLayoutAdapter_linearLayout);
						bg.setOnTouchListener(mGridViewTouchListener);

						holder = new LocalMediaGridViewItemViewHolder();
						holder.mImageIcon = (ImageView) convertView.findViewById(R.id.LocalmediaLayoutAdapter_image);
						holder.mText = (TextView) convertView.findViewById(R.id.LocalmediaLayoutAdapter_text);
						holder.mFileCount = (TextView) convertView.findViewById(R.id.LocalmediaLayoutAdapter_filecount);
						convertView.setTag(holder);
					}
					else {
						holder = (LocalMediaGridViewItemViewHolder) convertView.getTag();
					}
					holder.mImageIcon.setImageResource(mContext.getResources().getIdentifier(mLocalMediaImages[position], "drawable", mContext.getPackageName()));
					holder.mText.setText(mLocalMediaTexts[position]);
					holder.mFileCount.setText(String.valueOf(mDMSMediaCounts.get(position)));
				}
				catch (final Exception e) {
					return null;
				}

				return convertView;
			}
		}

		private class LocalMediaGridViewTouchListener implements View.OnTouchListener {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// This listener, like the activity's pager listener, writes the shared static
					// press position, and the other pages' release checks read it.
					mLastMotionX = event.getX();
					mLastMotionY = event.getY();
					final Object tag = v.getTag();

					if (tag instanceof LocalMediaGridViewItemViewHolder) {
						v.setBackgroundResource(R.drawable.icon_bg_focus);
					}

					break;
				case MotionEvent.ACTION_UP:

					clearAllBackground();

					final float xDiff = Math.abs(event.getX() - mLastMotionX);
					final float yDiff = event.getY() - mLastMotionY;
					DebugLog.v(TAG, "xDiff: " + xDiff + "    yDiff: " + yDiff);
					if (yDiff > MainTabActivity.mTouchSlop && yDiff > xDiff && xDiff < MainTabActivity.mTouchSlopX) {

						hideControlBar();
					}

					break;

				case MotionEvent.ACTION_OUTSIDE:
					clearAllBackground();

					break;
				case MotionEvent.ACTION_CANCEL:
					clearAllBackground();
					break;
				case MotionEvent.ACTION_MOVE:

					break;

				default:
					break;
				}

				return false;
			}

			/**
			 * 恢复所有项的背景
			 */
			private void clearAllBackground() {
				// Every grid child is cast to ViewGroup, so each tile root must be a ViewGroup.
				final int size = mLocalMediaGridView.getChildCount();
				for (int i = 0; i < size; i++) {
					final ViewGroup vg = (ViewGroup) mLocalMediaGridView.getChildAt(i);
					vg.setBackgroundResource(R.drawable.icon_bg);
				}
			}
		}

	}

	/**
	 * Pager page 2: a grid of video providers, plus a login pipeline. login() posts stored
	 * credentials to HttpHandler, which runs on its own HandlerThread, and results come back
	 * through mHandler to close the loading dialog or show an error toast.
	 */
	public static class CloudNetworkFragment extends Fragment {
		private static final int MSG_UI_LOAD_SUCCESS = 1;
		private static final int MSG_UI_LOAD_Fail = 0;
		private GridView providerGridView;
		private ArrayList<DLNAVideoProvider> providerList = new ArrayList<DLNAVideoProvider>();
		private ProgressDialog progressDialog;
		/**
		 * Created in onCreateView and stopped in onDestroyView; each view creation starts a new
		 * "httpLogin" thread.
		 */
		private HttpHandler httpHandler;

		/**
		 * 处理登录结果的UI线程handler
		 */
		private Handler mHandler = new Handler() {
			// Runs on the main thread. A failure closes the dialog and toasts the message string
			// carried in obj, but only while the fragment is attached; a success just closes the
			// dialog.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UI_LOAD_Fail:
					closeLoadingDialog();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				case MSG_UI_LOAD_SUCCESS:
					closeLoadingDialog();
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Six provider objects are built, but only this first one is added to providerList, so
			// the grid shows a single tile.
			DLNAVideoProvider qiyiVideoProvider = new DLNAVideoProvider();
			qiyiVideoProvider.setName("qiyi");
			qiyiVideoProvider.setImageResId(R.drawable.qiyi_logo);
			providerList.add(qiyiVideoProvider);

			DLNAVideoProvider youkuVideoProvider = new DLNAVideoProvider();
			youkuVideoProvider.setName("youku");
			youkuVideoProvider.setImageResId(R.drawable.youku_logo);

			DLNAVideoProvider letvVideoProvider = new DLNAVideoProvider();
			letvVideoProvider.setName("letv");
			letvVideoProvider.setImageResId(R.drawable.letv_logo);

			DLNAVideoProvider xunleiVideoProvider = new DLNAVideoProvider();
			xunleiVideoProvider.setName("xunlei");
			xunleiVideoProvider.setImageResId(R.drawable.xunlei_logo);

			DLNAVideoProvider tudouVideoProvider = new DLNAVideoProvider();
			tudouVideoProvider.setName("tudou");
			tudouVideoProvider.setImageResId(R.drawable.tudou_logo);

			DLNAVideoProvider sohuVideoProvider = new DLNAVideoProvider();
			sohuVideoProvider.setName("sohu");
			sohuVideoProvider.setImageResId(R.drawable.sohu_logo);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);

			/*
			 * 初始化HttpThread
			 */
			HandlerThread httpThread = new HandlerThread("httpLogin");
			// The thread must be started before getLooper(), which waits until the thread's looper
			// is ready.
			httpThread.start();
			this.httpHandler = new HttpHandler(httpThread.getLooper());

			UserManager.registerContext(getActivity().getApplicationContext(), getActivity().getApplication());

			View view = inflater.inflate(R.layout.cloud_network, container, false);

			initView(view);

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Found through the activity's view tree after the fragment's view is attached, which
			// is why this runs in onActivityCreated rather than onCreateView.
			providerGridView = (GridView) getActivity().findViewById(R.id.providerGridView);
			providerGridView.setAdapter(new CloudVideoAdapter(getActivity()));
			providerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tile 0 needs a network connection and opens its provider activity without a
					// transition animation. Tile 1 only shows a coming-soon toast; with one
					// provider in the list, only tile 0 is ever shown.
					if (position == 0) {//进入奇艺的处理方式
						// 提示联网
						if (!isNetWorkConnect()) {
							Toast.makeText(getActivity(), getString(R.string.noConnectTip), Toast.LENGTH_LONG).show();
							return;
						}

						Intent intent = new Intent(getActivity(), QiyiActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					}else if(position == 1){
						Toast.makeText(getActivity(), getString(R.string.comingSoon), Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		private void initView(View view) {
			// 云视频标题
			TextView cloudVideoLayout = (TextView) view.findViewById(R.id.localMediaLayout_dlna);
			cloudVideoLayout.setText(R.string.cloud_network_title);

		}

		@Override
		public void onDestroyView() {
			// Quitting the looper ends the background thread; login messages still queued are
			// dropped.
			httpHandler.getLooper().quit();
			super.onDestroyView();
		}

		public static CloudNetworkFragment newInstance() {
			return new CloudNetworkFragment();
		}

		public class CloudVideoAdapter extends BaseAdapter {
			private LayoutInflater inflater;

			public CloudVideoAdapter(Context context) {
				inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return providerList.size();
			}

			@Override
			public Object getItem(int position) {
				return providerList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ProviderViewHolder viewHolder = null;

				if (convertView == null) {
					viewHolder = new ProviderViewHolder();
					convertView = inflater.inflate(R.layout.provider_item, null);
					viewHolder.imageView = (ImageView) convertView.findViewById(R.id.providerImage);
					convertView.setTag(viewHolder);
				}
				else {
					viewHolder = (ProviderViewHolder) convertView.getTag();
				}

				viewHolder.imageView.setImageResource(providerList.get(position).getImageResId());
				// CENTER draws the logo at its own size in the middle of the tile, without scaling
				// it.
				viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);

				return convertView;
			}
		}

		public class ProviderViewHolder {
			public ImageView imageView;
		}

		/**
		 * http处理类，基于自己的线程去处理
		 */
		class HttpHandler extends Handler {
			/**
			 * Handled on the "httpLogin" thread. A login message's obj must be a String[2] holding
			 * the user name and the password.
			 */
			public static final int MSG_HTTP_LOGIN = 0;

			public HttpHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {
				// 发起Http请求并获得结果
				switch (msg.what) {
				case MSG_HTTP_LOGIN:
					// Steps in order. The credentials go into the application's shared user
					// object. A missing network, and then an invalid EPG server after
					// configuration, each fail early. Next the two-step token request runs. Every
					// exit marks the user object's login state and sends the UI handler a result
					// message.
					String[] str = (String[]) msg.obj;
					OttUserBO userBO = ((DlnaApplication) getActivity().getApplication()).getUserBO();
					userBO.setUserName(str[0]);
					userBO.setPassword(str[1]);

					if (!isNetWorkConnect()) {
						userBO.setLogin(false);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_LOAD_Fail, "无效的网络连接"));
						return;
					}

					// 配置服务器
					UrlUtils.confEpgServer(getActivity(), true);
					if (UrlUtils.isEpgServerValid(getActivity()) == false) {
						userBO.setLogin(false);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_LOAD_Fail, "无效的服务器地址"));
						return;
					}

					if (httpRequestLogin() == true) {// 服务器登陆成功
						userBO.setLogin(true);
						// 保存用户名、密码和AccessToken
						SharedPreferencesUtils.setLastUserName(getActivity(), userBO.getUserName());
						SharedPreferencesUtils.setLastUserPwd(getActivity(), userBO.getPassword());
						SharedPreferencesUtils.setLastAccessToken(getActivity(), userBO.getAccessToken());

						userBO.setPassword("");
						mHandler.sendEmptyMessage(MSG_UI_LOAD_SUCCESS);
						DlnaApplication.IS_LOGINED = true;
					}
					else {
						userBO.setLogin(false);
						// The server's error tag becomes the toast text. The tag and description
						// are then cleared, so the next attempt does not see this failure's
						// values.
						final Message loadMsg = mHandler.obtainMessage(MSG_UI_LOAD_Fail, getErrorMessageByTag(userBO.getErrorTag()));
						mHandler.sendMessage(loadMsg);

						userBO.setErrorTag(null);
						userBO.setErrorDescription(null);
					}
					break;

				}
				super.handleMessage(msg);
			}

			/**
			 * 根据服务器返回的标签类型得到错误信息
			 * 
			 * @param errorTag
			 * @return
			 */
			private String getErrorMessageByTag(String errorTag) {
				// A null tag gives a generic failure message asking the user to check the network.
				// Each known server tag has its own message; for example, "invalid_password" gives
				// a wrong-username-or-password message. Any other tag gives a generic
				// unknown-error message.
				if (errorTag == null) {
					return "登录失败，请检查网络";
				}
				else if (errorTag.equals("invalid_password")) {
					return "用户名或密码错误";
				}
				else if (errorTag.equals("user_notexist")) {
					return "用户名不存在";
				}
				else if (errorTag.equals("userstate_stopbyfee")) {
					return "用户名因欠费而停机";
				}
				else if (errorTag.equals("userstate_stopbyself")) {
					return "用户名已停机";
				}
				else if (errorTag.equals("userstate_suspend")) {
					return "用户名已被暂停";
				}
				else if (errorTag.equals("access_denied")) {
					return "资源所有者或授权服务器拒绝请求";
				}
				else if (errorTag.equals("invalid_request")) {
					return "请求参数异常";
				}
				else if (errorTag.equals("invalid_client")) {
					return "客户端授权失败";
				}
				else if (errorTag.equals("invalid_grant")) {
					return "授权凭证无效或过期";
				}
				else if (errorTag.equals("unauthorized_client")) {
					return "该客户端没有权限使用授权凭证类型";
				}
				else if (errorTag.equals("unsupported_grant_type")) {
					return "授权服务器不支持指定的授权凭证类型";
				}
				else if (errorTag.equals("invalid_scope")) {
					return "超出资源所有者的授权范围";
				}
				else if (errorTag.equals("unsupported_response_type")) {
					return "不支持的访问类型";
				}
				else if (errorTag.equals("invalid_certificate")) {
					return "认证证书不合法";
				}
				else if (errorTag.equals("invalid_checkcode")) {
					return "验证码错误";
				}
				else if (errorTag.equals("checkcode_expire")) {
					return "验证码过期";
				}
				else {
					return "登录失败，未知的错误";
				}
			}

			/*
			 * 先后请求EncryToken和AccessToken
			 */
			private boolean httpRequestLogin() {
				// && stops at the first failure, so the access token is requested only after the
				// encrypted token request succeeds.
				if (UserManager.requestEncryToken() == true && UserManager.requestAccessToken() == true) {
					return true;
				}
				else {
					return false;
				}
			}

		}

		/**
		 * Both stored values are trimmed. If either is then empty, the loading dialog closes and
		 * the login screen opens. Otherwise the pair is posted to the background handler as a
		 * String[2], name first, and nothing blocks the UI thread.
		 */
		final void login() {// 用保存的用户名密码登录，没有则打开登录界面

			String userName = SharedPreferencesUtils.getLastUserName(getActivity());
			String userPwd = SharedPreferencesUtils.getLastUserPwd(getActivity());
			userName = userName.trim();
			userPwd = userPwd.trim();

			if ((userName.length() == 0) || (userPwd.length() == 0)) {
				closeLoadingDialog();

				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			}
			String[] str = new String[] {
			        userName, userPwd
			};
			Message msg = httpHandler.obtainMessage(HttpHandler.MSG_HTTP_LOGIN, str);

			httpHandler.sendMessage(msg);

		}

		final void openLoadingDialog() {
			// Created on first use and reused after that. Back cancels the dialog but a touch
			// outside does not, and the empty cancel listener leaves a login that is already
			// running unaffected.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(CloudNetworkFragment.this.getActivity());
				progressDialog.setMessage(getString(R.string.autoLogining));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				progressDialog.show();
			}
			else {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		final void closeLoadingDialog() {
			// Safe to call when no dialog was ever opened; both result paths of the UI handler
			// call it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		// 检查手机网络是否已连接
		private boolean isNetWorkConnect() {
			// Returns true as soon as any network reports CONNECTED. A null array or no connected
			// network gives false.
			ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			if (info != null) {
				for (int j = 0; j < info.length; j++) {
					if (info[j].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
