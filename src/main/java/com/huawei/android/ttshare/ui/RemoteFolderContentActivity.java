/*
 * Shows one level of a remote media server's folder tree, read from the local database, as a list.
 * From it the user can open subfolders, step back up, play an item locally or push it to a
 * renderer. The position in the tree is held in the pair currFolderId/parentFolderId. Each move
 * updates that pair, calls ListAdapter.loadData, and posts the result to mHandler, whose
 * refreshFromLatestData installs it. Browse responses for the current device are merged by two
 * static flags and a background reload thread. Folder rows take their icon from a media child
 * cached in dirContentMap, and device or Wi-Fi loss warns the user or closes the screen.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAFolderInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.listener.BrowseResponseListener;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.player.DragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as browse-response, device-change and Wi-Fi listener in onCreate and
 * unregisters in onDestroy. The callbacks reach the UI through mHandler or runOnUiThread.
 */
public class RemoteFolderContentActivity extends BaseActivity implements
        BrowseResponseListener, DeviceChangeListener, WifiStateListener
{
    /**
     * Log tag used by every DebugLog call in this class.
     */
    private static final String TAG = "IShare.Folder";

    /**
     * 消息：加载数据完成
     */
    private static final int LOAD_DATA_COMPLETE_MSG = 1;

    /**
     * 消息：请求更新指定位置的图片
     */
    private static final int IMG_UPDATE_REQUET_MSG = 2;

    /**
     * 删除设备消息
     */
    private static final int REMOVE_DEVICE = 3;

    /**
     * 当前MediaItem集中，根文件夹的FolderID
     */
    private static final String ROOT_FOLDERID = "0";

    /**
     * 当前选中的设备ID
     */
    private int deviceId;

    /**
     * 标识当前选中的媒体类型
     */
    private String mMediaType;

    /**
     * 与列表关联在一起的Adapter对象
     */
    private ListAdapter mAdapter;

    /**
     * 标识是否已开始更新数据
     */
    private static boolean isUpdateStarted = false;

    /**
     * 标识是否收到更新数据，与isUpdateStarted配合使用，用于判断正在进行更新处理的线程是否需要再次更新专辑信息
     */
    private static boolean isDirty = false;

    /**
     * 更新数据前的等待时间
     */
    private static final int WAIT_BEFORE_START_RELOAD_TIME = 500;

    /**
     * 当前UI对应的选中项的ID
     */
    private String currFolderId;

    /**
     * 父结点的ID
     */
    private String parentFolderId;

    /**
     * 列表UI对象，多个界面使用同一布局，所以需要存储该变量，刷新UI
     */
    private ListView mListView;

    /**
     * 文件数量显示的左括号
     */
    private static final String LEFT_BRACKET = "(";

    /**
     * 文件数量显示的右括号
     */
    private static final String RIGHT_BRACKET = ")";

    /**
     * 缩略图前缀
     */
    private static final String THUMBNAILS_DMS_PREFIX = "DMS_";

    /**
     * Built in onResume by addDragToDMRFunc, so each resume replaces it; onPause closes its window
     * so a drag popup does not stay open over a hidden screen.
     */
    private DragToDMRListener listviewDragToDMRListener;

    /**
     * 监听管理类
     */
    private ListenerManager listenerMgr = ListenerManager.getInstance();

    /**
     * 图片下载管理器，用于处理图片资源下载
     */
    protected ImageDownloadManager imgDownloadMgr = ImageDownloadManager.getInstance();

    /**
     * 布局填充器
     */
    private LayoutInflater mInflater;

    /**
     * Tip view for an empty folder; onResume sets its text and hides it.
     */
    private TextView mEmptyView;

    protected ViewGroup mContainer;

    /**
     * 文件的数量TextView
     */
    protected TextView mFilesNumTextView;

    /**
     * 对话框
     */
    private AlertDialog mLoseDeviceDialog;

    /**
     * Title view; it is set on every data load, both directly in onResume and in the
     * LOAD_DATA_COMPLETE_MSG case.
     */
    private TextView mTextViewTitle;

    /**
     * 从其他Activity跳转回当前View页面标识
     */
    private boolean isClickToOtherActivity = false;

    /**
     * 记录List Position
     */
    private int mPosition = -1;

    /**
     * Back icon in the title bar; its click handler in onCreate mirrors the hardware back key.
     */
    private ImageView mBack;

    /**
     * Handler created with the activity, so it runs on the thread that built the activity. List
     * data is swapped only here, including results produced by the background reload thread in
     * onBrowseResponse.
     */
    private Handler mHandler = new Handler()
    {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            // Dispatches on msg.what; unknown codes are ignored.
            switch (msg.what)
            {
            case LOAD_DATA_COMPLETE_MSG:
                // msg.obj must be the ArrayList returned by loadData; the count is shown as "(n)",
                // e.g. 7 items gives "(7)".
                ArrayList<DLNAListItemInfo> latestData = (ArrayList<DLNAListItemInfo>)msg.obj;
                mTextViewTitle.setText(R.string.localmediaactivity_local);
                mFilesNumTextView.setText(LEFT_BRACKET + latestData.size() + RIGHT_BRACKET);
                // Replaces the adapter data and also resets the update flags, which may start
                // another reload (see refreshFromLatestData).
                mAdapter.refreshFromLatestData(latestData);
                break;
            case IMG_UPDATE_REQUET_MSG:
                int pos = msg.arg1;
                // arg1 is an adapter position, but getChildAt takes an index among visible
                // children. For example, position 12 with first visible row 10 gives child 2, and
                // an off-screen row gives null and is skipped.
                int visiblePos = mListView.getFirstVisiblePosition();
                View view = mListView.getChildAt(pos - visiblePos);
                DebugLog.d(TAG, "更新图标，位置为" + pos);
                if (view != null)
                {
                    DebugLog.d(TAG, "目标不为空，更新，位置为" + pos);
                    view.invalidate();
                }
                break;
            // msg.obj must be the removed Device; it is used only for its name in the dialog.
            case REMOVE_DEVICE:
                Device dev = (Device)msg.obj;
                showLoseDMSDialog(dev);
                break;
            default:
                break;
            }
        }

    };

    /**
     * 根据键盘返回键调转回上一层
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // At the top of the tree both ids are "0", so the key gets default handling, which for
        // back leaves the activity.
        if (parentFolderId.equals(ROOT_FOLDERID) && currFolderId.equals(ROOT_FOLDERID))
        {
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Set so the next onResume restores the last scroll position through setPositionShow.
            isClickToOtherActivity = true;
            // Step one level up. For example, current "12" with parent "5" becomes current "5",
            // and the new parent is read from the database for device and folder "5". If the
            // parent was "0", both ids become "0".
            currFolderId = parentFolderId;
            if (currFolderId.equals(ROOT_FOLDERID))
            {
                parentFolderId = ROOT_FOLDERID;
            }
            else
            {
                parentFolderId = DBManager.getParentIdByDeviceIdAndFolderId(deviceId, currFolderId);
            }

            // Loaded synchronously on the UI thread. An empty result closes the screen instead of
            // showing an empty folder; loadData also returns empty for the video, audio and image
            // media types.
            ArrayList<DLNAListItemInfo> initialData = mAdapter.loadData();
            if (initialData.size() != 0)
            {
                Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
                msg.obj = initialData;
                mHandler.sendMessage(msg);
            }
            else
            {
                finish();
            }
            break;
        default:
            return super.onKeyUp(keyCode, event);
        }
        // Back was consumed here, so the framework does not also finish the activity.
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            // Device id from the launching intent, 0 if absent. The media type comes from the
            // intent's MIME type field and decides what loadData returns.
            deviceId = intent.getIntExtra("CHOICED_DEVICE_ID", 0);
            mMediaType = intent.getType();
            // The DMS map is keyed by device id. When an entry exists, its own id replaces the
            // extra; otherwise the extra value is kept.
            Device dev = DeviceManager.getInstance().getDeviceDMSMap().get(deviceId);
            if (dev != null)
            {
                deviceId = dev.getDeviceID();
                DebugLog.d(TAG, "准备用于获取列表的DEVICEID是 " + deviceId);
            }
        }

        setContentView(R.layout.share);

        mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // The adapter starts with an empty list; rows arrive only after onResume loads data.
        mAdapter = new ListAdapter(this);

        mTextViewTitle = (TextView)findViewById(R.id.directory_remote_title);
        mFilesNumTextView = (TextView)findViewById(R.id.directory_remote_file_num);

        mBack = (ImageView)findViewById(R.id.icon_back);
        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // At the root, the icon acts as a normal back press. Deeper in the tree it feeds a
                // synthetic back key into onKeyUp so both paths share the same step-up logic.
                if (parentFolderId.equals(ROOT_FOLDERID) && currFolderId.equals(ROOT_FOLDERID))
                {
                    RemoteFolderContentActivity.this.onBackPressed();
                }
                else
                {
                    RemoteFolderContentActivity.this.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            }
        });

        // getInstance is also used for the device and Wi-Fi listeners; onDestroy undoes all three
        // registrations with the same null check.
        if (listenerMgr != null)
        {
            listenerMgr.registerBrowseResponseListener(this);
            ListenerManager.getInstance().addDeviceChangeListener(this);
            ListenerManager.getInstance().addWifiStateListener(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list view, its scroll listener, adapter and click listener are reattached on every
        // resume.
        mListView = (ListView)findViewById(R.id.share);
        // 记录Listview位置
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
                // Tracks the first visible row continuously so setPositionShow can return to it
                // after playback or navigation.
                mPosition = firstVisibleItem;
            }
        });
        mListView.setAdapter(mAdapter);

        // Runs before the folder ids are defaulted and the data reloaded; it only applies when
        // isClickToOtherActivity was set before leaving.
        setPositionShow();

        addDragToDMRFunc();
        mEmptyView = (TextView)this.findViewById(R.id.tip_devicefornull);
        mEmptyView.setText(R.string.no_content);
        mEmptyView.setVisibility(View.GONE);

        // Defaults to the root only when no folder is set yet. Later resumes keep the current
        // folder, so returning from the player shows the same level.
        if (currFolderId == null || currFolderId.length() == 0)
            this.currFolderId = ROOT_FOLDERID;

        if (parentFolderId == null || parentFolderId.length() == 0)
            this.parentFolderId = ROOT_FOLDERID;

        // Title and count are set at once from this synchronous load, then set again when the
        // handler applies the same list.
        ArrayList<DLNAListItemInfo> initialData = mAdapter.loadData();
        mTextViewTitle.setText(getResources().getString(R.string.localmediaactivity_local));
        mFilesNumTextView.setText(LEFT_BRACKET + initialData.size() + RIGHT_BRACKET);

        Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
        msg.obj = initialData;
        mHandler.sendMessage(msg);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Uses the adapter's current list, so the position must index the data most
                // recently installed by refreshFromLatestData.
                DLNAListItemInfo currClickItemInfo = mAdapter.getDLNAListItemInfo(position);
                if (currClickItemInfo.isContainer())
                {
                    // Descending records the clicked item's parent id as the new parent and the
                    // item's folder id as the new current folder, then reloads through the
                    // handler.
                    parentFolderId = currClickItemInfo.getParentFolderId();
                    currFolderId = mAdapter.getFolderId(position);
                    ArrayList<DLNAListItemInfo> initialData = mAdapter.loadData();
                    Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
                    msg.obj = initialData;
                    mHandler.sendMessage(msg);
                }
                else
                {
                    // 返回列表时恢复之前的位置
                    isClickToOtherActivity = true;
                    // A non-container item plays alone as a one-element playlist. The global
                    // folder-play flag is raised first so the player can tell where the request
                    // came from.
                    List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
                    playList.add((DLNAListItemInfo)mAdapter.getItem(position));
                    GlobalVariables.setFolderPlayFlag(true);
                    playMediaItem(playList);
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (listenerMgr != null)
        {
            listenerMgr.removeBrowseResponseListener(this);
            ListenerManager.getInstance().removeDeviceChangeListener(this);
            ListenerManager.getInstance().removeWifiStateListener(this);
            DebugLog.d(TAG, "结束Activity, 设备ID为:" + deviceId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Stored first so later getIntent calls see the newest intent; only search intents are
        // acted on.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 设置播放完毕后返回列表时的Position
     */
    public void setPositionShow()
    {
        // One-shot restore: the flag is cleared after use, and mPosition -1 (no scroll seen yet)
        // leaves the list at its current position.
        if (isClickToOtherActivity)
        {
            if (mPosition != -1)
            {
                mListView.setSelectionFromTop(mPosition, 0);
            }
            isClickToOtherActivity = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (listviewDragToDMRListener != null)
            listviewDragToDMRListener.closeWindow();
    }

    /**
     * 为列表添加拖拽推送到DMR的功能
     */
    public void addDragToDMRFunc()
    {
        // Anonymous subclass that supplies the playlist, the drag rule and the push target for the
        // shared drag-to-renderer gesture.
        listviewDragToDMRListener = new DragToDMRListener(this, mListView)
        {

            @Override
            public void loadPlaylist()
            {
                // 点击列表进入播放页面
                isClickToOtherActivity = true;
                List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
                // getSelectedPosition comes from DragToDMRListener and names the row being
                // dragged; the playlist holds just that item, starting at index 0.
                playList.add((DLNAListItemInfo)mAdapter.getItem(getSelectedPosition()));
                MediaPlayerManager.getInstance().setPlayList(playList, 0);
            }

            @Override
            public boolean isCanPushToDMR(View view, int position)
            {
                // Folder rows ("file" type) cannot be dragged to a renderer; every other media
                // type can.
                return !"file".equals(((DLNAListItemInfo)mAdapter
                        .getItem(position)).getItemMediaType());
            }

            @Override
            public void pushToDMR()
            {
                // 查找DMR列表中是否有数据，如果没有数据则弹出提示，如果有数据则弹出提示框
                // 利用 Map 管理列表
                Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();
                // Three cases by renderer count. With none a toast is shown; with one the push
                // goes straight to it; with more the user picks from a popup.
                if (deviceList != null)
                {
                    if (deviceList.size() == 0)
                        Toast.makeText(RemoteFolderContentActivity.this, R.string.common_no_renderer_exist,
                                Toast.LENGTH_SHORT).show();
                    else if (deviceList.size() == 1)
                    {
                        // With exactly one entry the loop copies a single device, so
                        // devices.get(0) is that renderer.
                        List<Device> devices = new ArrayList<Device>();
                        // 取出Map中的Device列表
                        for (Iterator<Map.Entry<Integer, Device>> it = deviceList.entrySet().iterator(); it
                                .hasNext();)
                        {
                            Map.Entry<Integer, Device> entry = it.next();
                            devices.add(entry.getValue());
                        }
                        // The playlist must be set before pushing, because
                        // pushToDMRWithoutPlaylistUpdate leaves the player's playlist as it is.
                        loadPlaylist();
                        MediaPlayerManager.getInstance().pushToDMRWithoutPlaylistUpdate(
                                devices.get(0).getDeviceID());
                    }
                    else
                    {
                        List<Device> devices = new ArrayList<Device>();
                        // 取出Map中的Device列表
                        devices.addAll(deviceList.values());
                        // The last renderer pushed to is moved to the top of the popup list. For
                        // example, renderers A, B, C with B last used are listed as B, A, C; if it
                        // is no longer present the map order stays.
                        Device device = deviceList.get(GlobalVariables.getLastPushDMR());
                        if (device != null)
                        {
                            devices.remove(device);
                            devices.add(0, device);
                        }

                        final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(
                                RemoteFolderContentActivity.this, devices);
                        dmrListPopup
                                .setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener()
                                {
                                    @Override
                                    public void onSelected(Device device)
                                    {
                                        // A null selection leaves the popup open; a real one
                                        // closes it, then sets the playlist and pushes as in the
                                        // single-renderer case.
                                        if (null != device)
                                        {
                                            dmrListPopup.dismiss();
                                            loadPlaylist();
                                            MediaPlayerManager.getInstance()
                                                    .pushToDMRWithoutPlaylistUpdate(
                                                            device.getDeviceID());
                                        }
                                    };
                                });
                        // Centered over the whole window, since the popup is anchored on the decor
                        // view.
                        dmrListPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    }
                }
            }
        };
    }

    /**
     * 在搜索栏中查找
     * 
     * @param intent
     */
    private void handleIntent(Intent intent)
    {
        // Search intents are forwarded unchanged to SearchResultActivity, with extras naming a
        // server search and the browsed device id.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            Bundle bundle = new Bundle();
            bundle.putString("search type", "dms search");
            bundle.putInt("search device id", deviceId);
            intent.putExtras(bundle);
            intent.setClass(this, SearchResultActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 当收到返回数据时执行,将数据加入到当前目录
     */
    @Override
    public void onBrowseResponse(int _deviceId, boolean needRefresh)
    {
        // Responses for other devices are ignored; this screen shows one device only.
        if (deviceId == _deviceId)
        {
            DebugLog.d(TAG, "进入更新阶段，更新进程设备ID为:" + _deviceId);
            // Set before checking isUpdateStarted, so a reload thread already running sees it and
            // loops again instead of missing this response.
            isDirty = true;
            final int deviceId = _deviceId;
            if (isUpdateStarted)
            {
                DebugLog.d(TAG, "更新已开始，不再重复进行");
                isDirty = true;
            }
            else
            {
                // Both flags are static, so this coalescing is shared by every instance of the
                // activity, not held per screen.
                isUpdateStarted = true;
                DebugLog.d(TAG, "开始更新");
                Thread dataReloadThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ArrayList<DLNAListItemInfo> latestData = null;
                        // Each pass waits 500 ms, clears the flag, then reloads. A response during
                        // the wait is absorbed by that pass; one arriving after the flag is
                        // cleared forces one more pass. For example, responses at 0, 300 and 700
                        // ms give two passes and one posted result.
                        while (isDirty)
                        {
                            try
                            {
                                // An interrupted sleep is ignored; the pass simply reloads early.
                                Thread.sleep(WAIT_BEFORE_START_RELOAD_TIME);
                            }
                            catch (InterruptedException e)
                            {

                            }
                            isDirty = false;
                            latestData = mAdapter.loadData();
                        }

                        // Only the last load is posted. refreshFromLatestData, running on the
                        // handler, clears isUpdateStarted, so the next response can start a new
                        // thread.
                        Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
                        msg.obj = latestData;
                        mHandler.sendMessage(msg);
                        DebugLog.d(TAG, "************ " + deviceId + "    更新结束");
                    }
                });
                dataReloadThread.setName("DataReloadThread");
                dataReloadThread.start();
            }
        }
    }

    /**
     * Replaces the player's playlist, starting at index 0, and launches the player.
     */
    public void playMediaItem(List<DLNAListItemInfo> playList)
    {
        MediaPlayerManager.getInstance().setPlayList(playList, 0);
        MediaPlayerManager.getInstance().runPlayer(true);
    }

    /**
     * 为列表项设置图标
     * 
     * @param imageView
     * @param item
     */
    protected void setItemIcon(ImageView imageView, DLNAListItemInfo item)
    {
        Resources resources = getResources();
        BitmapDrawable defaultImageDrawable = null;
        // The row's image view is tagged with its item so the asynchronous path below can tell
        // when the view has been recycled for another row.
        imageView.setTag(R.id.DMSActivity_image, item);
        // Folders ("file" type) have no icon of their own and borrow one from a child item, found
        // through dirContentMap.
        if ("file".equals(item.getItemMediaType()))
        {
            DirContent cachedContent;
            // The map is written by background threads, so every read and write is made under its
            // own lock.
            synchronized (dirContentMap)
            {
                cachedContent = dirContentMap.get(item.getFolderId());
            }
            // Cache hit: a folder with no image, audio or video child has a null itemInfo and
            // keeps the blank image set in getView.
            if (cachedContent != null)
            {
                DebugLog.e(TAG, "file is dir : setItemIcon ------->>>");
                defaultImageDrawable = (BitmapDrawable)resources
                        .getDrawable(R.drawable.common_imageview_defaultimage_grid);
                DirContent dirContent = cachedContent;
                DLNAListItemInfo itemInfo = dirContent.getItemInfo();
                if (itemInfo != null)
                {
                    DebugLog.e(TAG, " file is dir : setItemIcon --->> itemInfo is not null ----->>>");
                    setIconBitmap(itemInfo, imageView, resources, defaultImageDrawable.getBitmap());
                }
            }
            else
            {
                // Cache miss: the database queries in the DirContent constructor run off the UI
                // thread. Concurrent misses for the same folder may each build an entry, and the
                // last put is kept.
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        DebugLog.e(TAG, " file is dir : setItemIcon --->> new Thread === ----->>>");
                        DirContent dirContent = new DirContent(item.getFolderId());
                        synchronized (dirContentMap)
                        {
                            dirContentMap.put(item.getFolderId(), dirContent);
                        }
                        final DLNAListItemInfo itemInfo = dirContent.getItemInfo();
                        if (itemInfo != null)
                        {
                            runOnUiThread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    // If the view now shows a different item, because the list
                                    // scrolled and the view was reused, the result is dropped so
                                    // it cannot paint the wrong row.
                                    if (imageView.getTag(R.id.DMSActivity_image) != item)
                                    {
                                        return;
                                    }
                                    setIconBitmap(
                                            itemInfo,
                                            imageView,
                                            resources,
                                            ((BitmapDrawable)resources
                                                    .getDrawable(R.drawable.common_imageview_defaultimage_grid))
                                                    .getBitmap());
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        else
        {
            // Non-folder rows use a default picture by media type while setIconBitmap fetches the
            // real thumbnail.
            if ("video".equals(item.getItemMediaType()))
            {
                defaultImageDrawable = (BitmapDrawable)resources.getDrawable(R.drawable.default_movie);
            }
            else if ("audio".equals(item.getItemMediaType()))
            {
                defaultImageDrawable = (BitmapDrawable)resources.getDrawable(R.drawable.default_music);
            }
            else if ("image".equals(item.getItemMediaType()))
            {
                defaultImageDrawable = (BitmapDrawable)resources
                        .getDrawable(R.drawable.common_imageview_defaultimage_grid);
            }
            setIconBitmap(item, imageView, resources, defaultImageDrawable.getBitmap());
        }

    }

    /**
     * 先加载item本地图标，然后异步加载服务器上的图标
     * 
     * @param item
     * @param imageView
     * @param r
     * @param defaultImage
     */
    public void setIconBitmap(DLNAListItemInfo item, ImageView imageView, Resources r,
            Bitmap defaultImage)
    {
        // The cache key joins the prefix, media type and item id; for example type "image" with id
        // "42" gives "DMS_image42", so equal ids of different types do not collide.
        String id = THUMBNAILS_DMS_PREFIX + item.getItemMediaType() + item.getId();
        imgDownloadMgr.getThumbNails(id, item.getIconUri(), imageView, r, defaultImage);
    }

    @Override
    public byte getInterestedEvents()
    {
        // Maps the screen's media type to a distinct event code for the listener framework; a null
        // or unknown type returns 0.
        if ("video".equals(mMediaType))
        {
            return 4;
        }
        else if ("audio".equals(mMediaType))
        {
            return 8;
        }
        else if ("image".equals(mMediaType))
        {
            return 2;
        }
        else if ("file".equals(mMediaType))
        {
            return 1;
        }
        return 0;
    }

    /**
     * 当Share列表的数据发生改变时，需要被通知并且更新数据
     */
    private class ListAdapter extends BaseAdapter
    {
        /**
         * 存储当前页码显示的Item信息
         */
        private ArrayList<DLNAListItemInfo> mItemInfos;

        /**
         * 上下文对象
         */
        private Context context;

        public ListAdapter(Context ctx)
        {
            mItemInfos = new ArrayList<DLNAListItemInfo>();
            context = ctx;
        }

        @Override
        public int getCount()
        {
            return mItemInfos.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItemInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are positions, so they are not stable across reloads.
            return position;
        }

        /**
         * 返回指定位置的MediaItem数据
         * 
         * @param position
         * @return
         */
        public DLNAListItemInfo getDLNAListItemInfo(int position)
        {
            return mItemInfos.get(position);
        }

        /**
         * 返回当前指定Position中的Item对应的FolderID
         * 
         * @param position
         * @return
         */
        public String getFolderId(int position)
        {
            DLNAListItemInfo dlnaItemInfo = mItemInfos.get(position);
            return dlnaItemInfo.getFolderId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DLNAListItemInfo item = mItemInfos.get(position);
            ViewItemHolder itemHolder;
            // Standard holder reuse: views are inflated once and their children cached in the tag;
            // recycled rows reuse them.
            if (convertView == null)
            {
                itemHolder = new ViewItemHolder();
                convertView = mInflater.inflate(R.layout.share_item_multiselect, parent, false);
                itemHolder.mText = (TextView)convertView.findViewById(R.id.DMSActivity_Text);
                itemHolder.mImageIcon = (ImageView)convertView
                        .findViewById(R.id.DMSActivity_image);
                itemHolder.mImageIconBG = (ImageView)convertView
                        .findViewById(R.id.DMSActivity_image_bg);
                convertView.setTag(itemHolder);
            }
            else
                itemHolder = (ViewItemHolder)convertView.getTag();

            // 其他UI元素
            itemHolder.mImageIcon.setImageBitmap(null);
            itemHolder.mText.setText(item.getItemName());
            // Called for every bind, so each reuse re-tags the image view with the new item before
            // any async icon work can finish.
            setItemIcon(itemHolder.mImageIcon, item);
            // The extra background image is shown only on folder rows.
            if ("file".equals(item.getItemMediaType()))
            {
                itemHolder.mImageIconBG.setVisibility(View.VISIBLE);
            }
            else
            {
                itemHolder.mImageIconBG.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * 从数据库中加载当前选中项目下面的子Container及Items
         */
        public ArrayList<DLNAListItemInfo> loadData()
        {
            ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
            // For the video, audio and image types an empty list is returned, which onKeyUp treats
            // as "close the screen". Other types read the children of currFolderId for deviceId.
            // Rows come grouped: folders first, then images, audio and video, each in database
            // order. It runs on whichever thread calls it.
            if ("video".equals(mMediaType)
                    || "audio".equals(mMediaType)
                    || "image".equals(mMediaType))
            {
                DebugLog.w(TAG, "Folder浏览 出现音视图 ERR");
                return resultList;
            }
            else
            {
                List<DLNAFolderInfo> folderInfoList = DBManager
                        .getFolderChildrenByDeviceIdAndFolderId(deviceId, currFolderId);
                List<DLNAImageInfo> imageInfoList = DBManager
                        .getImageChildrenByDeviceIdAndFolderId(deviceId, currFolderId);
                List<DLNAAudioInfo> audioInfoList = DBManager
                        .getAudioChildrenByDeviceIdAndFolderId(deviceId, currFolderId);
                List<DLNAVideoInfo> videoInfoList = DBManager
                        .getVideoChildrenByDeviceIdAndFolderId(deviceId, currFolderId);
                DLNAListItemInfo item;
                for (DLNAFolderInfo folderInfo : folderInfoList)
                {
                    item = DLNAInfoUtil.folderConvert(folderInfo);
                    resultList.add(item);
                }
                for (DLNAImageInfo imageInfo : imageInfoList)
                {
                    item = DLNAInfoUtil.convert(imageInfo);
                    resultList.add(item);
                }
                for (DLNAAudioInfo audioInfo : audioInfoList)
                {
                    item = DLNAInfoUtil.convert(audioInfo);
                    resultList.add(item);
                }
                for (DLNAVideoInfo videoInfo : videoInfoList)
                {
                    item = DLNAInfoUtil.convert(videoInfo);
                    resultList.add(item);
                }
            }
            return resultList;
        }

        /**
         * 当返回的数据加载完成后，需要刷新当前ListView
         */
        public void refreshFromLatestData(ArrayList<DLNAListItemInfo> latestData)
        {
            // Runs on the handler thread. Clearing isUpdateStarted before testing isDirty lets a
            // response that arrived after the last reload pass start a new round immediately.
            mItemInfos = latestData;
            mAdapter.notifyDataSetChanged();
            isUpdateStarted = false;
            if (isDirty)
            {
                onBrowseResponse(deviceId, true);
            }
        }
    }

    @Override
    public void deviceAdded(Device dev)
    {
        // Device callbacks may arrive off the UI thread, so the toast is posted through
        // runOnUiThread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                showToast(String.format(getString(R.string.device_added), dev.getFriendlyName()),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void deviceRemoved(final Device dev)
    {
        DebugLog.d(TAG, "FolderDMS.deviceRemoved");
        // While Wi-Fi is down, removals are ignored here; wifiLost and wifiChanged close the
        // screen instead.
        if (!WifiStateManager.getInstance().isWifiConnected())
        {
            return;
        }
        if (dev.getDeviceID() == deviceId) // 当前浏览的设备被移除
        {
            DebugLog.d(TAG, "FolderDMS.deviceRemoved ID == Device ID");
            // The global flag marks that the user already confirmed the loss once. The first time
            // a dialog is shown through the handler; after that the screen closes at once.
            if (!GlobalVariables.ismCurrentDeviceDown()) // 尚未提示过设备丢失
            {
                Message msg = Message.obtain(mHandler, REMOVE_DEVICE);
                msg.obj = dev;
                mHandler.sendMessage(msg);
            }
            else
            // 已提示过设备丢失
            {
                finish();
            }
        }
        else
        // 其他设备被移除
        {
            // Removal of any other device only shows a toast naming it.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    showToast(String.format(getString(R.string.device_remove),
                            dev.getFriendlyName()), Toast.LENGTH_SHORT);
                }
            });
        }

    }

    @Override
    public void deviceRemovedWithoutPopup(Device dev)
    {
    }

    @Override
    public void wifiConnected()
    {
    }

    @Override
    public void wifiChanged()
    {
        // 回到主界面
        GlobalVariables.setJumpToMainActivity(true);
        // Both Wi-Fi changes leave this screen and set the global flag asking for a return to the
        // main screen; wifiConnected does nothing.
        finish();
    }

    @Override
    public void wifiLost()
    {
        // 回到主界面
        GlobalVariables.setJumpToMainActivity(true);
        finish();
    }

    private void showLoseDMSDialog(Device mSelectedDevice)
    {
        // The dialog is built once and reused, so its message keeps the device name from the first
        // call; the isShowing check stops it being shown twice.
        if (mLoseDeviceDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String deviceName = mSelectedDevice.getFriendlyName();
            builder.setTitle(R.string.common_dialog_title_text_tip);
            builder.setMessage(String.format(getResources()
                    .getString(R.string.play_lose_dms_msg), deviceName));
            builder.setPositiveButton(R.string.common_dialog_btn_text_ok,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Confirming sets the global loss flag, so later removals of this
                            // device close screens at once, then closes this one.
                            GlobalVariables.setmCurrentDeviceDown(true);
                            finish();
                        }
                    });
            mLoseDeviceDialog = builder.create();
        }
        if (!mLoseDeviceDialog.isShowing())
            mLoseDeviceDialog.show();
    }

    /**
     * Icon source for one folder, computed entirely in the constructor from the database: the
     * first child that converts to a non-null item.
     */
    class DirContent
    {
        private DLNAListItemInfo itemInfo;

        private int dirNum;

        private int fileNum;

        private String currentFoldeID;

        public DirContent(String currentFoldeID)
        {
            this.currentFoldeID = currentFoldeID;
            init();
        }

        /**
         * 依次从图片、音频、视频中取第一个可转换的项，作为文件夹的图标来源
         */
        public void init()
        {
            // All three queries run before the lock is taken, even when an earlier type would
            // already give a result.
            List<DLNAImageInfo> imageInfoList = DBManager
                    .getImageChildrenByDeviceIdAndFolderId(deviceId, currentFoldeID);
            List<DLNAAudioInfo> audioInfoList = DBManager
                    .getAudioChildrenByDeviceIdAndFolderId(deviceId, currentFoldeID);
            List<DLNAVideoInfo> videoInfoList = DBManager
                    .getVideoChildrenByDeviceIdAndFolderId(deviceId, currentFoldeID);
            // Priority is image, then audio, then video. For example, a folder with no images but
            // two audio tracks uses its first convertible track.
            synchronized (currentFoldeID)
            {
                if (itemInfo == null)
                {
                    for (DLNAImageInfo imageInfo : imageInfoList)
                    {
                        itemInfo = DLNAInfoUtil.convert(imageInfo);
                        if (itemInfo != null)
                        {
                            break;
                        }
                    }
                }
                
                if (itemInfo == null)
                {
                    for (DLNAAudioInfo audioInfo : audioInfoList)
                    {
                        itemInfo = DLNAInfoUtil.convert(audioInfo);
                        if (itemInfo != null)
                        {
                            break;
                        }
                    }
                }
                
                if (itemInfo == null)
                {
                    for (DLNAVideoInfo videoInfo : videoInfoList)
                    {
                        itemInfo = DLNAInfoUtil.convert(videoInfo);
                        if (itemInfo != null)
                        {
                            break;
                        }
                    }
                }
            }
        }

        public DLNAListItemInfo getItemInfo()
        {
            return itemInfo;
        }

        public int getDirNum()
        {
            return dirNum;
        }

        public int getFileNum()
        {
            return fileNum;
        }

        public String getCurrentFoldeID()
        {
            return currentFoldeID;
        }

    }

    /**
     * Cache of folder icon sources keyed by folder id, kept for the life of the activity.
     * Background threads in setItemIcon fill it and the UI thread reads it, always under a lock on
     * the map.
     */
    HashMap<String, DirContent> dirContentMap = new HashMap<String, DirContent>();
}
