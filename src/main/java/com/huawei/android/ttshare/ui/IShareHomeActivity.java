/*
 * Drives the home screen, which switches between the phone's own media groups, a list of
 * discovered media-server devices with each device's media groups, and a cloud panel that starts
 * hidden. Loading work is posted as numbered messages to HomeSubThreadHandler, which runs on a
 * private HandlerThread and is constructed with mHandler. mHandler applies media counts, device
 * additions, icons and removals on the UI thread, and only when mCurrentDisplayType still matches.
 * Device and Wi-Fi callbacks are registered from onResume to onPause and feed changes into the
 * same handler or into runOnUiThread. A downward swipe opens a search bar that starts
 * IShareSearchResultActivity, and the camera button watches DCIM folders so that photos taken in
 * the camera app are played on return.
 */
package com.huawei.android.ttshare.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.handler.HomeSubThreadHandler;
import com.huawei.android.ttshare.ui.view.DeviceListRelativeLayout;
import com.huawei.android.ttshare.ui.view.GroupRelativeLayout;
import com.huawei.android.ttshare.ui.view.MarqueeTextView;
import com.huawei.android.ttshare.ui.view.MyCloudView;
import com.huawei.android.ttshare.ui.vo.MediaGroupStat;
import com.huawei.android.ttshare.util.ConstantValues;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.SystemUtils;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.camera.CameraFileObserver;
import com.huawei.android.ttshare.util.notification.NotificationMgr;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both listener interfaces so that ListenerManager can call the activity directly; the
 * registration only lasts between onResume and onPause.
 */
public class IShareHomeActivity extends BaseActivity implements
        WifiStateListener, DeviceChangeListener {

    private static final String TAG = "IShare.Home";
    private static final String HANDLER_THREAD_NAME = "IshareHomeRefresh";

    /**
     * Display modes held in mCurrentDisplayType; queued results and most callbacks compare against
     * this value first, so a late result for a mode the user has already left is dropped.
     */
    private static final int DISPLAY_HOME_DEVICE = 0;
    private static final int DISPLAY_MYPHONE = 1;
    private static final int DISPLAY_CLOUD_NETWORK = 2;
    private static final int DISPLAY_HOME_DEVICE_CONTENT = 3;

    /**
     * Longest title getDisplayText returns; longer names keep 47 characters plus an ellipsis.
     */
    private static final int TITLE_MAX_LENGTH = 50;
    private static final int TEXT_COLOR_SELECTED = Color.rgb(98, 60, 13);
    private static final int TEXT_COLOR_UNSELECTED = Color.rgb(98, 60, 13);
    /**
     * Delay in milliseconds before a completed count refresh is requested again while the activity
     * is resumed.
     */
    private static final int TIME_REFRESH_DATA = 5000;

    /** 当前显示的item类型 */
    private int mCurrentDisplayType = DISPLAY_MYPHONE;
    private MarqueeTextView mTvTitle;

    private View mContentView;

    /**
     * Search bar; onKeyUp and downPush read its visibility to decide whether a back press or a
     * swipe opens or closes it.
     */
    protected LinearLayout mSearchLayout;
    /** 蒙板层 */
    private LinearLayout mBoardLayout;

    private ImageView mIvBackHome;
    private ImageView mIvPlaying;
    private ImageView mIvCamera;
    private EditText mEditText;    
    private Button mSearchBtn;
    private Button mSearchCancelBtn;
    private Button mSearchDelBtn;

    private GroupRelativeLayout mGroupRelativeLayout;
    private DeviceListRelativeLayout mDeviceListLayout;
    private MyCloudView mCloudListLayout;

    /**
     * Device whose groups are shown in DISPLAY_HOME_DEVICE_CONTENT; set in accessDeviceStat and
     * compared by UDN against incoming count results and removed devices.
     */
    private Device mDisplayDevice;
    /**
     * Device ID from the last accepted device count update; sent to the search results as "search
     * device id", and 0 if no device content was ever shown.
     */
    private int deviceId;

    private RelativeLayout mRlHomeDevice;
    private RelativeLayout mRlMyPhone;
    private RelativeLayout mRlCloudNetwork;

    private ImageView mIvHomeDevice;
    private ImageView mIvMyPhone;
    private ImageView mIvCloudNetwork;

    private TextView mTvHomeDevice;
    private TextView mTvMyPhone;
    private TextView mTvCloudNetwork;

    /**
     * Items shown by mDeviceListLayout, which receives this list in setDefaultValues; each item
     * holds its own icon bitmap, so icons are recycled before entries are dropped or the list is
     * cleared.
     */
    private List<DLNAListItemInfo> mDeviceList = new ArrayList<DLNAListItemInfo>();

    /**
     * Runs on mHandlerThread; it is created in createThreads and set to null in onDestroy, so it
     * can only be used between those two points.
     */
    private HomeSubThreadHandler mSubThreadHandler;
    private HandlerThread mHandlerThread;
    /**
     * Gate for the swipe search bar: while this is false, isShowSearch does nothing, neither
     * showing nor hiding.
     */
    private boolean isNeedSearch = true;
    
    private String searchType = "local search";
    
    // 存放SD卡上DCIM目录下的相机目录的列表(含子目录)
    private List<String> mCameraFolderList = new ArrayList<String>();
    // 相机文件观察者列表
    private List<CameraFileObserver> mCameraObserverList = new ArrayList<CameraFileObserver>();
    // 记录此次拍摄的照片列表
    private List<String> mCurrentPhotoList = new ArrayList<String>();
    /**
     * Set when the camera is launched and reset in the next onResume; it blocks a second launch
     * that would rebuild the observer lists in between.
     */
    private boolean isCameraOpen = false;
    
    /**
     * Touch-down coordinates recorded by downPush and compared on ACTION_UP to detect vertical
     * swipes.
     */
    protected float mLastMotionX;
    protected float mLastMotionY;

    /**
     * Created on the thread that constructs the activity, so its messages run on the UI thread;
     * device callbacks post their list changes here so the list and its views change on that
     * thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after finish() are ignored, so late results do not touch a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0: // media count updated
                    // The stat says whether it belongs to the phone or to a device, and it is
                    // applied only when that matches the current mode.
                    MediaGroupStat stat = (MediaGroupStat) msg.obj;

                    // Any count update turns swipe search back on, including after the cloud tab
                    // or doBack turned it off.
                    isNeedSearch = true;
                    
                    /** 刷新本地 */
                    if (stat.isMyPhone()
                            && mCurrentDisplayType == DISPLAY_MYPHONE) {
                        DebugLog.i(TAG, "HOME_UI_UPDATE_COUNT refresh my phone-----");
                        mGroupRelativeLayout.updateLayout(stat);
                        // Removing first keeps at most one delayed message 16 pending, so repeated
                        // updates do not stack refreshes; once onPause clears mIsResuming, the
                        // cycle is not armed again.
                        if (mIsResuming) {
                            mSubThreadHandler.removeMessages(16);
                            mSubThreadHandler.sendEmptyMessageDelayed(16, TIME_REFRESH_DATA);
                        }
                    /** 刷新DMS */
                    } else if (!stat.isMyPhone()
                            && mCurrentDisplayType == DISPLAY_HOME_DEVICE_CONTENT && mDisplayDevice.getUDN().equals(
                            stat.getDevice().getUDN())) {

                        // Accepted only while device content is shown and the result's UDN matches
                        // mDisplayDevice, so counts for a device the user has left are discarded.
                        DebugLog.i(TAG, "HOME_UI_UPDATE_COUNT refresh device-----$" + stat.getDevice());
                        deviceId = stat.getDevice().getDeviceID();
                        mGroupRelativeLayout.updateLayout(stat);
                        mTvTitle.setText(getDisplayText(stat.getDevice().getFriendlyName()));

                        // The device list is swapped for the group view only when counts arrive,
                        // so the list stays visible while a device's stats load.
                        mDeviceListLayout.setVisibility(View.GONE);
                        mGroupRelativeLayout.setVisibility(View.VISIBLE);

                        if (mIsResuming) {
                            mSubThreadHandler.removeMessages(18);
                            // Same one-pending rule as the local refresh, asking for message 18
                            // again for the same mDisplayDevice.
                            Message newMsg = mSubThreadHandler.obtainMessage(18, mDisplayDevice);
                            mSubThreadHandler.sendMessageDelayed(newMsg, TIME_REFRESH_DATA);
                        }
                    }

                    break;
                case 1: // no DMS found
                    // Only the device list view shows these tips; in other modes the message is
                    // dropped.
                    if (mCurrentDisplayType == DISPLAY_HOME_DEVICE) {
                        DebugLog.i(TAG, "HOME_UI_TIP_DMSNULL-----");
                        showNoDeviceWithWifiCheck();
                    }
                    break;
                case 2: // device added
                    if (mCurrentDisplayType == DISPLAY_HOME_DEVICE) {
                        DebugLog.i(TAG, "HOME_UI_ADD_DEVICE-----");
                        
                        DLNAListItemInfo listItemInfo = (DLNAListItemInfo) msg.obj;
                        // Items without a device are dropped, because both the duplicate check and
                        // the ordering read the device.
                        if ((listItemInfo != null) && (listItemInfo.getDevice() != null)) {
                            
                            mDeviceListLayout.hiddenNoDeviceTips();
                            mDeviceListLayout.hiddenNoWifiTips();

                            // Duplicates are detected by UDN; the incoming item is then discarded,
                            // so its icon is recycled to free it.
                            String newUDN = listItemInfo.getDevice().getUDN();
                            boolean isDeviceInList = false;
                            for (DLNAListItemInfo itemInfo : mDeviceList) {
                                if (itemInfo.getDevice().getUDN().equals(newUDN)) {
                                    isDeviceInList = true;
                                    Util.recycleBitmap(listItemInfo.getIconBitmap());
                                    break;
                                }
                            }
                            // STB devices go to the front and all others to the end; for example,
                            // with [A] and an STB S arriving the list becomes [S, A], and a later
                            // C gives [S, A, C].
                            if (!isDeviceInList) {
                                if (listItemInfo.getDevice().getDeviceDlnaType() == Device.DeviceDLNAType.STB) {
                                    mDeviceList.add(0, listItemInfo);
                                } else {
                                    mDeviceList.add(listItemInfo);
                                }
                                mDeviceListLayout.notifyDeviceListChange();
                            }
                        }

                    }
                    break;

                case 3: // device icon loaded
                    // The icon arrives as msg.obj with the device's UDN under "udn"; the old
                    // bitmap of the first matching item is recycled before the new one replaces
                    // it.
                    Bundle bundle = msg.getData();
                    if (bundle.containsKey("udn")) {
                        String udn = bundle.getString("udn");
                        for (Iterator<DLNAListItemInfo> mIterator = mDeviceList.listIterator(); mIterator
                                .hasNext();) {
                            DLNAListItemInfo mListItemInfo = mIterator.next();
                            if (mListItemInfo.getDevice() != null && mListItemInfo.getDevice().getUDN() != null
                                    && mListItemInfo.getDevice().getUDN().equals(udn)) {
                                Util.recycleBitmap(mListItemInfo.getIconBitmap());
                                mListItemInfo.setIconBitmap((Bitmap) msg.obj);
                                mDeviceListLayout.notifyDeviceListChange();
                                break;
                            }
                        }
                    }
                    break;
                case 4: // device removed
                    // Removal matches by device ID rather than UDN, removes only the first match,
                    // and recycles that item's icon after unlinking it.
                    Device dev = (Device) msg.obj;
                    if (mDeviceList != null) {
                        Log.i(TAG, "HOME_UI_REMOVE_DEVICE-----");
                        for (Iterator<DLNAListItemInfo> mIterator = mDeviceList.listIterator(); mIterator
                                .hasNext();) {
                            DLNAListItemInfo tempItemInfo = mIterator.next();
                            if (tempItemInfo.getDevice() != null
                                    && tempItemInfo.getDevice().getDeviceID() == dev.getDeviceID()) {
                                mIterator.remove();
                                Util.recycleBitmap(tempItemInfo.getIconBitmap());
                                mDeviceListLayout.notifyDeviceListChange();
                                break;
                            }
                        }
                        // An emptied list then shows either the no-Wi-Fi tip or the no-device tip
                        // through showNoDeviceWithWifiCheck.
                        if (mDeviceList.size() == 0) {
                            showNoDeviceWithWifiCheck();

                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    
    
    /**
     * One listener serves every clickable view and dispatches on the identity of the clicked view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // backHome returns false here, so the back icon behaves like the system back key; a
            // subclass that returns true handles the click itself.
            if (v == mIvBackHome) {
                if (!backHome()) {
                    onBackPressed();
                }
            } else if (v == mIvPlaying) {
                // The player screen opens only while music is playing, and onResume also shows the
                // icon only then.
                if (Util.IS_MUSIC_PLAYING) {
                    Intent intent = new Intent();
                    intent.setClass(IShareHomeActivity.this, MusicPlayerActivity.class);
                    startActivity(intent); 
                }
            } else if (v == mIvCamera && !isCameraOpen) {
                isCameraOpen = true;
                // 清空相关列表
                mCameraFolderList.clear();
                // Lists from an earlier camera session are reset here; onResume already stopped
                // the earlier observers.
                mCameraObserverList.clear();
                mCurrentPhotoList.clear();
                // 遍历所有sd卡，加入相机目录及其子目录列表
                List<String> allSDcards = SystemUtils.getAllSDcards(getThis());

                DebugLog.i(TAG, "allSDcards-----$"+allSDcards);
                // For each storage root, DCIM is tried first and lower-case dcim only when DCIM is
                // missing; the folder and the subfolders returned by FileUtil.getSubFolder are all
                // collected.
                for (int i = 0, len = allSDcards.size(); i < len; i++) {
                    String tempSDCard = allSDcards.get(i);
                    String tempPhotoDir = tempSDCard + "/DCIM";
                    if(new File(tempPhotoDir).exists()) {
                        DebugLog.i(TAG, "photoDir-----$"+tempPhotoDir);
                        mCameraFolderList.add(tempPhotoDir);
                        mCameraFolderList.addAll(FileUtil.getSubFolder(tempPhotoDir, true, false));
                    } else {
                        tempPhotoDir = tempSDCard + "/dcim";
                        if(new File(tempPhotoDir).exists()) {
                            DebugLog.i(TAG, "photoDir-----$"+tempPhotoDir);
                            mCameraFolderList.add(tempPhotoDir);
                            mCameraFolderList.addAll(FileUtil.getSubFolder(tempPhotoDir, true, false));
                        }
                    }
                }
                // 对所有相机目录及其子目录添加观察者
                DebugLog.i(TAG, "FileObserver-----$"+mCameraFolderList);
                // One observer per folder reports each captured file to mCameraCatchListener, and
                // it keeps watching until onResume or onDestroy stops it.
                for (int i = 0, len = mCameraFolderList.size(); i < len; i++) {
                    CameraFileObserver tempObserver = new CameraFileObserver(mCameraFolderList.get(i));
                    tempObserver.setCameraCatchListener(mCameraCatchListener);
                    tempObserver.startWatching();
                    mCameraObserverList.add(tempObserver);
                }
                
                // The camera is launched only after every observer has started, so files written
                // right after launch are seen.
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } else if (v == mRlHomeDevice) {
                doSelectHomeDevice();
            } else if (v == mRlMyPhone) {
                doSelectMyPhone();
            } else if (v == mRlCloudNetwork) {
                DebugLog.i(TAG, "mRlCloudNetwork.............");
                // setDefaultValues hides this tab; when it is shown, selecting it turns off swipe
                // search and blanks the title.
                changeBottomItem(false, false, true);
                isNeedSearch = false;
                mTvTitle.setText("");
                mCurrentDisplayType = DISPLAY_CLOUD_NETWORK;
                mCloudListLayout.setVisibility(View.VISIBLE);
                mDeviceListLayout.setVisibility(View.GONE);
                mGroupRelativeLayout.setVisibility(View.GONE);
            } else if (v == mSearchCancelBtn) {
                DebugLog.i(TAG, "cancel to hide search");
                isShowSearch(false);
                
            } else if (v == mSearchDelBtn) {
                // Clearing the text also hides this button through textWatcher.
                mEditText.setText("");        
                
            } else if (v == mSearchBtn) {
                DebugLog.d(TAG, "click search search ");
                
                gotoResult();
                
            } else if (v == mBoardLayout) {
                // Tapping the mask layer behind the search bar closes the bar.
                isShowSearch(false);
            }
        }
        
    };
    
    
    /**
     * Shows the delete button only when the trimmed text is not empty; for example, "  " hides it
     * and " a" shows it.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!"".equals(mEditText.getText().toString().trim())) {
                mSearchDelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchDelBtn.setVisibility(View.GONE);
            }
        }

        
    };
    
    /**
     * Opens a media screen for the tapped group: local screens when the stat belongs to the phone,
     * otherwise remote screens that receive the device ID under "CHOICED_DEVICE_ID"; a remote
     * request without a device is ignored.
     */
    private GroupRelativeLayout.OnAccessGroupContentListener mOnAccessGroupContentListener = new GroupRelativeLayout.OnAccessGroupContentListener() {

        @Override
        public void accessPictureContent(MediaGroupStat stat) {
            /** 启动本地照片界面 */
            if (stat.isMyPhone()) {
                final Intent intent = new Intent(getThis(), LocalMediaContentActivity.class);
                // The target class is set explicitly, so this type string plays no part in
                // choosing the activity; it only travels with the intent as data.
                intent.setType("LocalImageActivity");
                startActivity(intent);
                /** 启动DMS图片界面 */
            } else {
                if (stat.getDevice() != null) {
                    final Intent intent = new Intent(getThis(), RemoteMediaContentActivity.class);
                    intent.setType("MDSImageActivity");
                    intent.putExtra("CHOICED_DEVICE_ID", stat.getDevice().getDeviceID());
                    startActivity(intent);
                }
            }

        }

        @Override
        public void accessVideoContent(MediaGroupStat stat) {
            /** 启动本地视频界面 */
            if (stat.isMyPhone()) {
                final Intent intent = new Intent(getThis(), LocalMediaContentActivity.class);
                intent.setType("LocalVideoActivity");
                startActivity(intent);
                /** 启动DMS视频界面 */
            } else {
                if(stat.getDevice() != null) {
                    final Intent intent = new Intent(getThis(), RemoteMediaContentActivity.class);
                    intent.setType("MDSVideoActivity");
                    intent.putExtra("CHOICED_DEVICE_ID", stat.getDevice().getDeviceID());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void accessMusicContent(MediaGroupStat stat) {
            /** 启动本地音乐界面 */
            if (stat.isMyPhone()) {
                // Local music opens its own screen and carries no type string.
                final Intent intent = new Intent();
                intent.setClass(getThis(), AudioContentActivity.class);
                startActivity(intent); 
            /** 启动DMS音乐界面 */    
            } else {
                if(stat.getDevice() != null) {
                    final Intent intent = new Intent(getThis(), RemoteMediaContentActivity.class);
                    intent.setType("MDSAudioActivity");
                    intent.putExtra("CHOICED_DEVICE_ID", stat.getDevice().getDeviceID());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void accessFolderContent(MediaGroupStat stat) {
            if (stat.isMyPhone()) {
                // Local folders go through openActivity, which a subclass may override.
                openActivity(LocalFolderContentActivity.class);

            } else {
                if (stat.getDevice() != null) {
                    Intent intent = new Intent(getThis(), RemoteFolderContentActivity.class);

                    intent.setType("file");
                    intent.putExtra("CHOICED_DEVICE_ID", stat.getDevice().getDeviceID());
                    startActivity(intent);

                }
            }
        }
    };


    /**
     * Handles taps in the device list and on its network-settings shortcut.
     */
    private DeviceListRelativeLayout.OnAccessDeviceStatListener mOnAccessDeviceStatListener = new DeviceListRelativeLayout.OnAccessDeviceStatListener() {

        @Override
        public void accessDeviceStat(DLNAListItemInfo info) {
            // Mode and device are set before message 18 is sent, so the count result that arrives
            // for this device passes the UDN check in mHandler case 0.
            if (info != null && info.getDevice() != null) {            
                mCurrentDisplayType = DISPLAY_HOME_DEVICE_CONTENT;
                mDisplayDevice = info.getDevice();
                mSubThreadHandler.sendMessage(mSubThreadHandler.obtainMessage(18, info.getDevice()));
            }
        }

        @Override
        public void accessNetWorkSetting() {
            Intent intent;
            // An SDK_NUMBER above 10 opens the general settings screen and older releases open the
            // wireless settings; FLAG_ACTIVITY_NEW_TASK is set in both cases.
            if (ConstantValues.SDK_NUMBER > 10) {
                intent = new Intent(Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    };
    
    /**
     * Collects the file paths reported by the camera folder observers and skips repeats, so a file
     * reported twice is played once; onResume turns the list into a play list.
     */
    private CameraFileObserver.CameraCatchListener mCameraCatchListener = new CameraFileObserver.CameraCatchListener() {

        @Override
        public void onCatchPhoto(String filePath) {
        	DebugLog.i(TAG, "filePath-----$"+filePath);
            if (!mCurrentPhotoList.contains(filePath)) {
                DebugLog.d(TAG, "filePath-----$"+filePath);
                mCurrentPhotoList.add(filePath);
            }
        }
    };

    /**
     * Set by downPush when an ACTION_UP completes a search swipe; dispatchTouchEvent then consumes
     * that event, and the next ACTION_DOWN clears the flag.
     */
    private boolean result = false;

    /**
     * Null becomes an empty string and names longer than 50 characters are cut; for example, a
     * 60-character name keeps its first 47 characters plus "...", 50 in total, while a
     * 50-character name is returned unchanged.
     */
    private String getDisplayText(String name) {
        String dispText = name;
        if (!TextUtils.isEmpty(dispText) && dispText.length() > TITLE_MAX_LENGTH) {
            dispText = name.substring(0, TITLE_MAX_LENGTH - 3) + "...";
        } else if (dispText == null) {
            dispText = "";
        }
        return dispText;
    }

    /**
     * Without Wi-Fi only the no-Wi-Fi tip shows. With Wi-Fi, the no-device tip appears only for an
     * empty list, and when devices are present nothing changes.
     */
    private void showNoDeviceWithWifiCheck() {
        if (!WifiStateManager.getInstance().isWifiConnected()) {
            mDeviceListLayout.showNoWifiTips();
            mDeviceListLayout.hiddenNoDeviceTips();
        } else if (mDeviceList.size() == 0) {
            mDeviceListLayout.hiddenNoWifiTips();
            mDeviceListLayout.showNoDeviceTips();
        }
    }

    /**
     * These steps depend on their order: views exist only after setContentView, listeners need the
     * views, and mSubThreadHandler exists only after createThreads, which runs before onResume
     * first uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate-----");
        // requestWindowFeature has to run before any content is set, and content is set in
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        initViews();
        bindEvents();
        setDefaultValues();
        createThreads();
        DebugLog.i(TAG, "onCreate-----end");
    }

    /**
     * Always inflates the layout but attaches it to the window only when isIndependence is true; a
     * subclass that returns false can place getContentView elsewhere.
     */
    private void setContentView() {
        mContentView = View.inflate(this, R.layout.activity_home, null);

        if(isIndependence()) {
            setContentView(mContentView);
        }
    }

    /**
     * Every lookup goes through mContentView rather than the window, so the lookups still work
     * when the layout was never attached.
     */
    private void initViews() {
        mTvTitle = (MarqueeTextView) mContentView.findViewById(R.id.tv_title_home);
        mBoardLayout = (LinearLayout) mContentView.findViewById(R.id.board);        
        mSearchLayout = (LinearLayout) mContentView.findViewById(R.id.search_layout);
        mEditText = (EditText) mContentView.findViewById(R.id.search_editText);
        mSearchBtn = (Button) mContentView.findViewById(R.id.search_btn);
        mSearchCancelBtn = (Button) mContentView.findViewById(R.id.search_cancel_btn);
        mSearchDelBtn = (Button) mContentView.findViewById(R.id.search_del_btn);        
        mIvBackHome = (ImageView) mContentView.findViewById(R.id.iv_back_home);
        mIvPlaying = (ImageView) mContentView.findViewById(R.id.iv_playing);
        mIvCamera = (ImageView) mContentView.findViewById(R.id.iv_camera);
        mGroupRelativeLayout = (GroupRelativeLayout) mContentView.findViewById(R.id.rl_item_group);
        mDeviceListLayout = (DeviceListRelativeLayout) mContentView.findViewById(R.id.rl_device_list);
        mCloudListLayout = (MyCloudView) mContentView.findViewById(R.id.rl_cloud_list);

        mRlHomeDevice = (RelativeLayout) mContentView.findViewById(R.id.rl_home_device);
        mRlMyPhone = (RelativeLayout) mContentView.findViewById(R.id.rl_myphone);
        mRlCloudNetwork = (RelativeLayout) mContentView.findViewById(R.id.rl_cloud_network);
        mIvHomeDevice = (ImageView) mContentView.findViewById(R.id.iv_home_device);
        mIvMyPhone = (ImageView) mContentView.findViewById(R.id.iv_myphone);
        mIvCloudNetwork = (ImageView) mContentView.findViewById(R.id.iv_cloud_network);

        mTvHomeDevice = (TextView) mContentView.findViewById(R.id.tv_home_device);
        mTvMyPhone = (TextView) mContentView.findViewById(R.id.tv_myphone);
        mTvCloudNetwork = (TextView) mContentView.findViewById(R.id.tv_cloud_network);
    }

    private void bindEvents() {
        mIvBackHome.setOnClickListener(mOnClickListener);
        mIvPlaying.setOnClickListener(mOnClickListener);
        mIvCamera.setOnClickListener(mOnClickListener);
        mSearchCancelBtn.setOnClickListener(mOnClickListener);
        mSearchDelBtn.setOnClickListener(mOnClickListener);
        mSearchBtn.setOnClickListener(mOnClickListener);
        mBoardLayout.setOnClickListener(mOnClickListener);
        mGroupRelativeLayout.setOnAccessGroupContentListener(mOnAccessGroupContentListener);
        mDeviceListLayout.setOnAccessDeviceStatListener(mOnAccessDeviceStatListener);

        mRlHomeDevice.setOnClickListener(mOnClickListener);
        mRlMyPhone.setOnClickListener(mOnClickListener);
        mRlCloudNetwork.setOnClickListener(mOnClickListener);
        
        mEditText.addTextChangedListener(textWatcher);
        // Releasing Enter starts the search; returning false lets the key event also reach the
        // field's default handling.
        mEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        DebugLog.d(TAG, "click enter hideSoftInputFromWindow");
                        gotoResult();
                    }
                }
                return false;
            }
            
        });
    }

    /**
     * Starts in My Phone mode with the device model as the title. The camera button shows only
     * when the device has a camera and external storage is mounted, because photos are found by
     * watching DCIM folders on storage.
     */
    private void setDefaultValues() {
        mTvTitle.setText(Build.MODEL);
        mDeviceListLayout.setDeviceList(mDeviceList);
        
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mIvCamera.setVisibility(View.GONE);
        } else {
            mIvCamera.setVisibility(View.VISIBLE);
        }

        mRlCloudNetwork.setVisibility(View.GONE);
        
    }

    /**
     * The thread is started before getLooper is called, because getLooper returns null for a
     * thread that has not started; the handler is built with this activity and mHandler.
     */
    private void createThreads() {
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        mHandlerThread.start();
        mSubThreadHandler = new HomeSubThreadHandler(getThis(), mHandler, mHandlerThread.getLooper());
    }

    /**
     * Requests data for the current mode each time the screen returns: message 16 for My Phone, a
     * fresh device search for the list, and message 18 for the shown device. The cloud mode
     * requests nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume-----");
        mIsResuming = true;
        GlobalVariables.setmCurrentDeviceDown(false);
        GlobalVariables.setJumpToMainActivity(false);

        if (mCurrentDisplayType == DISPLAY_MYPHONE) {
            mSubThreadHandler.sendEmptyMessage(16);
        } else if (mCurrentDisplayType == DISPLAY_HOME_DEVICE) {
            updateDeviceList();
        } else if (mCurrentDisplayType == DISPLAY_HOME_DEVICE_CONTENT) {
            mSubThreadHandler.sendMessage(mSubThreadHandler.obtainMessage(18, mDisplayDevice));
        }
        // Listeners registered here are removed again in onPause, so these callbacks are only
        // delivered between onResume and onPause.
        ListenerManager.getInstance().addWifiStateListener(this);
        ListenerManager.getInstance().addDeviceChangeListener(this);

        mIvPlaying.setVisibility(Util.IS_MUSIC_PLAYING ? View.VISIBLE : View.INVISIBLE);
        
        // On return from the camera, the collected photos become an image play list that starts at
        // index 0, and every folder observer is stopped whether or not a photo was taken.
        if (isCameraOpen) {
            isCameraOpen = false;
            if (mCurrentPhotoList.size() > 0) {
                List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
                for (String photoFile : mCurrentPhotoList) {
                    // 封装成DLNAMediaInfo
                    DLNAMediaInfo mediaInfo = DLNAMediaInfo.getInstance("image");
                    // Both the name and the data field hold the full file path.
                    mediaInfo.setName(photoFile); 
                    mediaInfo.setData(photoFile);

                    DLNAListItemInfo ret = new DLNAListItemInfo();
                    ret.setItemMediaType("image");
                    ret.setItemNode(mediaInfo);
                    playList.add(ret);
                }
                // 启动播放器
                MediaPlayerManager.getInstance().setPlayList(playList, 0);
                MediaPlayerManager.getInstance().runPlayer(true);
            }
            for (CameraFileObserver observer : mCameraObserverList) {
                observer.stopWatching();
            }
        }

        DebugLog.i(TAG, "onResume-----end");
    }

    /**
     * Clearing mIsResuming stops mHandler from arming the periodic refresh again.
     */
    @Override
    protected void onPause() {
        DebugLog.i(TAG, "onPause-----");
        super.onPause();
        mIsResuming = false;

        ListenerManager.getInstance().removeWifiStateListener(this);
        ListenerManager.getInstance().removeDeviceChangeListener(this);
        isFinishing();

        DebugLog.i(TAG, "onPause-----end");
    }

    /**
     * Quitting the looper ends mHandlerThread and the handler is set to null; camera observers are
     * stopped in case the activity is destroyed while the camera is still open.
     */
    @Override
    protected void onDestroy() {
        DebugLog.i(TAG, "onDestroy-----");
        mSubThreadHandler.getLooper().quit();
        mSubThreadHandler = null;

        for (CameraFileObserver observer : mCameraObserverList) {
            observer.stopWatching();
        }

        doHiCloud();
        super.onDestroy();
        NotificationMgr.getInstance(this).cancelMusicNotification();
    }

    /**
     * Empty hook that onDestroy runs after the observers stop and before super.onDestroy; a
     * subclass can override it.
     */
    protected void doHiCloud() {

    }
    

    /**
     * Back closes the search bar first, then lets doBack leave device content; if neither applies,
     * the case falls through to default and the superclass handles the key. Any other key goes
     * straight to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mSearchLayout.getVisibility() == View.VISIBLE) {
                    DebugLog.d(TAG, "do back to hide search");
                    isShowSearch(false);
                    break;
                }
                if (doBack()) {
                    break;
                }
            default:
                res = super.onKeyUp(keyCode, event);
                break;
        }
        return res;
    }


    /**
     * Each flag sets one bottom tab on its own: a tab that is on gets the on icon and the focus
     * background, a tab that is off gets the off icon and no background.
     */
    private void changeBottomItem(boolean isHomeDevicesOn, boolean isMyPhoneOn, boolean isCloudNetworkOn) {
        if (isHomeDevicesOn) {
            mTvHomeDevice.setTextColor(TEXT_COLOR_SELECTED);
            mIvHomeDevice.setImageResource(R.drawable.icon_home_device_on);
            mRlHomeDevice.setBackgroundResource(R.drawable.bg_focus_bottom);
        } else {
            mTvHomeDevice.setTextColor(TEXT_COLOR_UNSELECTED);
            mIvHomeDevice.setImageResource(R.drawable.icon_home_device_off);
            mRlHomeDevice.setBackgroundDrawable(null);
        }
        if (isMyPhoneOn) {
            mIvMyPhone.setImageResource(R.drawable.icon_myphone_on);
            mTvMyPhone.setTextColor(TEXT_COLOR_SELECTED);
            mRlMyPhone.setBackgroundResource(R.drawable.bg_focus_bottom);
        } else {
            mIvMyPhone.setImageResource(R.drawable.icon_myphone_off);
            mTvMyPhone.setTextColor(TEXT_COLOR_UNSELECTED);
            mRlMyPhone.setBackgroundDrawable(null);
        }

        if (isCloudNetworkOn) {
            mIvCloudNetwork.setImageResource(R.drawable.icon_cloud_network_on);
            mTvCloudNetwork.setTextColor(TEXT_COLOR_SELECTED);
            mRlCloudNetwork.setBackgroundResource(R.drawable.bg_focus_bottom);
        } else {
            mIvCloudNetwork.setImageResource(R.drawable.icon_cloud_network_off);
            mTvCloudNetwork.setTextColor(TEXT_COLOR_UNSELECTED);
            mRlCloudNetwork.setBackgroundDrawable(null);
        }
    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(getThis(), pClass);
        startActivity(intent);
    }

    /**
     * Returning false keeps the inflated layout off the window; see setContentView.
     */
    protected boolean isIndependence() {
        return true;
    }

    protected final View getContentView() {
        return mContentView;
    }

    protected boolean backHome() {
        // IShareHomeActivity is home
        return false;
    }

    /**
     * Only device content has a level to go back to: it returns to the device list, starts a new
     * search, and returns true so that onKeyUp consumes the key. Swipe search is turned off first,
     * so the bar is hidden directly, because isShowSearch would ignore the request.
     */
    protected boolean doBack() {
        boolean res = false;
        if (mCurrentDisplayType == DISPLAY_HOME_DEVICE_CONTENT) {
            isNeedSearch = false;
            hideSearchLayout();
            mRlHomeDevice.setClickable(true);
            mCurrentDisplayType = DISPLAY_HOME_DEVICE;
            mTvTitle.setText(getResources().getText(R.string.main_network_title));
            mDeviceListLayout.setVisibility(View.VISIBLE);
            mGroupRelativeLayout.setVisibility(View.GONE);
            
            updateDeviceList();
            res = true;
        }
        return res;
    }

    /**
     * Icons are recycled before the list is cleared, since the cleared items would leave no
     * reference to recycle later; the tips stay hidden until a later result or callback shows one.
     */
    private void updateDeviceList() {
        recycleBitmapInVector();
        mDeviceList.clear();

        mDeviceListLayout.hiddenNoDeviceTips();
        mDeviceListLayout.hiddenNoWifiTips();
        // start device search on the sub thread
        mSubThreadHandler.sendEmptyMessage(17);
    }

    /**
     * Recycles every item's icon without removing the items; callers clear the list afterwards.
     */
    private void recycleBitmapInVector() {
        if ((mDeviceList == null) || (mDeviceList.size() == 0)) {
            return;
        }
        for (DLNAListItemInfo listItemInfo : mDeviceList) {
            Util.recycleBitmap(listItemInfo.getIconBitmap());
        }
    }

    /**
     * Switches to the phone's own groups and sends message 16 at once; each tab selection updates
     * the tab highlight, the mode, the title and the panel visibility together.
     */
    public void doSelectMyPhone() {
        isNeedSearch = true;
        searchType = "local search";
        changeBottomItem(false, true, false);
        mCurrentDisplayType = DISPLAY_MYPHONE;
        mTvTitle.setText(Build.MODEL);

        mDeviceListLayout.setVisibility(View.GONE);
        mGroupRelativeLayout.setVisibility(View.VISIBLE);
        mCloudListLayout.setVisibility(View.GONE);
        mSubThreadHandler.sendEmptyMessage(16);
    }

    /**
     * Also the fallback deviceRemoved uses when the device being shown disappears.
     */
    public void doSelectHomeDevice() {
        isNeedSearch = true;
        searchType = "dms search";
        changeBottomItem(true, false, false);
        mCurrentDisplayType = DISPLAY_HOME_DEVICE;
        mTvTitle.setText(getResources().getText(R.string.main_network_title));
        mDeviceListLayout.setVisibility(View.VISIBLE);
        mGroupRelativeLayout.setVisibility(View.GONE);
        mCloudListLayout.setVisibility(View.GONE);
        updateDeviceList();
    }
    
    /**
     * A blank or whitespace-only query only shows the hint toast. Otherwise the untrimmed text
     * goes out as "query" with deviceId as "search device id", and the bar closes.
     */
    private void gotoResult() {
        DebugLog.d(TAG, "begin to search");
        if ("".equals(mEditText.getText().toString().trim())) {
            Toast.makeText(getThis(), getResources().getString(R.string.searchHint),
            		Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getThis(), IShareSearchResultActivity.class);
            Bundle bundle = new Bundle();
            // Concatenating with "" turns the Editable into a String.
            intent.putExtra("query", "" + mEditText.getText());
            bundle.putInt("search device id", deviceId);
            intent.putExtras(bundle);
            startActivity(intent);
            DebugLog.i(TAG, "goto result to hide search");
            isShowSearch(false);            
        }
    }

    /**
     * Empty override that does not call super; results from started activities are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Ignored unless the device list is shown. Only devices whose type is "DMS" are posted to
     * mHandler as message 2 to join the list, but the added-device toast appears for every type.
     */
    @Override
    public void deviceAdded(final Device dev) {
        DebugLog.i(TAG, "deviceAdded-----");
        if ((dev == null) || (mCurrentDisplayType != DISPLAY_HOME_DEVICE)) {
            return;
        }
        DebugLog.i(TAG, "deviceAdded-----$"+dev.getUDN());
        String type = dev.getDeviceType();
        if ("DMS".equals(type)) {
            DLNAListItemInfo mListItemInfo = new DLNAListItemInfo();
            mListItemInfo.setDevice(dev);
            Message message = Message.obtain();
            message.obj = mListItemInfo;
            message.what = 2;
            mHandler.sendMessage(message);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(String.format(getString(R.string.device_added), dev.getFriendlyName()),
                		Toast.LENGTH_SHORT);
            }
        });
        DebugLog.i(TAG, "deviceAdded-----end");
    }

    /**
     * Ignored in My Phone mode. If the removed device is the one shown (UDN compared ignoring
     * case), the screen falls back to the device list; on the list itself, DMS devices are posted
     * as message 4. The removed-device toast appears in every mode that is not ignored.
     */
    @Override
    public void deviceRemoved(final Device dev) {
        DebugLog.i(TAG, "deviceRemoved-----");
        if ((dev == null) || (mCurrentDisplayType == DISPLAY_MYPHONE)) {
            return;
        }

        DebugLog.i(TAG, "deviceRemoved-----$"+dev.getUDN());
        if (mCurrentDisplayType == DISPLAY_HOME_DEVICE_CONTENT) {
            if (mDisplayDevice.getUDN().equalsIgnoreCase(dev.getUDN())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doSelectHomeDevice();
                    }
                });
            }
        } else if ((mCurrentDisplayType == DISPLAY_HOME_DEVICE) && ("DMS".equals(dev.getDeviceType()))) {
            Message message = Message.obtain();
            message.obj = dev;
            message.what = 4;
            mHandler.sendMessage(message);
        }
        DebugLog.i(TAG, "deviceRemoved-----end");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(String.format(getString(R.string.device_remove), dev.getFriendlyName()),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Hands the device to deviceRemoved, so it gets the same handling.
     */
    @Override
    public void deviceRemovedWithoutPopup(Device dev) {
        DebugLog.i(TAG, "deviceRemovedWithoutPopup-----");
        deviceRemoved(dev);
        DebugLog.i(TAG, "deviceRemovedWithoutPopup-----end");
    }

    /**
     * Rebuilds the list only in device list mode, and only after WifiStateManager confirms that
     * Wi-Fi is connected.
     */
    @Override
    public void wifiConnected() {
        DebugLog.i(TAG, "wifiConnected-----");
        if ((mCurrentDisplayType == DISPLAY_HOME_DEVICE) && (WifiStateManager.getInstance().isWifiConnected())) {
            updateDeviceList();
        }
        DebugLog.i(TAG, "wifiConnected-----end");
    }

    /**
     * Clears DeviceManager's devices and then, on the UI thread, the local list and its icons in
     * any display mode, and shows the no-Wi-Fi tip.
     */
    @Override
    public void wifiLost() {
        DebugLog.i(TAG, "wifiLost-----");
        DeviceManager.getInstance().clearAllDevice();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recycleBitmapInVector();
                mDeviceList.clear();
                mDeviceListLayout.notifyDeviceListChange();

                mDeviceListLayout.hiddenNoDeviceTips();
                mDeviceListLayout.showNoWifiTips();
            }
        });
        DebugLog.i(TAG, "wifiLost-----end");
    }

    @Override
    public void wifiChanged() {
        DebugLog.i(TAG, "wifiChanged-----");
        if ((mCurrentDisplayType == DISPLAY_HOME_DEVICE) && (WifiStateManager.getInstance().isWifiConnected())) {
            updateDeviceList();
        }
        DebugLog.i(TAG, "wifiChanged-----end");
    }

    /**
     * Empty override, so this screen plays no exit animation.
     */
    @Override
    protected void showFinishActivityAnimation() {
    }
    
    /**
     * downPush sees every event before the views do; when it reports a finished search swipe, the
     * event is kept from the child views, so the swipe does not also count as a tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        downPush(ev);
        if (result) {
            /** 防止重复相应手势 */
            return true; 
        }      
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Only ACTION_DOWN and ACTION_UP are handled; moves are ignored and result keeps its value.
     */
    protected void downPush(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                result = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                /** 滑动距离 */
                float xDiff = ev.getX() - mLastMotionX;
                float yDiff = ev.getY() - mLastMotionY;
                DebugLog.i(TAG, "xDiff is " + xDiff);
                DebugLog.i(TAG, "yDiff is " + yDiff);               

                /** 向下滑动出现搜索框 */
                if ((yDiff > 50) && Math.abs(yDiff) > Math.abs(xDiff) && (mSearchLayout.getVisibility() == View.GONE)) {
                        // Opens for a mostly vertical downward swipe longer than 50 pixels while
                        // the bar is hidden; for example, down at (100, 100) and up at (110, 180)
                        // gives yDiff 80 and xDiff 10.
                        isShowSearch(true);
                        result = true;

                        /** 向上滑动搜索框消失 */
                 } else if (((mLastMotionY>200) && yDiff < 0) && Math.abs(yDiff) > Math.abs(xDiff)
                        && (mSearchLayout.getVisibility() == View.VISIBLE)) {
                     // Closes for any mostly vertical upward swipe that began below y = 200 while
                     // the bar is visible; for example, down at (50, 300) and up at (60, 250)
                     // gives yDiff -50 and closes it.
                     DebugLog.i(TAG, "up to hide search");
                        isShowSearch(false);
                        result = true;
                    } else {
                        // Any other release clears result, so the event reaches the views
                        // normally.
                        result = false;
                    }
                break;
            }
        }
    }

    /**
     * Both directions run a 100 ms slide. Showing makes the bar visible at once and the mask layer
     * only when the slide ends; hiding closes the soft keyboard and hides the bar only when its
     * slide ends.
     */
    protected void isShowSearch(boolean show) {
        Animation animation;
        if (isNeedSearch) {
            if (show) {
                DebugLog.i(TAG, "show search");
                animation = AnimationUtils.loadAnimation(getThis(), R.anim.slide_down_in);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBoardLayout.setVisibility(View.VISIBLE);

                        
                    }
                    
                });
                mSearchLayout.setVisibility(View.VISIBLE);
            } else {
                DebugLog.i(TAG, "hide search");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                animation = AnimationUtils
                        .loadAnimation(getThis(), R.anim.slide_up_out);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideSearchLayout();
                        
                    }
                    
                });
                
            }
            animation.setDuration(100);
            mSearchLayout.startAnimation(animation);
        }

    }

    /**
     * Hides the bar and the mask together and clears the query, which also hides the delete button
     * through textWatcher.
     */
    private void hideSearchLayout() {
        mSearchLayout.setVisibility(View.GONE);
        mBoardLayout.setVisibility(View.GONE);
        mEditText.setText("");
    }
}
