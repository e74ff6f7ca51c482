/*
 * Static state shared across the whole process by screens and services: screen metrics, cloud
 * upload progress, sharing and playback flags, the current foreground activity and the chosen
 * renderer. Most members are plain statics with direct getters and setters. Only the accessors for
 * the service-boot flag are synchronized. FragmentBaseActivity sets the running flag and current
 * activity on each resume and pause, and reads the jump and device-down flags to decide whether to
 * finish. The last pushed renderer is saved by its UDN in the default SharedPreferences, so that
 * setLastPushDMR and getLastPushDMR can map it back to a device ID from the current DMR map.
 */
package com.huawei.android.ttshare.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.service.MyBroadcastReceiver;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

public class GlobalVariables {

	public static int FROM_MODULE = 0;			//记住是哪一个模块发起的，供返回时使用
	public static boolean IS_FROM_HICLOUD = false;	//是否要跳转到云空间界面
	
	//屏幕分辨率
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int DENSITY_DPI = 0;
	public static float DENSITY = 0;
	
	//云的状态变量
	public static boolean isLogin = false;
	/**
	 * Mutable list shared by reference. Any holder can add or clear entries, and the same applies
	 * to uploadReadyList.
	 */
	public static ArrayList<String> uploadSucessList = new ArrayList<String>(); 
	
	public static String uploadFilePath = "";
	public static ArrayList<String> uploadReadyList = new ArrayList<String>();
	public static String upLoadSize;
	public static String totalSize;
	public static int progress;
	public static String uploadFolder;
	
	/**
	 * Cloud login result codes. Each value is distinct, so callers can switch on them.
	 */
	public static final int NO_USER = 111;
	public static final int ERROR_PASSWORD = 222;
	public static final int ERROR_NETWORK = 333;
	public static final int ERROR_DEFAULT = 4444;
	
	/**
	 * 是否为CTT模式
	 */
	private static boolean CTT_MODE = false;
	
	/**
	 * 用来记住是否图片文件是否发生了变化
	 */
	public static boolean SHAREFILE_MODIFY_FLAG = false;	//默认为false，如果发生了变化，就置为true
	
	public static boolean isHomePressed = false;					//用来记录home键，拔出事件
	/**
	 * FragmentBaseActivity hides this view when the app goes to the background and shows it again
	 * on the next resume.
	 */
	public static View floating_view;
	public static final boolean IS_APPLY_CLOUD = false;				//是否引入华为云
	public static final boolean IS_APPLY_WIFI_AP = false;
	private static String mCameraFromMediaContentType = "camera_normal";	//用来区别相机跳转源，默认为camera_normal
	public static final String CAMERA_FROM_PHOTO = "camera_from_photo";		//来自图片
	public static final String CAMERA_FROM_VIDEO = "camera_from_video";		//来自视频
	public final static String CAMERA_NORMAL = "camera_normal"; 			//普通模式
	public static boolean IS_AUDIO_SERVICE_ALIVE = false;		//Service是否存活状态
	
	// Notification ID for MainTabActivity
	public static final int MAIN_ACTIVITY_NOTIFICATION_ID = 19890831;
	// 更新音频播放器通知时间间隔
	public static final int NOTIFICATION_CHECK_TIME = 500;
	
	/**
	 * 选中的PC DMR端唯一识别号UDN
	 */
	public static String mSelectPcDMRUDN = "un_init_udn";
	
	public static boolean DIALOG_OPEN_FLAG = false;					//加载服务列表时用到的对话框是否已打开
	
	private static boolean mIsSharing = false;				//共享状态，默认为：没有处于共享
	public static ArrayList<MediaInfo> mediaInfoList = null;
	/**
	 * Holds the same text as the initial mSelectPcDMRUDN, so comparing against it tells whether a
	 * PC renderer has been selected yet.
	 */
	public static final String UN_INIT_DMR_UDN = "un_init_udn";	//未初始化的DMR唯一识别号UDN
	/**
	 * Cached ID of the last pushed renderer. 0 means none, and setLastPushDMR does not save a UDN
	 * for 0.
	 */
	private static int mOtherDeviceID = 0;			//其他设备（PC DMR端）设备ID
	/**
	 * Preference key, not a UDN. setLastPushDMR stores the last renderer's UDN under this key.
	 */
	private static String LAST_DMR_UDN = "last dmr und";
	
	private static ArrayList<String> receivers;
	private static String currentReceiver;
	private static MyBroadcastReceiver.CallBackActivity activity;
	private static boolean mIsClosePushBackIcon = false;	//是否关闭push_back图标
	
	private static boolean APP_EXIT_FLAG = false;	//退出应用标志
	private static boolean APP_RUNNING_FLAG = false;	//应用是否前段程序

	
	private static boolean mIsFolderPlay = false;		//是否播放整个文件夹
	
	/**
	 * Accessed only through the synchronized accessors below, which lock on the GlobalVariables
	 * class.
	 */
	private static boolean mIsBooted = false;
	
	private static int WIFI_DIALOG_ID = 0;
	
	private static boolean  isJumpToMainActivity = false;
	
	
	public static ArrayList<String> getReceivers() {
		return receivers;
	}
	public static void setReceivers(ArrayList<String> r) {
		receivers = r;
	}
	public static String getCurrentReceiver() {
		return currentReceiver;
	}
	public static void setCurrentReceiver(String c) {
		currentReceiver = c;
	}
	
	public static void setActivity(MyBroadcastReceiver.CallBackActivity a) {
		activity = a;
	}
	public static MyBroadcastReceiver.CallBackActivity getActivity() {
		return activity;
	}
	
	public static ArrayList<MediaInfo> getMediaInfoList() {
		return mediaInfoList;
	}
	public static void setMediaInfoList(ArrayList<MediaInfo> mList) {
		mediaInfoList = mList;
	}
	
	public static boolean getFolderPlayFlag() {
		return mIsFolderPlay;
	}
	public static void setFolderPlayFlag(boolean isFolderPlay) {
		mIsFolderPlay = isFolderPlay;
	}
	
	/**
	 * 用于标记对话框，是否正常启动 
	 */
	public static boolean getDialogOpenFlag() {
		return DIALOG_OPEN_FLAG;
	}
	public static void setDialogOpenFlag(boolean dialogOpenFlag) {
		DIALOG_OPEN_FLAG = dialogOpenFlag;
	}
	
	/**
	 * 设置PC DMR端唯一识别号
	 */
	public static void setSelectPcDMRUDN(String selectPcDMRUDN) {
		mSelectPcDMRUDN = selectPcDMRUDN;
	}
	public static String getSelectPcDMRUDN() {
		return mSelectPcDMRUDN;
	}
	
	/**
	 * 用来区别相机跳转源
	 */
	public static void setCameraFromMediaContent(String cameraFromMediaContentType) {
		mCameraFromMediaContentType = cameraFromMediaContentType;
	}
	public static String getCameraFromMediaContent() {
		return mCameraFromMediaContentType;
	}
	
	/**
	 * 用于记录是否关闭push_back图标 
	 */
	public static boolean isPushBackIconClose() {
		return mIsClosePushBackIcon;
	}
	public static void setPushBackIconClose(boolean isClosePushBackIcon) {
		mIsClosePushBackIcon = isClosePushBackIcon;
	}
	
	/**
	 * 用于记录Service是否启动 
	 */
	public static synchronized void setDlnaServiceBooted(boolean boot) {
		mIsBooted = boot;
	}
	public static synchronized boolean getDlnaServiceBooted() {
		return mIsBooted; 
	}
	
	/**
	 * 用于记录当前模式 
	 */
	public static boolean isCTT_MODE() {
		return CTT_MODE;
	}
	public static void setCTT_MODE(boolean cTT_MODE) {
		CTT_MODE = cTT_MODE;
	}
	
	/**
	 * 用于记录退出状态 
	 */
	public static boolean isAPP_EXIT_FLAG() {
		return APP_EXIT_FLAG;
	}
	public static void setAPP_EXIT_FLAG(boolean aPP_EXIT_FLAG) {
		APP_EXIT_FLAG = aPP_EXIT_FLAG;
	}
	
	public static boolean isAPP_RUNNING_FLAG() {
		return APP_RUNNING_FLAG;
	}
	
	public static int getWIFI_DIALOG_ID() {
		return WIFI_DIALOG_ID;
	}
	public static void setWIFI_DIALOG_ID(int wIFI_DIALOG_ID) {
		WIFI_DIALOG_ID = wIFI_DIALOG_ID;
	}
	/**
	 * FragmentBaseActivity sets it true in onResume and false in onPause, so it shows whether one
	 * of its screens is in the foreground.
	 */
	public static void setAPP_RUNNING_FLAG(boolean aPP_RUNNING_FLAG) {
		APP_RUNNING_FLAG = aPP_RUNNING_FLAG;
	}
	
	
	public static boolean isJumpToMainActivity() {
		return isJumpToMainActivity;
	}
	/**
	 * Checked in FragmentBaseActivity.onResume. While it is true, each WifiStateListener screen
	 * other than MainTabActivity finishes on resume.
	 */
	public static void setJumpToMainActivity(boolean isJumpToMainActivity) {
		GlobalVariables.isJumpToMainActivity = isJumpToMainActivity;
	}
	
	
	/**
	 * Holds the resumed activity. FragmentBaseActivity sets it back to null in onPause.
	 */
	private static Activity gNowActivity = null;
	public static Activity getgNowActivity() {
		return gNowActivity;
	}
	public static void setgNowActivity(Activity gActivity) {
		gNowActivity = gActivity;
	}
	/**
	 * 记录上一次推送DMR
	 */
	public static void setLastPushDMR(int mOtherDeviceID){
		// The ID is cached even if the lookup below finds no device. getLastPushDMR can then still
		// return it when no stored UDN matches.
		GlobalVariables.mOtherDeviceID = mOtherDeviceID;
		
		// 0 counts as no device: the cache is updated, but the stored UDN stays as it was.
		if(mOtherDeviceID != 0) {
			if(DeviceManager.getInstance().getDeviceDMRMap().get(mOtherDeviceID) == null) {
				return;
			}
			
			String uuid = DeviceManager.getInstance().getDeviceDMRMap().get(mOtherDeviceID).getUDN();
			// A null UDN is stored as an empty string. getLastPushDMR matches that only to a
			// device whose UDN is also empty.
			uuid = uuid == null ? "" : uuid;
			
			SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(DlnaApplication.getsContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(LAST_DMR_UDN, uuid);
			// commit writes synchronously, so this call blocks until the preference has been
			// saved.
			editor.commit();
		}
	}
	
	/**
	 * 获取上一次推送DMR的设备ID
	 */
	public static int getLastPushDMR(){
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(DlnaApplication.getsContext());
		// A missing key gives an empty string rather than null, so the equals call below does not
		// throw.
		String uuid = prefs.getString(LAST_DMR_UDN, ""); 
		// Iterates over a copy of the map's values, not the live collection.
		ArrayList<Device> deviceList = new ArrayList<Device>(DeviceManager.getInstance().getDeviceDMRMap().values());
		for(Device device : deviceList){
			// No break: if several devices share the UDN, the last one iterated wins. Example: the
			// stored UDN matches device 5, so 5 is returned. With no match, the cached ID from an
			// earlier setLastPushDMR, or 0, is returned.
			if(uuid.equals(device.getUDN())){
				mOtherDeviceID = device.getDeviceID();
			}
		}
		return mOtherDeviceID;
	}
	
	/**
	 * true:当前连接设备断开 false：未断开
	 */
	private static boolean mCurrentDeviceDown = false;
	/**
	 * While true, FragmentBaseActivity.onResume finishes DeviceChangeListener screens other than
	 * MainTabActivity.
	 */
	public static void setmCurrentDeviceDown(boolean mCurrentDeviceDown){
		GlobalVariables.mCurrentDeviceDown = mCurrentDeviceDown;
	}
	public static boolean ismCurrentDeviceDown(){
		return mCurrentDeviceDown;
	}
	public static boolean ismIsSharing(){
		return mIsSharing;
	}
	
	public static void setmIsSharing(boolean mIsSharing) {
		GlobalVariables.mIsSharing = mIsSharing;
	}
}
