/*
 * Shows one local directory as a list of folders, images, videos and audio files, either as a
 * single name-ordered list or split into a shared and an unshared list. From this list the user
 * can open folders, play a file locally, or drag a file to push it to a renderer. onResume settles
 * mCurrentFile and posts a short delayed message; its handler runs initSortFileList to classify
 * and order the entries, then refreshData to bind adapters that draw share badges, directory
 * counts computed off the UI thread, and thumbnails looked up in MediaStore through getData. A
 * virtual base path stands for the list of storage volumes, and back walks up the tree to it from
 * a storage root. Caches keyed by absolute path (item info, directory counts, scroll positions)
 * are shared by the adapters, the receiver and the navigation code, while drag listeners are
 * rebuilt on each resume and the receiver is unregistered in onStop and registered again in
 * onRestart.
 */
package com.huawei.android.ttshare.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.player.DragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.MemoryManager;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.ImageBitmapManager;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalFolderContentActivity extends BaseActivity {
    /**
     * Pseudo-path for the top level, which lists storage volumes instead of reading a real
     * directory; onResume skips its existence check for it and initSortFileList builds its entries
     * from the volume list.
     */
    public final static String VirtualBaseDir = "/VirtualBaseDir";

    /**
     * Primary external storage root, read once when the class loads; it is the root on non-HW
     * devices and the first entry of the virtual level before Ice Cream Sandwich.
     */
    public static final String BASEDIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    public static final String TAG = "LocalFolderContentActivity";

    protected static final int SHOW_SHARED_STATUS = 256;

    protected static final int SHOW_UNSHARED_STATUS = 257;

    /**
     * Thumbnail loader used by setIconBitmap for video and image rows.
     */
    protected ImageDownloadManager imgDownloadMgr = ImageDownloadManager.getInstance();

    protected ListView mListView;

    protected FileListAdapter mFileListAdapter;

    // 根目录
    protected File mRootFile;

    // 当前目录
    protected File mCurrentFile;

    // 缓存的文件列表
    protected ArrayList<File> mCurrentFileList = new ArrayList<File>();

    public ArrayList<File> getmCurrentFileList() {
        return mCurrentFileList;
    }

    /**
     * Swaps in another list object; adapters already built keep the list they were given, so the
     * change only shows once refreshData builds new adapters.
     */
    public void setmCurrentFileList(ArrayList<File> mCurrentFileList) {
        this.mCurrentFileList = mCurrentFileList;
    }

    // 分享列表和非分享列表
    protected ArrayList<File> shareFileList = new ArrayList<File>();

    /**
     * Filled by initSortFileList only in share view; mCurrentFileList then holds shareFileList
     * followed by this list, so a combined index at or past shareFileList.size() falls into this
     * list.
     */
    protected ArrayList<File> unshareFileList = new ArrayList<File>();

    // 存放DLNAListItemInfo的map
    protected HashMap<String, DLNAListItemInfo> mapOfDLNAListItemInfo = new HashMap<String, DLNAListItemInfo>();

    // 标题
    protected TextView mTtitleTextView;

    // 文件数量
    protected TextView mFilesNumTextView;

    // 目录文件属性
    protected HashMap<String, DirectoryProperty> mapOfCurrentDirFiles = new HashMap<String, DirectoryProperty>();

    protected boolean bShowPopup = false;

    /**
     * Maps a directory's absolute path to the first visible row recorded when leaving it, so
     * setPositionShow can scroll back to that row later.
     */
    protected Map<String, Integer> mFileIndexMap = new HashMap<String, Integer>();

    /**
     * Set when the user leaves through back, a play action or the operation screen;
     * setPositionShow restores the saved row only while this is set, then clears it.
     */
    protected boolean mClickBack = false;

    // 保存列表位置
    protected int mFirstIndex = -1;
    /**
     * Title bar row that the sort popup drops down from.
     */
    private LinearLayout mSortLayout;

    /**
     * Start of the thumbnail cache key, which setIconBitmap follows with the media type and the
     * item id.
     */
    private static final String THUMBNAILS_LOCAL_PREFIX = "local_";

    /**
     * Registered in onCreate and onRestart, unregistered and set to null in onStop; the null is
     * what tells onRestart to register again.
     */
    protected FileChangeReceiver fileChangeReceiver = new FileChangeReceiver();

    /**
     * Created on first use by setItemIcon for audio items without metadata, which load from the
     * item's data path.
     */
    private BitmapManager mBitmapManager;

    /**
     * Created on first use by setItemIcon for audio items with metadata, which load from the
     * item's icon URI.
     */
    private BitmapManager mImageBitmapManager;

    /**
     * Thumbnail size in dip; onCreate converts both values to pixels for the bitmap managers.
     */
    private static final int THUMB_DEFAULT_WIDTH = 72;

    private static final int THUMB_DEFAULT_HEIGHT = 72;

    /**
     * Message code posted by onResume; its handler rebuilds and rebinds the lists on the handler's
     * thread.
     */
    private static final int INIT_SORT_FILELIST = 1;

    private int mThumbWidthPx;

    private int mThumbHeightPx;

    protected PopupWindow popupWindow;
    
    /**
     * 排序弹窗背景布局
     */
    protected LinearLayout sortTypeAlphaLay;
    /**
     * 按日期排序控件
     */
    protected LinearLayout sortByDateLayout;
    /**
     * 按分享排序 控件
     */
    protected LinearLayout sortByShareLayout;
    
    /**
     *是否显示排序pupWindow 
     */
    protected Boolean popupWindowIsShow = false;
    /**
     * 按分享排序 按钮
     */
    protected ImageView sortByShareCheckBox;
    /**
     * 按日期排序 按钮
     */
    protected ImageView sortByDateCheckBox;
    
    /**
     * 按名称排序 图片
     */
    protected ImageView sortByNameImage;
    /**
     * 按名称排序 文字
     */
    protected TextView sortByNameText;
    
    /**
     * Built anew by makePopupWindow each time the sort menu opens; popupWindowIsShow tracks
     * whether it is visible.
     */
    protected PopupWindow sortTypePopupWindow;
    
    /**用于查询文件是否分享*/
    private IShareFileManager mShareFileManager=new ShareFileManagerEx();
   
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the UI
     * thread; sending the rebuild through it lets onResume return before the directory is scanned.
     */
    protected Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Order matters: refreshData binds the lists that initSortFileList has just
                // filled.
                case INIT_SORT_FILELIST:
                    initSortFileList();
                    refreshData();
                    DebugLog.d(TAG, "INIT_SORT_FILELIST is over!");
                    break;

                default:
                    break;
            }

        }

    };

    /**是否按分享排序*/
    protected boolean mShareView=false;
    
    protected RelativeLayout sharedRl;
    protected RelativeLayout unSharedRl;
    protected TextView sharedHeader;
    protected TextView unsharedHeader;
    protected ScrollView sharedSv;
    protected ListView sharedLv;
    protected ListView unSharedLv;
    protected FileListAdapter sharedAdapterLv;
    protected FileListAdapter unSharedAdapterLv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.localfile_view);
        // A directory passed by the launching intent becomes the folder shown; without it
        // mCurrentFile stays null and onResume falls back to the root.
        Intent curenitIntent = getIntent();

        if (curenitIntent != null) {
            String currentDir = curenitIntent.getStringExtra("CURENT_DIRECTORY");
            if (currentDir != null)
                mCurrentFile = new File(currentDir);
        }

        // Pixel thumbnail size passed to both bitmap managers in setItemIcon.
        mThumbWidthPx = DensityUtils.dip2px(this, THUMB_DEFAULT_WIDTH);
        mThumbHeightPx = DensityUtils.dip2px(this, THUMB_DEFAULT_HEIGHT);

        // The root decides where back stops: onKeyUp and tableclick fall through to the default
        // back handling only when the current folder equals it.
        mRootFile = getRootFile();

        mSortLayout = (LinearLayout) findViewById(R.id.folder_toptitle_layout);
        mListView = (ListView) findViewById(R.id.locallistview_temp);
        mTtitleTextView = (TextView) findViewById(R.id.directory_local_title);
        mFilesNumTextView = (TextView) findViewById(R.id.directory_local_file_num);
        mContainer = (ViewGroup) findViewById(R.id.localfilecontainer);
        // Must run before the listeners below are set, since sharedLv, unSharedLv and sharedSv
        // stay null until it looks them up.
        initSharedWidget();
        mListView.setOnScrollListener(new ListViewScrollListener());
        mListView.setOnItemClickListener(new DirectoryListOnItemClickListener());
        sharedLv.setOnItemClickListener(new DirectoryListOnItemClickListener());
        unSharedLv.setOnItemClickListener(new DirectoryListOnItemClickListener());
        // In share view both lists sit inside one scroll view, so touches on it are turned here
        // into a single first-visible index and, during a drag to a renderer, handed to the list
        // being dragged.
        sharedSv.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mShareView)
                {
                    int[] unsharedLoc = new int[2];
                    unSharedLv.getLocationOnScreen(unsharedLoc);
                    // A touch above the unshared list's top edge on screen counts as the shared
                    // list; below it, the index is offset by the shared count to match
                    // mCurrentFileList order, e.g. 4 shared files with unshared first visible row
                    // 2 give 6.
                    if(event.getRawY() < unsharedLoc[1])
                    {
                        mFirstIndex=sharedLv.getFirstVisiblePosition();
                    }
                    else
                    {
                        mFirstIndex=shareFileList.size()+unSharedLv.getFirstVisiblePosition();
                    }
                    // While either list's drag listener is in push mode, the event goes straight
                    // to that list and is consumed, so the scroll view does not scroll during the
                    // drag.
                    if(shareviewDragToDMRListener.getInPushModel())
                    {   
                        sharedLv.dispatchTouchEvent(event);
                        return true;
                    }
                    else if(unshareviewDragToDMRListener.getInPushModel())
                    {
                        unSharedLv.dispatchTouchEvent(event);
                        return true;
                    }
                }
                return false;
            }
        });
        // Listens for delete and modify broadcasts so cached item info for changed paths is
        // dropped.
        registerFileChangeReceiver();
    }

    /**
     * Creates a fresh receiver on every call, so the instance unregistered in onStop is never
     * registered again; both actions carry the path in the FILE_PATH extra that FileChangeReceiver
     * reads.
     */
    private void registerFileChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FILE_DELETE_ACTION");
        intentFilter.addAction("FILE_MODIFY_ACTION");
        fileChangeReceiver = new FileChangeReceiver();
        registerReceiver(fileChangeReceiver, intentFilter);
    }
    /**
     * Looks up the share layout's views: a scroll view holding a shared and an unshared block,
     * each with a header and its own list.
     */
    protected void initSharedWidget()
    {
        sharedSv=(ScrollView) findViewById(R.id.sv_shared);
        sharedRl=(RelativeLayout) findViewById(R.id.rl_shared);
        unSharedRl=(RelativeLayout) findViewById(R.id.rl_unshared);
        sharedHeader=(TextView) findViewById(R.id.tv_shared);
        unsharedHeader=(TextView) findViewById(R.id.tv_unshared);
        sharedLv=(ListView) findViewById(R.id.lv_shared);
        unSharedLv=(ListView) findViewById(R.id.lv_unshared);
    }
   protected void bindSharedViewEvent()
   {
       
   }
    /**
     * Gives each share-view block a fixed height that fits all its rows, so neither inner list
     * scrolls on its own and the outer scroll view moves both. An empty block gets height 0 and
     * its header is hidden. refreshData calls this after setting both adapters.
     */
    protected void setSharedListParams() {
        if (sharedAdapterLv.getCount() != 0) {
            sharedHeader.setVisibility(View.VISIBLE);
            View view=sharedAdapterLv.getView(0, null, sharedLv);
            // Measuring the first row with unspecified specs (0) gives its natural height, which
            // then stands for the height of every row.
            view.measure(0,0);
            int itemHeight=view.getMeasuredHeight();
            // Rows times row height plus one divider between each pair, e.g. 3 rows of 100 px with
            // 2 px dividers give 300 + 2 × 2 = 304 px.
            int height=sharedAdapterLv.getCount()*itemHeight+sharedLv.getDividerHeight()*(sharedAdapterLv.getCount()-1);
            
            // When no unshared block follows, 30 dip of extra height is added below the shared
            // rows.
            if (unSharedAdapterLv.getCount() == 0) {
                height += DensityUtils.dip2px(this, 30);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
            sharedRl.setLayoutParams(params);
        } else {
            sharedHeader.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
            sharedRl.setLayoutParams(params);
        }

        if (unSharedAdapterLv.getCount() != 0) {
            // The unshared list's drag listener was created by onResume before this delayed
            // rebuild; its isFromSearchResult is true only when the shared list also has rows.
            if(sharedAdapterLv.getCount()==0)
            {
                unshareviewDragToDMRListener.isFromSearchResult=false;
            }
            else
            {
                unshareviewDragToDMRListener.isFromSearchResult=true;
            }
            unsharedHeader.setVisibility(View.VISIBLE);
            View view=unSharedAdapterLv.getView(0, null, unSharedLv);
            view.measure(0,0);
            int itemHeight=view.getMeasuredHeight();
            // Same sum as for the shared block, using the shared list's divider height, plus 30
            // dip that the unshared block always gets.
            int height=unSharedAdapterLv.getCount()*itemHeight+sharedLv.getDividerHeight()*(unSharedAdapterLv.getCount()-1)+DensityUtils.dip2px(this, 30);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
            unSharedRl.setLayoutParams(params);
        } else {
            unshareviewDragToDMRListener.isFromSearchResult=false;
            unsharedHeader.setVisibility(View.GONE);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
            unSharedRl.setLayoutParams(params);
        }
    }
    protected ViewGroup mContainer;

    /**
     * Back first closes the sort popup if it is shown; otherwise it climbs one level by restarting
     * this activity, or at the root leaves the default handling to run. Other keys get the default
     * handling. The return value is the default handler's result where it ran, else true.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        Intent intent;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.i("WILK", (sortTypePopupWindow != null) + "/" + popupWindowIsShow);
                //判断是否有pupWindow显示
                if (sortTypePopupWindow != null && popupWindowIsShow) {
                    sortTypePopupWindow.dismiss();
                    popupWindowIsShow = false;
                } else {
                    // Marks the move so the next refresh restores the saved scroll row of the
                    // folder shown.
                    mClickBack = true;
                    // At the root the default back handling runs instead of a restart.
                    if (mCurrentFile.getAbsolutePath().equals(mRootFile.getAbsolutePath())) {
                        flag = super.onKeyUp(keyCode, event);
                    } else {
                        intent = new Intent(LocalFolderContentActivity.this,
                                LocalFolderContentActivity.class);
                     // 如果是华为手机
                        if (Util.isHWMobile()) {
                            // On HW devices the target depends on which storage layout exists:
                            // from a storage root the user returns to VirtualBaseDir when a second
                            // usable storage is present, else the folder moves to its parent. Each
                            // branch mirrors the choice getRootFile makes for that layout.
                            File hWuserdata = new File("/HWUserData");

                            // 有虚拟HWUserData
                            if (hWuserdata.exists()) {

                                // 如果有扩展sd卡
                                if (MemoryManager.isHasCard()) {

                                    // 当前目录 是"/HWUserData" 或者"/mnt/sdcard",
                                    // 就应该让其返回到虚拟本地目录
                                    if ("/HWUserData".equals(mCurrentFile.getAbsolutePath())
                                            || "/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())) {
                                        // With a card present, both storage roots lead back to the
                                        // virtual level that lists them.
                                        mCurrentFile = new File(VirtualBaseDir);
                                    } else {
                                        // 返回上一级目录
                                        mCurrentFile = new File(mCurrentFile.getParent());
                                    }

                                } else {
                                    // 没有扩展SD卡的处理
                                    // 当前处于"/mnt/sdcard"目录下
                                    if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())) {
                                        // Without a card the internal storage is itself the root,
                                        // so the activity is started again and the default back
                                        // runs; the break skips the startActivity that follows the
                                        // branches.
                                        startActivity(intent);
                                        flag = super.onKeyUp(keyCode, event);
                                        break;
                                    } else {
                                        mCurrentFile = new File(mCurrentFile.getParent());
                                    }

                                }
                            } else {
                                // HW机器不带HWUserData,实际是有sd卡的情况处理
                                File sdcard = new File("/mnt/ext_sdcard");

                                // 有扩展sd卡
                                if (sdcard.exists()) {

                                    // 需要权限才能读
                                    if (sdcard.canRead() && sdcard.canWrite()) {
                                        // 当前目录 是"/mnt/sdcard" 或者"/mnt/ext_sdcard",
                                        // 就应该让其返回到虚拟本地目录
                                        if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
                                                || "/mnt/ext_sdcard"
                                                        .equals(mCurrentFile.getAbsolutePath())) {
                                            mCurrentFile = new File(VirtualBaseDir);
                                        } else {
                                            // 返回上一级目录
                                            mCurrentFile = new File(mCurrentFile.getParent());
                                        }

                                    } else {
                                        // 当前处于"/mnt/sdcard"目录下
                                        if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
                                                || mCurrentFile.getAbsolutePath().startsWith(
                                                        "/mnt/ext_sdcard")) {
                                            // A card that exists but cannot be both read and
                                            // written is not offered at the virtual level, so from
                                            // /mnt/sdcard or anywhere under the card path, restart
                                            // plus default back is used instead of climbing.
                                            startActivity(intent);
                                            flag = super.onKeyUp(keyCode, event);
                                            break;
                                        } else {
                                            mCurrentFile = new File(mCurrentFile.getParent());
                                        }
                                    }

                                } else {

                                    // HW机器不带HWUserData,实际是有sd卡的情况处理
                                    File sdcard2 = new File("/mnt/sdcard2");

                                    // 有扩展sd卡
                                    if (sdcard2.exists()) {

                                        // 需要权限才能读
                                        if (sdcard2.canRead() && sdcard2.canWrite()) {
                                            // 当前目录是存储卡根目录,
                                            // 就应该让其返回到虚拟本地目录
                                            if ("/mnt/sdcard"
                                                    .equals(mCurrentFile.getAbsolutePath())
                                                    || "/storage/sdcard1"
                                                            .equals(mCurrentFile.getAbsolutePath())
                                                    || "/mnt/sdcard2"
                                                            .equals(mCurrentFile.getAbsolutePath())
                                                    || "/storage/sdcard0"
                                                            .equals(mCurrentFile.getAbsolutePath())
                                                    || "/mnt/usb"
                                                            .equals(mCurrentFile.getAbsolutePath())) {
                                                // Any of these paths counts as a storage root whose
                                                // parent is the virtual level.
                                                mCurrentFile = new File(VirtualBaseDir);
                                            } else {
                                                // 返回上一级目录
                                                mCurrentFile = new File(mCurrentFile.getParent());
                                            }

                                        } else {
                                            // 当前处于存储卡根目录下
                                            if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
                                                    || "/storage/sdcard1"
                                                            .equals(mCurrentFile.getAbsolutePath())
                                                    || "/mnt/sdcard2"
                                                            .equals(mCurrentFile.getAbsolutePath())
                                                    || "/storage/sdcard0"
                                                            .equals(mCurrentFile.getAbsolutePath())) {
                                                // Unlike the readable case, /mnt/usb is not in this
                                                // list, so back from it climbs to its parent.
                                                startActivity(intent);
                                                flag = super.onKeyUp(keyCode, event);
                                                break;
                                            } else {
                                                mCurrentFile = new File(mCurrentFile.getParent());
                                            }
                                        }

                                    } else {

                                        // HW机器不带HWUserData,实际是有sd卡的情况处理
                                        File sdcard3 = new File("/mnt/external");

                                        // 有扩展sd卡
                                        if (sdcard3.exists()) {
                                            // 需要权限才能读
                                            if (sdcard3.canRead() && sdcard3.canWrite()) {
                                                // 当前目录 是"/sdcard" 或者"/mnt/external",
                                                // 就应该让其返回到虚拟本地目录
                                                if ("/sdcard"
                                                        .equals(mCurrentFile.getAbsolutePath())
                                                        || "/mnt/external"
                                                                .equals(mCurrentFile
                                                                        .getAbsolutePath())) {
                                                    mCurrentFile = new File(VirtualBaseDir);
                                                } else {
                                                    // 返回上一级目录
                                                    mCurrentFile = new File(mCurrentFile
                                                            .getParent());
                                                }

                                            } else {
                                                // 当前处于"/sdcard"目录下
                                                if ("/sdcard".equals(mCurrentFile
                                                        .getAbsolutePath())
                                                        || mCurrentFile.getAbsolutePath()
                                                                .startsWith(
                                                                        "/mnt/external")) {
                                                    // Same pattern for /mnt/external, paired here with
                                                    // /sdcard rather than /mnt/sdcard, which is the root
                                                    // getRootFile picks for this layout.
                                                    startActivity(intent);
                                                    flag = super.onKeyUp(keyCode, event);
                                                    break;
                                                } else {
                                                    mCurrentFile = new File(mCurrentFile
                                                            .getParent());
                                                }
                                            }

                                        } else {
                                            // HW机器不带HWUserData,不带sd卡的情况处理
                                            mCurrentFile = new File(mCurrentFile.getParent());
                                            // No known extra storage: plain parent navigation.
                                            DebugLog.d(TAG, "onKeyUp()=======未知情况,mCurrentFile="
                                                    + mCurrentFile.getPath());
                                        }

                                    }
                                }
                            }
                        } else {
                            // Outside HW devices back always goes to the parent folder; the root
                            // check above stops it at BASEDIR.
                            mCurrentFile = new File(mCurrentFile.getParent());
                            DebugLog.d(TAG, "onKeyUp()=======不是华为手机,mCurrentFile="
                                    + mCurrentFile.getPath());
                        }

                        // The new instance is started with no extras after mCurrentFile has been
                        // changed here.
                        startActivity(intent);
                    }
                }
                break;

            default:
                flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // A null folder means none was passed in, so the root is shown.
        if (mCurrentFile == null) {
            mCurrentFile = mRootFile;
        }

        // A folder deleted while away is replaced by its parent; only one level is stepped up
        // here.
        if (!mCurrentFile.exists() && !VirtualBaseDir.equals(mCurrentFile.getAbsolutePath())) {
            mCurrentFile = mCurrentFile.getParentFile();
        }
        // Directory counts are recomputed on every resume, since folder contents may have changed
        // while the activity was away.
        if (mapOfCurrentDirFiles.size() > 0) {
            mapOfCurrentDirFiles.clear();
        }

        // The first test compares references, so it holds while mCurrentFile is still the object
        // from getRootFile; the name test covers VirtualBaseDir reached by navigation.
        if (mCurrentFile == mRootFile || mCurrentFile.getName().equals("VirtualBaseDir")) {
            mTtitleTextView.setText(R.string.localmediaactivity_local);
        } else
            mTtitleTextView.setText(mCurrentFile.getName());
        // The list rebuild runs 50 ms later through mHandler, after the drag listeners below
        // exist.
        Message msg = new Message();
        msg.what = INIT_SORT_FILELIST;
        mHandler.sendMessageDelayed(msg, 50L);
        // New drag listeners on every resume; onStop closes the windows of the current ones.
        addDragToDMRFunc();
    }

    /**
     * Saves the first visible row under this folder's path and sets mClickBack, so returning to
     * the folder restores it.
     */
    public void recordPosition() {
        mClickBack = true;
        mFileIndexMap.put(mCurrentFile.getAbsolutePath(), mFirstIndex);
    }

    private DragToDMRListener listviewDragToDMRListener;
    
    private DragToDMRListener shareviewDragToDMRListener;
    
    private DragToDMRListener unshareviewDragToDMRListener;

    /**
     * While a share-view list is in push mode, every touch goes straight to both lists and counts
     * as handled, bypassing normal dispatch. Until the first onResume creates the listeners, the
     * scroll view is enabled and normal dispatch is used.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (shareviewDragToDMRListener != null && unshareviewDragToDMRListener != null) {
            if (shareviewDragToDMRListener.getInPushModel()||unshareviewDragToDMRListener.getInPushModel()) {
                sharedLv.dispatchTouchEvent(ev);
                unSharedLv.dispatchTouchEvent(ev);
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        }else
        {
            sharedSv.setEnabled(true);
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Applies to the single list only; refreshData calls it right after setting the new adapter,
     * so the selection lands on the new rows. A folder with no saved entry stays at the top.
     */
    public void setPositionShow() {
        if (mClickBack) {
            DebugLog.d(TAG, "mFirstIndex:" + mFirstIndex);
            Integer index = mFileIndexMap.get(mCurrentFile.getAbsolutePath());
            if (index != null)
                mListView.setSelectionFromTop(index, 0);
            mClickBack = false;
        }
    }

    /**
     * One listener per list view, each tied to its own AdapterView so the callbacks know which
     * list the drag began in.
     */
    public void addDragToDMRFunc() {
        listviewDragToDMRListener = new DragToDMRListenerImpl(this, mListView);
        shareviewDragToDMRListener=new DragToDMRListenerImpl(this, sharedLv);
        unshareviewDragToDMRListener=new DragToDMRListenerImpl(this,unSharedLv);
    }

    /**
     * Connects a list to the push-to-renderer flow: only files may be dragged, and pushing builds
     * a one-item playlist from the dragged row.
     */
    class DragToDMRListenerImpl extends DragToDMRListener {
        private AdapterView<?> currentView;

        public DragToDMRListenerImpl(Activity activity, AdapterView<?> view) {
            super(activity, view);
            this.currentView = view;
        }

        /**
         * Saves the scroll position first, then reads the dragged row from the list this listener
         * belongs to, which in share view is the shared or the unshared list. If getData yields
         * nothing, a failure toast is shown and the player's playlist is left as it was.
         */
        @Override
        public void loadPlaylist() {
            recordPosition();
            List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
            File f;
            if(mShareView)
            {
                if (currentView==sharedLv) {
                    f= (File) sharedLv.getAdapter().getItem(this.getSelectedPosition());
                }
                else
                {
                    f= (File) unSharedLv.getAdapter().getItem(this.getSelectedPosition());
                }
            }
            else
            {
                f =(File) mListView.getAdapter().getItem(this.getSelectedPosition());   
            }
            
            DLNAListItemInfo info = getData(f, FileUtil.getFileType(f));
            if (info != null) {
                playList.add(info);
                MediaPlayerManager.getInstance().setPlayList(playList, 0);
            } else {
                showToast(R.string.common_PlaytoOtherDevice_Failed, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Directories cannot be pushed; any other row can.
         */
        @Override
        public boolean isCanPushToDMR(View v, int position) {
            File f;
            if(mShareView)
            {
                if (currentView==sharedLv) {
                    f= (File) sharedLv.getAdapter().getItem(position);
                }
                else
                {
                    f= (File) unSharedLv.getAdapter().getItem(position);
                }
            }
            else
            {
                f =(File) mListView.getAdapter().getItem(position);
            }
            if (f.isDirectory()) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * No renderers shows a toast, and one renderer is pushed to at once. Several renderers
         * open a chooser popup centred on the window. A null map does nothing.
         */
        @Override
        public void pushToDMR() {

            Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();
            if (deviceList != null) {
                if (0 == deviceList.size()) {
                    Toast.makeText(LocalFolderContentActivity.this, R.string.common_no_renderer_exist,
                            Toast.LENGTH_SHORT).show();
                } else if (1 == deviceList.size()) {
                    // Copies the only map value into a list to reach it.
                    Iterator<Map.Entry<Integer, Device>> it;
                    List<Device> devices = new ArrayList<Device>();
                    it = deviceList.entrySet().iterator();
                    while (it.hasNext()) {
                        devices.add(it.next().getValue());
                    }
                    loadPlaylist();
                    MediaPlayerManager.getInstance().pushToDMRWithoutPlaylistUpdate(devices.get(0).getDeviceID());
                } else {
                    List<Device> devices = new ArrayList<Device>();
                    devices.addAll(deviceList.values());
                    // The renderer pushed to last moves to the front, e.g. A, B, C with B last
                    // used become B followed by the others.
                    Device mDevice = deviceList.get(GlobalVariables.getLastPushDMR());
                    if (mDevice != null) {
                        devices.remove(mDevice);
                        devices.add(0, mDevice);
                    }

                    final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(LocalFolderContentActivity.this, devices);
                    dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {

                        @Override
                        public void onSelected(Device device) {
                            // A null choice leaves the popup open.
                            if (device == null)
                                return;
                            dmrListPopup.dismiss();
                            loadPlaylist();
                            MediaPlayerManager.getInstance().pushToDMRWithoutPlaylistUpdate(device.getDeviceID());
                        }

                    });
                    dmrListPopup.showAtLocation(LocalFolderContentActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    /**
     * onStop leaves the field null, so the receiver is registered again whenever the activity
     * returns from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (fileChangeReceiver == null) {
            registerFileChangeReceiver();
        }
    }

    /**
     * Closes any drag windows still open on the three listeners and unregisters the receiver;
     * nulling the field prevents a second unregister and signals onRestart.
     */
    @Override
    protected void onStop() {
        if (listviewDragToDMRListener != null) {
            listviewDragToDMRListener.closeWindow();
        }
        if(shareviewDragToDMRListener != null){
            shareviewDragToDMRListener.closeWindow();
        }
        if (unshareviewDragToDMRListener!=null) {
            unshareviewDragToDMRListener.closeWindow();
        }
        if (fileChangeReceiver != null) {
            unregisterReceiver(fileChangeReceiver);
            fileChangeReceiver = null;
        }
        super.onStop();
    }

    /**
     * Both actions drop the cached item info for the given path, so the next bind of that row
     * queries MediaStore again through getData.
     */
    protected class FileChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A path not in the cache leaves the map unchanged.
            String filePath = intent.getStringExtra("FILE_PATH");
            if (action.equals("FILE_DELETE_ACTION")) {
                if (mapOfDLNAListItemInfo.containsKey(filePath))
                    mapOfDLNAListItemInfo.remove(filePath);
            } else if (action.equals("FILE_MODIFY_ACTION")) {
                if (mapOfDLNAListItemInfo.containsKey(filePath))
                    mapOfDLNAListItemInfo.remove(filePath);
            }
        }
    }

    /**
     * Rebuilds the lists for mCurrentFile: reads its entries, or the storage volumes at the
     * virtual level, sets the count label, and puts each entry into a directory, audio, video or
     * image bucket split by share state. It then sorts the buckets and joins them. Entries of any
     * other style are left out.
     */
    public void initSortFileList() {

        mCurrentFileList.clear();
        shareFileList.clear();
        unshareFileList.clear();
        ArrayList<File> imageList = new ArrayList<File>();

        ArrayList<File> videoList = new ArrayList<File>();

        ArrayList<File> audioList = new ArrayList<File>();

        ArrayList<File> directoryList = new ArrayList<File>();

        ArrayList<File> listAllImage = new ArrayList<File>();

        ArrayList<File> listAllVideo = new ArrayList<File>();

        ArrayList<File> listAllAudio = new ArrayList<File>();

        ArrayList<File> listAllDirectory = new ArrayList<File>();
        
        ArrayList<File> shareImageList = new ArrayList<File>();

        ArrayList<File> shareVideoList = new ArrayList<File>();

        ArrayList<File> shareAudioList = new ArrayList<File>();

        ArrayList<File> shareDirectoryList = new ArrayList<File>();

        ArrayList<File> fileList = new ArrayList<File>();
        
        List<File> subFiles;

        if (VirtualBaseDir.equals(mCurrentFile.getAbsolutePath())) {
            // From Ice Cream Sandwich on, the volume list comes from StorageManager's
            // getVolumePaths called by reflection; if the call throws, the stack trace is printed
            // and the virtual level stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                try {
                    // 通过反射获取所有存储卷路径
                    String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
                    DebugLog.i(TAG, "paths-----$" + Arrays.asList(paths));
                    if (paths != null) {
                        for (String path : paths) {
                            fileList.add(new File(path));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Older versions show primary storage plus only the first existing path among the
                // known secondary ones.
                fileList.add(new File(BASEDIR));
                if (new File("/HWUserData").exists()) {
                    fileList.add(new File("/HWUserData"));
                } else {
                    File sdcard = new File("/mnt/ext_sdcard");
                    if (sdcard.exists()) {
                        fileList.add(sdcard);
                    } else {
                        File sdcard2 = new File("/mnt/sdcard2");
                        if (sdcard2.exists()) {
                            fileList.add(sdcard2);
                        } else {
                            File sdcard3 = new File("/mnt/external");
                            if (sdcard3.exists()) {
                                fileList.add(sdcard3);
                            } else {
                                File sdcard4 = new File("/mnt/usb");
                                if (sdcard4.exists()) {
                                    fileList.add(sdcard4);
                                }
                            }
                        }
                    }
                }
            }
            subFiles = fileList;

        } else {
            // A real folder is listed through FileUtil.
            subFiles = FileUtil.getSubFiles(mCurrentFile);
        }
        // At the virtual level the count is the number of volumes; elsewhere FileUtil counts the
        // folder.
        if (VirtualBaseDir.equals(mCurrentFile.getAbsolutePath())) {
            mFilesNumTextView.setText("(" + subFiles.size() + ")");
        } else {
            mFilesNumTextView.setText("(" + FileUtil.getFileNumberOfDir(mCurrentFile) + ")");
        }
        // Each entry goes into one bucket by style code (0 directory, 1 audio, 2 video, 3 image)
        // and, by share state, into its shared or plain variant; the listAll buckets keep every
        // entry of a style for the plain view.
        for (File f : subFiles) {
            int fileType = FileUtil.getFileStyle(f);
            // A state above -1 marks the path as shared; this same test picks the shared bucket in
            // all four cases.
            int fileShareType=mShareFileManager.getState(f.getAbsolutePath());
            switch (fileType) {

                // 音频
                case 1:
                    if(fileShareType>-1)
                    {
                        shareAudioList.add(f);
                    }
                    else
                    {
                        audioList.add(f);
                    }
                    listAllAudio.add(f);
                    break;
                // 图片
                case 3:
                    if(fileShareType>-1)
                    {
                        shareImageList.add(f);
                    }
                    else
                    {
                        imageList.add(f);
                    }
                    listAllImage.add(f);
                    break;
                // 视频
                case 2:
                    if(fileShareType>-1)
                    {
                        shareVideoList.add(f);
                    }
                    else
                    {
                        videoList.add(f);
                    }
                    listAllVideo.add(f);
                    break;

                // 目录
                case 0:
                    if(fileShareType>-1)
                    {
                        shareDirectoryList.add(f);
                    }
                    else
                    {
                        directoryList.add(f);
                    }
                    listAllDirectory.add(f);
                    break;

                default:
                    break;
            }

        }
        // Share view: shared buckets are ordered by share state then name, unshared ones by
        // compareString.
        if (mShareView) {
            sortFileByShareName(shareDirectoryList);
            sortFileByName(directoryList);
            sortFileByShareName(shareImageList);
            sortFileByName(imageList);
            sortFileByShareName(shareVideoList);
            sortFileByName(videoList);
            sortFileByShareName(shareAudioList);
            sortFileByName(audioList);
            
            // Shared block order is directories, images, audio, video.
            shareFileList.addAll(shareDirectoryList);
            shareFileList.addAll(shareImageList);
            shareFileList.addAll(shareAudioList);
            shareFileList.addAll(shareVideoList);
            
            // Unshared block order is directories, images, video, audio.
            unshareFileList.addAll(directoryList);
            unshareFileList.addAll(imageList);
            unshareFileList.addAll(videoList);
            unshareFileList.addAll(audioList);
            
            // The two blocks joined, so a position in mCurrentFileList is a shared index, or the
            // shared size plus an unshared index, which is the form onTouch stores in mFirstIndex.
            mCurrentFileList.addAll(shareFileList);
            mCurrentFileList.addAll(unshareFileList);
        } else {
            // Plain view: every entry by name, grouped as directories, images, video, audio.
            sortFileByName(listAllDirectory);
            sortFileByName(listAllImage);
            sortFileByName(listAllVideo);
            sortFileByName(listAllAudio);
            mCurrentFileList.addAll(listAllDirectory);
            mCurrentFileList.addAll(listAllImage);
            mCurrentFileList.addAll(listAllVideo);
            mCurrentFileList.addAll(listAllAudio);
        }

    }

    /**
     * Builds new adapters over the lists that initSortFileList filled and switches visibility
     * between the single list and the share scroll view; the adapters read those list objects
     * directly.
     */
    public void refreshData() {
        if (!mShareView) {
            mListView.setVisibility(View.VISIBLE);
            sharedSv.setVisibility(View.GONE);
            mFileListAdapter = new FileListAdapter(LocalFolderContentActivity.this,
                    mCurrentFileList);
            mListView.setAdapter(mFileListAdapter);
            // Scroll restore happens only for the single list.
            setPositionShow();
            
        } else {
            mListView.setVisibility(View.GONE);
            sharedSv.setVisibility(View.VISIBLE);
            sharedAdapterLv = new FileListAdapter(LocalFolderContentActivity.this,
                    shareFileList);
            sharedLv.setAdapter(sharedAdapterLv);
            unSharedAdapterLv = new FileListAdapter(LocalFolderContentActivity.this,
                    unshareFileList);
            unSharedLv.setAdapter(unSharedAdapterLv);
            setSharedListParams();
        }

    }

    /**
     * Sorts in place by the lowercased media file name, using compareString.
     */
    public void sortFileByName(List<File> lstFile) {
        Collections.sort(lstFile, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String one = FileUtil.getMediaFileName(o1);
                String two = FileUtil.getMediaFileName(o2);
                // Both names are lowercased first, so case never decides the order.
                return compareString(one.toLowerCase(), two.toLowerCase());
            }
        });
    }

    /**
     * 判断s1和s2谁应排在结果集的前面
     * 
     * @param s1
     * @param s2
     * @return 如果返回负数,s1在s2的前面;反之,s1在s2的后面
     */
    private int compareString(String s1, String s2) {
        // Walks both strings one char at a time: digits sort before letters, letters before any
        // other char, and two chars of the same class compare by char code. E.g. "a1" against "1a"
        // meets a letter against a digit and returns 1, so "1a" comes first; "file10" against
        // "file9" compares '1' with '9' and gives -8, so "file10" comes first.
        char[] item1 = s1.toCharArray();
        char[] item2 = s2.toCharArray();
        int item1Length = item1.length;
        int item2Length = item2.length;
        int charLength = Math.min(item1Length, item2Length);
        for (int i = 0; i < charLength; i++) {
            if (Character.isDigit(item1[i])) {
                if (!Character.isDigit(item2[i])) {
                    return -1;
                } else {
                    int result = item1[i] - item2[i];
                    if (result != 0) {
                        return result;
                    }
                }
            } else if (Character.isLetter(item1[i])) {
                if (Character.isDigit(item2[i])) {
                    return 1;
                }
                if (!Character.isLetter(item2[i])) {
                    return -1;
                } else {
                    int result = item1[i] - item2[i];
                    if (result != 0) {
                        return result;
                    }
                }
            } else {
                if (Character.isDigit(item2[i]) || Character.isLetter(item2[i])) {
                    return 1;
                } else {
                    int result = item1[i] - item2[i];
                    if (result != 0) {
                        return result;
                    }
                }
            }
        }
        // Equal over the shared length: the shorter string comes first, e.g. "abc" before "abcd",
        // and identical strings give 0.
        return item1Length - item2Length;
    }

    /**
     * Orders by share state, higher state first, then by plain lowercase String.compareTo rather
     * than compareString; e.g. states 1 and 0 give -1, so the state-1 file leads.
     */
    public void sortFileByShareName(List<File> lstFile) {
        

        Collections.sort(lstFile, new Comparator<File>() {

            @Override
            public int compare(File one, File two) {
                String one1 = FileUtil.getMediaFileName(one);
                String two1 = FileUtil.getMediaFileName(two);
                int shareOne = mShareFileManager.getState(one.getAbsolutePath());
                int shareTwo = mShareFileManager.getState(two.getAbsolutePath());
                int ret;

                if (shareOne == shareTwo) {
                    ret = one1.toLowerCase().compareTo(two1.toLowerCase());
                } else {
                    if (shareOne < shareTwo)
                        ret = 1;
                    else
                        ret = -1;
                }

                return ret;
            }
        });

    }

    /**
     * Handles taps on title bar items by their tag: "1" goes back, "2" toggles the sort popup, "3"
     * opens LocalFolderOperationActivity for this folder.
     */
    public void tableclick(View v) {

        if (v.getTag() != null) {
            String tag = v.getTag().toString();
            if (tag.equals("1")) {
                if(this.popupWindowIsShow)
                    this.sortTypePopupWindow.dismiss();
                // At the root the activity's normal back runs; elsewhere a synthetic back key goes
                // through onKeyUp, so the title button and the hardware key navigate the same way.
                if (mCurrentFile.getAbsolutePath().equals(mRootFile.getAbsolutePath())) {
                    this.onBackPressed();
                } else {
                    this.onKeyUp(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            } else if (tag.equals("2")) {
                // A new popup is built on each opening; it closes here, by a touch or a choice
                // inside it, and its dismiss listener clears the flag.
                if (!popupWindowIsShow) {
                    sortTypePopupWindow =	makePopupWindow(DlnaApplication.getsContext());
                    sortTypePopupWindow.showAsDropDown(mSortLayout, 0, 21);
                    popupWindowIsShow = true;
                } else {
                    DebugLog.d("popupWindowIsShow=====", popupWindowIsShow + "");
                    sortTypePopupWindow.dismiss();
                }

            } else if (tag.equals("3")) {
                // Saves the scroll position, then passes the folder, the first visible index and
                // the sort mode so the operation screen can show the same view.
                recordPosition();
                Intent intent = new Intent(LocalFolderContentActivity.this,
                        LocalFolderOperationActivity.class);
                intent.putExtra("CURENT_DIRECTORY", mCurrentFile.getAbsolutePath());
                intent.putExtra("SHOWINDEX", mFirstIndex);
                intent.putExtra("SORT_WAY", this.mShareView);
                startActivity(intent);
            }

        }

    }

    /**
     * 对名称进行排序popupWindow
     * 
     * @param context
     * @return
     */
    private PopupWindow makePopupWindow(final Context context) {
        // Builds a full-screen popup with two sort choices: the layouts found with date ids select
        // name order (mShareView false), and the share layout selects share order. The tick shown
        // follows mShareView. Choosing the other mode flips mShareView and starts this activity
        // again; choosing the current mode only closes the popup.
        PopupWindow popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(LocalFolderContentActivity.this).inflate(
                R.layout.sort_type_popwindow, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The content fills the whole window, so taps beside the options land on sortTypeAlphaLay,
        // whose touch listener dismisses the popup.
        popupWindow.setBackgroundDrawable(null);
        // 使其可触摸
        popupWindow.setTouchable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        sortTypeAlphaLay = (LinearLayout) contentView.findViewById(R.id.mediacontent_popbox_alphaLay);
        sortByNameText = (TextView) contentView.findViewById(R.id.mediacontent_popbox_sort_by_date_txt);
        sortByNameImage = (ImageView) contentView.findViewById(R.id.mediacontent_popbox_sort_by_date_img);
        sortByDateLayout = (LinearLayout) contentView.findViewById(R.id.mediacontent_popbox_sort_by_date_layout);
        sortByShareLayout = (LinearLayout) contentView.findViewById(R.id.mediacontent_popbox_sort_by_share_layout);
        sortByDateCheckBox = (ImageView) contentView.findViewById(R.id.mediacontent_popbox_sort_by_date_checkbox);
        sortByShareCheckBox = (ImageView) contentView.findViewById(R.id.mediacontent_popbox_sort_by_share_checkbox);
        sortByNameText.setText(R.string.mediacontent_popbox_sort_by_name_txt);
        // Keeps popupWindowIsShow in step however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindowIsShow = false;
            }
        });
        if (!mShareView) {
            sortByDateCheckBox.setVisibility(View.VISIBLE);
            sortByShareCheckBox.setVisibility(View.INVISIBLE);
        } else {
            sortByShareCheckBox.setVisibility(View.VISIBLE);
            sortByDateCheckBox.setVisibility(View.INVISIBLE);
        }
        // Any touch on the background layer closes the popup; returning false lets the touch carry
        // on.
        sortTypeAlphaLay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sortTypePopupWindow.dismiss();
                return false;
            }
        });

        sortByDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mShareView) {
                    sortTypePopupWindow.dismiss();
                } else {
                    // mShareView changes on this instance before the restart, and the started
                    // instance gets an intent without extras.
                    mShareView=false;
                    sortByDateCheckBox.setVisibility(View.VISIBLE);
                    sortByShareCheckBox.setVisibility(View.INVISIBLE);
                    sortTypePopupWindow.dismiss();
                    Intent intent = new Intent(LocalFolderContentActivity.this,
                            LocalFolderContentActivity.class);
                    startActivity(intent);
                }
            }
        });
        sortByShareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShareView) {
                    sortTypePopupWindow.dismiss();
                } else {
                    mShareView=true;
                    sortByShareCheckBox.setVisibility(View.VISIBLE);
                    sortByDateCheckBox.setVisibility(View.INVISIBLE);
                    mShareView=true;
                    sortTypePopupWindow.dismiss();
                    mShareView=true;
                    Intent intent = new Intent(LocalFolderContentActivity.this,
                            LocalFolderContentActivity.class);
                    startActivity(intent);
                }
            }
        });
        return popupWindow;
    }

    /**
     * Adapter over File entries, used for the single list and for both share-view lists; it reads
     * the list it is given directly, and an empty list when given null.
     */
    class FileListAdapter extends BaseAdapter {

        protected Context mContext;

        /** 文件列表 */
        protected ArrayList<File> mFileList;

        public FileListAdapter(Context context, ArrayList<File> listCurrentFile) {
            mContext = context;
            if (listCurrentFile != null) {
                mFileList = listCurrentFile;
            } else {
                mFileList = new ArrayList<File>();
            }

        }

        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewItemHolder tag. A recycled row may have shown another
         * file, so the icon background and info text are cleared before being filled for this one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File dirFile = mFileList.get(position);
            String dirFileType = FileUtil.getFileType(dirFile);
            String dirFileName = FileUtil.getMediaFileName(dirFile);
            int dirFileShare=mShareFileManager.getState(dirFile.getAbsolutePath());
            ViewItemHolder mHolder = null;

            if (convertView == null) {
                mHolder = new ViewItemHolder();
                LayoutInflater mInflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.local_directory_list, null);
                mHolder.mImageIconBG = (ImageView) convertView.findViewById(R.id.filelist_image_bg);
                mHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.filelist_image);
                mHolder.mFileShare = (ImageView) convertView.findViewById(R.id.share_hand);
                mHolder.mText = (TextView) convertView.findViewById(R.id.filelist_fileName);
                mHolder.textFileInfo = (TextView) convertView
                        .findViewById(R.id.filelist_fileProperties);
                mHolder.mFileVideo = (ImageView) convertView.findViewById(R.id.is_video);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewItemHolder) convertView.getTag();
            }

            // Stored so directory count tasks can check whether the row still shows their file.
            mHolder.mFile = dirFile;
            mHolder.position = position;
            mHolder.mImageIcon.setBackgroundDrawable(null);
            mHolder.textFileInfo.setText("");

            // Only directory rows show the icon background and the file and folder counts.
            if (dirFileType.equals("directory")) {
                setDirectoryProperty(mHolder);

            } else
                mHolder.mImageIconBG.setVisibility(View.GONE);

            setImageIcon(mHolder.mImageIcon, dirFile, mHolder.mFileVideo);
            // Badge for states 0 and 1; any other state clears it, which a recycled row needs.
            setShareImage(mHolder.mFileShare,dirFileShare);

            mHolder.mText.setText(dirFileName);
            return convertView;
        }

        private void setShareImage(ImageView shareImage, int gShareType) {
            if (gShareType == 0 || gShareType == 1) {
                shareImage.setImageResource(R.drawable.icon_file_share);
                shareImage.setBackgroundResource(R.drawable.fifty_cent_alpha);
            } else {
                shareImage.setImageDrawable(null);
                shareImage.setBackgroundDrawable(null);
            }

        }

        /**
         * Shows cached counts at once; otherwise shows a loading text and starts a background task
         * that fills them in.
         */
        protected void setDirectoryProperty(ViewItemHolder mHolder) {
            mHolder.mImageIconBG.setVisibility(View.VISIBLE);
            if (mapOfCurrentDirFiles.containsKey(mHolder.mFile.getAbsolutePath())) {
                DirectoryProperty dir = mapOfCurrentDirFiles.get(mHolder.mFile.getAbsolutePath());
                String dirProperty = dir.getmFileNumber()
                        + getResources().getString(R.string.file_number) + ","
                        + dir.getmDirectoryNumber()
                        + getResources().getString(R.string.directory_number);
                mHolder.textFileInfo.setText(dirProperty);
            } else {
                mHolder.textFileInfo.setText(getResources().getString(R.string.common_loading));
                // The three null params are not used by doInBackground.
                new DirectoryPropertySetTask(mHolder)
                        .execute(new Void[] {
                                null, null, null
                        });
            }
        }

        /**
         * Counts a directory's files and subfolders off the UI thread, then caches the result and
         * updates the row.
         */
        private class DirectoryPropertySetTask extends AsyncTask<Void, Void, Boolean> {
            private String mDirProperty;

            private DirectoryProperty mDir;

            private ViewItemHolder mFileHolder;

            private File mTaskFile;

            /**
             * Captures the file now, because the holder's mFile changes if the row is reused for
             * another entry.
             */
            public DirectoryPropertySetTask(ViewItemHolder fileHolder) {
                mFileHolder = fileHolder;
                mTaskFile = fileHolder.mFile;
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                Boolean bQuery = false;
                if (mTaskFile.isDirectory()) {
                    mDirProperty = "";
                    mDir = new DirectoryProperty(mTaskFile);
                    mDirProperty = mDir.getmFileNumber()
                            + getResources().getString(R.string.file_number) + ","
                            + mDir.getmDirectoryNumber()
                            + getResources().getString(R.string.directory_number);
                    bQuery = true;
                }
                return bQuery;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The counts are cached even when the row has moved on, so the next bind of that
                // folder shows them at once.
                if (result && mTaskFile.isDirectory()) {
                    mapOfCurrentDirFiles.put(mTaskFile.getAbsolutePath(), mDir);
                    // The row was rebound to another file while counting, so it is left alone.
                    if (!mTaskFile.getAbsolutePath().equals(mFileHolder.mFile.getAbsolutePath())) {
                        return;
                    }
                    mFileHolder.textFileInfo.setText(mDirProperty);

                    // A folder's DirectoryProperty may carry a media item whose thumbnail becomes
                    // the folder icon.
                    DLNAListItemInfo info = mDir.getDLNAListItemInfo();
                    if (info != null) {
                        setItemIcon(mFileHolder.mImageIcon, info);
                        DebugLog.d(TAG, " dir is null ? : mFileHolder.Icon ");
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }

        /**
         * Directory rows take their icon from the cached DirectoryProperty when counting has
         * finished; otherwise the count task sets it later. File rows use cached item info or
         * query getData, and the video badge shows only for video.
         */
        protected void setImageIcon(ImageView imageView, File dirFile, ImageView iconVideo) {
            String fileType = FileUtil.getFileType(dirFile);

            if (fileType.equals("directory")) {
                imageView.setImageBitmap(null);
                if (iconVideo != null) {
                    iconVideo.setVisibility(View.GONE);
                }

                if (mapOfCurrentDirFiles.containsKey(dirFile.getAbsolutePath())) {

                    DirectoryProperty dirPro = mapOfCurrentDirFiles.get(dirFile.getAbsolutePath());
                    if (dirPro.getDLNAListItemInfo() != null) {
                        setItemIcon(imageView, dirPro.getDLNAListItemInfo());
                    }
                }
            } else {
                // Cache keyed by absolute path, filled by getData on a MediaStore hit and pruned
                // by FileChangeReceiver.
                DLNAListItemInfo itemInfo = mapOfDLNAListItemInfo.get(dirFile.getAbsolutePath());

                if (itemInfo == null) {
                    itemInfo = getData(dirFile, fileType);
                }

                if (fileType.equals("audio")) {
                    if (iconVideo != null) {
                        iconVideo.setVisibility(View.GONE);
                    }
                    setItemIcon(imageView, itemInfo);
                } else if (fileType.equals("video")) {
                    if (iconVideo != null) {
                        iconVideo.setVisibility(View.VISIBLE);
                    }
                    setItemIcon(imageView, itemInfo);
                } else if (fileType.equals("image")) {
                    if (iconVideo != null) {
                        iconVideo.setVisibility(View.GONE);
                    }
                    setItemIcon(imageView, itemInfo);
                }
            }

        }

        public ArrayList<File> getmFileList() {
            return mFileList;
        }

        public void setmFileList(ArrayList<File> mFileList) {
            this.mFileList = mFileList;
        }
    }

    /**
     * Only records the single list's first visible row into mFirstIndex.
     */
    class ListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            mFirstIndex = firstVisibleItem;
        }

    }

    /**
     * Shared by all three lists; in share view the tapped row's parent tells which list was
     * tapped. A folder opens by setting mCurrentFile and starting this activity again, and a file
     * plays locally as a one-item playlist.
     */
    class DirectoryListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Saves the scroll position of the folder being left before mCurrentFile can change.
            mFileIndexMap.put(mCurrentFile.getAbsolutePath(), mFirstIndex);
            File selectedFile=null;
            if(mShareView)
            {
                if (view.getParent()==sharedLv) {
                    selectedFile = (File) sharedLv.getAdapter().getItem(position);
                }
                else if(view.getParent()==unSharedLv)
                {
                    selectedFile = (File) unSharedLv.getAdapter().getItem(position);
                }
            }
            else
            {
                selectedFile = (File) mFileListAdapter.getItem(position);
            }
            if (selectedFile.isDirectory()) {

                Intent intent = new Intent(LocalFolderContentActivity.this,
                        LocalFolderContentActivity.class);
                mCurrentFile = selectedFile;
                startActivity(intent);

            } else {

                // Coming back from the player restores the scroll position.
                mClickBack = true;
                List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
                DLNAListItemInfo info = getData(selectedFile,
                        FileUtil.getFileType(selectedFile));
                if (info != null) {
                    playList.add(info);
                    GlobalVariables.setFolderPlayFlag(true);
                    playMediaItem(playList);
                } else {
                    showToast(R.string.play_error_dlg_msg_3, Toast.LENGTH_SHORT);
                }
            }

        }
    }

    /**
     * Replaces the player's playlist, starting at index 0, then launches playback.
     */
    public void playMediaItem(List<DLNAListItemInfo> playList) {
        MediaPlayerManager.getInstance().setPlayList(playList, 0);
        MediaPlayerManager.getInstance().runPlayer(false);
    }

    public void setIconBitmap(DLNAListItemInfo item, ImageView iv, Resources r,
            Bitmap defaultBitmap) {
        // Cache key example: an item of type "image" with id 42 gives "local_image42".
        String id = THUMBNAILS_LOCAL_PREFIX + item.getItemMediaType() + item.getId();
        imgDownloadMgr.getLocalThumbNails(id, item.getId(), item.getItemMediaType(), iv, r,
                defaultBitmap);
    }

    /**
     * Video and image items get a default drawable and go through the thumbnail cache in
     * setIconBitmap; audio items load art through one of two lazily created bitmap managers and
     * return early.
     */
    public void setItemIcon(ImageView iv, DLNAListItemInfo item) {
        BitmapDrawable bitmapDrawable = null;
        Resources r = getResources();
        String mMediaType = item.getItemMediaType();
        if ("video".equals(mMediaType)) {
            bitmapDrawable = (BitmapDrawable) r.getDrawable(R.drawable.default_movie);
        } else if ("audio".equals(mMediaType)) {

            // Without metadata the art is loaded from the item's data path; with metadata it comes
            // from the icon URI below.
            if (item.getItemNode().getMetaData() == null) {

                // mBitmapManager is created once and serves audio rows loaded from their data
                // path.
                if (mBitmapManager == null) {
                    mBitmapManager = new BitmapManager(LocalFolderContentActivity.this);
                    mBitmapManager.setDefaultBitmap(BitmapFactory.decodeResource(r,
                            R.drawable.common_imageview_defaultimage_grid));
                }
                mBitmapManager.loadBitmap(item.getId(), item.getItemNode().getData(), iv,
                        mThumbWidthPx, mThumbHeightPx);
                return;
            }

            if (mImageBitmapManager == null) {
                mImageBitmapManager = new ImageBitmapManager(LocalFolderContentActivity.this);
                mImageBitmapManager.setDefaultBitmap(BitmapFactory.decodeResource(r,
                        R.drawable.common_imageview_defaultimage_grid));
            }
            mImageBitmapManager.loadBitmap(item.getId(), item.getIconUri(), iv, mThumbWidthPx,
                    mThumbHeightPx);

            return;
        } else if ("image".equals(mMediaType)) {
            bitmapDrawable = (BitmapDrawable) r
                    .getDrawable(R.drawable.common_imageview_defaultimage_grid);
        }
        setIconBitmap(item, iv, r, bitmapDrawable.getBitmap());

    }

    /**
     * Looks up a regular file in MediaStore by exact path and converts the first row found into a
     * list item, caching it by path. With no row, a bare item holding only the type and path is
     * returned and not cached. Directories and missing paths give null.
     */
    public DLNAListItemInfo getData(File file, String mimeType) {
        StringBuffer queryStringI = new StringBuffer();
        StringBuffer queryStringV = new StringBuffer();
        StringBuffer queryStringA = new StringBuffer();
        DLNAListItemInfo result = null;
        queryStringI.append(" _data = ");
        queryStringV.append(" _data = ");
        queryStringA.append(" _data = ");
        if (file.isFile()) {

            if (mimeType.equals("audio")) {
                // Single quotes are doubled for the SQL literal, e.g. /music/it's.mp3 becomes "
                // _data = '/music/it''s.mp3'".
                queryStringA.append("'" + file.getAbsolutePath().replace("'", "''") + "'");

                List<DLNAAudioInfo> audioList = DLNAProvider.getAudioFromMediaStoreByPath(
                        LocalFolderContentActivity.this, queryStringA.toString());
                if (audioList != null && audioList.size() > 0) {
                    result = DLNAInfoUtil.convert(audioList.get(0));
                }

            } else if (mimeType.equals("video")) {
                queryStringV.append("'" + file.getAbsolutePath().replace("'", "''") + "'");
                List<DLNAVideoInfo> videoList = DLNAProvider.getVideoFromMediaStoreByPath(
                        LocalFolderContentActivity.this, queryStringV.toString());
                if (videoList != null && videoList.size() > 0) {
                    result = DLNAInfoUtil.convert(videoList.get(0));
                }

            } else if (mimeType.equals("image")) {
                queryStringI.append("'" + file.getAbsolutePath().replace("'", "''") + "'");

                List<DLNAImageInfo> imageList = DLNAProvider.getImageFromMediaStoreByPath(
                        LocalFolderContentActivity.this, queryStringI.toString());

                if (imageList != null && imageList.size() > 0) {
                    result = DLNAInfoUtil.convert(imageList.get(0));
                }
            }
            if (result != null) {

                mapOfDLNAListItemInfo.put(file.getAbsolutePath(), result);
            } else {

                // The bare item is rebuilt on each call, so such files query MediaStore again on
                // every row bind.
                DLNAMediaInfo mediaInfo = DLNAMediaInfo.getInstance(mimeType);
                mediaInfo.setData(file.getAbsolutePath());
                result = new DLNAListItemInfo();
               
                result.setItemMediaType(mimeType);

                result.setItemNode(mediaInfo);
              
            }

        }
        return result;
    }

    /**
     * Picks the top folder at which back stops. On HW devices VirtualBaseDir is used when a second
     * storage exists and is both readable and writable, or with /HWUserData when MemoryManager
     * reports a card; otherwise a primary storage path is used. Other devices use BASEDIR.
     */
    public File getRootFile() {
        File root;

        if (Util.isHWMobile()) {
            if (new File("/HWUserData").exists()) {
                if (MemoryManager.isHasCard()) {
                    root = new File(VirtualBaseDir);
                } else {
                    root = new File("/mnt/sdcard");
                }
            } else {
                File sdcard = new File("/mnt/ext_sdcard");
                if (sdcard.exists()) {
                    if (sdcard.canRead() && sdcard.canWrite()) {
                        root = new File(VirtualBaseDir);
                    } else {
                        root = new File("/mnt/sdcard");
                    }

                } else {

                    File sdcard2 = new File("/mnt/sdcard2");
                    if (sdcard2.exists()) {
                        if (sdcard2.canRead() && sdcard2.canWrite()) {
                            root = new File(VirtualBaseDir);
                        } else {
                            root = new File("/mnt/sdcard");
                        }
                    } else {

                        File sdcard3 = new File("/mnt/external");
                        if (sdcard3.exists()) {
                            if (sdcard3.canRead() && sdcard3.canWrite()) {
                                root = new File(VirtualBaseDir);
                            } else {
                                // For the /mnt/external layout the fallback is /sdcard, the same
                                // path onKeyUp checks for this layout.
                                root = new File("/sdcard");
                            }
                        } else {
                            root = new File("/mnt/sdcard");
                        }

                    }
                }
            }
        } else {
            root = new File(BASEDIR);
        }

        DebugLog.d(TAG, "getRootFile()=======rootFile====" + root);
        return root;

    }
}
