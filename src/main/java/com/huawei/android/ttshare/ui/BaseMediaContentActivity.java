/*
 * Provides the shared screen for browsing image, audio and video collections, local or remote. It
 * sorts them by date or by share state and offers a multi-select mode, pushing to renderers and a
 * queued cloud upload. onCreate binds the views and gets a ContentActivityHelper from the
 * subclass, which supplies the title, media type, adapters and loaders. Loaders run on worker
 * threads or AsyncTasks and post LOAD_DATA_COMPLETE_MSG to mHandler, which creates the adapter on
 * first delivery and passes the list to helper.refreshView. Every adapter, click handler and menu
 * action reads initialData, and the sectioned adapters place their header rows from
 * fileTodayCount, fileYesterdayCount, fileAgoCount or sharedFilePathSet, so these must be filled
 * before notifyDataSetChanged. Selection mode is a static field and upload progress lives in
 * GlobalVariables, so both outlive a single instance.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.cloud.impl.UpLoadDAOImpl;
import com.huawei.android.ttshare.db.RemoteDBDataProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.player.DragToDMRListener;
import com.huawei.android.ttshare.player.GridDragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.view.EspeciallyAlertDialog;
import com.huawei.android.ttshare.ui.view.ImageGrid;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DataProviderUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.SharedPreferencesUtils;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.ImageBitmapManager;
import com.huawei.android.ttshare.util.share.IFilePathCollection;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.stb.cloud.CloudCallBackInterface;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply createHelper and setBottomMenuActivedState; hideMenus, doShareFiles and
 * undoShareFiles are empty here and are called at fixed points so that a subclass can override
 * them.
 */
public abstract class BaseMediaContentActivity extends BaseActivity {
    public static final String NEED_REFRESH = "need_refresh";

    public static final String FILE_SHARED_COUNT = "shared_count";
    public static final String FILE_UNSHARED_COUNT = "unshared_count";
    public static final String FILE_DELETE_COUNT = "delete_count";
    /**
     * These counters are static, so a value set while another screen is in front is still there
     * when this one resumes; onResume reads them and then sets all three back to zero, so each
     * reported change is handled once.
     */
    public static int mFileSharedCount = 0;
    public static int mFileUnsharedCount = 0;
    public static int mFileDeleteCount = 0;

    private static final String TAG = "IShare.BaseMedia";
    /**
     * Values of sortTypeFlag; the field starts at 0, so a new screen sorts by date. Only
     * SORT_BY_DATE and SORT_BY_SHARE have cases in the adapters' init methods and in the loaders.
     */
    protected final static int SORT_BY_DATE = 0;
    protected final static int SORT_BY_SHARE = 1;
    protected final static int SORT_BY_GRID = 2;
    
    /**
     * Holds the latest remote page loader so that onScroll can check isAlive and keep at most one
     * page load running at a time.
     */
    protected DataPaginationLoadThread dataPaginationLoadThread;
    /**
     * Values of activityState: with HIDE_CHECKBOX a tap plays the item, and with SHOW_CHECKBOX a
     * tap toggles the item's check mark and updates the bottom menu.
     */
    protected final int HIDE_CHECKBOX = 0;
    protected final int SHOW_CHECKBOX = 4;
    /**
     * Message codes handled by mHandler; worker threads and AsyncTasks send these codes instead of
     * touching views directly.
     */
    protected static final int HIDE_MENUS_MSG = 14;
    protected static final int SHOW_MENUS_MSG = 13;
    protected static final int LOAD_DATA_COMPLETE_MSG = 11;
    protected static final int REMOVE_DEVICE = 12;
    protected static final int SHOW_PROGRESS_MSG = 15;
    protected static final int HIDE_PROGRESS_MSG = 16;
    protected static final int DELETE_COMPLETE_MSG = 17;
    protected static final int UPDATE_TITLE_MSG = 18;
    
    /**
     * Upload message codes; the callback registered in setUploadState turns the SDK's event types
     * into these codes, each message carrying a percent, a path or an error text as obj.
     */
    protected static final int UPLOAD_PROCESS = 111;
    protected static final int UPLOAD_FINISH = 222;
    private static final int UPLOAD_ERROR = 333;
    protected static final int UPLOAD_INIT = 666;
    /**
     * Set true in onPreExecute of the load tasks, and back to false when an adapter receives new
     * data through refreshFromLatestData.
     */
    protected static boolean isUpdateStarted = false;
    /**
     * activityState is static, so all instances of every subclass share one selection mode. The
     * dropdown button sets it to SHOW_CHECKBOX, and confirming the lost-device dialog sets it back
     * to HIDE_CHECKBOX.
     */
    protected static int activityState = 0;
    
    public static final int MSG_POPUP_HIDE_DELAY = 3000;
    
    /**
     * Status codes for list rows; of these, only SHOW_NORMAL_STATUS is passed anywhere, as the
     * second argument of MediaListAdapter.
     */
    protected static final int SHOW_SHARED_STATUS = 0x100;
    protected static final int SHOW_UNSHARED_STATUS = 0x101;
    protected static final int SHOW_NORMAL_STATUS = 0x102;
    protected static final int SHOW_TODAY_STATUS = 0x103;
    protected static final int SHOW_YESTERDAY_STATUS = 0x104;
    protected static final int SHOW_AGO_STATUS = 0x105;
    
    /**
     * One of these strings must be the obj of HIDE_MENUS_MSG; REMOTE_FLAG keeps the sort switch
     * unclickable with its arrow hidden.
     */
    protected static final String LOCAL_FLAG = "_Local";
    protected static final String REMOTE_FLAG = "_Remote";
    protected int sortTypeFlag;
    
    /**
     * Thumbnail size in dp; onCreate converts it to pixels for the current density, and the bitmap
     * managers decode to that size.
     */
    private static final int THUMB_DEFAULT_WIDTH = 72;
    private static final int THUMB_DEFAULT_HEIGHT = 72;

    /**
     * Both managers are created on first use in setItemIcon, released in playMediaItem and cleared
     * and dropped in onDestroy.
     */
    private BitmapManager mBitmapManager;

    private BitmapManager mImageBitmapManager;

    /**
     * Item counts of the three date buckets, stored by doSortByDate and sortBydate; both adapters
     * read them in init to place the today, yesterday and earlier headers.
     */
    protected int fileTodayCount;
    protected int fileYesterdayCount;
    protected int fileAgoCount;
    /**
     * sortByShareType fills both sets as a side effect of comparing: paths with share state 1, and
     * paths that turn up on both sides of one comparison. Callers clear them before each sort, and
     * the adapters read them to size the shared section.
     */
    protected HashSet<String> sharedFilePathSet = new HashSet<String>();
    protected HashSet<String> sameFilePathSet = new HashSet<String>();
    protected String activityType = null;
    protected ListenerManager listenerMgr = ListenerManager.getInstance();
    protected boolean isFavorite = false;
    /**
     * Paths of checked items, saved in onPause while in selection mode so that setCheckedState can
     * mark the same items again after a reload.
     */
    private ArrayList<String> checkedStatelist = new ArrayList<String>();
	/**
	 * Set from helper.isListViewShown in onCreate; true shows mListView and false shows mGridView,
	 * and the image screens also use it to pick grid or list checkbox styles.
	 */
	protected Boolean islist = true;
    /**
     * While true, setItemIcon draws the placeholder and tags the view false instead of loading;
     * the scroll listener sets it back to false when scrolling goes idle.
     */
    protected boolean isBusyScrolling = false;
    private boolean bShowPopup = false;
    protected IShareFileManager mShareFileManager = new ShareFileManagerEx();
    /**
     * Mirrors whether the sort popup is open: SortTypeLayoutClickListener sets it and the popup's
     * dismiss listener clears it. The back key and the top buttons read it so that they close the
     * popup instead of acting.
     */
    protected Boolean popupWindowIsShow = false;
    /**
     * onPause sets mClickBack and copies mFirstIndex into mConstIndex; refreshView then scrolls
     * back to mConstIndex once mOnResume is also true, and resets all three.
     */
    protected boolean mClickBack = false;
    /**
     * Position of the first visible row and number of visible rows, both -1 until onScroll first
     * reports them.
     */
    protected int mFirstIndex = -1;
    protected int mVisibleChildCount = -1;
    protected int mScrollState = -1;
    protected int mConstIndex = -1;
    protected boolean mOnResume = false;
    protected boolean isLoadingReady = false;
    
    /**
     * Media type code passed as the second argument of CloudServiceSdkInterface.upLoad.
     */
    protected static int UPLOAD_MEDIA_TYPE = 8;
    /**
     * True when the last page load returned exactly 100 items, meaning more may follow. It is
     * volatile because loader threads write it and onScroll reads it on the main thread.
     */
    protected volatile boolean isCurrentPageLoadUp = false;
    /**
     * True while the selection menus show; needLoadNextPage returns false then, so paging pauses
     * during a selection.
     */
    protected volatile boolean isMenuShowing = false;
    /**
     * Whether the last select-all pass checked every item; SelectOrDeselectAllTask toggles it, and
     * the item click handlers set it by comparing the checked count with the list size.
     */
    protected boolean selectAll = false;
    /**
     * The paths of the current upload request that remain after dropping those already recorded as
     * uploaded for this login.
     */
    protected ArrayList<String> uploadReadyTempList = new ArrayList<String>();
    /**
     * Paths of the checked items. The click handlers, setAllItemState and
     * MediaGridAdapter.refreshItemView update it together with each item's checked flag.
     */
    protected HashSet<String> mSelectdFiles=new HashSet<String>();
    /**
     * Both are null until first needed: iniUploadImpl creates the DAO, and getExistInCloud or
     * isShowProgress reads the login name from preferences.
     */
    private UpLoadDAOImpl gUpLoadDAO;
    private String gLoginName;
    
    /**
     * True while a sort switch runs on a worker thread; ImageGrid reads it through
     * changeSortState.
     */
    protected boolean isSortStateChanging = false;
    /**
     * The scroll listener sets this to false during touch scrolls and flings and back to true when
     * idle, and SortTypeLayoutClickListener refuses to open the popup while it is false.
     */
    protected boolean isCanTapSort = true;   //默认是可以打开切换排序的
    protected ViewGroup mContainer;
    
    /** UI 排序状态切换 */
    private ImageGrid.IChangeSortState changeSortState = new ImageGrid.IChangeSortState() {
        @Override
        public boolean isChanging() {
            return isSortStateChanging;
        }
    };
    
    /**
     * Thumbnail size in pixels, computed once in onCreate from THUMB_DEFAULT_WIDTH and
     * THUMB_DEFAULT_HEIGHT.
     */
    private int mThumbWidthPx;
    private int mThumbHeightPx;
    
    private TextView mEmptyView;
    
    protected TextView mMsgTextView; 
    protected RelativeLayout mMsgPopupRelativeLayout;
    
    protected ImageView mSortTypeLayoutSJX;
    protected LinearLayout sortTypeLayout;
    
    protected RelativeLayout mTopMenuGoBack;
    protected ImageView mTopMenuGoBackIcon;
    protected RelativeLayout mTopMenuRelativeLayout;
    protected FrameLayout mTopMenuSelectAll;
    protected FrameLayout mTopMenuCancel;
    protected TextView mTopMenuSelectAllText;
    
    //上传本地需要的控件
    protected ProgressBar uploadProgressBar;
    protected RelativeLayout uploadCancelRL;
    protected TextView uploadInfoTxt;
    
    /** Map*/
    private Map<String, ImageView> itemMap = new HashMap<String, ImageView>();
    
    /**
     * 底部功能菜单LinearLayout
     */
    protected LinearLayout mBottomMenuLinearLayout;
    protected ImageView mBottomMenuCloudSync;
    protected ImageView mBottomMenuShareOther;
    protected ImageView mBottomMenuPush;
    protected ImageView mBottomMenuShare;
    protected ImageView mBottomMenuCancelShare;
    protected FrameLayout mBottomMenuCloudSyncFL;
    protected FrameLayout mBottomMenuShareOtherFL;
    protected FrameLayout mBottomMenuPushFL;
    protected FrameLayout mBottomMenuShareFL;
    protected FrameLayout mBottomMenuCancelShareFL;
    
    /** 本地播放模式的控件*/
    protected LinearLayout linearLayoutPlayMode;
    
    /**
     * 底部菜单的RelativeLayout
     */
    protected RelativeLayout mBottomLayout;
    protected RelativeLayout mSortRelativeLayout;

    /** 用于显示文件数量的TextView */
    protected TextView mediaFileCount;
    protected String mMediaType;
    private AlertDialog mLoseDeviceDialog;
    protected TextView titleView;
    protected DeviceManager deviceManager;
    protected RemoteDBDataProvider dataProvider;
    protected ImageDownloadManager imgDownloadMgr;
    protected ContentActivityHelper helper;
    /**
     * gAdapter serves the two image screens and mAdapter all other screens. Both are created on
     * the first LOAD_DATA_COMPLETE_MSG, and refreshAdapter picks between them by activityType, so
     * neither may be used before then.
     */
    private BaseMediaAdapter gAdapter;
    private BaseMediaAdapter mAdapter;
    protected ListView mListView;
    protected GridView mGridView;
    /**
     * The item list shown on screen; it stays null until the first load finishes, and onDestroy
     * sets it back to null.
     */
    protected ArrayList<DLNAListItemInfo> initialData;
    /**
     * Created in bindEvent only for the activityTypes that need them, so either may stay null;
     * onPause checks for null before closing their windows.
     */
    private DragToDMRListener listviewDragToDMRListener;
    private  DragToDMRListener gridviewDragToDMRListener;
    protected LinearLayout mProgressDialogLayout;
    protected Button imageDropdown;
    
    private LayoutInflater mInflater;
    protected ViewGroup mConfirmContainer;
    
    protected LinearLayout sortByDateLayout;
    protected LinearLayout sortByShareLayout;
    protected LinearLayout sortTypeAlphaLay;
    protected ImageView sortByDateCheckBox;
    protected ImageView sortByShareCheckBox;
    protected PopupWindow sortTypePopupWindow;
    protected PopupWindow confirmOptWindow;
    protected ImageView mConfirmIcon;
    protected ImageView mshareView;
    protected TextView mConfirmView;

    /**
     * Share-state source for sortByShareType, initalItemChecked and MediaGridAdapter.init, where a
     * state of 1 counts as shared.
     */
    protected IFilePathCollection mFileCollection;
    /**
     * Set in onServiceConnected after onResume binds the audio service, and null before that.
     */
    private AudioPlayerService mAudioService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views found below live in this layout, so setContentView must come first.
        this.setContentView(R.layout.media_content);
        // The dp sizes are turned into pixels once here and reused for every thumbnail decode.
        this.mThumbWidthPx = DensityUtils.dip2px(this, THUMB_DEFAULT_WIDTH);
        this.mThumbHeightPx = DensityUtils.dip2px(this, THUMB_DEFAULT_HEIGHT);
        this.mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mListView =  (ListView) this.findViewById(R.id.content_listV);
        mGridView = (GridView) this.findViewById(R.id.content_gridV);  
        titleView = (TextView) this.findViewById(R.id.content_network_title);
        mediaFileCount = (TextView) this.findViewById(R.id.content_media_num);
        mBottomLayout = (RelativeLayout) this.findViewById(R.id.popupButtonBar);
        this.linearLayoutPlayMode = (LinearLayout) this.findViewById(R.id.linearlayout_playmode);
        
        mEmptyView = (TextView) this.findViewById(R.id.tip_devicefornull);        
        mEmptyView.setText(R.string.no_content);
        /** 默认设置为不可见 */
        mEmptyView.setVisibility(View.GONE);
        mProgressDialogLayout = (LinearLayout) this.findViewById(R.id.common_LinearLayout_progress_dialog);
        
        mMsgPopupRelativeLayout = (RelativeLayout) this.findViewById(R.id.mediaContent_RelativeLayout_msgPopup);
        mMsgTextView = (TextView) this.findViewById(R.id.mediaContent_TextView_msg);            
        mSortTypeLayoutSJX = (ImageView) this.findViewById(R.id.mediacontent_sortbutton_sjx);
        sortTypeLayout = (LinearLayout) this.findViewById(R.id.mediacontent_toptitle_layout);
        
        mTopMenuGoBack = (RelativeLayout) this.findViewById(R.id.mediacontent_relativelayout_goback);
        mTopMenuGoBackIcon = (ImageView) this.findViewById(R.id.icon_back);
        mTopMenuRelativeLayout=(RelativeLayout) this.findViewById(R.id.mediacontent_relativelayout_top_operate_menu);
        mTopMenuSelectAll = (FrameLayout) this.findViewById(R.id.mediacontent_select_or_deselect_all);
        mTopMenuCancel = (FrameLayout) this.findViewById(R.id.mediacontent_cancel);
        mTopMenuSelectAllText = (TextView) this.findViewById(R.id.mediacontent_text_select_or_deselect_all);
        uploadProgressBar = (ProgressBar) this.findViewById(R.id.upload_progressBar);
        uploadCancelRL = (RelativeLayout) this.findViewById(R.id.upload_cancel_RL);
        uploadInfoTxt = (TextView)this.findViewById(R.id.upload_infotxt);
        
        mBottomMenuLinearLayout = (LinearLayout) this.findViewById(R.id.mediacontent_linearlayout_bottom_menu);
        mBottomMenuCloudSync = (ImageView) this.findViewById(R.id.mediacontent_cloudsync);
        mBottomMenuShareOther = (ImageView) this.findViewById(R.id.mediacontent_shareother);
        mBottomMenuPush = (ImageView) this.findViewById(R.id.mediacontent_push);
        mBottomMenuShare = (ImageView) this.findViewById(R.id.mediacontent_share);
        mBottomMenuCancelShare = (ImageView) this.findViewById(R.id.mediacontent_cancle_share);
        mBottomMenu_BG = (ImageView) this.findViewById(R.id.mediacontent_bottom_menu_bg);
        
        mBottomMenuCloudSyncFL = (FrameLayout) this.findViewById(R.id.mediacontent_cloudsync_FL);
        mBottomMenuShareOtherFL = (FrameLayout) this.findViewById(R.id.mediacontent_shareother_FL);
        mBottomMenuPushFL = (FrameLayout) this.findViewById(R.id.mediacontent_push_FL);
        mBottomMenuShareFL = (FrameLayout) this.findViewById(R.id.mediacontent_share_FL);
        mBottomMenuCancelShareFL = (FrameLayout) this.findViewById(R.id.mediacontent_cancle_share_FL);
        mSortRelativeLayout = (RelativeLayout) this.findViewById(R.id.mediacontent_relativelayout);
        imageDropdown = (Button) this.findViewById(R.id.content_dropdown);
    
        mConfirmIcon = (ImageView) this.findViewById(R.id.icon_opt);
        mshareView =  (ImageView) this.findViewById(R.id.share_confirm);
        mConfirmView = (TextView) this.findViewById(R.id.directory_share_title);
        
        // Without an intent, dataProvider, helper, mMediaType and activityType stay unset; the
        // later steps here and in bindEvent read activityType.
        Intent initData = this.getIntent();
        if(initData != null) {
            // 构建数据访问组件
            DataProviderUtil dataProviderUtil = new DataProviderUtil(this.getIntent());
            // The data provider, device manager and image download manager are all built from the
            // same intent by DataProviderUtil.
            this.dataProvider = dataProviderUtil.buildRemoteDBDataProvider();
            this.deviceManager = dataProviderUtil.buildDeviceManager();
            this.imgDownloadMgr = dataProviderUtil.buildImageDownloadManager();
                        
            // 构建所需数据
            this.activityType =  initData.getType();
            // createHelper is the subclass hook; the media type and the list-or-grid choice both
            // come from the helper, so it must exist before the next two lines.
            this.helper = createHelper(activityType, initData);
            this.mMediaType = this.helper.getMediaType();
            this.islist = this.helper.isListViewShown();
        }
        
        // Each view gets its own scroll listener, so whichever one is visible reports positions
        // and can start remote paging.
        mGridView.setOnScrollListener(new ListViewScrollListener(true));
        mListView.setOnScrollListener(new ListViewScrollListener(false));
        
        
        if(islist) {
            this.mGridView.setVisibility(View.GONE);
            this.mListView.setVisibility(View.VISIBLE);
        } else {
            this.mListView.setVisibility(View.GONE);
            this.mGridView.setVisibility(View.VISIBLE);
        }
        
        // The local audio and video lists get a 50 dp top margin.
        if (activityType.equals("LocalAudioActivity") || activityType.equals("LocalVideoActivity")) {
            LinearLayout.LayoutParams  params=(LinearLayout.LayoutParams)this.mListView.getLayoutParams();
            params.topMargin=DensityUtils.dip2px(this, 50);
            this.mListView.setLayoutParams(params);
        }
        
        // mContainer later anchors the renderer list popup at the bottom of the screen.
        this.mContainer = (ViewGroup) this.findViewById(R.id.localcontainer_media);
        this.mConfirmContainer = (ViewGroup) this.findViewById(R.id.popupButtonBar);
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        
        // bindEvent branches on activityType and registers listeners on the views above, so it
        // must run last.
        this.bindEvent();
    }

    /**
     * Creates the upload-record DAO only once; each reader calls this first because gUpLoadDAO
     * starts as null.
     */
    private void iniUploadImpl(){
    	if(gUpLoadDAO==null){
	    	gUpLoadDAO=new UpLoadDAOImpl(this);
	    }
    }
    
    /**
     * 本地图片浏览本身两种状態：上传进度和未上传；
     * 压后台回前台要重新监听接口维护该上传状態；
     */
    private void isShowProgress(){
    	// The upload bar appears only on the local image screen and only for a logged-in user.
    	if(activityType!=null && activityType.equals("LocalImageActivity") ){
    		if(GlobalVariables.isLogin){
    			// An empty uploadFilePath means no file is uploading, so the bar is hidden;
    			// otherwise the percent and the size text saved in GlobalVariables by the handler
    			// are shown again.
    			if("".equals(GlobalVariables.uploadFilePath)){
        			uploadProgressBar.setVisibility(View.GONE);
        			uploadInfoTxt.setVisibility(View.GONE);
        			uploadCancelRL.setVisibility(View.GONE);
                }else{
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    uploadCancelRL.setVisibility(View.VISIBLE);
                    uploadInfoTxt.setVisibility(View.VISIBLE);
                    
                    uploadProgressBar.setProgress(GlobalVariables.progress);
                    uploadInfoTxt.setText(GlobalVariables.upLoadSize+"/"+GlobalVariables.totalSize);
                }
    			if(gLoginName==null){
    	    		gLoginName=SharedPreferencesUtils.getLoginName(this);
    			}
    			// Registers the upload callback again so that events from an upload still running
    			// reach this instance's handler.
    			setUploadState();
    		}
    	}	
    }
    
    /**
     * Makes the whole bottom menu unclickable and puts the push, share and cancel-share cells back
     * to their idle drawables. Of these cells, only push is checked with isEnabled in the click
     * handler.
     */
    protected void setBottomMenuUnactivedState() {
        this.mBottomMenuLinearLayout.setEnabled(false);
        this.mBottomMenuLinearLayout.setClickable(false);
        
        setTianJinVersionBottomMenuState(false);
                
        this.mBottomMenuPushFL.setEnabled(false);
        this.mBottomMenuPushFL.setClickable(false);
        this.mBottomMenuPush.setImageResource(R.drawable.imagelist_edit_push);
        
        this.mBottomMenuShareFL.setEnabled(false);
        this.mBottomMenuShareFL.setClickable(false);
        this.mBottomMenuShare.setImageResource(R.drawable.imagelist_edit_share);
        
        this.mBottomMenuCancelShareFL.setEnabled(false);
        this.mBottomMenuCancelShareFL.setClickable(false);
        this.mBottomMenuCancelShare.setImageResource(R.drawable.imagelist_edit_cancel_share);
    }
    
    /**
     * The actived argument is not read; both the share-to-other and the cloud-sync cells are set
     * to GONE on every call.
     */
    protected void setTianJinVersionBottomMenuState(boolean actived){
    	this.mBottomMenuShareOtherFL.setVisibility(View.GONE); //分享到其他设备
        this.mBottomMenuCloudSyncFL.setVisibility(View.GONE); //同步到家庭云
    }
    
	/**
	 * Subclasses switch on the menu entries here; the base class calls it when at least one item
	 * is checked and no share is running.
	 */
	protected abstract void setBottomMenuActivedState();



	/**
	 * Empty here; called after upload, push and share-to-other, on cancel, and on back in
	 * selection mode, so that a subclass can take down its menus.
	 */
	protected void hideMenus(){
    }
	
    @Override
    protected void onResume() {
        super.onResume();
        
        // With flags 0 the bind does not create the service, so mServiceConnection is called only
        // when the service is already running; onPause unbinds it.
        Intent t_intent = new Intent();
        t_intent.setClass(this, AudioPlayerService.class);
        this.bindService(t_intent, mServiceConnection, 0);
                    
        this.isLoadingReady = false;
        // The title comes from the helper again on each resume.
        this.titleView.setText(helper.getTitle());
        // If data is already loaded and nothing was deleted elsewhere, the list is refreshed in
        // place; a deletion, or no data yet, leads to a full reload through initData.
        if(this.initialData != null && mFileDeleteCount == 0) {
        	// Share state changed elsewhere. In share sort the list is sorted again on a worker
        	// thread and delivered through LOAD_DATA_COMPLETE_MSG; in date sort the order stays
        	// the same, so only a redraw on the main thread is needed.
        	if (mFileSharedCount != 0 || mFileUnsharedCount != 0) {
        		new Thread(new Runnable() {
					@Override
					public void run() {
						if (sortTypeFlag == SORT_BY_SHARE) {
						   	if(initialData != null) {
						   		// sortByShareType refills these sets while it compares, so the old
						   		// contents are cleared first.
						   		sharedFilePathSet.clear();
						   		sameFilePathSet.clear();
								sortByShareType(initialData);
						   	}
						   	Message msg = mHandler.obtainMessage(LOAD_DATA_COMPLETE_MSG);
							msg.obj = initialData;
							mHandler.sendMessage(msg);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									refreshAdapter();
								}
							});
						}
					}
				}).start();
        		
        	} else {
        		// Nothing changed, so the screen scrolls back to the item last played. The image
        		// list puts getColumn cells in each row, so the index is divided by it: playing
        		// index 9 selects row 9 / 4 = 2.
        		if (activityType.equals("LocalImageActivity") || activityType.equals("MDSImageActivity")) {
					gAdapter.notifyDataSetChanged();
					if (islist) {
						mListView.setSelection(MediaPlayerManager.getInstance().getCurrentPlayingIndex()/ ((MediaGridAdapter) gAdapter).getColumn());
					} else {
						mGridView.setSelection(MediaPlayerManager.getInstance().getCurrentPlayingIndex());
					}
				} else {
    			    mListView.setSelection(MediaPlayerManager.getInstance().getCurrentPlayingIndex());
        			mAdapter.notifyDataSetChanged();
        		}
    			
        	}
        } else {
		   	initData();
		}
        // The counters are cleared only after they have been read above, so each change reported
        // by another screen is handled once.
        mFileSharedCount = 0;
        mFileUnsharedCount = 0;
        mFileDeleteCount = 0;
        // Shows the upload bar again and registers the upload callback again.
        this.isShowProgress();
    }
    
    /**
     * 设置上传完后的回调
     */
    private void setUploadState(){
    	// 上传文件的回调
		CloudCallBackInterface callBackInterface = new CloudCallBackInterface() {
			
			@Override
			public void loginError(int arg0) {
			}
			
			@Override
			public void loginComplete(String arg0, int arg1) {
			}
			
			@Override
			public void deleteFinish() {
				
			}
			
			@Override
			public void onUploadReflush(int type, int cent, String path) {
				// The SDK reports every upload event here. Each event becomes a message to
				// mHandler, so the views change only on the handler's thread.
				DebugLog.i("DEV_TRACE", "uploadReflush " + type + " / " + cent + " / " + path);
				switch (type) {
				case 6: {
				    DebugLog.i(TAG, "DOWN_INIT");
					// Type 6 starts a file. uploadFilePath is set before the message is sent
					// because UPLOAD_INIT reads it for the size text, and the path leaves the
					// waiting queue because it is now the current upload.
					Message msg3 = BaseMediaContentActivity.this.mHandler.obtainMessage(UPLOAD_INIT, path);
					GlobalVariables.uploadFilePath = path;
					if (GlobalVariables.uploadReadyList.contains(GlobalVariables.uploadFilePath)) {
						GlobalVariables.uploadReadyList.remove(GlobalVariables.uploadFilePath);
					}
                    BaseMediaContentActivity.this.mHandler.sendMessage(msg3);
					break;
				}
				case 8880:  //上传时服务器上已经存在的文件名
				     DebugLog.i(TAG,"_DOWN_EXIST");
				     break;
				// Type 1 carries the progress value in cent, which is passed on as the Integer obj
				// of UPLOAD_PROCESS.
				case 1: {
					DebugLog.i(TAG, "DOWN_PROCESSING");
					Message msg1=BaseMediaContentActivity.this.mHandler.obtainMessage(UPLOAD_PROCESS, cent);
					BaseMediaContentActivity.this.mHandler.sendMessage(msg1);
					break;
				}
				// Type 2 carries the path of the finished file, which becomes the obj of
				// UPLOAD_FINISH.
				case 2: {
					DebugLog.i(TAG, "DOWN_SUCCESS");
					Message msg2=BaseMediaContentActivity.this.mHandler.obtainMessage(UPLOAD_FINISH, path);
					BaseMediaContentActivity.this.mHandler.sendMessage(msg2);
					break;
				}
				// Every other type, apart from 8880 above, is treated as a failure and shows the
				// generic upload error text.
				default: {
					DebugLog.e("DEV_TRACE", "上传异常:uploadReflush" + type + "/" + cent + "/" + path);
					Message msg = BaseMediaContentActivity.this.mHandler.obtainMessage(UPLOAD_ERROR, BaseMediaContentActivity.this.getString(R.string.upload_error));
					BaseMediaContentActivity.this.mHandler.sendMessage(msg);
					break;
				}
				}
			}
		};
		// Registers with the SDK singleton; isShowProgress calls this method on each resume for a
		// logged-in user.
		CloudServiceSdkInterface.getInstance().registerCallBackInterface(callBackInterface);
    }
    
    /**
     * Created by a field initializer while the activity is constructed on the main thread, so
     * messages from worker threads and SDK callbacks are handled on the main looper.
     */
    protected Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LOAD_DATA_COMPLETE_MSG:
						if (mListView == null) {
							break;
						}
						// obj is the list to show. Adapters are created only on the first
						// delivery; later deliveries go straight to helper.refreshView.
						ArrayList<DLNAListItemInfo> data = (ArrayList<DLNAListItemInfo>) msg.obj;
						// The image screens use the four-column grid adapter. In list mode it is
						// set on mListView, which must be an ImageGrid here because of the cast
						// that shares isSortStateChanging.
						if (activityType.equals("LocalImageActivity") || activityType.equals("MDSImageActivity")) {
							if (gAdapter == null) {
								// The playing index is reset to 0, so the setSelection calls below
								// start the new adapter at its first row.
								MediaPlayerManager.getInstance().setCurrentPlayingIndex(0);
								gAdapter = helper.getGridViewAdapter();
								if (islist) {
									mListView.setAdapter(gAdapter);
									((ImageGrid) mListView).setChangeSortState(changeSortState);
									mListView.setSelector(android.R.color.transparent);
									mListView.setSelection(MediaPlayerManager.getInstance().getCurrentPlayingIndex() / ((MediaGridAdapter) gAdapter).getColumn());
								} else {
                                    mGridView.setAdapter(gAdapter);
                                    mGridView.setOnItemClickListener(new OnSelectedListener());
                                    mGridView.setSelection(MediaPlayerManager.getInstance().getCurrentPlayingIndex());
								}
							}
						} else {
							// All other screens use the sectioned list adapter, and taps there go
							// through OnSelectedListener.
							if (mAdapter == null) {
								mAdapter = helper.getListViewAdapter();
								mListView.setAdapter(mAdapter);
								mListView.setOnItemClickListener(new OnSelectedListener());
							}
						}
						// MediaContentActivityHelperImpl's refreshView passes the list to the
						// adapter, restores the old position, writes the count and sends
						// HIDE_PROGRESS_MSG.
						helper.refreshView(data);
						break;
					case REMOVE_DEVICE:
						// obj is the Device that went away.
						Device dev = (Device) msg.obj;
						showLoseDMSDialog(dev);
						break;
					// Switches to the selection look: the top and bottom menus appear, while the
					// play-mode bar, the back button and the sort row hide. The title and a count
					// of "(0)" replace the normal header.
					case SHOW_MENUS_MSG:
						mBottomMenuLinearLayout.setVisibility(View.VISIBLE);
						mBottomMenu_BG.setVisibility(View.VISIBLE);
						mTopMenuRelativeLayout.setVisibility(View.VISIBLE);
						linearLayoutPlayMode.setVisibility(View.GONE);
						sortTypeLayout.setClickable(false);
						mSortTypeLayoutSJX.setVisibility(View.INVISIBLE);
						mTopMenuGoBack.setVisibility(View.GONE);
						mSortRelativeLayout.setVisibility(View.GONE);
						titleView.setText(R.string.select_file);
						mediaFileCount.setText("(0)");
						isMenuShowing = true;
						break;
					case SHOW_PROGRESS_MSG:
						// 选择状态下，在开始获取数据的时候将底部的菜单功能条隐藏
						if (HIDE_CHECKBOX == activityState) {

						} else if (SHOW_CHECKBOX == activityState) {
							if (!isFavorite) {
								mBottomMenuLinearLayout.setVisibility(View.GONE);
								mBottomMenu_BG.setVisibility(View.GONE);
							} else {
								mBottomLayout.setVisibility(View.GONE);
							}
						}
						
						// The sort switch and the dropdown stay disabled until HIDE_PROGRESS_MSG,
						// so no new sort or selection can start while a load runs.
						sortTypeLayout.setEnabled(false);
						imageDropdown.setEnabled(false);
						
						mProgressDialogLayout.setVisibility(View.VISIBLE);
						break;
					case HIDE_MENUS_MSG:
						// obj must be LOCAL_FLAG or REMOTE_FLAG; equals is called on it, so it
						// cannot be null.
						String activityFlag = (String) msg.obj;
						mBottomMenuLinearLayout.setVisibility(View.GONE);
						mBottomMenu_BG.setVisibility(View.GONE);
						mTopMenuRelativeLayout.setVisibility(View.GONE);
						
						mSortRelativeLayout.setVisibility(View.VISIBLE);
						
						// 远端数据时排序切换不可用
						if (activityFlag.equals(REMOTE_FLAG)) {
							sortTypeLayout.setClickable(false);
							mSortTypeLayoutSJX.setVisibility(View.INVISIBLE);
						} else {
							sortTypeLayout.setClickable(true);
							mSortTypeLayoutSJX.setVisibility(View.VISIBLE);
						}
												
						mTopMenuGoBack.setVisibility(View.VISIBLE);
						mTopMenuSelectAllText.setText(R.string.common_select_all);
						// Puts back the normal title and the total count in place of the selection
						// header.
						titleView.setText(helper.getTitle());
						updateTitle();
						isMenuShowing = false;
						break;
					case HIDE_PROGRESS_MSG:
						// 选择状态下，在数据获取结束后将底部的菜单功能条显示
						if (HIDE_CHECKBOX == activityState) {
						} else if (SHOW_CHECKBOX == activityState) {
							if (!isFavorite) {
								mBottomMenuLinearLayout.setVisibility(View.VISIBLE);
								mBottomMenu_BG.setVisibility(View.VISIBLE);
							} else {
								mBottomLayout.setVisibility(View.VISIBLE);
							}
						}
						mProgressDialogLayout.setVisibility(View.GONE);
						
						// Turns back on the controls that SHOW_PROGRESS_MSG turned off.
						sortTypeLayout.setEnabled(true);
						imageDropdown.setEnabled(true);
						
						break;
					case UPDATE_TITLE_MSG:
						updateTitle();
						break;
					// obj is the percent as an Integer. The text is the uploaded size at that
					// percent over the size at 100. All three values go into GlobalVariables so
					// that isShowProgress can redraw the bar after the screen returns.
					case UPLOAD_PROCESS:
						// Progress is ignored when no file is current, for example after a cancel
						// or an error has cleared the path.
						if (!GlobalVariables.uploadFilePath.equals("")) {
							uploadProgressBar.setVisibility(View.VISIBLE);
							uploadCancelRL.setVisibility(View.VISIBLE);
							uploadInfoTxt.setVisibility(View.VISIBLE);

							int process = (Integer) msg.obj;
							String fileSizeA = DLNAInfoUtil.getUploadSizeAndSize(GlobalVariables.uploadFilePath, process);
							String fileSizeB = DLNAInfoUtil.getUploadSizeAndSize(GlobalVariables.uploadFilePath, 100);
							uploadInfoTxt.setText(fileSizeA + "/" + fileSizeB);
							uploadProgressBar.setProgress(process);
							GlobalVariables.upLoadSize = fileSizeA;
							GlobalVariables.totalSize = fileSizeB;
							GlobalVariables.progress = process;
						}
						break;
					// obj is the finished path. The progress globals are reset, then an upload
					// record is written for the login name and uploadFolder before the folder may
					// be cleared further down.
					case UPLOAD_FINISH:{
					    DebugLog.i(TAG, "imagePlayer UPLOAD_FINISH");
					    GlobalVariables.upLoadSize="0byte";
					    GlobalVariables.totalSize="0byte";
					    GlobalVariables.progress=0;
					    
						String path = (String) msg.obj;
						iniUploadImpl();
						gUpLoadDAO.insertUpLoad(gLoginName, path,GlobalVariables.uploadFolder);
						// The paths still queued decide the bar. If the queue is empty, the bar
						// hides and the current path is cleared; otherwise it shows 100 percent of
						// the finished file until the next type-6 event.
						if (GlobalVariables.uploadReadyList.contains(path)) {
							GlobalVariables.uploadReadyList.remove(path);
						}
						if (GlobalVariables.uploadReadyList.isEmpty()) {
							uploadProgressBar.setVisibility(View.GONE);
							uploadCancelRL.setVisibility(View.GONE);
							GlobalVariables.uploadReadyList.clear();
							GlobalVariables.uploadFilePath = "";
							uploadInfoTxt.setText(R.string.upload_process);
						} else {
							String fileSizeF = DLNAInfoUtil.getUploadSizeAndSize(GlobalVariables.uploadFilePath, 100);
							uploadInfoTxt.setText(fileSizeF + "/" + fileSizeF);
							uploadProgressBar.setProgress(100);
						}
                        refreshAdapter();
                        // Cleared once the queue is empty, after the record above is written, since each record needs the folder.
                        if (GlobalVariables.uploadReadyList.isEmpty()) {
                            GlobalVariables.uploadFolder=null;
                        }
						break;	
					}
					// Starts the bar at zero, with the total size of the file whose path the
					// callback has just set.
					case UPLOAD_INIT:{
						uploadProgressBar.setVisibility(View.VISIBLE);
	                    uploadCancelRL.setVisibility(View.VISIBLE);
	                    uploadInfoTxt.setVisibility(View.VISIBLE);
	                    
	                    uploadProgressBar.setProgress(0);
				        String fileSize=DLNAInfoUtil.getUploadSizeAndSize(GlobalVariables.uploadFilePath, 100);
					    uploadInfoTxt.setText("0byte"+"/"+fileSize);
					    GlobalVariables.upLoadSize="0byte";
					    GlobalVariables.totalSize=fileSize;
					    refreshAdapter();
					    break;	
					}
					// obj is the message text. If a file is current or queued, the SDK task for
					// the current path is cancelled. That path then leaves the queue and is
					// cleared, the bar hides and the text is shown as a toast.
					case UPLOAD_ERROR:{
					    if(!GlobalVariables.uploadFilePath.equals("")||!GlobalVariables.uploadReadyList.isEmpty()){
					        CloudServiceSdkInterface.getInstance().cancelSingleUploadTask(BaseMediaContentActivity.this.getApplicationContext(), GlobalVariables.uploadFilePath);
					    }
						GlobalVariables.uploadReadyList.remove(GlobalVariables.uploadFilePath);
						GlobalVariables.uploadFilePath = "";
						uploadProgressBar.setVisibility(View.GONE);
						uploadCancelRL.setVisibility(View.GONE);
						uploadInfoTxt.setVisibility(View.GONE);
						String errorMsg = (String) msg.obj;
						showToast(errorMsg, Toast.LENGTH_LONG);
                        refreshAdapter();
						break;	
					}	
					}
				}
	};
    

    
    /**
     * Loads only outside selection mode. The remote screens call doSortByRemote on the main thread
     * because it starts AsyncTasks and moves the selection; the local date and share loads run on
     * a new thread and report back through mHandler.
     */
    private void initData() {
        if(activityState == HIDE_CHECKBOX) {
        	if(sortTypeFlag == SORT_BY_DATE) {
                new Thread(new Runnable() {                     
                    @Override
                    public void run() {
                        if(activityType.equals("MDSImageActivity")
                                || activityType.equals("MDSAudioActivity")
                                || activityType.equals("MDSVideoActivity")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doSortByRemote();
                                }
                            });
                        } else {
                            doSortByDate();
                        }
                    }
                }).start();
            } else if(sortTypeFlag == SORT_BY_SHARE) {
                new Thread(new Runnable() {                    
                    @Override
                    public void run() {
                        doSortByShare();
                    }
                }).start();
                
            }
        }
    }
    
    private void bindEvent() {
        // One BottomMenuClickListener instance serves every menu view and tells them apart by view
        // identity.
        mBottomMenuClickListener = new BottomMenuClickListener();
        mSortTypeLayoutClickListener = new SortTypeLayoutClickListener();
        this.sortTypeLayout.setOnClickListener(mSortTypeLayoutClickListener);
        this.mBottomMenuPushFL.setOnClickListener(mBottomMenuClickListener);
        this.mBottomMenuCloudSyncFL.setOnClickListener(mBottomMenuClickListener);
        this.mBottomMenuShareOtherFL.setOnClickListener(mBottomMenuClickListener);
        this. mBottomMenuShareFL.setOnClickListener(mBottomMenuClickListener);
        this.mBottomMenuCancelShareFL.setOnClickListener(mBottomMenuClickListener);
        this.imageDropdown.setOnClickListener(mBottomMenuClickListener);
        this.mTopMenuGoBackIcon.setOnClickListener(mBottomMenuClickListener);
        this.mTopMenuSelectAll.setOnClickListener(mBottomMenuClickListener);
        this.mTopMenuCancel.setOnClickListener(mBottomMenuClickListener);
        this.uploadCancelRL.setOnClickListener(mBottomMenuClickListener);
        this.linearLayoutPlayMode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (initialData != null) {
                    // Picks a random start item from 0 to size - 1: with 10 items and
                    // Math.random() giving 0.37, the index is 3. playMode is set to 2 before
                    // playback starts.
                    int index = (int) (Math.random()*initialData.size());
                    MediaPlayerManager.getInstance().playMode = 2;
                    playMediaItem(index);
                }
            }
        });
        
        // The local audio and video lists get a drag listener that refuses header rows and
        // anything in selection mode; the remote lists further down refuse only in selection mode.
        if (this.activityType.equals("LocalVideoActivity") || this.activityType.equals("LocalAudioActivity")) {
            this.listviewDragToDMRListener = new DragToDMRListener(this, this.mListView){
                @Override
                public void loadPlaylist() {
                    MediaPlayerManager.getInstance().setPlayList(initialData, this.getSelectedPosition());
                }
                @Override
                public boolean isCanPushToDMR(View v, int position) {
                    if (activityState == HIDE_CHECKBOX) {
                        // 分组标题行不可推送
                        for (int index = 0; index < mAdapter.getSections().length; index++) {
                            // getSectionForPosition(index) gives the row of header number index;
                            // with headers at rows 0, 3 and 4, a drag that starts on row 3 is
                            // refused.
                            if (mAdapter.getSectionForPosition(index) == position) {
                                DebugLog.i(TAG, " is can push to dmr ? : no !!!! position : " + position);
                                return false;
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        } else if (this.activityType.equals("MDSAudioActivity") || this.activityType.equals("MDSVideoActivity")) {
            this.listviewDragToDMRListener = new DragToDMRListener(this, this.mListView){
                @Override
                public void loadPlaylist() {
                    MediaPlayerManager.getInstance().setPlayList(initialData, this.getSelectedPosition());
                }
                @Override
                public boolean isCanPushToDMR(View v, int position) {
                    if (activityState == HIDE_CHECKBOX) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }
        
        // Only the remote image grid gets a listener here; local image cells use the one created
        // in MediaGridAdapter.
        if (activityType.equals("MDSImageActivity")) {
            this.gridviewDragToDMRListener = new DragToDMRListener(this, this.mGridView){
                @Override
                public void loadPlaylist() {
                    MediaPlayerManager.getInstance().setPlayList(initialData, this.getSelectedPosition());
                }
                @Override
                public boolean isCanPushToDMR(View v, int position) {
                    if (activityState == HIDE_CHECKBOX) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }
        
        
    }

    protected int getNeedLoadPageCount() {
        // Page of the last visible row at 100 items per page: first row 230 with 12 rows visible
        // gives 242 / 100 = 2. doSortByRemote reloads up to that page so that the old position
        // still exists.
        int lastIndex = mFirstIndex + mVisibleChildCount;
        return lastIndex/100;
    }
    
    /**
     * Checks each item whose path mFileCollection reports with state 1 and unchecks all others, so
     * afterwards the checks mirror the share state; mFileCollection must be set.
     */
    public void initalItemChecked(){
    	ArrayList<DLNAListItemInfo> temp = initialData;
    	if (temp != null) {
    	    boolean isShare;
    	    for (DLNAListItemInfo info : temp) {
    	        if (mFileCollection.getState(info.getItemNode().getData()) == 1) {
    	            isShare = true;
    	        } else {
    	            isShare = false;
    	        }
	            if (isShare) {
	                info.setChecked(true);
	            }else{
	                info.setChecked(false);
	            }
    	    }
    	}
    }
    
    /**
     * Sorts the list in place: a higher state comes first, then a higher add date. States 1 and 0
     * give 0 - 1 = -1, so the shared item comes first; equal states with dates 20 and 35 give 35 -
     * 20 = 15, so the item with 35 comes first. Add dates must parse as int. The method is
     * synchronized, like the loaders, so it never runs together with them on one instance.
     */
    protected synchronized void sortByShareType(ArrayList<DLNAListItemInfo> arg) {
        Collections.sort(arg, new Comparator<DLNAListItemInfo>() {
            @Override
            public int compare(DLNAListItemInfo object1, DLNAListItemInfo object2) {
                String filepathOne = object1.getItemNode().getData();
                String filepathTwo = object2.getItemNode().getData();
                int shareTypeOne = mFileCollection.getState(filepathOne);
                int shareTypeTwo = mFileCollection.getState(filepathTwo);
                // A path seen on both sides of one comparison is recorded; MediaGridAdapter.init
                // adds the shared ones among these to the shared count.
                if (filepathOne.equals(filepathTwo)) {
                    sameFilePathSet.add(filepathOne);
                }
                // Every shared path met while comparing is collected here; the adapters size the
                // shared section from this set.
                if (shareTypeOne == 1) {
                    sharedFilePathSet.add(filepathOne);
                }
                if (shareTypeTwo == 1) {
                    sharedFilePathSet.add(filepathTwo);
                }
                if (shareTypeOne == shareTypeTwo) {
                    int addDateOne = Integer.parseInt(object1.getItemNode().getAddDate());
                    int addDateTwo = Integer.parseInt(object2.getItemNode().getAddDate());
                    return addDateTwo - addDateOne;
                }
                return shareTypeTwo-shareTypeOne;
            }
        });
    }    
    
    
    /**
     * Stores only the paths. setCheckedState later checks the items with these paths and leaves
     * the check flag of every other item as it is.
     */
    public void saveCheckedState(){
        ArrayList<DLNAListItemInfo> temp = initialData;
        this.checkedStatelist.clear();
        if (temp != null) {
            for (DLNAListItemInfo item : temp) {
                if(item.getChecked()){
                    this.checkedStatelist.add(item.getItemNode().getData());
                }
            }
        }
    }

    public void setCheckedState(){
        ArrayList<DLNAListItemInfo> temp = initialData;
        if (temp != null) {
            for (DLNAListItemInfo item : temp) {
                if(checkedStatelist.contains(item.getItemNode().getData())){
                    item.setChecked(true);
                }
            }
        }
    }
    
    
    protected void undoShareFiles() {
    }
    
    
    /**
     * The adapter chosen here must already exist, which is only true after the first
     * LOAD_DATA_COMPLETE_MSG.
     */
    protected void refreshAdapter() {
            if (this.activityType.equals("LocalImageActivity")
                    || this.activityType.equals("MDSImageActivity")) {
                this.gAdapter.notifyDataSetChanged();
            } else {
                this.mAdapter.notifyDataSetChanged();
            }
    }
    
    protected void doShareFiles() {
    }
    
    /**
     * Collects the checked paths, drops those already recorded as uploaded, and then uploads the
     * rest, asks first on mobile data, or reports an error through UPLOAD_ERROR.
     */
    protected void uploadSelectedFiles(){
    	String firstItemUrl = null;
    	this.uploadReadyTempList.clear();
    	ArrayList<String> selectedInfoList = new ArrayList<String>();
        ArrayList<DLNAListItemInfo> temp = this.initialData;
        if (temp != null) {
             for (DLNAListItemInfo info : temp) {
                  String pathString=info.getItemNode().getData();
                  if (info.getChecked()) {
                      selectedInfoList.add(pathString);
                  }
             }
             // firstItemUrl comes from the first item of the whole list and only serves as a check
             // that the list is not empty.
             if (selectedInfoList.size() > 0) {
                 firstItemUrl = temp.get(0).getItemNode().getData(); 
             }
        }
        // The menus are taken down before any dialog or upload starts.
        this.hideMenus();
        if(selectedInfoList.size()>0 && firstItemUrl!=null){
        	 for (String path : selectedInfoList) {
	             // Paths that this login has already uploaded are skipped: 5 checked files with 2
	             // already recorded leave 3 to upload.
	             if(!getExistInCloud(path)){
	                uploadReadyTempList.add(path);
	             }
        	 }
        	
        	 if((!uploadReadyTempList.isEmpty()) && (uploadReadyTempList.size()!=0)){
        		 String uploadSize=DLNAInfoUtil.getUploadSizeAndSize(uploadReadyTempList);
 	    		 // On mobile data a dialog shows the total size first; its left button uploads the
 	    		 // list and its right button only closes it.
 	    		 if(Util.isMobileConnected()){
 	    			EspeciallyAlertDialog dialog=new EspeciallyAlertDialog(this);
 	    			dialog.setTheSize(uploadSize);
 	    			dialog.setBtnListener(new EspeciallyAlertDialog.onBtnClickListener() {
                    
                    @Override
                    public void leftClick(Dialog dialog,View v) {
                       dialog.dismiss();
                       //直接去上传
                       uploadFileList(uploadReadyTempList);
                    }
                    @Override
                    public void RigntClick(Dialog dialog,View v) {
                        dialog.dismiss();
                        //取消不上传
                    }
                 });
 	    	   }else{
 	    		   // On any other connection the upload starts at once; with no network, the alert
 	    		   // text goes through UPLOAD_ERROR, which also hides the bar and shows the text.
 	    		   if(NetworkUtil.hasNetwork(getApplicationContext())){
                       //去上传
 	    		       uploadFileList(uploadReadyTempList);
	    	       }else{
	    	           String errorString=getResources().getString(R.string.alert_message);
	    	           DebugLog.e("DEV_TRACE", "无网络错误提示~");
                       mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_ERROR, errorString));
	    	       }
	    	    }
        	 }else{
        	     // When every checked file is already recorded, the notice also goes through
        	     // UPLOAD_ERROR so that it appears as a toast.
        	     String errorString=getResources().getString(R.string.upload_already_exist);
        	     DebugLog.e("DEV_TRACE", "选取文件云端均已存在,取消上传~");
                 mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_ERROR, errorString));
        	 }
        }
    }
    
    /**
     * 添加文件到上传队列
     * @param uploadPathList
     */
    public void uploadFileList(ArrayList<String> uploadPathList){
    	// The paths join the global queue before the SDK call, so the type-6 and finish events can
    	// remove them one at a time.
    	GlobalVariables.uploadReadyList.addAll(uploadPathList);
    	// The folder name from getFirstAlbumInCloud goes into each MediaInfo and is kept in
    	// uploadFolder, where UPLOAD_FINISH reads it for the upload record.
    	String folderName=DLNAInfoUtil.getFirstAlbumInCloud(this);
    	ArrayList<MediaInfo> uploadList=DLNAInfoUtil.convertStringListToMediaInfoList(uploadPathList,this.getApplicationContext(),folderName);
		GlobalVariables.uploadFolder=folderName;
        try {
        	DebugLog.d("DEV_TRACE", "无线网络开始上传!!!");
			// On a RemoteException the paths are dropped from uploadReadyList and an error is shown.
			CloudServiceSdkInterface.upLoad(this, UPLOAD_MEDIA_TYPE, uploadList);
		} catch (RemoteException e) {
			e.printStackTrace();
			GlobalVariables.uploadReadyList.removeAll(uploadPathList);
			showToast(getString(R.string.upload_error), Toast.LENGTH_LONG);
		}
    }
    
    /**
     * Asks the DAO whether this login already has an upload record for the path; the login name is
     * read from preferences only once.
     */
    public boolean getExistInCloud(String path){
    	iniUploadImpl();
        if(gLoginName==null){
        	gLoginName=SharedPreferencesUtils.getLoginName(this);
        }
        return gUpLoadDAO.hasUpLoadInfoByName(gLoginName, path);
    }
    
    /**
     * Does nothing until data has loaded; the task decides whether this press selects or
     * deselects.
     */
    public void selectOrDeselectAll() {
        if(this.initialData != null) {
        	new SelectOrDeselectAllTask(this.helper).execute();
        }
    }
    
    /**
     * Toggles the check state of every item. It makes sure the whole list is loaded first, then
     * updates the check flags, the menus, the select-all text and the count.
     */
    private class SelectOrDeselectAllTask extends AsyncTask<Void, Void, List<DLNAListItemInfo>> {
        private ContentActivityHelper helper;
        public SelectOrDeselectAllTask(ContentActivityHelper helper) {
            this.helper = helper;
        }
        
        @Override
        protected void onPreExecute() {
            // Shows progress and blocks the select-all and cancel buttons, so that a second toggle
            // cannot start before onPostExecute.
            mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
            mTopMenuSelectAll.setClickable(false);
            mTopMenuCancel.setClickable(false);
        }
        @Override
        protected List<DLNAListItemInfo> doInBackground(Void... params) {
            // The whole list is reloaded when the loaded count differs from the total: with 200 of
            // 350 remote items loaded, all 350 are fetched so that select-all covers them.
            if (initialData == null || (initialData != null && initialData.size() != helper.getDataSize())) {
                return helper.loadItemList();
            } else {
                return initialData;
            }
        }
        @Override
        protected void onPostExecute(List<DLNAListItemInfo> result) {
            List<DLNAListItemInfo> temp = result;
            if(temp != null) {
            	// The full list replaces initialData and reaches the adapter before the check
            	// flags change below.
            	initialData = (ArrayList<DLNAListItemInfo>) result;
            	if (activityType.equals("LocalImageActivity") || activityType.equals("MDSImageActivity")) {
            		gAdapter.refreshFromLatestData(initialData);
				} else {
				    mAdapter.refreshFromLatestData(initialData);
				}
                
                //判断数据加载是否完成
                if(temp.size() != 0 && temp.size()%100 == 0) {
                    // A non-zero multiple of 100, such as 300, counts as a full last page that may
                    // have more after it; 0 or 250 do not.
                    isCurrentPageLoadUp = true;
                } else {
                    isCurrentPageLoadUp = false;
                }
                
                // If everything was selected, all items are cleared and the menu deactivated;
                // otherwise a non-empty list is fully checked and the count shows its size.
                if(selectAll) {
                    selectAll = false;
                    setAllItemState(false);
                    setBottomMenuUnactivedState();
                    mTopMenuSelectAllText.setText(R.string.common_select_all);
                    mediaFileCount.setText("("+ 0 +")");
                } else {
                    if(!temp.isEmpty()){
                        selectAll = true;
                        setAllItemState(true);
                        // While a share is running, the menu is not activated and a toast explains
                        // why.
                        if(GlobalVariables.ismIsSharing())
                        {
                            Toast.makeText(BaseMediaContentActivity.this,
                                    getString(R.string.share_media_busy),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            setBottomMenuActivedState();
                        }
                        mTopMenuSelectAllText.setText(R.string.common_deselect_all);
                        mediaFileCount.setText("("+ temp.size() +")");
                    }
                }
                mHandler.sendEmptyMessage(HIDE_PROGRESS_MSG);
                mTopMenuSelectAll.setClickable(true);
                mTopMenuCancel.setClickable(true);
            }
            
        }
        
    }
        
    /**
     * initialData must not be null. Each item's check flag and its place in mSelectdFiles change
     * together, and the view is redrawn at the end.
     */
    public void setAllItemState(boolean selectedstate) {
        for(DLNAListItemInfo dlnaListItemInfo:this.initialData){
            dlnaListItemInfo.setChecked(selectedstate);
            if(selectedstate){
            	mSelectdFiles.add(dlnaListItemInfo.getItemNode().getData());
            }else
            {
            	mSelectdFiles.remove(dlnaListItemInfo.getItemNode().getData());
            }
            
        }
        refreshAdapter();
    }
    
    protected boolean pushMultiMediaToDMR() {
        // Returns true when a push started or the renderer picker opened, and false when nothing
        // is checked or no renderer is known.
        DLNAListItemInfo firstItem = null;
        ArrayList<DLNAListItemInfo> selectedInfoList = new ArrayList<DLNAListItemInfo>();
        ArrayList<DLNAListItemInfo> temp =initialData;
        if (temp != null) {
                for (DLNAListItemInfo info : temp) {
                    if (info.getChecked()) {
                        selectedInfoList.add(info);
                    }
                }
                if (selectedInfoList.size() > 0) {
                    firstItem = temp.get(0);
                }
        }
        if (selectedInfoList.size() > 0 && firstItem != null) {
            // The checked items become the playlist, starting at 0, before any device is chosen,
            // so both the direct push and the popup act on them.
            MediaPlayerManager.getInstance().setPlayList(selectedInfoList, 0);
            Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();
            // The key saved by GlobalVariables.getLastPushDMR picks the default renderer; it is
            // null when that device is not in the current map.
            Device defaultDevice = deviceList.get(GlobalVariables.getLastPushDMR());
            // With no renderers, a toast is shown and false is returned.
            if (deviceList.size() == 0) {
                // 提示无设备
                showToast(R.string.common_no_renderer_exist, Toast.LENGTH_SHORT);
                return false;
            } else if (deviceList.size() == 1
                    || defaultDevice != null) {
                // With one renderer, or with the last one still present, the push goes straight to
                // the first device in the list; the default is moved to the front. With two
                // devices under keys 3 and 7 and a last key of 7, the device under key 7 receives
                // the push.
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(deviceList.values());
                if(defaultDevice != null) {
                    devices.remove(defaultDevice);
                    devices.add(0,defaultDevice);
                } else {
                    Iterator<Map.Entry<Integer, Device>> it = deviceList.entrySet().iterator();
                    while (it.hasNext()) {
                        devices.add(it.next().getValue());
                    }
                }
                MediaPlayerManager.getInstance().pushToDMR(devices.get(0).getDeviceID());
                return true;
            } else if(deviceList.size() > 1) {
                showDMRPopupWindow();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Lists every known renderer at the bottom of mContainer; choosing one closes the list and
     * pushes the playlist that was set before this was called.
     */
    public void showDMRPopupWindow() {
        Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();
        if (deviceList != null) {
            if (deviceList.size() == 0) {
                Toast.makeText(this, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
                DebugLog.d("DEV_TRACE", "NO DMR IN LAN,SHOW ERROR TOAST~2");
            } else {
                DebugLog.d("DEV_TRACE", "HAS DMR IN LAN,SHOW DMR WINDOW~");
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(deviceList.values());
                final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(this, devices);
                dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                    @Override
                    public void onSelected(Device device) {
                        if(device != null) {
                            dmrListPopup.dismiss();
                            MediaPlayerManager.getInstance().pushToDMR(device.getDeviceID());
                        }

                    }
                });
                dmrListPopup.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
            }
        }
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // In selection mode the checked paths are saved, so that the checks can be restored after
        // a reload.
        if(HIDE_CHECKBOX == activityState) {
        } else if(SHOW_CHECKBOX == activityState){
            this.saveCheckedState();
        }
        
        // Remembers the scroll position; refreshView returns to it when the screen comes back.
        this.mClickBack = true;
        this.mConstIndex = mFirstIndex;
        // Pending thumbnail downloads are dropped while the screen is hidden.
        this.imgDownloadMgr.removeAllBitmapDownloadTasks();
        
        // 关闭拖动选中目标设备窗口
        if (this.listviewDragToDMRListener != null) {
            // Closes any open drag-to-renderer window; the listeners may be null, as bindEvent
            // creates them only for some screens.
            this.listviewDragToDMRListener.closeWindow();
        }
        
        if (this.gridviewDragToDMRListener != null) {
            this.gridviewDragToDMRListener.closeWindow();
        }

        // 解绑AudioService
        this.unbindService(this.mServiceConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the data and caches. With mListView set to null, a LOAD_DATA_COMPLETE_MSG that
        // arrives later stops at its null check.
        initialData = null;
        this.imgDownloadMgr.clearCache();
        if (gAdapter != null) {
            gAdapter = null;
        }
        mListView = null;
        this.itemMap.clear();
        sharedFilePathSet.clear();
        sameFilePathSet.clear();
        mFileCollection = null;
        mShareFileManager = null;
        uploadReadyTempList.clear();
        mSelectdFiles.clear();

        // The bitmap managers are cleared and dropped, so setItemIcon would create new ones if it
        // ran again.
        if (mBitmapManager != null) {
            mBitmapManager.clear();
            Bitmap bitmap = mBitmapManager.getDefultBitmap();
            if (null != bitmap && !bitmap.isRecycled()) {
            }
            mBitmapManager = null;
        }
        if (mImageBitmapManager != null) {
            mImageBitmapManager.clear();
            mImageBitmapManager = null;
        }
    }
    
    private void playMediaItem(int index) {        
            // The playlist is initialData itself, and index is an item index, not a row position;
            // the bitmap managers free their resources once the player starts.
            List<DLNAListItemInfo> playList = this.initialData;
            DebugLog.d(TAG, "playMediaItem*index/playList.size=====" + index + "/"
                    + playList.size());
            GlobalVariables.setgNowActivity(this);
            MediaPlayerManager.getInstance().setPlayList(playList, index);
            MediaPlayerManager.getInstance().runPlayer(0);

            if (mBitmapManager != null) {
                mBitmapManager.clearResource();
            }
            if (mImageBitmapManager != null) {
                mImageBitmapManager.clearResource();
            }
    }
    
    protected void showLoseDMSDialog(Device mSelectedDevice) {
        // The dialog is built on the first call and kept; later calls show the same instance when
        // it is not already showing.
        if (mLoseDeviceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String deviceName = mSelectedDevice.getFriendlyName();
            builder.setTitle(R.string.common_dialog_title_text_tip);

            builder.setMessage(String.format(getResources().getString(R.string.play_lose_dms_msg), deviceName));
            builder.setPositiveButton(R.string.common_dialog_btn_text_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming ends selection mode, marks the current device as down,
                            // sets jumpToMainActivity to false and closes the screen.
                            activityState=HIDE_CHECKBOX;
                            GlobalVariables.setmCurrentDeviceDown(true);
                            GlobalVariables.setJumpToMainActivity(false);
                            BaseMediaContentActivity.this.finish();
                        }
                    });
            mLoseDeviceDialog = builder.create();

        }
        if(!mLoseDeviceDialog.isShowing()){
            mLoseDeviceDialog.show();
        }
    }

    

    /**
     * Builds a new full-screen popup on each open; sortByDateLayout and the other popup fields
     * then point at the views of the newest one.
     */
    private PopupWindow makePopupWindow(Context cx) {
        PopupWindow window = new PopupWindow(cx);

        final View contentView = LayoutInflater.from(this).inflate(R.layout.sort_type_popwindow/* 在此设置PopuWindow显示的布局 */, null);
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        window.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        window.setBackgroundDrawable(null);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        sortByDateLayout = (LinearLayout) contentView.findViewById(R.id.mediacontent_popbox_sort_by_date_layout);
        sortByShareLayout = (LinearLayout) contentView.findViewById(R.id.mediacontent_popbox_sort_by_share_layout);
        sortTypeAlphaLay = (LinearLayout)contentView.findViewById(R.id.mediacontent_popbox_alphaLay);
        sortByDateCheckBox = (ImageView) sortByDateLayout.findViewById(R.id.mediacontent_popbox_sort_by_date_checkbox);
        sortByShareCheckBox = (ImageView) sortByShareLayout.findViewById(R.id.mediacontent_popbox_sort_by_share_checkbox);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
			  BaseMediaContentActivity.this.popupWindowIsShow = false;
          }
        });
        
        
        // Touching the transparent area closes the popup; returning false lets the touch event
        // continue.
        this.sortTypeAlphaLay.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sortTypePopupWindow.dismiss();
                return false;
            }
        });
        
        // The check mark follows the current sortTypeFlag.
        if(sortTypeFlag == SORT_BY_DATE) {
            sortByDateCheckBox.setVisibility(View.VISIBLE);
            sortByShareCheckBox.setVisibility(View.INVISIBLE);
        } else if(sortTypeFlag == SORT_BY_SHARE) {
            sortByShareCheckBox.setVisibility(View.VISIBLE);
            sortByDateCheckBox.setVisibility(View.INVISIBLE);
        }        
        
        sortByDateLayout.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {  
            	// Choosing the current sort only closes the popup.
            	if (sortTypeFlag == SORT_BY_DATE) {
                    sortTypePopupWindow.dismiss();
				} else {
					// The flag changes before the reload because the adapter's init reads it to
					// pick the section layout. sortBydate reloads on a worker thread, and the
					// adapter is refreshed on the main thread before isSortStateChanging is
					// cleared.
					sortTypeFlag = SORT_BY_DATE;
					isSortStateChanging = true;
                    sortByDateCheckBox.setVisibility(View.VISIBLE);
                    sortByShareCheckBox.setVisibility(View.INVISIBLE);
                    sortTypePopupWindow.dismiss();
                    
                    new Thread(new Runnable() {                     
                        @Override
                        public void run() {
                            sortBydate();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activityType.equals("LocalImageActivity") || activityType.equals("MDSImageActivity")) {
                                        gAdapter.refreshFromLatestData(initialData);
                                    } else {
                                        mAdapter.refreshFromLatestData(initialData);
                                    }
                                    isSortStateChanging = false;
                                }
                            });
                        }
                    }).start();
				}
            }
        });

        sortByShareLayout.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {  
            	if (sortTypeFlag == SORT_BY_SHARE) {
                    sortTypePopupWindow.dismiss();
				} else {
					sortTypeFlag = SORT_BY_SHARE;
					isSortStateChanging = true;
                    sortByShareCheckBox.setVisibility(View.VISIBLE);
                    sortByDateCheckBox.setVisibility(View.INVISIBLE);
                    sortTypePopupWindow.dismiss();
                    
                    new Thread(new Runnable() {                     
                        @Override
                        public void run() {
                            // The share sort shows progress, clears the two path sets and sorts
                            // initialData in place on the worker thread; the adapter refresh and
                            // HIDE_PROGRESS_MSG follow on the main thread.
                            mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
                            sharedFilePathSet.clear();
                            sameFilePathSet.clear();
                        	sortByShareType(initialData);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activityType.equals("LocalImageActivity")
                                            || activityType.equals("MDSImageActivity")) {
                                        gAdapter.refreshFromLatestData(initialData);
                                    } else {
                                        mAdapter.refreshFromLatestData(initialData);
                                    }
                                    isSortStateChanging = false;
                                    mHandler.sendEmptyMessage(HIDE_PROGRESS_MSG);
                                }
                            });
                        }
                    }).start();
				}  
            }
        });
        return window;
    }
    
    /**
     * Counts the checked items and returns 0 when nothing has loaded.
     */
    protected int countItemCheck(){
        int count=0;
        ArrayList<DLNAListItemInfo> temp = this.initialData;
        if (temp!=null) {
            for(DLNAListItemInfo info: temp){
                if (info.getChecked()) {
                    count++;
                }
            }
            return count;
        }else
        {
            return count;
        }   
    }
    
    
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean backable = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In selection mode, back leaves selection and unchecks everything. With the sort
                // popup open, back closes it. Both cases return true, so the key is consumed; any
                // other case falls through to the default handling.
                if(SHOW_CHECKBOX == activityState){
                    hideMenus();
                    setAllItemState(false);
                    break;
                }
                if (this.popupWindowIsShow) {
                    this.sortTypePopupWindow.dismiss();
                    break;
                }
                // 其余情况交由默认处理
            default:
                backable = super.onKeyUp(keyCode, event);
                break;
        }
        return backable;
    }
    
    private void refreshItemHolder(ViewItemHolder ivh, DLNAListItemInfo item) throws Throwable {
        // Views are recycled, so the share and video overlays are cleared before they are drawn
        // again for this item.
        ivh.mFileShare.setImageBitmap(null);
        ivh.mFileVideo.setImageBitmap(null);
        String filePath = item.getItemNode().getData();
        boolean isShare = false;
        // A NullPointerException from getState, for example after onDestroy has dropped
        // mShareFileManager, leaves the item drawn as not shared.
        try {
            if(mShareFileManager.getState(filePath) == 1){
                isShare = true;
            }else{
                isShare = false;
            }
        } catch (NullPointerException npe) {
        
        }
        if (isShare) {
            ivh.mFileShare.setImageResource(R.drawable.icon_share_flag);
        }
        if("video".equals(item.getItemMediaType())){
        	ivh.mFileVideo.setImageResource(R.drawable.icon_file_video);
        	ivh.mFileVideo.setBackgroundDrawable(null);
        } 
            // In selection mode a checked grid cell gets the share-check icon on a translucent
            // black background, while list rows switch between list check and uncheck icons on a
            // transparent background; an unchecked grid cell shows no icon.
            switch (activityState) {
                case HIDE_CHECKBOX:
                    ivh.mCheckBox.setVisibility(View.GONE);
                    ivh.mCheckBox.setImageBitmap(null);
                    break;
                case SHOW_CHECKBOX:
                    ivh.mCheckBox.setVisibility(View.VISIBLE);
                    if (item.getChecked()) {
                        if(!islist){
                            ivh.mCheckBox.setImageResource(R.drawable.icon_checkbox_share);
                            ivh.mCheckBox.setBackgroundColor(Color.argb(0x60, 0x00, 0x00, 0x00));
                        }else{
                            ivh.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                            ivh.mCheckBox.setImageResource(R.drawable.ic_checkbox_share_list_check);
                        }
                    }else{
                        ivh.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                        if (!islist) {
                            ivh.mCheckBox.setImageBitmap(null);
                        }else{
                            ivh.mCheckBox.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
                        }
                        ivh.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                    }
                    break;
            }
        
        
    }
    
    /**
     * Audio list rows and image grid cells load through mBitmapManager; audio rows with metadata
     * load through mImageBitmapManager. Items without metadata load from the file path; items with
     * metadata load from the album-art URI.
     */
    protected void setItemIcon(ImageView imgView, DLNAListItemInfo item, boolean isGridview) throws Throwable {
        if (imgView != null && item != null) {
            Resources res = getResources();
            BitmapDrawable defaultImg = null;
            // Video rows and cells get the movie placeholder and are loaded further down through
            // the helper.
            if ("video".equals(mMediaType)) {
                if (isGridview) {
                    defaultImg = (BitmapDrawable) res.getDrawable(R.drawable.default_movie);
                } else {
                    defaultImg = (BitmapDrawable) res.getDrawable(R.drawable.default_movie);
                }
            } else if ("audio".equals(mMediaType)) {
                 // Audio list rows hand loading to a bitmap manager and return; audio grid cells
                 // get the grid placeholder and continue.
                 if(!isGridview){
                    if(item.getItemNode().getMetaData() == null ){
                        if(mBitmapManager == null) {
                            mBitmapManager = new BitmapManager(this);
                            mBitmapManager.setDefaultBitmap(Util.createDefaultThumbnailIcon(R.drawable.icon_default_music, getResources()));
                        }
                        mBitmapManager.loadBitmap(item.getId(), item.getItemNode().getData(), imgView, mThumbWidthPx, mThumbHeightPx);
                        return;
                    } else {
                        if(mImageBitmapManager == null) {
                            mImageBitmapManager = new ImageBitmapManager(this);
                            mImageBitmapManager.setDefaultBitmap(Util.createDefaultThumbnailIcon(R.drawable.icon_default_music, getResources()));
                        }
                        mImageBitmapManager.loadBitmap(item.getId(), item.getItemNode().getAlbumArtUri(), imgView, mThumbWidthPx, mThumbHeightPx);
                        return;
                    }
                 } else {
                    defaultImg = (BitmapDrawable) res.getDrawable(R.drawable.common_imageview_defaultimage_grid);
                }
                
            } else if ("image".equals(mMediaType)) {
                // Image grid cells always return after handing loading to mBitmapManager; image
                // list rows return without setting any image.
                if (isGridview) {
                    if(item.getItemNode().getMetaData() == null) {
                        if(mBitmapManager == null) {
                            mBitmapManager = new ImageBitmapManager(this);
                            mBitmapManager.setDefaultBitmap(Util.createDefaultThumbnailIcon(R.drawable.common_imageview_defaultimage_grid, getResources()));
                        }
                        mBitmapManager.loadBitmap(item.getId(), item.getItemNode().getData(), imgView, mThumbWidthPx, mThumbHeightPx);
                        return;
                    } else {
                        if(mBitmapManager == null) {
                            mBitmapManager = new ImageBitmapManager(this);
                            mBitmapManager.setDefaultBitmap(Util.createDefaultThumbnailIcon(R.drawable.common_imageview_defaultimage_grid, getResources()));
                        }
                        mBitmapManager.loadBitmap(item.getId(), item.getItemNode().getAlbumArtUri(), imgView, mThumbWidthPx, mThumbHeightPx);
                        return;
                    }
                } else {
                    defaultImg = (BitmapDrawable) res.getDrawable(R.drawable.common_imageview_defaultimage_grid);
                    return;
                }
            }
            // While scrolling fast, the placeholder is shown and the tag is set to false to mark
            // the icon as not loaded; otherwise the helper loads the real icon and the tag is set
            // to true.
            if (this.isBusyScrolling) {
                imgView.setImageDrawable(defaultImg);
                imgView.setTag(false);
            } else {
                this.helper.setIconBitmap(item, imgView, res, defaultImg.getBitmap());
                imgView.setTag(true);
            }
        }

        
    }
    
    /**
     * Called once from onCreate with the intent's type and the intent; the result is stored in
     * helper.
     */
    public abstract ContentActivityHelper createHelper(String activityType, Intent intent);
    
    protected boolean needLoadNextPage(int firstVisioblePosition) {
        // Loads the next page only when the last page was full, no selection is active, the first
        // visible row plus 56 passes the loaded count, and more items exist. With 100 of 350
        // loaded and first row 50: 50 + 56 = 106 > 100, so it loads.
        return isCurrentPageLoadUp && !isMenuShowing && firstVisioblePosition + 56 > helper.getCurrentDataSize() && helper.getDataSize() > helper.getCurrentDataSize();
    }
    
    protected int getCurrentPage() {
        // Counts the full pages loaded: with 200 items it returns 2, and DataPaginationLoadThread
        // then asks for page 2, which is the third page.
        int page = 0;
        if(initialData != null) {
            page = initialData.size()/100 ;
        }
        return page;
    }
    
    /**
     * Loads one page off the UI thread and appends it to a copy of initialData, which then replaces it.
     * Adapters are refreshed through LOAD_DATA_COMPLETE_MSG on the handler's thread.
     */
    protected class DataPaginationLoadThread extends Thread {
        private int targetLoadPage;
        protected DataPaginationLoadThread(int targetLoadPage) {
            this.targetLoadPage = targetLoadPage;
        }
        @Override
        public void run(){
            // The flag is set from the raw result before merging, so a short or null page stops
            // further paging.
            ArrayList<DLNAListItemInfo> result = helper.loadItemListByPage(targetLoadPage);
            updateCurrentPageLoadUpFlag(result);
            if(initialData == null) {
                initialData = new ArrayList<DLNAListItemInfo>();
            }
            if(result != null) {
                // A null page appends nothing, but the message is still sent so the view refreshes
                // and the progress layer is hidden. The page is appended to a copy, so the list
                // the adapter holds is not changed off the UI thread.
                ArrayList<DLNAListItemInfo> merged = new ArrayList<DLNAListItemInfo>(initialData);
                merged.addAll(result);
                initialData = merged;
            }
                        
            Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
            msg.obj = initialData;
            mHandler.sendMessage(msg);
        }
    }
    
    protected boolean updateCurrentPageLoadUpFlag(List<DLNAListItemInfo> result) {
        // Only a page of exactly 100 items marks more data as possibly waiting; null, empty or
        // short pages clear the flag.
        if(result != null 
           && result.size() == 100) {
            isCurrentPageLoadUp = true;
        } else {
            isCurrentPageLoadUp = false;
        }
        return isCurrentPageLoadUp;
    }
    
    protected void updateTitle() {
        // The count comes from the helper; in MediaContentActivityHelperImpl that is the total
        // size in parentheses.
        this.mediaFileCount.setText(helper.getMediaFileCountTitle());
        this.mediaFileCount.invalidate();
    }
    
    /**
     * 按名称排序
     */
    protected Comparator<DLNAListItemInfo> comparator_DLNAListItemInfo = new Comparator<DLNAListItemInfo>() {
        @Override
        public int compare(DLNAListItemInfo arg0, DLNAListItemInfo arg1) {
            // The part after the last dot is removed and both names are lowercased before
            // compareString. "Song10.mp3" and "song2.mp3" become "song10" and "song2"; at index 4,
            // '1' minus '2' is -1, so "song10" sorts first, because digits are compared one
            // character at a time.
            String tempName0 = arg0.getItemNode().getName();
            int dotIndex = tempName0.lastIndexOf(".");
            if(-1 != dotIndex){
                tempName0 = tempName0.substring(0, dotIndex);
            }
            String tempName1 = arg1.getItemNode().getName();
            dotIndex = tempName1.lastIndexOf(".");
            if(-1 != dotIndex){
                tempName1 = tempName1.substring(0, dotIndex);
            }
            return compareString(tempName0.toLowerCase(), tempName1.toLowerCase());
        }

    };
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName classname) {
        }

        @Override
        public void onServiceConnected(ComponentName classname, IBinder binder) {
            // Keeps the service taken from the local binder; nothing is cleared when the service
            // disconnects.
            mAudioService = ((AudioPlayerService.LocalBinder) binder).getService();
        }
    };
    private BottomMenuClickListener mBottomMenuClickListener;
    private SortTypeLayoutClickListener mSortTypeLayoutClickListener;
    protected ImageView mBottomMenu_BG;
    
    /** 逐字符比较：数字排在字母前，字母排在其他字符前 */
    private int compareString(String oneStr, String otherStr) {
       char[] oneChars = oneStr.toCharArray();
       char[] otherChars = otherStr.toCharArray();
       int minLen = Math.min(oneChars.length, otherChars.length);
       for (int i = 0; i < minLen; i++) {
          if (Character.isDigit(oneChars[i])) {
               if (Character.isDigit(otherChars[i])) {
                   // Two characters of the same class are ordered by their char values, and the
                   // first difference decides.
                   int res = oneChars[i] - otherChars[i];
                   if (res != 0) {
                       return res;
                   }
               } else {
                   return -1;
               }
          } else if (Character.isLetter(oneChars[i])) {
               if (Character.isDigit(otherChars[i])) {
                   return 1;
               } else if (Character.isLetter(otherChars[i])) {
                   int res = oneChars[i] - otherChars[i];
                   if (res != 0) {
                       return res;
                   } 
               } else {
                   return -1;
               }
          } else {
               if (Character.isDigit(otherChars[i])
                        || Character.isLetter(otherChars[i])) {
                   return 1;
               } else {
                   int res = oneChars[i] - otherChars[i];
                   if (res != 0) {
                       return res;
                   }
               }
          }
       }
       // When all shared characters are equal, the shorter string comes first: "ab" against "abc"
       // gives 2 - 3 = -1.
       return oneChars.length - otherChars.length;
    }
    
    /**
     * One instance watches the grid and one the list. It keeps the scroll fields current, blocks
     * the sort popup while scrolling, and starts remote paging.
     */
    class ListViewScrollListener implements AbsListView.OnScrollListener {
        private boolean gridFlag;
        public ListViewScrollListener(boolean flag) {
            this.gridFlag = flag;
        }
        
        private String getState(int scrollState) {
            String state = "";
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                state = "SCROLL_STATE_IDLE";
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                state = "SCROLL_STATE_TOUCH_SCROLL";
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                state = "SCROLL_STATE_FLING";
                break;
            }
            return state;
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // During a touch scroll or a fling the sort popup cannot open; going idle allows it
            // again and clears isBusyScrolling.
            mScrollState = scrollState;
            if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                isCanTapSort = false;
            } else if(AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                isCanTapSort = false;
            } else {
                isBusyScrolling = false;
                isCanTapSort = true;
            }
        }
        private Runnable updateItemIconRunnable = new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < mVisibleChildCount; i++) {
                }
            }
        };

        
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) { 
            
            // getNeedLoadPageCount, onPause and doSortByRemote read these two values.
            mFirstIndex = firstVisibleItem;
            mVisibleChildCount = visibleItemCount;
            
            // Only the remote screens load pages.
            if (activityType.equals("MDSImageActivity")
                    || activityType.equals("MDSAudioActivity")
                    || activityType.equals("MDSVideoActivity")) {
                
                // At most one DataPaginationLoadThread runs at a time; a new one asks for the page
                // getCurrentPage returns.
                if (dataPaginationLoadThread != null
                        && dataPaginationLoadThread.isAlive()) {
                    DebugLog.w("PAGINATION", "加载线程已经在运行，直接返回");

                } else if (needLoadNextPage(firstVisibleItem)) {
                    DebugLog.e("PAGINATION", "加载线程开始进行");
                    dataPaginationLoadThread = new DataPaginationLoadThread(getCurrentPage());
                    dataPaginationLoadThread.start();
                }
            }
        }
    }
    
    /**
     * Plays the adapter position exactly as given, without mapping header rows or grid cells.
     */
    public class MediaItemListner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            playMediaItem(position);
        }
    }
    
    protected class OnSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the adapter's range are ignored.
            if (position < 0 || position >= parent.getAdapter().getCount()) {
                return;
            }
            // On the local audio and video screens, taps on header rows are ignored.
            if (activityType.equals("LocalAudioActivity") || activityType.equals("LocalVideoActivity")) {
                for (int index = 0; index < ((BaseMediaContentActivity.BaseMediaAdapter)parent.getAdapter()).getSections().length; index++) {
                    if (position == ((BaseMediaContentActivity.BaseMediaAdapter)parent.getAdapter()).getSectionForPosition(index)) {
                        return;
                    }
                }
            }
            
                // The holder's position, which the list adapter sets to the row minus the headers
                // above it, replaces the row position; -1 keeps the row. With headers at rows 0, 3
                // and 4, row 5 maps to item 2.
                ViewItemHolder itemHolder =(ViewItemHolder) view.getTag();
                if(itemHolder.position != -1) {
                    position = itemHolder.position;
                }
                DLNAListItemInfo item =   initialData.get(position);
                
            // In normal mode a tap plays the item; in selection mode it toggles the check flag,
            // mSelectdFiles and the checkbox drawing.
            switch (activityState) {
                case HIDE_CHECKBOX:
                    playMediaItem(position);
                    break;
                case SHOW_CHECKBOX:
                    if(!item.getChecked()){
                        item.setChecked(true);
                        mSelectdFiles.add(item.getItemNode().getData());
                        if(!islist){
                            itemHolder.mCheckBox.setImageResource(R.drawable.icon_checkbox_share);
                            itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x60, 0x00, 0x00, 0x00));
                        }else{
                            itemHolder.mCheckBox.setImageResource(R.drawable.ic_checkbox_share_list_check);
                            itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                        }
                        itemHolder.mCheckBox.setVisibility(View.VISIBLE);
                    }else {
                        item.setChecked(false);
                        mSelectdFiles.remove(item.getItemNode().getData());
                        if (!islist) {
                            itemHolder.mCheckBox.setImageBitmap(null);
                        }else{
                            itemHolder.mCheckBox.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
                        }
                        itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                    }              

                        // The menu follows the checked count: 0 deactivates it, a running share
                        // shows a toast and deactivates it, and otherwise it is activated. The
                        // select-all text follows whether every item is checked.
                        int count=countItemCheck();
                        if(count==0){
                            setBottomMenuUnactivedState();
                        }else {
                            if(GlobalVariables.ismIsSharing()) {
                                Toast.makeText(BaseMediaContentActivity.this,
                                        getString(R.string.share_media_busy),
                                        Toast.LENGTH_SHORT).show();
                                setBottomMenuUnactivedState();
                            } else {
                                setBottomMenuActivedState();
                            }
                        }
                        if (count!=initialData.size()) {
                            selectAll=false;
                            mTopMenuSelectAllText.setText(R.string.common_select_all);
                        }else {
                            selectAll=true;
                            mTopMenuSelectAllText.setText(R.string.common_deselect_all);
                        }
                        mediaFileCount.setText("("+ count +")");
                    break;
                default:
                    break;
                
            }
        }
    }
    
    
    /**
     * Used by doSortByRemote for the first page. Share sort loads the whole list instead of a
     * page, and the result goes to helper.onPostExecute on the main thread.
     */
    class LoadItemListTask extends AsyncTask<Integer, Void, List<DLNAListItemInfo>> {
        private ContentActivityHelper helper;
        public LoadItemListTask(ContentActivityHelper helper) {
            this.helper = helper;
        }
        
        @Override
        protected void onPreExecute() {
            // Marks a load as running; refreshFromLatestData clears the mark when the data reaches
            // an adapter.
            isUpdateStarted = true;
        }
        @Override
        protected List<DLNAListItemInfo> doInBackground(Integer... params) {
            int page = params[0];
            // 选择数据载入的方式
            List<DLNAListItemInfo> items = null;
            if(sortTypeFlag == SORT_BY_SHARE) {
                items = this.helper.loadItemList();
            } else {
                items = this.helper.loadItemListByPage(page);
            }
            return items;
        }
        @Override
        protected void onPostExecute(List<DLNAListItemInfo> result) {
            this.helper.onPostExecute(result);
        }
        
    }
    
    /**
     * Used by doSortByRemote when the screen was scrolled past the first page. It calls
     * loadItemListToPage with the page from getNeedLoadPageCount, unless share sort loads the
     * whole list.
     */
    private class LoadPageItemListTask extends AsyncTask<Integer, Void, List<DLNAListItemInfo>> {
        private ContentActivityHelper helper;
        public LoadPageItemListTask(ContentActivityHelper helper) {
            this.helper = helper;
        }
        
        @Override
        protected void onPreExecute() {
            isUpdateStarted = true;
        }
        @Override
        protected List<DLNAListItemInfo> doInBackground(Integer... params) {
            int page = params[0];
            // 选择数据载入的方式
            List<DLNAListItemInfo> items = null;
            if(sortTypeFlag == SORT_BY_SHARE) {
                items = this.helper.loadItemList();
            } else {
                items = this.helper.loadItemListToPage(page);
            }
            return items;
        }
        @Override
        protected void onPostExecute(List<DLNAListItemInfo> result) {
            this.helper.onPostExecute(result);
        }
    }
    
    public synchronized void doSortByRemote() {
        // A page above 0 means the screen was scrolled beyond the first 100 items, so the loaded
        // range must reach that page again. This method must run on the main thread because it
        // calls AsyncTask.execute.
        int page = getNeedLoadPageCount();
        if (page > 0) {
            
            mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
            LoadPageItemListTask task = new LoadPageItemListTask(
                    helper);
            task.execute(page);
            // setSelection runs right after execute, before the task has finished.
            mGridView.setSelection(mFirstIndex);
            mListView.setSelection(mFirstIndex);
        } else {
            mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
            new LoadItemListTask(helper).execute(0);
            mGridView.setSelection(mFirstIndex);
            mListView.setSelection(mFirstIndex);
        }
    }
    
    /**
     * 按时间进行排序
     */
    public synchronized void doSortByDate() {
        // Runs on a worker thread. The buckets loaded with 1, 2 and 3 are counted as today,
        // yesterday and earlier; if any of them is null, a NullPointerException is thrown.
        mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
        ArrayList<DLNAListItemInfo> twList = helper.loadItemListByDate(1);
        ArrayList<DLNAListItemInfo> toList = helper.loadItemListByDate(2);
        ArrayList<DLNAListItemInfo> tbList = helper.loadItemListByDate(3);
        if(twList!= null && toList != null && tbList != null){
        }else{
            throw new NullPointerException(" that is a nullPoint .");
        }
        
        // The counts must be set before the adapters' init runs. Buckets of 6, 0 and 9 items give
        // those three counts and a 15-item list.
        fileTodayCount = twList.size();
        fileYesterdayCount = toList.size();
        fileAgoCount = tbList.size();
        // initialData becomes the first bucket's list itself, with the other two appended to it.
        initialData = twList;
        initialData.addAll(toList);
        initialData.addAll(tbList);
        Message msg = mHandler.obtainMessage(LOAD_DATA_COMPLETE_MSG);
        msg.obj = initialData;
        mHandler.sendMessage(msg);
    }
    
    public synchronized void doSortByShare() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
        // Loads the whole list and sorts it by share state. A null list is still posted, and
        // refreshView ignores null data.
        initialData = helper.loadItemList();
        if(initialData != null) {    
            sharedFilePathSet.clear();
            sameFilePathSet.clear();
            sortByShareType(initialData);
        }
        Message msg = mHandler.obtainMessage(LOAD_DATA_COMPLETE_MSG);
        msg.obj = initialData;
        mHandler.sendMessage(msg);
    }
    
    public synchronized void sortBydate() {
        // Works like doSortByDate but builds a new list and posts no message or progress; its
        // caller refreshes the adapter itself.
        ArrayList<DLNAListItemInfo> data =new ArrayList<DLNAListItemInfo>();
        ArrayList<DLNAListItemInfo> twList = helper.loadItemListByDate(1);
        ArrayList<DLNAListItemInfo> toList = helper.loadItemListByDate(2);
        ArrayList<DLNAListItemInfo> tbList = helper.loadItemListByDate(3);
        if (twList != null && toList != null && tbList != null) {
        } else {
            throw new NullPointerException(" that is a nullPoint .");
        }

        fileTodayCount = twList.size();
        fileYesterdayCount = toList.size();
        fileAgoCount = tbList.size();
        data.addAll(twList);
        data.addAll(toList);
        data.addAll(tbList);
        initialData = data;
    }
    
    public void refreshAllOnCreate() {
        // 网络分页获取
        if (this.activityType.equals("MDSImageActivity")
                || this.activityType.equals("MDSAudioActivity")
                || this.activityType.equals("MDSVideoActivity")) {
            // The remote screens always reload through doSortByRemote on the calling thread,
            // whatever activityState is.
            doSortByRemote();
        } else {
            // The local screens reload only outside selection mode, on a new thread, with the
            // loader that matches the sort.
            if (activityState == HIDE_CHECKBOX) {
                if (sortTypeFlag == SORT_BY_DATE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doSortByDate();
                        }
                    }).start();
                } else if (sortTypeFlag == SORT_BY_SHARE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doSortByShare();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Per-screen strategy the activity delegates to: title, media type, adapters and loaders for
     * the whole list, a date bucket or a page. getDataSize is the total count and
     * getCurrentDataSize the loaded count; paging and select-all compare the two.
     */
    public interface ContentActivityHelper {
        public String getTitle();
        public String getMediaType();
        public BaseMediaAdapter getListViewAdapter();
        public BaseMediaAdapter getGridViewAdapter();
        public ArrayList<DLNAListItemInfo> loadItemList();
        public ArrayList<DLNAListItemInfo> loadItemListByDate(int type);
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page);
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page);
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit);
        public ImageView getIconImageView(int index);
        public ImageView getIconCheckBoxView(int index);
        public boolean isListViewShown();
        public void onPostExecute(List<DLNAListItemInfo> result);
        public void setIconBitmap(DLNAListItemInfo info, ImageView iconImageView,
                Resources res, Bitmap defaultIconBitmap);
        public AdapterView.OnItemClickListener getListViewItenListener();
        public AdapterView.OnItemClickListener getGridViewItemListener();
        public void refreshView(ArrayList<DLNAListItemInfo> list);
        public int getDataSize();
        public int getCurrentDataSize();
        public String getMediaFileCountTitle();
    }
    
    
    /**
     * Default helper. Its loadItemList and loadItemListByDate return empty lists, so a subclass
     * overrides them to supply data; refreshView pushes delivered data into the adapter.
     */
    public abstract class MediaContentActivityHelperImpl implements ContentActivityHelper {
        private int gridViewLayOut;
        private int listViewLayOut;
        protected BaseMediaAdapter lAdapter;
        protected BaseMediaAdapter gridAdapter;
        
        
        public void setGridViewLayOut(int gridViewLayOut) {
            this.gridViewLayOut = gridViewLayOut;
        }
        
        protected int getGridViewLayOut() {
            return this.gridViewLayOut;
        }
        
        public MediaContentActivityHelperImpl(Intent intent, String type) {
            // "image" gets the grid row layout, "video" and "audio" the list row layout; any other
            // type leaves both at 0.
            if (type.equals("image")) {
                setGridViewLayOut(R.layout.list_grid_item);
            } else if(type.equals("video")) {
                setListViewLayOut(R.layout.mediacontent_video_list);
            } else if(type.equals("audio")) {
                setListViewLayOut(R.layout.mediacontent_video_list);
            }
            
        }
        
        @Override
        public String getMediaFileCountTitle() {
            // Reads the activity's helper field, so the count comes from whatever helper onCreate
            // installed.
            int size = helper.getDataSize();
            return "(" + size + ")";
        }
        @Override
        public int getCurrentDataSize() {
            return initialData != null ? initialData.size(): 0;
        }
        
        
        
        @Override
        public ImageView getIconImageView(int index) {
            return null;
        }
        
        @Override
        public ImageView getIconCheckBoxView(int index) {
            return null;
        }
        
        public void setListViewLayOut(int listViewLayOut) {
            this.listViewLayOut = listViewLayOut;
        }
        
        protected int getListViewLayOut() {
            return listViewLayOut;
        }
        
        @Override
        public boolean isListViewShown() {
            return true;
        }

        
        @Override
        public BaseMediaAdapter getListViewAdapter() {
            // Each adapter is created once and reused; LOAD_DATA_COMPLETE_MSG and refreshView ask
            // for it again.
            if(lAdapter == null) {
                lAdapter = new MediaListAdapter(getListViewLayOut(), SHOW_NORMAL_STATUS);
            } 
            return lAdapter;
        }

        @Override
        public BaseMediaAdapter getGridViewAdapter() {
            // The grid adapter is bound to mListView because the image list puts its rows of four
            // cells in the ListView, and the cell drag listener attaches to that view.
            if (gridAdapter == null) {
                gridAdapter = new MediaGridAdapter(getGridViewLayOut(), mListView);
            } 
            return gridAdapter;
        }

        

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList() {
            return new ArrayList<DLNAListItemInfo>();
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByDate(int type) {
            return new ArrayList<DLNAListItemInfo>();
        }

        @Override
        public AdapterView.OnItemClickListener getListViewItenListener() {
            return new MediaItemListner();
        }

        @Override
        public AdapterView.OnItemClickListener getGridViewItemListener() {
            return new MediaItemListner();
        }
        
        @Override
        public void refreshView(ArrayList<DLNAListItemInfo> data){
            // Null data is ignored, and in that case no HIDE_PROGRESS_MSG is sent from here.
            if (data != null) {
                if (activityType.equals("LocalImageActivity") || activityType.equals("MDSImageActivity")) {
                    gAdapter.refreshFromLatestData(data);
                } else {
                    mAdapter.refreshFromLatestData(data);
                }
                
                // The position is restored once after the screen returns, and only when the index
                // fits the new data; the three flags are reset either way.
                if(mClickBack && mOnResume) {
                    //清空后不再显示上一次的下标 
                    if (mConstIndex >= 0 && mConstIndex < data.size()) {
                        if (activityType.equals("LocalImageActivity") || activityType.equals("MDSImageActivity")) {
                            gAdapter = helper.getGridViewAdapter();
                            mListView.setAdapter(gridAdapter);
                        } else {
                            mAdapter = helper.getListViewAdapter();
                            mListView.setAdapter(mAdapter);
                        }

                        mListView.setSelection(mConstIndex);
                    }
                    mClickBack = false;
                    mOnResume = false;
                    mConstIndex = -1;
                }
                
                // In selection mode the count shows how many items are checked; otherwise it shows
                // the helper's total.
                if(HIDE_CHECKBOX != activityState){
                    int count = 0;
                    for(DLNAListItemInfo info: data){
                        if (info.getChecked()) {
                            count++;
                        }
                    }
                    mediaFileCount.setText("("+ count +")");
                }else {
                    mediaFileCount.setText(helper.getMediaFileCountTitle());
                }
                
                // Ends the progress layer that the loaders started with SHOW_PROGRESS_MSG.
                mHandler.sendEmptyMessage(HIDE_PROGRESS_MSG);
            }
        }
        
    }
    
    /**
     * Lays out images as rows of four cells under section headers; each section takes one header
     * row plus ceil(count / 4) image rows, and init recomputes this from the current sort on each
     * notifyDataSetChanged.
     */
    public class MediaGridAdapter extends BaseMediaAdapter {
        
        /**
         * Per section: mCountForSection holds the items, mRightNumForSection the image rows,
         * mEndPosElementNum the cells in the last row (0 when full), and mSectionPos the header
         * row.
         */
        private int[] mCountForSection;
        private int[] mRightNumForSection;
        private Integer[] mSectionName;
        private int[] mEndPosElementNum;
    
        protected int layoutView;
        private int[] mDateSectionPos;
        private int[] mSharedSectionPos;
        private int[] mDateCountForSection;
        private int[] mSharedCountForSection;
        private int[] mSectionPos;
        /**
         * Total rows, headers included, as computed by init.
         */
        private int mCount = 0;
        private final int columnNum = 4;
        private int mDateRightCount = 0;
        private int mSharedRightCount = 0;
        
        /**
         * One adapter row: the header text, the row of cells and the four cells, each of which
         * carries its own ViewItemHolder as tag.
         */
        class Holder {
            TextView mHeader;
            RelativeLayout mLayout;
            RelativeLayout imgLayout1;
            RelativeLayout imgLayout2;
            RelativeLayout imgLayout3;
            RelativeLayout imgLayout4;
            ViewItemHolder itemHolder;
            public ViewItemHolder getItemHolder() {
                return itemHolder;
            }
            public void setItemHolder(ViewItemHolder itemHolder) {
                this.itemHolder = itemHolder;
            }
        }

        private GridDragToDMRListener itemDragToDMRListener = null;
        
        private View.OnClickListener imgClickListener = null; 
        public MediaGridAdapter(int layoutV, AbsListView view) {
            layoutView = layoutV;
            // Takes the date counts current at creation; init replaces them on each refresh.
            mDateCountForSection = new int[] { fileTodayCount, fileYesterdayCount, fileAgoCount };
            mDateSectionName = new Integer[] {R.string.file_today, R.string.file_yesterday, R.string.file_ago };
            mDateSectionPos = new int[mDateSectionName.length];
            mSharedSectionName = new Integer[] { R.string.file_share, R.string.file_unshare };
            mSharedSectionPos = new int[mSharedSectionName.length];
            
            // The cell drag listener accepts a push only outside selection mode.
            itemDragToDMRListener = (new GridDragToDMRListener(BaseMediaContentActivity.this, view){
                @Override
                public void loadPlaylist() {
                    MediaPlayerManager.getInstance().setPlayList(initialData, this.getSelectedPosition());
                }
                @Override
                public boolean isCanPushToDMR(View v, int position) {
                    return activityState == HIDE_CHECKBOX ? true : false;
                }
            });
            
            imgClickListener = new View.OnClickListener() {
				@Override
                public void onClick(View v) {
                    // Each cell's holder position is an item index, so it can be used directly on
                    // mItemInfos.
                    ViewItemHolder itemHolder =(ViewItemHolder) v.getTag();
					int position = itemHolder.position;
					 DLNAListItemInfo item =  mItemInfos.get(position);
                    switch (activityState) {
                        case HIDE_CHECKBOX: {
                            // 防止多次单击创建，多个播放器
                            if (!isPlaying){
    							// isPlaying blocks a second player until notifyDataSetChanged
    							// resets it.
    							playMediaItem(position);
    							isPlaying = true;
                            }
                            break;
                        }
                        case SHOW_CHECKBOX: {
                            if(!item.getChecked()){
                                item.setChecked(true);
                                mSelectdFiles.add(item.getItemNode().getData());
                                itemHolder.mCheckBox.setImageResource(R.drawable.icon_checkbox_share);
                                itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x60, 0x00, 0x00, 0x00));
                                itemHolder.mCheckBox.setVisibility(View.VISIBLE);
                            }else {
                                item.setChecked(false);
                                mSelectdFiles.remove(item.getItemNode().getData());
                                itemHolder.mCheckBox.setImageBitmap(null);
                                itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                            }
                            
                            // Updates the menus, the select-all text and the count the same way
                            // OnSelectedListener does.
                            int count = countItemCheck();
                            if (count == 0) {
                                setBottomMenuUnactivedState();
                            } else {
                                if(GlobalVariables.ismIsSharing()) {
                                    Toast.makeText(BaseMediaContentActivity.this,
                                            getString(R.string.share_media_busy),
                                            Toast.LENGTH_SHORT).show();
                                    setBottomMenuUnactivedState();
                                } else {
                                    setBottomMenuActivedState();
                                }
                            }
                            if(count != initialData.size()){
                                selectAll = false;
                                mTopMenuSelectAllText.setText(R.string.common_select_all);
                            } else {
                                selectAll = true;
                                mTopMenuSelectAllText.setText(R.string.common_deselect_all);
                            }
                            mediaFileCount.setText("(" + count + ")");
                            break;
                        } 
                        default: {}
                    }
				}
			};
        }



        /**
         * Gives each of the four cells a new holder as its tag, with the checkbox hidden at first.
         */
        private List<ViewItemHolder> initWidgetInView(View[] mViews) {
            List<ViewItemHolder> viewItemHolders = new ArrayList<ViewItemHolder>();
            
            for(int i = 0; i < mViews.length; i++) {
                ViewItemHolder  itemHolder = new ViewItemHolder();
                itemHolder.mImageIcon = (ImageView) mViews[i].findViewById(R.id.imgdetail);
                itemHolder.mCheckBox = (ImageView) mViews[i].findViewById(R.id.imageCheckbox);
                itemHolder.mCheckBox.setVisibility(View.GONE);
                itemHolder.mFileVideo = (ImageView) mViews[i].findViewById(R.id.fileIsVideo);
                itemHolder.mFileShare = (ImageView) mViews[i].findViewById(R.id.imageFileShare);
                itemHolder.mUploadFlag = (ImageView) mViews[i].findViewById(R.id.mUploadFlag);
                itemHolder.mUploadBG = (ImageView) mViews[i].findViewById(R.id.upload_border);
                mViews[i].setTag(itemHolder);
                viewItemHolders.add(itemHolder);
            }
            return viewItemHolders;
        }
        
        /**
         * For a recycled row, reads back the holders that initWidgetInView stored as tags.
         */
        private List<ViewItemHolder> getItemHolders(View[] mViews) {
            List<ViewItemHolder> viewItemHolders = new ArrayList<ViewItemHolder>();
            
            for(int i = 0; i < mViews.length; i++) {
                ViewItemHolder  itemHolder = (ViewItemHolder) mViews[i].getTag();
                viewItemHolders.add(itemHolder);
            }
            return viewItemHolders;
        }
        
        
        
        @Override
        public int getCount() {
            return mCount;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder;
            List<ViewItemHolder> viewItemHolders = null;
            if (convertView == null) {
                mHolder = new Holder();
                convertView = mInflater.inflate(R.layout.list_grid_item, parent, false);
                mHolder.mHeader = (TextView) convertView.findViewById(R.id.tv_section);
                mHolder.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
                mHolder.imgLayout1 = (RelativeLayout) convertView.findViewById(R.id.imglayout1);
                mHolder.imgLayout2 = (RelativeLayout) convertView.findViewById(R.id.imglayout2);
                mHolder.imgLayout3 = (RelativeLayout) convertView.findViewById(R.id.imglayout3);
                mHolder.imgLayout4 = (RelativeLayout) convertView.findViewById(R.id.imglayout4);
                mHolder.imgLayout1.setOnTouchListener(itemDragToDMRListener);
                mHolder.imgLayout2.setOnTouchListener(itemDragToDMRListener);
                mHolder.imgLayout3.setOnTouchListener(itemDragToDMRListener);
                mHolder.imgLayout4.setOnTouchListener(itemDragToDMRListener);
                mHolder.imgLayout1.setOnLongClickListener(itemDragToDMRListener);
                mHolder.imgLayout2.setOnLongClickListener(itemDragToDMRListener);
                mHolder.imgLayout3.setOnLongClickListener(itemDragToDMRListener);
                mHolder.imgLayout4.setOnLongClickListener(itemDragToDMRListener);
                mHolder.imgLayout1.setOnClickListener(imgClickListener);
                mHolder.imgLayout2.setOnClickListener(imgClickListener);
                mHolder.imgLayout3.setOnClickListener(imgClickListener);
                mHolder.imgLayout4.setOnClickListener(imgClickListener);
                View[] mViews = {mHolder.imgLayout1, mHolder.imgLayout2, mHolder.imgLayout3, mHolder.imgLayout4};
                viewItemHolders = initWidgetInView(mViews);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
                View[] mViews = {mHolder.imgLayout1, mHolder.imgLayout2, mHolder.imgLayout3, mHolder.imgLayout4};
                viewItemHolders = getItemHolders(mViews);
            }
            // sectionIndex is the section whose header is on this row, or 0 when the row holds no
            // header.
            int sectionIndex = 0;
            /**获取title的位置*/
            for (int i = 0; i < mSectionName.length; i++) {
                if (position == getSectionForPosition(i)) {
                    sectionIndex = i;
                    break;
                }
            }
            // Image row: find how many cells it holds and which item starts it.
            if(null == mSectionPos || position != getSectionForPosition(sectionIndex)){
                /** 图片行 */
                mHolder.mHeader.setVisibility(View.GONE);
                mHolder.mLayout.setVisibility(View.VISIBLE);
                // containSectionCount ends as the number of headers above this row. The switch
                // runs on every pass with the running count, and the last pass sets mCountInPos:
                // 4, or the remainder if this is the last row of its section.
                int containSectionCount = 0;
                int mCountInPos = 0;
                for (int i = 0; i < mSectionPos.length; i++) {
                    if (position > mSectionPos[i]) {
                        containSectionCount++;
                    }
                    switch (sortTypeFlag) {
                        case SORT_BY_DATE: {
                            if (position < mRightNumForSection[0] + containSectionCount) {
                                if (position == mRightNumForSection[0] + containSectionCount - 1 && mEndPosElementNum[0] != 0) {
                                    mCountInPos = mEndPosElementNum[0];
                                } else {
                                    mCountInPos = 4;
                                }
                            } else if (position < mRightNumForSection[0] + mRightNumForSection[1] + containSectionCount) {
                                if (position == mRightNumForSection[0] + mRightNumForSection[1] + containSectionCount - 1 && mEndPosElementNum[1] != 0) {
                                    mCountInPos = mEndPosElementNum[1];
                                } else {
                                    mCountInPos = 4;
                                }
                            } else {
                                if (position == getCount() - 1 && mEndPosElementNum[2] != 0) {
                                    mCountInPos = mEndPosElementNum[2];
                                } else {
                                    mCountInPos = 4;
                                }
                            }
                            break;
                        }
                        case SORT_BY_SHARE: {
                            if (position < mRightNumForSection[0] + containSectionCount) {
                                if (position == mRightNumForSection[0] + containSectionCount - 1 && mEndPosElementNum[0] != 0) {
                                    mCountInPos = mEndPosElementNum[0];
                                } else {
                                    mCountInPos = 4;
                                }
                            } else {
                                if (position == mRightNumForSection[0] + mRightNumForSection[1] + containSectionCount - 1 && mEndPosElementNum[1] != 0) {
                                    mCountInPos = mEndPosElementNum[1];
                                } else {
                                    mCountInPos = 4;
                                }
                            }
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
                
                // Cells left empty by the partly filled last rows of earlier sections are
                // subtracted. For counts 6, 0 and 9, headers sit at 0, 3 and 4. Row 6 has 3
                // headers above it, loses 4 - 2 = 2 cells from today's last row, and starts at (6
                // - 3) * 4 - 2 = 10, showing items 10 to 13.
                int lackElementNum = 0;
                for (int i = 0; i < containSectionCount; i++) {
                    if (i > 0) {
                        if (mEndPosElementNum[i - 1] > 0) {
                            lackElementNum += columnNum - mEndPosElementNum[i - 1];
                        } else {
                            lackElementNum += mEndPosElementNum[i - 1];
                        }
                    }
                }
                int imgLayoutPos = (position - containSectionCount) * columnNum - lackElementNum ;
                
                // Gives the first mCountInPos cells consecutive item indices and shows them; cells
                // beyond that are hidden.
                for (int i = 0; i < mCountInPos; i++) {
                    if(i == 0) {
                        ((ViewItemHolder)mHolder.imgLayout1.getTag()).position = imgLayoutPos;
                        mHolder.imgLayout1.setVisibility(View.VISIBLE);
                        mHolder.imgLayout2.setVisibility(View.GONE);
                        mHolder.imgLayout3.setVisibility(View.GONE);
                        mHolder.imgLayout4.setVisibility(View.GONE);
                    } else if(i == 1) {
                        ((ViewItemHolder)mHolder.imgLayout2.getTag()).position = ++imgLayoutPos;
                        mHolder.imgLayout1.setVisibility(View.VISIBLE);
                        mHolder.imgLayout2.setVisibility(View.VISIBLE);
                        mHolder.imgLayout3.setVisibility(View.GONE);
                        mHolder.imgLayout4.setVisibility(View.GONE);
                    } else if(i == 2) {
                        ((ViewItemHolder)mHolder.imgLayout3.getTag()).position = ++imgLayoutPos;
                        mHolder.imgLayout1.setVisibility(View.VISIBLE);
                        mHolder.imgLayout2.setVisibility(View.VISIBLE);
                        mHolder.imgLayout3.setVisibility(View.VISIBLE);
                        mHolder.imgLayout4.setVisibility(View.GONE);
                    } else {
                        ((ViewItemHolder)mHolder.imgLayout4.getTag()).position = ++imgLayoutPos;
                        mHolder.imgLayout1.setVisibility(View.VISIBLE);
                        mHolder.imgLayout2.setVisibility(View.VISIBLE);
                        mHolder.imgLayout3.setVisibility(View.VISIBLE);
                        mHolder.imgLayout4.setVisibility(View.VISIBLE);
                    }
                }
                
                // Loads icons and overlays for the shown cells, stopping at the first index past
                // the end of the list.
                for(int i = 0; i < mCountInPos; i++) {
                    ViewItemHolder itemHolder = viewItemHolders.get(i);
                    if(itemHolder.position >= mItemInfos.size()) {
                        return convertView;
                    }
                    DLNAListItemInfo item = mItemInfos.get(itemHolder.position);
                    try {                 
                        setItemIcon(itemHolder.mImageIcon, item, true);
                        Object[] objArray = { item, itemHolder };
                        refreshItemView(objArray);
                    } catch (Throwable e) {
                        DebugLog.w(TAG, e);
                    }
                }
                
                
            } else {
                /** 分组标题行 */
                if (null != mCountForSection &&  mCountForSection[sectionIndex] == 0) {
                    // The header of an empty section, such as yesterday with 0 items, is hidden,
                    // though the row still counts.
                    mHolder.mHeader.setVisibility(View.GONE);
                    mHolder.mLayout.setVisibility(View.GONE);
                } else {
                    mHolder.mHeader.setVisibility(View.VISIBLE);
                }
                mHolder.mLayout.setVisibility(View.GONE);
                mHolder.mHeader.setText(mSectionName[sectionIndex]);
            }
            return convertView;
        }

        /**
         * Cells per row; onResume and LOAD_DATA_COMPLETE_MSG divide item indices by it to find a
         * row.
         */
        public int getColumn() {
            return columnNum;
        }
        
        /**
         * Reset to false on every notifyDataSetChanged, after which a cell tap can start playback
         * again.
         */
        private boolean isPlaying = false;
        /**
         * Recomputes rows, header positions and the total count from sortTypeFlag and the current
         * counts; synchronized, so two recomputations cannot mix.
         */
        private synchronized void init() {
            // 根据不同的排序状态分别进行计算
            switch (sortTypeFlag) {
                case SORT_BY_DATE: {
                    // 每个排序内按照列数4取余
                    mDateCountForSection = new int[] {
                        fileTodayCount, fileYesterdayCount, fileAgoCount
                    };
                    
                    mRightNumForSection = null;
                    mDateSectionPos = null;
                    mEndPosElementNum = null;
                    mDateRightCount = 0;
                    
                    mRightNumForSection = new int[mDateSectionName.length];

                    for (int i = 0; i < mRightNumForSection.length; i++) {
                        // Rows per section round up: 8 items give 8 / 4 = 2 rows, 6 items give (6
                        // + 4) / 4 = 2 rows.
                        if (mDateCountForSection[i] % 4 == 0) {
                            mRightNumForSection[i] = mDateCountForSection[i] / 4;
                        } else {
                            mRightNumForSection[i] = (mDateCountForSection[i] + 4) / 4;
                        }
                    }
                    
                    // 计算每个分组标题所在的行位置
                    mDateSectionPos = new int[mDateSectionName.length];
                    // Header i sits after all earlier headers and rows: rows of 2, 0 and 3 put the
                    // headers at 0, 3 and 4.
                    for (int i = 0; i < mDateSectionPos.length; i++) {
                        if (i - 1 < 0) {
                            mDateSectionPos[i] = 0;
                        } else {
                            for (int j = 0; j < i; j++) {
                                mDateSectionPos[i] += mRightNumForSection[j] + 1;
                            }
                        }
                    }
                    
                    for (int i = 0; i < mRightNumForSection.length; i++) {
                        mDateRightCount += mRightNumForSection[i];
                    }
                    
                    // Cells in each section's last row: 6, 0 and 9 items give 2, 0 and 1.
                    mEndPosElementNum = new int[mDateSectionName.length];
                    for (int i = 0; i < mDateSectionName.length; i++) {
                        mEndPosElementNum[i] = mDateCountForSection[i] % columnNum;
                    }
                    
                    mSectionName = mDateSectionName;
                    mSectionPos = mDateSectionPos;
                    mCountForSection = mDateCountForSection;
                    // Total rows equal image rows plus one header per section, for example 5 + 3 =
                    // 8.
                    mCount = null == mDateSectionName ? mDateRightCount : mDateRightCount + mDateSectionName.length;
                    break;
                }
                case SORT_BY_SHARE: {
                    // Shared size is the number of shared paths plus the shared paths seen twice,
                    // unless that exceeds the list, in which case only the set size counts. 10
                    // items with 3 shared and none repeated give 3 and 7, rows of 1 and 2, headers
                    // at 0 and 2, and 5 rows in total.
                    int samePathSharedFileCount = 0;
                    for (String filePath : sameFilePathSet) {
                        if (mFileCollection.getState(filePath) == 1) {
                            samePathSharedFileCount++;
                        }
                    }
                    if (initialData.size() < (sharedFilePathSet.size() + samePathSharedFileCount)) {
                        mSharedCountForSection = new int[] {
                            sharedFilePathSet.size(), initialData.size() - sharedFilePathSet.size()
                        };
                    } else {
                        mSharedCountForSection = new int[] {
                                sharedFilePathSet.size() + samePathSharedFileCount,
                                initialData.size() - sharedFilePathSet.size() - samePathSharedFileCount
                        };
                    }
                    

                    mRightNumForSection = null;
                    mSharedSectionPos = null;
                    mEndPosElementNum = null;
                    mSharedRightCount = 0;
                    mRightNumForSection = new int[mSharedSectionName.length];
                    
                    for (int i = 0; i < mRightNumForSection.length; i++) {
                        if (mSharedCountForSection[i] % columnNum == 0) {
                            mRightNumForSection[i] = mSharedCountForSection[i] / columnNum;
                        } else {
                            mRightNumForSection[i] = (mSharedCountForSection[i] + columnNum) / columnNum;
                        }
                    }
                    
                    // 计算每个分组标题所在的行位置
                    mSharedSectionPos = new int[mSharedSectionName.length];
                    for (int i = 0; i < mSharedSectionPos.length; i++) {
                        if (i - 1 < 0) {
                            mSharedSectionPos[i] = 0;
                        } else {
                            for (int j = 0; j < i; j++) {
                                mSharedSectionPos[i] += mRightNumForSection[j] + 1;
                            }
                        }
                    }

                    for (int i = 0; i < mRightNumForSection.length; i++) {
                        mSharedRightCount += mRightNumForSection[i];
                    }
                    
                    mEndPosElementNum = new int[mSharedSectionName.length];
                    for (int i = 0; i < mSharedSectionName.length; i++) {
                        mEndPosElementNum[i] = mSharedCountForSection[i] % columnNum;
                    }
                    
                    mSectionName = mSharedSectionName;
                    mSectionPos = mSharedSectionPos;
                    mCountForSection = mSharedCountForSection;
                    mCount = null == mSharedSectionName ? mSharedRightCount : mSharedRightCount + mSharedSectionName.length;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        
        @Override
        public Object[] getSections() {
            return mSectionName;
        }

        /**
         * The first row after the header of the given section.
         */
        @Override
        public int getPositionForSection(int section) {
            return mSectionPos[section] + 1; 
        }

        /**
         * The argument is used as a section index and returns that section's header row.
         */
        @Override
        public int getSectionForPosition(int position) {
            return mSectionPos[position];
        }

        /**
         * Resets the double-tap guard and recomputes the layout before the base class notifies, so
         * getCount is already current when the view asks for it.
         */
        @Override
        public void notifyDataSetChanged(){
            this.isPlaying = false;
            init();
            super.notifyDataSetChanged();
        }
        
        /**
         * args holds the item and its cell holder. Upload overlays are cleared, the share flag and
         * checkbox are drawn again, and mSelectdFiles is brought into line with the check flag on
         * each bind.
         */
        @Override
        public void refreshItemView(Object... args) throws Throwable {
            DLNAListItemInfo item = (DLNAListItemInfo) args[0];
            ViewItemHolder itemHolder = (ViewItemHolder) args[1];
            itemHolder.mFileShare.setImageBitmap(null);
            itemHolder.mUploadFlag.setImageBitmap(null);
            itemHolder.mUploadBG.setVisibility(View.GONE);
            
            String filePath = item.getItemNode().getData();
            boolean isShare = false;
            try {
                if(mShareFileManager.getState(filePath) == 1){
                    isShare = true;
                }else{
                    isShare = false;
                }
            } catch (NullPointerException npe) {
                
            }
            if (isShare) {
                itemHolder.mFileShare.setImageResource(R.drawable.icon_share_flag);
            }else {
                itemHolder.mFileShare.setImageBitmap(null);
            }

            switch (activityState) {
                case HIDE_CHECKBOX:
                    itemHolder.mCheckBox.setVisibility(View.GONE);
                    itemHolder.mCheckBox.setImageBitmap(null);
                    break;
                case SHOW_CHECKBOX:
                    itemHolder.mCheckBox.setVisibility(View.VISIBLE);
                    if (item.getChecked()) {
                        itemHolder.mCheckBox.setImageResource(R.drawable.icon_checkbox_share);
                        itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x60, 0x00, 0x00, 0x00));
                        
                        mSelectdFiles.add(filePath);
                    }else{
                        itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                        itemHolder.mCheckBox.setImageBitmap(null);
                        
                        itemHolder.mCheckBox.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
                        mSelectdFiles.remove(filePath);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Flat remote image grid: one item per position, no sections, so positions map straight to
     * items.
     */
    public class MediaGridRemoteAdapter extends BaseMediaAdapter {
    
        protected int layoutView;
        public MediaGridRemoteAdapter(int layoutV) {
            layoutView = layoutV;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DLNAListItemInfo item = mItemInfos.get(position);
            ViewItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ViewItemHolder();
                convertView = mInflater.inflate(layoutView, parent, false);
                itemHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.imgdetail);
                itemHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.imageCheckbox);
                itemHolder.mCheckBox.setVisibility(View.GONE);
                itemHolder.mFileVideo = (ImageView) convertView.findViewById(R.id.fileIsVideo);
                itemHolder.mFileShare = (ImageView) convertView.findViewById(R.id.imageFileShare);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewItemHolder) convertView.getTag();
            }
           
            // Errors from the icon or holder refresh are logged, and the view is still returned.
            try {
                setItemIcon(itemHolder.mImageIcon, item, true);
                refreshItemHolder(itemHolder, item);
            } catch (Throwable e) {
                DebugLog.w(TAG, e);
            }
            
            return convertView;
        }

        @Override
        public void refreshItemView(Object... args) {
            
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }
    
    /**
     * Shared base of the adapters; it holds the items and their section name arrays, and the
     * sectioned subclasses override getCount to include header rows.
     */
    public abstract class BaseMediaAdapter extends BaseAdapter implements SectionIndexer {

        protected ArrayList<DLNAListItemInfo> mItemInfos = new ArrayList<DLNAListItemInfo>();

        public static final int SHARED_INDEX = 0;
        public static final int UNSHARED_INDEX = 1;
        protected Integer[] mDateSectionName;
        protected Integer[] mSectionName;
        protected Integer[] mSharedSectionName;
        protected int[] mSharedSectionPos;
        public static final int TODAY_INDEX = 0;
        public static final int YESTERDAY_INDEX = 1;
        public static final int AGO_INDEX = 2;

        @Override
        public int getCount() {
            return mItemInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 用最新数据替换List中的数据并刷新Listview
         * 
         * @param latestData
         */
        public void refreshFromLatestData(ArrayList<DLNAListItemInfo> latestData) {
            // The list is kept by reference, so it is the same object as the caller's; null is
            // ignored, and isUpdateStarted is cleared after the redraw.
            if (latestData != null) {
                mItemInfos = latestData;
                notifyDataSetChanged();
                isUpdateStarted = false;
            }
        }

        /**
         * Redraws one item's overlays from subclass-defined arguments; MediaGridAdapter passes the
         * item and its cell holder.
         */
        public abstract void refreshItemView(Object... args) throws Throwable;
    }
    
    
    /**
     * Sectioned list: one row per item plus one header row per section of the current sort.
     */
    protected class MediaListAdapter extends BaseMediaAdapter{
        private int[] mCountForSection;
        private Integer[] mSectionName;
        private int[] mSectionPos;
        protected int layoutView;
        private int[] mDateSectionPos;
        private int[] mSharedSectionPos;
        private int[] mDateCountForSection;
        private int[] mSharedCountForSection;
        private int mCount;

        /**
         * Keeps the section names for both sorts; their positions are computed in init.
         */
        public MediaListAdapter(int layoutV, int state) {
            layoutView = layoutV;
            this.mDateSectionName = new Integer[] {R.string.file_today, R.string.file_yesterday, R.string.file_ago };
            this.mDateSectionPos = new int[mDateSectionName.length];
            this.mSharedSectionName = new Integer[] { R.string.file_share, R.string.file_unshare };
            this.mSharedSectionPos = new int[mSharedSectionName.length];
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewItemHolder ivh;
            if (convertView == null) {
                ivh = new ViewItemHolder();
                convertView = mInflater.inflate(R.layout.mediacontent_video_list, null);
                ivh.mSectionName = (TextView) convertView.findViewById(R.id.tv_section);
                ivh.mContentlayout = (RelativeLayout) convertView.findViewById(R.id.content_relativeLayout_video_list);
                ivh.mImageIcon = (ImageView) convertView .findViewById(R.id.file_video_list);
                ivh.mCheckBox = (ImageView) convertView .findViewById(R.id.fileshare_video_list);
                ivh.mFileVideo = (ImageView) convertView.findViewById(R.id.share_is_video_list);
                ivh.mFileShare = (ImageView) convertView.findViewById(R.id.share_hand_video_list);
                ivh.mText = (TextView) convertView.findViewById(R.id.filelist_fileName_video_list);
                ivh.mAuthor = (TextView) convertView.findViewById(R.id.filelist_fileName_author);
                convertView.setTag(ivh);
            } else {
                ivh = (ViewItemHolder) convertView.getTag();
            }
            // Finds the section whose header sits on this row, defaulting to 0.
            int sectionIndex =0;
            for (int i = 0; i < mSectionName.length; i++) {
                if (position == getSectionForPosition(i)) {
                    sectionIndex = i;
                    break;
                }
            }
            // Item row: the item index is the row minus the headers above it; with headers at 0, 3
            // and 4, row 6 shows item 3.
            if (position != getSectionForPosition(sectionIndex)) {
                ivh.mSectionName.setVisibility(View.GONE);
                ivh.mContentlayout.setVisibility(View.VISIBLE);
                
                int containSections = 0;
                for(int i = 0; i < mSectionPos.length; i++) {
                    if(position > mSectionPos[i]) {
                        containSections++;
                    }
                }
                ivh.position = position - containSections;
                DLNAListItemInfo itemInfo = mItemInfos.get(ivh.position);
                
                // The artist line appears only on the local audio screen, where each item node is
                // cast to DLNAAudioInfo.
                if (mMediaType.equals("audio") && activityType.equals("LocalAudioActivity")) {
                    ivh.mAuthor.setVisibility(View.VISIBLE);
                    ivh.mAuthor.setText(((DLNAAudioInfo) itemInfo.getItemNode()).getArtist());
                } 
                ivh.mText.setText(itemInfo.getItemNode().getName());
                try {
                    setItemIcon(ivh.mImageIcon, itemInfo, false);
                    refreshItemHolder(ivh, itemInfo);
                } catch (Throwable e) {
                    DebugLog.w(TAG, e);
                }
            } else {
                // The header of an empty section is hidden, but its row still counts in getCount.
                if(mCountForSection[sectionIndex] == 0) {
                    ivh.mSectionName.setVisibility(View.GONE);
                } else {
                    ivh.mSectionName.setVisibility(View.VISIBLE);
                }
                ivh.mSectionName.setText(mSectionName[sectionIndex]);
                ivh.mContentlayout.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.bg_rl_unpress);
            }
    
            return convertView;
        }

        /**
         * Places one header before each section's items according to sortTypeFlag, then sets the
         * total row count.
         */
        private void init() {
            switch (sortTypeFlag) {
                case SORT_BY_DATE: {
                    mDateCountForSection = new int[] { fileTodayCount, fileYesterdayCount, fileAgoCount };           
                    mDateSectionPos = new int[mDateSectionName.length];
                    // Header i sits after every earlier header and item: counts of 2, 0 and 3 put
                    // headers at 0, 3 and 4.
                    for(int i = 0; i < mDateSectionPos.length; i++) {
                        if(i-1 < 0) {
                            mDateSectionPos[i]=0;
                        } else {
                            for(int j = 0; j < i; j++) {
                                mDateSectionPos[i] += mDateCountForSection[j] + 1;
                            }
                        }
                    }
                    mSectionPos = mDateSectionPos;
                    mSectionName = mDateSectionName;
                    mCountForSection = mDateCountForSection;
                    break;
                }
                case SORT_BY_SHARE: {
                    // Shared count is the size of sharedFilePathSet; every other item counts as
                    // not shared.
                    mSharedCountForSection = new int[] { sharedFilePathSet.size(),  initialData.size() - sharedFilePathSet.size() };
                    mSharedSectionPos = new int[mSharedSectionName.length];
                    for(int i = 0; i < mSharedSectionPos.length; i++) {
                        if(i-1 < 0) {
                            mSharedSectionPos[i] = 0;
                        } else {
                            for(int j = 0; j < i; j++) {
                                mSharedSectionPos[i] += mSharedCountForSection[j] + 1;
                            }
                        }
                    }
                    mSectionPos = mSharedSectionPos;
                    mSectionName = mSharedSectionName;
                    mCountForSection = mSharedCountForSection;
                    break;
                }
                default :{
                    break;
                }
            }
            // Rows equal items plus headers, for example 5 + 3 = 8; before any section names
            // exist, just the items count.
            mCount = null == mSectionName ? mItemInfos.size() : mItemInfos.size() + mSectionName.length;
        }
        
        @Override
        public Object[] getSections() {
            return mSectionName;
        }

        @Override
        public int getPositionForSection(int section) {
            return mSectionPos[section] + 1; 
        }

        @Override
        public int getSectionForPosition(int position) {
            return mSectionPos[position];
        }
        
        
        @Override
        public void refreshItemView(Object... args) {
        }
        
        /**
         * The layout is recomputed before the base class notifies, so the view reads the new
         * count.
         */
        @Override
        public void notifyDataSetChanged() {
            init();
            super.notifyDataSetChanged();
        }
        
    }
    
    private static class MediaListViewHolder {
        private TextView mText;
        private ImageView mImageIcon;
    }
    
    /**
     * Flat remote list: one item per row, no sections; the artist line shows only on the local
     * audio screen.
     */
    protected class MediaRemoteListAdapter extends BaseMediaAdapter{
    
        protected int layoutView;
        
        public MediaRemoteListAdapter(int layoutV) {
            layoutView = layoutV;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DLNAListItemInfo item = mItemInfos.get(position);
            ViewItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ViewItemHolder();
                convertView = mInflater.inflate(layoutView, parent, false);
                itemHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.file_video_list);
                itemHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.fileshare_video_list);
                itemHolder.mFileVideo = (ImageView) convertView.findViewById(R.id.share_is_video_list);
                itemHolder.mFileShare = (ImageView) convertView.findViewById(R.id.share_hand_video_list);
                itemHolder.mText = (TextView) convertView.findViewById(R.id.filelist_fileName_video_list);
                itemHolder.mAuthor = (TextView) convertView.findViewById(R.id.filelist_fileName_author);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewItemHolder) convertView.getTag();
            }
            
            if (mMediaType.equals("audio") && activityType.equals("LocalAudioActivity")) {
                itemHolder.mAuthor.setVisibility(View.VISIBLE);
                itemHolder.mAuthor.setText(((DLNAAudioInfo) item.getItemNode()).getArtist());
            } 
            itemHolder.mText.setText(item.getItemNode().getName());
            try {
                setItemIcon(itemHolder.mImageIcon, item, false);
                refreshItemHolder(itemHolder, item);
            } catch (Throwable e) {
                DebugLog.w(TAG, e);
            }
            return convertView;
        }

        @Override
        public void refreshItemView(Object... args) {
            
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
        
    }
    
    
    /**
     * Opens or closes the sort popup.
     */
    private class SortTypeLayoutClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View arg0) {
            // Refused while the list is being scrolled or flung.
            if(!BaseMediaContentActivity.this.isCanTapSort) {
                DebugLog.i(TAG, " It is can not open the switch.");
                return;
            }
            
            // A new popup is built with the application context on each open and shown 21 pixels
            // below the sort row.
            if (!BaseMediaContentActivity.this.popupWindowIsShow) {
                sortTypePopupWindow = makePopupWindow(DlnaApplication
                        .getsContext());
                sortTypePopupWindow.showAsDropDown(sortTypeLayout, 0, 21);
                BaseMediaContentActivity.this.popupWindowIsShow = true;
            } else {
                Log.d("popupWindowIsShow=====",
                        BaseMediaContentActivity.this.popupWindowIsShow + "");
                sortTypePopupWindow.dismiss();
            }
        }
    }

    /**
     * Each branch tests view identity on its own; the views are distinct, so one click runs only
     * one branch.
     */
    private class BottomMenuClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Back closes the sort popup if it is open, and otherwise goes back.
            if (v == mTopMenuGoBack || v == mTopMenuGoBackIcon) {
                if(BaseMediaContentActivity.this.popupWindowIsShow) {
                    sortTypePopupWindow.dismiss();
                }else {
                    onBackPressed();
                }
            }
            // Enters selection mode: the menus change, activityState switches, the menu starts
            // inactive, and the adapter redraws so rows show checkboxes.
            if (v == imageDropdown) {
                if(BaseMediaContentActivity.this.popupWindowIsShow) {
                    sortTypePopupWindow.dismiss();
                }
                mHandler.sendEmptyMessage(SHOW_MENUS_MSG);
                activityState = SHOW_CHECKBOX;
                setBottomMenuUnactivedState();
                refreshAdapter();
            } 
            // Select-all and deselect-all run through SelectOrDeselectAllTask.
            if (v == mTopMenuSelectAll) {
                selectOrDeselectAll();
            }
            // Cancel clears every check and then calls hideMenus.
            if (v == mTopMenuCancel) {
                setAllItemState(false);
                hideMenus();
            }
            // Cloud sync needs a login; without one, the login screen opens with the
            // "isFromImagePlayer" extra.
            if (v == mBottomMenuCloudSyncFL) {
            	if (GlobalVariables.isLogin) {
	                uploadSelectedFiles();
	                setAllItemState(false);
            	} else {
            		Intent intent = new Intent();
                    intent.setClass(BaseMediaContentActivity.this, HiCloudLoginActivity.class);
                    intent.putExtra("isFromImagePlayer", true);
                    startActivity(intent);
                }
            }
            
            // Share-to-other sends the checked paths as "urls" to ShareAcivity when logged in, and
            // opens the login screen otherwise; the checks are cleared in both cases.
            if(v == mBottomMenuShareOtherFL) {
            	if (GlobalVariables.isLogin) {
           		 ArrayList<String> selectedInfoList = new ArrayList<String>();
            		
                     ArrayList<DLNAListItemInfo> temp = initialData;
                     if (temp != null) {
                          for (DLNAListItemInfo info : temp) {
                               String pathString = info.getItemNode().getData();
                               if (info.getChecked()) {
                                   selectedInfoList.add(pathString);
                               }
                          }
                     }      	
                Intent mIntent = new Intent();	
                mIntent.setClass(getThis(), ShareAcivity.class);
                mIntent.putExtra("urls", selectedInfoList);
            	startActivity(mIntent);
                hideMenus();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(BaseMediaContentActivity.this, HiCloudLoginActivity.class);
                    intent.putExtra("isFromShare", true);
                    startActivity(intent);
                }
                setAllItemState(false);
            }
            
            // Push runs only while its cell is enabled.
            if (v == mBottomMenuPushFL  && mBottomMenuPushFL.isEnabled() ) {
                pushMultiMediaToDMR();
                hideMenus();
                setAllItemState(false);
            }
            if (v == mBottomMenuShareFL) {
                doShareFiles();
            }
            if (v == mBottomMenuCancelShareFL) {
                undoShareFiles();
            }
            // Cancel clears the queue and cancels all SDK tasks when anything is queued; the
            // current path, the bar and the items are reset in every case.
            if(v == uploadCancelRL){
            	if(!GlobalVariables.uploadReadyList.isEmpty()||GlobalVariables.uploadReadyList.size()!=0){
            		GlobalVariables.uploadReadyList.clear();
        	        CloudServiceSdkInterface.getInstance().cancelAllUploadTask(BaseMediaContentActivity.this.getApplicationContext());
                }
            	GlobalVariables.uploadFilePath = "";
        		uploadProgressBar.setVisibility(View.GONE);
				uploadCancelRL.setVisibility(View.GONE);
				refreshAdapter();
			}

        }
    }
    
}
