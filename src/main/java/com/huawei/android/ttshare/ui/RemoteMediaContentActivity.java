/*
 * Shows the media list of a remote media server device, with one helper for images, audio or video
 * chosen in createHelper from the activity class name. Each helper queries the device's items by
 * device id, singly or in pages of 100, and sorts them with comparator_DLNAListItemInfo. Browse
 * callbacks move to the UI thread and either clear the list or start a DataSetFetchThread, which
 * appends items until the current page is full and posts each result to mHandler. initialData,
 * isCurrentPageLoadUp and the static isDirty flag are shared between the UI thread and that fetch
 * thread. Device, Wi-Fi and audio listeners are added in onCreate, the browse listener after each
 * load in onPostExecute, and all of them are removed in onDestroy.
 */
package com.huawei.android.ttshare.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.listener.AudioChangedListener;
import com.huawei.android.ttshare.listener.BrowseResponseListener;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 返回远程媒体共享列表界面Activity，该Activity可以实现浏览远程的音频、视频与图片界面
 * @see BaseMediaContentActivity
 *
 */
public class RemoteMediaContentActivity extends BaseMediaContentActivity implements AudioChangedListener
{
    /**
     * Log tag used by every DebugLog call in this activity and its helpers.
     */
    private static final String TAG = "IShare.Remote";

    /**
     * Delay in milliseconds that the fetch thread sleeps before each pass of its loop.
     */
    private static final int WAIT_BEFORE_START_RELOAD_TIME = 500;

    // 对应每一类媒体，此处会有一个具体的Actvitiy实现类，方便应用分别管理各类媒体界面
    public static final String DMSImageActivity = "MDSImageActivity";

    /**
     * Like the image name above, this value is matched in createHelper to pick the helper.
     */
    public static final String DMSAudioActivity = "MDSAudioActivity";

    public static final String DMSVideoActivity = "MDSVideoActivity";

    /**
     * Set by onBrowseResponse on the UI thread when more rows are needed, and cleared by the fetch
     * thread at the start of each pass; volatile because both threads read and write it, and
     * static so every instance shares one flag.
     */
    private volatile static boolean isDirty = false;

    /**
     * Only read and replaced inside the UI-thread runnable of onBrowseResponse; a new thread is
     * started only when this one is null or no longer alive.
     */
    private DataSetFetchThread ingoingDataFetchThread;

    /**
     * Image helper: items are shown in the grid only, and every query goes through the image
     * variants of dataProvider.
     */
    public class RemoteImageContentActivityHelperImpl extends RemoteMediaContentActivityHelperImpl
    {

        public RemoteImageContentActivityHelperImpl(Intent mIntent, String mMediaType)
        {
            // The media type passed up is always "image"; the mMediaType argument is not used.
            super(mIntent, "image");
            setGridViewLayOut(R.layout.grid_icon_item);// 设置gridview的布局
        }

        @Override
        public boolean isListViewShown()
        {
            return false;
        }

        @Override
        public String getMediaType()
        {
            return "image";
        }

        @Override
        public String getTitle()
        {
            return getResources().getString(R.string.localmediaactivity_photo);
        }

        @Override
        public BaseMediaAdapter getGridViewAdapter()
        {
            // Created on first request and reused afterwards, so every later call gets the same
            // adapter.
            if (gridAdapter == null)
            {
                gridAdapter = new MediaGridRemoteAdapter(getGridViewLayOut());
            }
            return gridAdapter;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            // With fewer than 100 items one unpaged query is used; otherwise pages of 100 are
            // merged, for example 250 items give total 3 and queries at offsets 0, 100 and 200. An
            // exact multiple such as 200 also queries offset 200, one page past the last full one.
            int totalItems = getDataSize();
            if (totalItems >= 100)
            {
                int total = (totalItems / 100) + 1;
                ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
                for (int i = 0; i < total; i++)
                {
                    resultList.addAll(dataProvider.getImagesInfoByDeviceIdWithPagination(getDeviceId(), i * 100));
                }
                // Sorting after the merge orders the whole list across page boundaries, not just
                // each page.
                Collections.sort(resultList, comparator_DLNAListItemInfo);
                return resultList;
            } else
            {
                ArrayList<DLNAListItemInfo> resultList = dataProvider.getImagesInfoByDeviceId(getDeviceId());
                Collections.sort(resultList, comparator_DLNAListItemInfo);
                return resultList;
            }
        }

        @Override
        public byte getInterestedEvents()
        {
            return 2;
        }

        @Override
        public int getDataSize()
        {
            // The count comes from DBManager; onBrowseResponse compares it with the grid adapter's
            // count to decide whether rows must be added.
            return DBManager.getTotalImageByDeviceId(getDeviceId());
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page)
        {
            // Pages count from 0, so page 2 starts at row 200.
            int start = page * 100;
            ArrayList<DLNAListItemInfo> resultList = dataProvider.getImagesInfoByDeviceIdWithPagination(getDeviceId(),
                    start);
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page)
        {
            ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
            // The loop includes page itself, so page 2 reads offsets 0, 100 and 200, up to 300
            // rows in one sorted list.
            for (int i = 0; i <= page; i++)
            {
                resultList.addAll(dataProvider.getImagesInfoByDeviceIdWithPagination(getDeviceId(), i * 100));
            }
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit)
        {
            // Used by the fetch thread to read just the rows after those already shown; the
            // returned slice is sorted on its own before being appended.
            ArrayList<DLNAListItemInfo> resultList = dataProvider.getImagesInfoByDeviceIdWithStartAndLimit(
                    getDeviceId(), start, limit);
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }
    }

    /**
     * Audio helper: same paging as the image helper but through the audio queries, and the list
     * view is shown.
     */
    public class RemoteAudioContentActivityHelperImpl extends RemoteMediaContentActivityHelperImpl
    {
        public RemoteAudioContentActivityHelperImpl(Intent mIntent, String mMediaType)
        {
            // The media type passed up is always "audio", whatever mMediaType holds.
            super(mIntent, "audio");
            // set layout for gridView
            setGridViewLayOut(R.layout.grid_icon_item);
        }

        @Override
        public boolean isListViewShown()
        {
            return true;
        }

        @Override
        public String getMediaType()
        {
            return "audio";
        }

        @Override
        public BaseMediaAdapter getListViewAdapter()
        {
            // Created once on first request and then reused.
            if (lAdapter == null)
            {
                lAdapter = new MediaRemoteListAdapter(getListViewLayOut());
            }
            return lAdapter;
        }

        @Override
        public String getTitle()
        {
            return getResources().getString(R.string.localmediaactivity_audio);
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            // Same split as the image helper: under 100 items one query, otherwise pages of 100
            // from offset 0 up to totalItems / 100 * 100.
            int totalItems = getDataSize();
            if (totalItems >= 100)
            {
                int total = (totalItems / 100) + 1;
                ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
                for (int i = 0; i < total; i++)
                {
                    resultList.addAll(dataProvider.getAudioInfoByDeviceIdWithPagination(getDeviceId(), i * 100));
                }
                Collections.sort(resultList, comparator_DLNAListItemInfo);
                return resultList;
            } else
            {
                ArrayList<DLNAListItemInfo> resultList = dataProvider.getAudioInfoByDeviceId(getDeviceId());
                Collections.sort(resultList, comparator_DLNAListItemInfo);
                return resultList;
            }
        }

        @Override
        public byte getInterestedEvents()
        {
            return 8;
        }

        @Override
        public int getDataSize()
        {
            // Return the total number of audios on DLNA Server
            return DBManager.getTotalAudioByDeviceId(getDeviceId());
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page)
        {
            int start = page * 100;
            ArrayList<DLNAListItemInfo> resultList = dataProvider.getAudioInfoByDeviceIdWithPagination(getDeviceId(),
                    start);
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page)
        {
            ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
            for (int i = 0; i <= page; i++)
            {
                // Reads every page from 0 through page inclusive, then sorts the merged result.
                resultList.addAll(dataProvider.getAudioInfoByDeviceIdWithPagination(getDeviceId(), i * 100));
            }
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit)
        {
            ArrayList<DLNAListItemInfo> resultList = dataProvider.getAudioInfoByDeviceIdWithStartAndLimit(
                    getDeviceId(), start, limit);
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }
    }

    /**
     * Video helper: same paging through the video queries, and the list view is shown.
     */
    public class RemoteVideoContentActivityHelperImpl extends RemoteMediaContentActivityHelperImpl
    {

        public RemoteVideoContentActivityHelperImpl(Intent mIntent, String mMediaType)
        {
            // The media type passed up is always "video", whatever mMediaType holds.
            super(mIntent, "video");
            setGridViewLayOut(R.layout.grid_icon_item);
        }

        @Override
        public boolean isListViewShown()
        {
            // Server and just have a listview
            return true;
        }

        @Override
        public String getMediaType()
        {
            return "video";
        }

        @Override
        public BaseMediaAdapter getListViewAdapter()
        {
            // Created once on first request and then reused.
            if (lAdapter == null)
            {
                lAdapter = new MediaRemoteListAdapter(getListViewLayOut());
            }
            return lAdapter;
        }

        @Override
        public String getTitle()
        {
            return getResources().getString(R.string.localmediaactivity_video);
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            // Under 100 items one query, otherwise pages of 100, for example 150 videos give
            // queries at offsets 0 and 100.
            int totalItems = getDataSize();
            if (totalItems >= 100)
            {
                int total = (totalItems / 100) + 1;
                ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
                for (int i = 0; i < total; i++)
                {
                    resultList.addAll(dataProvider.getVideoInfoByDeviceIdWithPagination(getDeviceId(), i * 100));
                }
                Collections.sort(resultList, comparator_DLNAListItemInfo);
                return resultList;
            } else
            {
                ArrayList<DLNAListItemInfo> resultList = dataProvider.getVideoInfoByDeviceId(getDeviceId());
                Collections.sort(resultList, comparator_DLNAListItemInfo);
                return resultList;
            }
        }

        @Override
        public byte getInterestedEvents()
        {
            return 4;
        }

        @Override
        public int getDataSize()
        {
            // Return the total number of videos on DLNA Server
            return DBManager.getTotalVideoByDeviceId(getDeviceId());
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page)
        {
            int start = page * 100;
            ArrayList<DLNAListItemInfo> resultList = dataProvider.getVideoInfoByDeviceIdWithPagination(getDeviceId(),
                    start);
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page)
        {
            ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
            for (int i = 0; i <= page; i++)
            {
                resultList.addAll(dataProvider.getVideoInfoByDeviceIdWithPagination(getDeviceId(), i * 100));
            }
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit)
        {
            ArrayList<DLNAListItemInfo> resultList = dataProvider.getVideoInfoByDeviceIdWithStartAndLimit(
                    getDeviceId(), start, limit);
            Collections.sort(resultList, comparator_DLNAListItemInfo);
            return resultList;
        }
    }

    /**
     * Shared base of the three media helpers: holds the device id every query uses and receives
     * browse, device and Wi-Fi events for the activity.
     */
    public abstract class RemoteMediaContentActivityHelperImpl extends MediaContentActivityHelperImpl implements
            BrowseResponseListener, DeviceChangeListener, WifiStateListener
    {

        /**
         * Device id passed to every query; stays 0 when the intent is null or carries no
         * CHOICED_DEVICE_ID extra.
         */
        private int deviceId;

        public void setDeviceId(int deviceId)
        {
            this.deviceId = deviceId;
        }

        public int getDeviceId()
        {
            return deviceId;
        }

        public static final String THUMBNAILS_DMS_PREFIX = "DMS_";

        public RemoteMediaContentActivityHelperImpl(Intent intent, String mediaType)
        {
            super(intent, mediaType);
            if (intent != null)
            {
                // The raw extra is kept as the id; it is then replaced by the device's own id only
                // when the DMS map holds an entry under it.
                deviceId = intent.getIntExtra("CHOICED_DEVICE_ID", 0);
                Device dev = deviceManager.getDeviceDMSMap().get(deviceId);
                if (dev != null)
                {
                    setDeviceId(dev.getDeviceID());
                    DebugLog.d(TAG, "准备用于获取列表的DEVICEID是 " + getDeviceId());
                }
            }
        }

        @Override
        public void setIconBitmap(DLNAListItemInfo item, ImageView imageView, Resources r, Bitmap defaultImage)
        {
            // The thumbnail key joins the prefix, the media type and the item id, for example
            // DMS_image42 for image item 42.
            String id = THUMBNAILS_DMS_PREFIX + getMediaType() + item.getId();
            imgDownloadMgr.getThumbNails(id, item.getIconUri(), imageView, r, defaultImage);
        }

        /**
         * May be called off the UI thread; the work is posted with runOnUiThread so the checks of
         * isMenuShowing, initialData and the fetch thread field all run on the UI thread.
         * Callbacks for other device ids do nothing.
         */
        @Override
        public synchronized void onBrowseResponse(final int browseDeviceId, final boolean needRefresh)
        {

            RemoteMediaContentActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getDeviceId() == browseDeviceId && !needRefresh)
                    {
                        DebugLog.v(TAG, "进入更新阶段，更新进程设备ID为:" + browseDeviceId);

                        final int deviceId = browseDeviceId;
                        // The database count at the moment of the callback; it is also handed to a
                        // new fetch thread as its target.
                        final int targetDataSetSize = helper.getDataSize();

                        // While the selection menu is shown no update starts, and isDirty is left
                        // as it was.
                        if (isMenuShowing)
                        {
                            DebugLog.v(TAG, "位于选择界面，暂时冻结更新");
                        } else if (targetDataSetSize == helper.getGridViewAdapter().getCount())
                        {
                            DebugLog.v(TAG, "数据条目数量一致，无需更新");
                            isDirty = false;
                        } else
                        {
                            // The title is refreshed whenever the counts differ, even when the
                            // current page is already full.
                            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                            // The fetch thread only fills up to the end of the current page, so a
                            // full page leaves nothing for it to do.
                            if (isCurrentPageLoadUp)
                            {
                                DebugLog.v(TAG, "当前页面已加满，无需更新");
                                isDirty = false;
                            } else
                            {
                                final int page = getCurrentPage();

                                DebugLog.e(TAG, "TargetDataSetSize " + targetDataSetSize + " Page: " + (page + 1) * 100);

                                // A live thread whose target passes the end of this page will fill
                                // it anyway, for example page 1 ends at 200 and a target of 230 is
                                // enough.
                                if ((ingoingDataFetchThread != null)
                                        && (ingoingDataFetchThread.isAlive())
                                        && (ingoingDataFetchThread.getTargetDataSetSize() > (page + 1) * 100))
                                {
                                    DebugLog.i(TAG, "数据更新线程预计数据可加满当前页面，无需更新");
                                    isDirty = false;
                                } else
                                {
                                    // A live thread sees this flag at the end of its pass and runs
                                    // one more pass; otherwise a new thread is started below.
                                    isDirty = true;

                                    if ((ingoingDataFetchThread != null) && (ingoingDataFetchThread.isAlive()))
                                    {
                                        DebugLog.i(TAG, "更新已开始，不再重复进行");
                                    } else
                                    {
                                        // 开始更新
                                        DebugLog.i(TAG, "开始更新 " + targetDataSetSize);
                                        isUpdateStarted = true;
                                        // The thread keeps this page and target as they are now;
                                        // later callbacks do not change them.
                                        ingoingDataFetchThread = new DataSetFetchThread(deviceId, page, targetDataSetSize);
                                        ingoingDataFetchThread.setName("DataReloadThread");
                                        ingoingDataFetchThread.start();
                                    }
                                }
                            }
                        }

                    } else if (getDeviceId() == browseDeviceId && needRefresh)
                    {
                        // Refresh path: any running fetch is cancelled and the list restarts
                        // empty.
                        DebugLog.i(TAG, "需要重新更新");
                        if ((ingoingDataFetchThread != null) && (ingoingDataFetchThread.isAlive()))
                        {
                            DebugLog.i(TAG, "取消更新");
                            ingoingDataFetchThread.interrupt();
                            // Clearing the field lets the next browse callback start a fresh
                            // thread instead of treating the interrupted one as still running.
                            ingoingDataFetchThread = null;
                        }

                        // initialData is replaced by a new empty list. A fetch thread still
                        // running has been interrupted above and stops without appending.
                        isCurrentPageLoadUp = false;
                        initialData = new ArrayList<DLNAListItemInfo>();

                        // 刷新页面
                        Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
                        // The empty list goes out through the same message that completed loads
                        // use.
                        msg.obj = initialData;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }

        @Override
        public byte getInterestedEvents()
        {
            // Each media helper overrides this with its own value.
            return 1;
        }

        @Override
        public void deviceAdded(final Device dev)
        {
            // Posted with runOnUiThread so the toast is shown on the UI thread whichever thread
            // delivers the callback.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showToast(String.format(getString(R.string.device_added), dev.getFriendlyName()), Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        public void deviceRemovedWithoutPopup(final Device dev)
        {
        }

        @Override
        public void deviceRemoved(final Device dev)
        {
            DebugLog.d(TAG, "FolderDMS.deviceRemoved");
            // Nothing happens here while Wi-Fi is not connected.
            if(WifiStateManager.getInstance().isWifiConnected())
            {
                if (dev.getDeviceID() == deviceId)
                {
                    DebugLog.d(TAG, "FolderDMS.deviceRemoved ID == Device ID");
                    // The first removal of the shown device sets the global flag and lets the
                    // handler deal with it through REMOVE_DEVICE; if the flag is already set, the
                    // activity finishes at once.
                    if (!GlobalVariables.ismCurrentDeviceDown())
                    {
                        GlobalVariables.setmCurrentDeviceDown(true);
                        Message msg = Message.obtain(mHandler, REMOVE_DEVICE);
                        msg.obj = dev;
                        mHandler.sendMessage(msg);
                    } else
                    {
                        finish();
                    }
                } else
                {
                    // Removal of any other device only shows a toast naming it.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showToast(String.format(getString(R.string.device_remove), dev.getFriendlyName()),
                                    Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }

        @Override
        public void wifiLost()
        {
            // Both wifiLost and wifiChanged set the same flag and close this activity.
            GlobalVariables.setJumpToMainActivity(true);

            RemoteMediaContentActivity.this.finish();
        }

        @Override
        public void wifiChanged()
        {
            GlobalVariables.setJumpToMainActivity(true);

            RemoteMediaContentActivity.this.finish();
        }

        @Override
        public void wifiConnected()
        {
        }

        @Override
        public void onPostExecute(List<DLNAListItemInfo> result)
        {
            // The cast requires the loader to deliver an ArrayList; a null result leaves
            // initialData null.
            initialData = (ArrayList<DLNAListItemInfo>) result;

            // Sets isCurrentPageLoadUp from the loaded result, which decides whether later browse
            // callbacks start a fetch thread.
            updateCurrentPageLoadUpFlag(result);

            if (1 == sortTypeFlag)
            {
                // The null check keeps a null result away from sortByShareType.
                if (null != initialData)
                {
                    sortByShareType(initialData);
                }
            }

            // 重新设置选中状态
            if (4 == activityState)
            {
                // Checked states are restored only when activityState is 4.
                setCheckedState();
            }
            mOnResume = true;

            // The loaded list goes to the handler before isLoadingReady is set.
            Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
            msg.obj = initialData;
            mHandler.sendMessage(msg);
            isLoadingReady = true;

            // Registering here means browse callbacks reach this helper only after a first load
            // has filled initialData.
            listenerMgr.registerBrowseResponseListener((RemoteMediaContentActivityHelperImpl) helper);

        }

    }

    /**
     * Returns null for any name other than the three constants; the shared mMediaType is passed
     * on, but every helper constructor fixes its own type.
     */
    @Override
    public RemoteMediaContentActivityHelperImpl createHelper(String activityClass, Intent mIntent)
    {
        if (activityClass.equals(DMSImageActivity))
        {
            return new RemoteImageContentActivityHelperImpl(mIntent, mMediaType);
        } else if (activityClass.equals(DMSAudioActivity))
        {
            return new RemoteAudioContentActivityHelperImpl(mIntent, mMediaType);
        } else if (activityClass.equals(DMSVideoActivity))
        {
            return new RemoteVideoContentActivityHelperImpl(mIntent, mMediaType);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GlobalVariables.setFolderPlayFlag(false);

        // Device and Wi-Fi listeners are added here, while the browse listener waits for
        // onPostExecute; onDestroy removes all three.
        listenerMgr.addDeviceChangeListener((RemoteMediaContentActivityHelperImpl) helper);
        listenerMgr.addWifiStateListener((RemoteMediaContentActivityHelperImpl) helper);

        // Lets onAudioChanged refresh the list when playback changes.
        ListenerManager.getInstance().addAudioChangeListener(this);

        // The sort type control cannot be clicked on this screen and its indicator is hidden.
        sortTypeLayout.setClickable(false);

        mSortTypeLayoutSJX.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Removes the same helper instance that onCreate and onPostExecute registered.
        listenerMgr.removeBrowseResponseListener((RemoteMediaContentActivityHelperImpl) helper);
        listenerMgr.removeDeviceChangeListener((RemoteMediaContentActivityHelperImpl) helper);
        listenerMgr.removeWifiStateListener((RemoteMediaContentActivityHelperImpl) helper);

        // Cancels pending thumbnail downloads started by setIconBitmap.
        imgDownloadMgr.removeAllBitmapDownloadTasks();

        ListenerManager.getInstance().removeAudioChangeListener(this);
    }

    /**
     * Inherits from @link{AudioChangedListener} to implement a method of the same name,
     * and used to update the music playing status.<br>
     * @see com.huawei.android.ttshare.listener.AudioChangedListener
     */
    @Override
    public void onAudioChanged()
    {
        // Ignored unless the activity recorded in GlobalVariables is an instance of this class, so
        // hidden instances do not redraw.
        if (null == GlobalVariables.getgNowActivity() || !GlobalVariables.getgNowActivity().getClass().equals(this.getClass()))
        {
            return;
        }

        // Redraws with the current initialData without reloading it.
        helper.refreshView(initialData);
    }

    @Override
    protected void setBottomMenuActivedState()
    {
        // Enables the bottom menu and the push button and shows the selected push icon.
        mBottomMenuLinearLayout.setEnabled(true);
        mBottomMenuLinearLayout.setClickable(true);
        setTianJinVersionBottomMenuState(true);

        mBottomMenuPushFL.setEnabled(true);
        mBottomMenuPushFL.setClickable(true);
        mBottomMenuPush.setImageResource(R.drawable.imagelist_edit_push_selected);
    }

    @Override
    protected void hideMenus()
    {
        // Leaves selection mode: activityState back to 0 and select-all off before the handler
        // hides the menus.
        activityState = 0;

        selectAll = false;

        Message msg = Message.obtain(mHandler, HIDE_MENUS_MSG);
        // The "_Remote" tag goes to the handler with HIDE_MENUS_MSG.
        msg.obj = "_Remote";
        mHandler.sendMessage(msg);
    }

    /**
     * Background filler that appends rows from the database until the page captured at creation is
     * full or no further browse callback asks for more.
     */
    private class DataSetFetchThread extends Thread
    {
        /**
         * The device id is used only in log lines; the queries go through helper, which uses its
         * own device id.
         */
        private int deviceId;

        private int page;

        private int targetDataSetSize;

        private DataSetFetchThread(int deviceId, int page, int targetDataSetSize)
        {
            this.deviceId = deviceId;
            this.page = page;
            this.targetDataSetSize = targetDataSetSize;
        }

        public int getTargetPage()
        {
            return page;
        }

        /**
         * Read by onBrowseResponse to decide whether this thread already covers the current page.
         */
        public int getTargetDataSetSize()
        {
            return targetDataSetSize;
        }

        @Override
        public void run()
        {

            // Pass counter used only in log lines.
            int i = 1;
            // Each pass clears isDirty, so another pass runs only if a browse callback set it
            // again meanwhile; for example, one pass that leaves the page short with no new
            // callback ends the thread.
            while (isDirty && !isCurrentPageLoadUp)
            {
                try
                {
                    // Waits 500 ms before each pass so that several browse callbacks in quick
                    // succession are served by one query. An interrupt here is logged and kept, so
                    // the pass stops before appending.
                    Thread.sleep(WAIT_BEFORE_START_RELOAD_TIME);
                } catch (InterruptedException e)
                {
                    DebugLog.e(TAG, "Browse回调等待错误 ： " + e.toString());
                    // The interrupt flag is restored so the isInterrupted checks below stop the
                    // pass.
                    Thread.currentThread().interrupt();
                }

                DebugLog.d(TAG, "************ " + deviceId + "    线程内第" + i + "次更新开始");

                // Cleared before the query so a callback arriving during the query marks the data
                // dirty again and forces one more pass.
                isDirty = false;

                // 已没有数据
                if (initialData == null)
                {
                    // A null list means there is nothing to append to, so the thread ends.
                    return;
                }

                int dataSize = initialData.size();

                // 从已有数据之后开始，补齐到当前页面末尾
                int startIndex = dataSize;
                // Example: page 1 with 130 rows loaded gives start 130 and limit 70, filling up to
                // row 200.
                int limit = (page + 1) * 100 - startIndex;

                DebugLog.i(TAG, "************ Start: " + startIndex + " Limit: " + limit);

                ArrayList<DLNAListItemInfo> newDataSet = helper.loadItemListWithStartAndLimit(startIndex, limit);
                // After an interrupt, such as the refresh path replacing initialData, the fetched
                // rows are dropped and nothing is posted.
                if (Thread.currentThread().isInterrupted())
                {
                    DebugLog.d(TAG, "更新中断");
                    return;
                }

                if (initialData != null && newDataSet != null)
                {
                    // Appends to the same list object that is sent to the handler below.
                    initialData.addAll(newDataSet);

                    // 加载完成后更新当前页面加满标志
                    int currentPage = getCurrentPage();
                    // When getCurrentPage reports one past the captured page, that page counts as
                    // full and the loop condition ends the thread.
                    if (currentPage == page + 1)
                    {
                        RemoteMediaContentActivity.this.isCurrentPageLoadUp = true;
                        DebugLog.e(TAG, "************ 当前页面已加满");
                    }

                    if (Thread.currentThread().isInterrupted())
                    {
                        DebugLog.d(TAG, "更新中断");
                        return;
                    }

                    // Each pass posts the whole list, not just the new rows.
                    Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
                    msg.obj = initialData;
                    mHandler.sendMessage(msg);

                    // The counter only advances on a pass that appended data.
                    i++;
                }
            }

            // Reached when the loop ends because isDirty stayed clear or the page became full.
            DebugLog.i(TAG, "************ " + deviceId + "    更新结束");
        }
    }
}
