/*
 * Shows local images, audio or video from MediaStore in a paged grid or list, and lets the user
 * mark selected files as shared or unshared. onCreate builds a LocalDBDataProvider from the launch
 * intent. createHelper then picks one of three inner helpers by activity type. Each helper loads
 * items in pages of 100 and converts them to DLNAListItemInfo, and the shared onPostExecute stores
 * them as initialData and posts LOAD_DATA_COMPLETE_MSG to mHandler. Sharing and unsharing run on
 * worker threads that edit mFileCollection inside a transaction, then refresh the adapter on the
 * UI thread. Listener callbacks, registered in onCreate and removed in onDestroy, reset
 * selections, refresh the view and toast device arrivals and removals.
 */
package com.huawei.android.ttshare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.db.LocalDBDataProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.listener.AudioChangedListener;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.NewMediaChangeListener;
import com.huawei.android.ttshare.listener.ShareOperationListener;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DataProviderUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements four listener interfaces so it can react to audio changes, camera-created media, the
 * start and end of share operations, and device arrival or removal. onNewMediaCreateByCamera,
 * onNewMediaChange and deviceRemovedWithoutPopup have empty bodies here, so those events change
 * nothing in this activity.
 */
public class LocalMediaContentActivity extends BaseMediaContentActivity implements AudioChangedListener,
        NewMediaChangeListener, ShareOperationListener, DeviceChangeListener
{

    /**
     * Preference key for a boolean, true by default, that decides whether the image helper overlay
     * appears on resume. It is written false once the user dismisses the overlay, either by the
     * second click on it or by any key release.
     */
    private static final String HELPER_TIP = "media_content_helper_tip";

    public static final int REQUEST_CODE_TAKE_PICTURE = 12;

    public static final int REQUEST_CODE_TAKE_AUDIO = 13;

    public static final int REQUEST_CODE_TAKE_VIDEO = 14;

    private static final String TAG = "IShare.LocalMedia";

    /**
     * Activity-type strings compared with activityType in onResume, checkHas3gaAudioFile and
     * createHelper to choose the media kind and the matching helper.
     */
    public static final String LocalImageActivity = "LocalImageActivity";

    public static final String LocalAudioActivity = "LocalAudioActivity";

    public static final String LocalVideoActivity = "LocalVideoActivity";

    private int currRequest = 0;

    private boolean isHaveGotRequest = false;

    public String mMediaFileName = null;

    /**
     * Backs every MediaStore query in the three helpers. It is assigned only in onCreate and only
     * when getIntent returns non-null.
     */
    LocalDBDataProvider mLocalDBDataProvider;

    public static final int MSG_POPUP_HIDE_DELAY = 3000;

    /**
     * True while the image helper overlay is on screen. onKeyUp consumes key releases while it is
     * set, and the delayed second tip is shown only if it is still set.
     */
    private boolean isShowingHelper = false;

    protected ArrayList<DLNAListItemInfo> latestData;

    private ArrayList<DLNAListItemInfo> tmpDataBeforeCamera;

    private int[] sortImageID = {
        R.drawable.localmediacontent_sort_share, R.drawable.localmediacontent_sort_time_default,
        R.drawable.localmediacontent_sort_time_grid, R.drawable.localmediacontent_sort_time_default
    };

    private DLNAListItemInfo currItemInfo = new DLNAListItemInfo();

    /**
     * Sets up state before any loading happens. It turns off folder play, builds the data
     * provider, picks the collection that sharing edits, defaults sorting to date and registers
     * this activity with all four listener sources.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GlobalVariables.setFolderPlayFlag(false);

        Intent intent = getIntent();
        if (intent != null)
        {
            mLocalDBDataProvider = new DataProviderUtil(intent).buildLocalDBDataProvider();
        }

        // shareFiles and cancelSharedFiles add and remove paths through mFileCollection, so it
        // must point at the share file manager before any share action runs.
        mFileCollection = mShareFileManager;
        // sort by time
        sortTypeFlag = SORT_BY_DATE;

        // Each registration here has a matching removal in onDestroy; dropping either half would
        // leave callbacks reaching a destroyed activity or never arriving.
        ListenerManager.getInstance().addShareOperationListener(this);
        ListenerManager.getInstance().addAudioChangeListener(this);
        ListenerManager.getInstance().addNewMediaChangeListener(this);
        listenerMgr.addDeviceChangeListener(this);
    }

    /**
     * For the image activity only, shows the first-run helper overlay before the base resume runs.
     * isShowingHelper is recomputed on each resume from the stored preference.
     */
    @Override
    protected void onResume()
    {

        if (activityType.equals(LocalImageActivity))
        {
            isShowingHelper = loadedTipHelper();

        }
        super.onResume();
    }

    /**
     * Prints to standard output whether the globally recorded current activity has the same class
     * as this one, then runs the base pause.
     */
    @Override
    protected void onPause()
    {

        System.out.println(" LocalMediaContentActivity  ---  是否相同  ? --->> "
                + GlobalVariables.getgNowActivity().getClass().getName().equals(getClass().getName()));

        super.onPause();
    }

    /** 读取是否已存在的默认选项 */
    private boolean loadedTipHelper()
    {
        // Returns the stored HELPER_TIP flag, which defaults to true on first run. When it is
        // true, the method also shows the first tip image and installs the click handler, so a
        // true result means the overlay is now visible.
        boolean result = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                HELPER_TIP,
                true);
        if (result)
        {
            final ImageView tipHelperView = (ImageView)findViewById(R.id.img_helper_tip);
            Bitmap bitmap;
            // An English default locale picks the English tip image; every other language gets the
            // default image.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
            {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.helper_tip_push_dmr_pic_en);
            }
            else
            {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.helper_tip_push_dmr_pic);
            }
            tipHelperView.setImageBitmap(bitmap);

            final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.videoplayer_alpha_in);

            tipHelperView.setVisibility(View.VISIBLE);
            tipHelperView.startAnimation(animationIn);

            // The click handler runs a two-step tour. The first click fades out the first tip and,
            // 500 ms later, shows the second tip. The second click hides the overlay for good and
            // saves HELPER_TIP as false. oneClick tracks which step is next.
            tipHelperView.setOnClickListener(new View.OnClickListener()
            {
                boolean oneClick = true;

                boolean isShowAnim = false;

                @Override
                public void onClick(View v)
                {
                    final ImageView imageView = (ImageView)v;
                    // isShowAnim stays true between the first click and the delayed runnable, so
                    // clicks in that 500 ms window are dropped and a fast double tap cannot skip
                    // the second tip.
                    if (!isShowAnim)
                    {
                        Animation animationOut = AnimationUtils.loadAnimation(LocalMediaContentActivity.this,
                                R.anim.videoplayer_alpha_out);
                        if (oneClick)
                        {
                            isShowAnim = true;
                            oneClick = false;
                            tipHelperView.startAnimation(animationOut);
                            tipHelperView.setVisibility(View.GONE);
                            mHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // If onKeyUp dismissed the overlay during the 500 ms delay,
                                    // isShowingHelper is false and the second tip is not shown.
                                    if (!isShowingHelper)
                                    {
                                        return;
                                    }
                                    Bitmap bitmap;
                                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
                                    {
                                        bitmap = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.helper_tip_push_dmr_other_pic_en);
                                    }
                                    else
                                    {
                                        bitmap = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.helper_tip_push_dmr_other_pic);
                                    }
                                    imageView.setImageBitmap(bitmap);
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.startAnimation(animationIn);
                                    isShowAnim = false;
                                }
                            }, 500);
                        }
                        else
                        {
                            imageView.startAnimation(animationOut);
                            imageView.setVisibility(View.GONE);
                            imageView.setImageBitmap(null);
                            imageView.setOnClickListener(null);
                            // Once false is saved, later onResume calls read false and never show
                            // the overlay again.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                    .putBoolean(HELPER_TIP, false).commit();
                            isShowingHelper = false;
                        }
                    }
                }
            });
        }
        return result;
    }

    /**
     * Undoes the four registrations made in onCreate so the listener managers stop calling into
     * this activity, and drops the loaded list.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        ListenerManager.getInstance().removeShareOperationListener(this);
        ListenerManager.getInstance().removeAudioChangeListener(this);
        ListenerManager.getInstance().removeNewMediaChangeListener(this);
        listenerMgr.removeDeviceChangeListener(this);
        initialData = null;
        DebugLog.w(TAG, "onDestroy");
    }

    /**
     * While the helper overlay is up, any key release dismisses it the same way as the second
     * click, saves HELPER_TIP as false and is consumed. Otherwise the key goes to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (isShowingHelper)
        {
            ImageView imageView = (ImageView)findViewById(R.id.img_helper_tip);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videoplayer_alpha_out));
            imageView.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            imageView.setOnClickListener(null);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putBoolean(HELPER_TIP, false).commit();
            isShowingHelper = false;
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * A full page is exactly 100 items, matching the offset step in loadItemListByPage. A full
     * page means more rows may follow; a short or null result marks the end. Example: 100 items
     * sets true, while 37 items or null sets false.
     */
    @Override
    protected boolean updateCurrentPageLoadUpFlag(List<DLNAListItemInfo> result)
    {
        // Check whether the result reaches the whole page
        if (null != result && result.size() == 100)
        {
            isCurrentPageLoadUp = true;
        }
        else
        {
            isCurrentPageLoadUp = false;
        }
        return isCurrentPageLoadUp;
    }

    /**
     * Asks for the next page only when the last page was full, no menu is showing, no update is
     * running and sorting is not by share state. The 84 is how close to the loaded end the first
     * visible row may get: with 200 loaded of 350, position 117 gives 117 + 84 = 201 > 200 and
     * loads, while position 116 gives 200 and does not.
     */
    @Override
    protected boolean needLoadNextPage(int firstVisiblePosition)
    {
        boolean needLoad = false;

        if (true == isCurrentPageLoadUp && false == isMenuShowing)
        {
            if (true == isUpdateStarted)
            {
                // only one process, if updating, not loading
                DebugLog.e(TAG, "Update is in progress");
            }
            else if (SORT_BY_SHARE == sortTypeFlag)
            {
                DebugLog.e(TAG, "SORT_BY_SHARE");
            }
            else if (firstVisiblePosition + 84 > helper.getCurrentDataSize()
                    && helper.getDataSize() > helper.getCurrentDataSize())
            {
                needLoad = true;
            }
        }
        return needLoad;
    }

    /**
     * Warns about .3ga audio first, then shares on a worker thread. The toast choice reads the
     * share_on_off preference (default true) and is shown at once, without waiting for the thread
     * to finish.
     */
    @Override
    public void doShareFiles()
    {
        super.doShareFiles();

        checkHas3gaAudioFile();

        // The worker shows progress through the handler, hides menus and edits the collection off
        // the UI thread, then posts refreshAdapter back to the UI thread, since the adapter must
        // be touched there.
        Thread shareFileThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
                hideMenus();

                shareFiles();

                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        refreshAdapter();
                    }
                });
            }
        }, "ShareFileThread");
        shareFileThread.start();

        boolean isOpenShare = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                "share_on_off", true));
        if (!isOpenShare)
        {
            showToast(R.string.share_switch_off_to_share, Toast.LENGTH_SHORT);
        }
        else
        {
            showToast(R.string.share_switch_on_to_share, Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs only for the audio activity. If at least one selected path has a .3ga extension, one
     * long toast tells the user these files cannot be shared; shareFiles silently skips the same
     * files.
     */
    private void checkHas3gaAudioFile()
    {
        if (activityType.equals(LocalAudioActivity))
        {
            boolean has3gaFile = false;
            for (String filepath : mSelectdFiles)
            {
                File file = new File(filepath);
                // Matches a name whose extension is 3ga in any letter case, such as song.3GA or
                // a.b.3ga, but not song.3gp or 3ga.mp3.
                if (file.getName().matches("^.*?\\.(?i)(3ga)(?-i)$"))
                {
                    has3gaFile = true;
                }
            }
            if (has3gaFile)
            {
                showToast(R.string.share_muisic_cannot_share_3ga, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Adds each selected path, except .3ga files, to both the collection and sharedFilePathSet,
     * inside one transaction. The .3ga filter applies for every media type, not only audio, so a
     * skipped file is neither shared nor marked as shared.
     */
    protected void shareFiles()
    {
        mFileCollection.startTransaction();
        for (String filepath : mSelectdFiles)
        {
            File file = new File(filepath);
            if (!file.getName().matches("^.*?\\.(?i)(3ga)(?-i)$"))
            {
                mFileCollection.addPath(filepath);
                sharedFilePathSet.add(filepath);
            }

        }

        mFileCollection.endTransaction();

    }

    /**
     * Mirrors doShareFiles without the .3ga check or the toast: a worker thread removes the
     * selected paths, and the adapter is refreshed on the UI thread.
     */
    @Override
    protected void undoShareFiles()
    {
        Thread cancleShareFileThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                mHandler.sendEmptyMessage(SHOW_PROGRESS_MSG);
                hideMenus();

                cancelSharedFiles();

                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        refreshAdapter();
                    }
                });

            }
        }, "CancelShareFileThread");
        cancleShareFileThread.start();

    }

    /**
     * Removes every selected path from the collection and from sharedFilePathSet in one
     * transaction. Paths are not filtered here, so a path that was never added is still passed to
     * removePath.
     */
    public void cancelSharedFiles()
    {
        mFileCollection.startTransaction();
        for (String filepath : mSelectdFiles)
        {
            mFileCollection.removePath(filepath);
            sharedFilePathSet.remove(filepath);
        }
        mFileCollection.endTransaction();

    }

    /**
     * 气泡菜单隐藏
     */
    @Override
    protected void hideMenus()
    {
        // This runs on the share and unshare worker threads, so only flags are set here and the
        // view change is handed to mHandler as HIDE_MENUS_MSG, tagged "_Local" in msg.obj.
        activityState = HIDE_CHECKBOX;
        selectAll = false;
        Message msg = Message.obtain(mHandler, HIDE_MENUS_MSG);
        msg.obj = "_Local";
        mHandler.sendMessage(msg);
    }

    /**
     * Maps the activity type string to a helper. Each helper constructor passes its own fixed
     * media type to the superclass rather than the mediaType argument. An unrecognised type
     * returns null.
     */
    @Override
    public ContentActivityHelper createHelper(String type, Intent intent)
    {
        if (type.equals(LocalImageActivity))
        {
            return new LocalImageContentActivityHelperImpl(intent, mMediaType);
        }
        else if (type.equals(LocalAudioActivity))
        {
            return new LocalAudioContentActivityHelperImpl(intent, mMediaType);
        }
        else if (type.equals(LocalVideoActivity))
        {
            return new LocalVideoContentActivityHelperImpl(intent, mMediaType);
        }
        return null;
    }

    /**
     * Image helper: queries MediaStore images through mLocalDBDataProvider and converts each
     * DLNAImageInfo to a list item.
     */
    public class LocalImageContentActivityHelperImpl extends LocalMediaContentActivityHelperImpl
    {

        public LocalImageContentActivityHelperImpl(Intent mIntent, String mediaType)
        {
            super(mIntent, "image");
            setGridViewLayOut(R.layout.grid_icon_item);
        }

        public String getAccountName()
        {
            // The stored name, or "noLogin" when none is stored or reading the preference throws
            // NullPointerException.
            String accountName = "noLogin";

            try
            {
                // Reads from the enclosing activity's private "Login" preferences file.
                accountName = getSharedPreferences("Login", Context.MODE_PRIVATE).getString("NAME", accountName);
            }
            catch (NullPointerException e)
            {
            }

            return accountName;
        }

        @Override
        public boolean isListViewShown()
        {
            return true;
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
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAImageInfo imageInfo : mLocalDBDataProvider.getAllImagesFromMediaStore(getContext()))
            {
                outputList.add(DLNAInfoUtil.convert(imageInfo));
            }
            return outputList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByDate(int type)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAImageInfo imageInfo : mLocalDBDataProvider.getAllImagesFromMediaStoreByDate(getContext(), type))
            {
                outputList.add(DLNAInfoUtil.convert(imageInfo));
            }
            return outputList;
        }

        /**
         * Total image count; needLoadNextPage compares it with the loaded count to tell whether
         * more pages remain.
         */
        @Override
        public int getDataSize()
        {
            return DLNAProvider.getImageCountFromMediaStore(getContext());
        }

        /**
         * Pages are zero-based with 100 items each, so page 2 starts at offset 200. Only the
         * offset is passed, so the provider decides how many rows to return.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            int start = page * 100;
            List<DLNAImageInfo> infoList = mLocalDBDataProvider.getAllImagesFromMediaStoreWithPagination(getContext(),
                    start);
            for (DLNAImageInfo imageInfo : infoList)
            {
                outputList.add(DLNAInfoUtil.convert(imageInfo));
            }
            return outputList;
        }

        /**
         * Rebuilds everything from page 0 through page inclusive, one query per page, in order.
         * For example, page 2 makes three queries at offsets 0, 100 and 200 and returns up to 300
         * items.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (int i = 0; i <= page; i++)
            {
                int start = i * 100;
                List<DLNAImageInfo> infoList = mLocalDBDataProvider.getAllImagesFromMediaStoreWithPagination(
                        getContext(),
                        start);
                for (DLNAImageInfo imageInfo : infoList)
                {
                    outputList.add(DLNAInfoUtil.convert(imageInfo));
                }
            }
            return outputList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit)
        {
            return null;
        }

    }

    /**
     * Audio helper. Besides the paged and date-sorted loads, it can list albums and the tracks of
     * one album.
     */
    public class LocalAudioContentActivityHelperImpl extends LocalMediaContentActivityHelperImpl
    {
        /**
         * Last album name passed to loadAudioItemListByAlbum.
         */
        private String album;

        public LocalAudioContentActivityHelperImpl(Intent mIntent, String mediaType)
        {
            super(mIntent, "audio");
            setGridViewLayOut(R.layout.grid_icon_item);
        }

        @Override
        public boolean isListViewShown()
        {
            return true;
        }

        /**
         * @return type
         *
         * @see BaseMediaContentActivity.ContentActivityHelper#getMediaType()
         */
        @Override
        public String getMediaType()
        {
            return "audio";
        }

        /**
         * @return title
         *
         * @see BaseMediaContentActivity.ContentActivityHelper#getTitle()
         */

        @Override
        public String getTitle()
        {
            return getResources().getString(R.string.localmediaactivity_audio);
        }

        /**
         * @return ArrayList
         *
         * @see BaseMediaContentActivity.ContentActivityHelper#loadItemList()
         */

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAAudioInfo audioInfo : mLocalDBDataProvider.getAllAudioFromMediaStore(getContext()))
            {
                outputList.add(DLNAInfoUtil.convert(audioInfo));
            }

            return outputList;
        }

        /**
         * Each album comes back from the provider as one DLNAAudioInfo and is converted to one
         * list item.
         */
        public ArrayList<DLNAListItemInfo> loadAudioAlbumItemList()
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAAudioInfo albumInfo : mLocalDBDataProvider.getAllAudioAlbumFromMediaStore(getContext()))
            {
                outputList.add(DLNAInfoUtil.convert(albumInfo));
            }
            return outputList;
        }

        /**
         * Records the album, then returns its tracks converted to list items.
         */
        public ArrayList<DLNAListItemInfo> loadAudioItemListByAlbum(String album)
        {
            this.album = album;
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAAudioInfo albumInfo : mLocalDBDataProvider.getAudiosFromMediaStoreByAlbum(getContext(), album))
            {
                outputList.add(DLNAInfoUtil.convert(albumInfo));
            }
            return outputList;
        }

        @Override
        public int getDataSize()
        {
            return DLNAProvider.getAudioCountFromMediaStore(getContext());
        }

        /**
         * Same paging as the image helper: the offset is page * 100, so page 0 reads from 0 and
         * page 3 from 300.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            int start = page * 100;
            List<DLNAAudioInfo> infoList = mLocalDBDataProvider.getAllAudioFromMediaStoreWithPagination(getContext(),
                    start);
            for (DLNAAudioInfo audioInfo : infoList)
            {
                outputList.add(DLNAInfoUtil.convert(audioInfo));
            }
            return outputList;
        }

        /**
         * Accumulates pages 0 through page in order; page 1 makes queries at offsets 0 and 100.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (int i = 0; i <= page; i++)
            {
                int start = i * 100;
                List<DLNAAudioInfo> infoList = mLocalDBDataProvider.getAllAudioFromMediaStoreWithPagination(
                        getContext(),
                        start);
                for (DLNAAudioInfo audioInfo : infoList)
                {
                    outputList.add(DLNAInfoUtil.convert(audioInfo));
                }
            }
            return outputList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit)
        {
            return null;
        }

        /**
         * type is passed unchanged to the provider, which uses it to choose the date query.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByDate(int type)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAAudioInfo audioInfo : mLocalDBDataProvider.getAllAudioFromMediaStoreByDate(getContext(), type))
            {
                outputList.add(DLNAInfoUtil.convert(audioInfo));
            }
            return outputList;
        }

    }

    /**
     * Video helper: the same paging and date loading as the other helpers, over MediaStore video.
     */
    public class LocalVideoContentActivityHelperImpl extends LocalMediaContentActivityHelperImpl
    {
        public LocalVideoContentActivityHelperImpl(Intent mIntent, String mediaType)
        {
            super(mIntent, "video");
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
            return "video";
        }

        @Override
        public String getTitle()
        {
            return getResources().getString(R.string.localmediaactivity_video);
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAVideoInfo videoInfo : mLocalDBDataProvider.getAllVideoFromMediaStore(getContext()))
            {
                outputList.add(DLNAInfoUtil.convert(videoInfo));
            }
            return outputList;
        }

        @Override
        public int getDataSize()
        {
            return DLNAProvider.getVideoCountFromMediaStore(getContext());
        }

        /**
         * Offset is page * 100; page 1 reads from offset 100.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByPage(int page)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            int start = page * 100;
            List<DLNAVideoInfo> infoList = mLocalDBDataProvider.getAllVideoFromMediaStoreWithPagination(getContext(),
                    start);
            for (DLNAVideoInfo videoInfo : infoList)
            {
                outputList.add(DLNAInfoUtil.convert(videoInfo));
            }
            return outputList;
        }

        /**
         * Collects pages 0 through page with one query each, so the result grows by up to 100
         * items per page.
         */
        @Override
        public ArrayList<DLNAListItemInfo> loadItemListToPage(int page)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (int i = 0; i <= page; i++)
            {
                int start = i * 100;
                List<DLNAVideoInfo> infoList = mLocalDBDataProvider.getAllVideoFromMediaStoreWithPagination(
                        getContext(),
                        start);
                for (DLNAVideoInfo videoInfo : infoList)
                {
                    outputList.add(DLNAInfoUtil.convert(videoInfo));
                }
            }
            return outputList;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(int start, int limit)
        {
            return null;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByDate(int type)
        {
            ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
            for (DLNAVideoInfo videoInfo : mLocalDBDataProvider.getAllVideoFromMediaStoreByDate(getContext(), type))
            {
                outputList.add(DLNAInfoUtil.convert(videoInfo));
            }
            return outputList;
        }

    }

    /**
     * Base for the three helpers. It holds the application context for queries, builds the grid
     * and list adapters lazily, loads thumbnails by a prefixed key and handles a finished load.
     * Its getMediaType, getTitle, loadItemList and loadItemListByDate return null, and all three
     * subclasses override them.
     */
    public abstract class LocalMediaContentActivityHelperImpl extends MediaContentActivityHelperImpl
    {

        /**
         * First part of the thumbnail key. For example, image item id 42 gives LOCAL_image42.
         */
        public static final String THUMBNAILS_LOCAL_PREFIX = "LOCAL_";

        /**
         * Application context used by every MediaStore query in the subclasses, taken once when
         * the helper is built.
         */
        private Context context = DlnaApplication.getsContext();

        public Context getContext()
        {
            return context;
        }

        public LocalMediaContentActivityHelperImpl(Intent intent, String mediaType)
        {
            super(intent, mediaType);
        }

        @Override
        public String getMediaType()
        {
            return null;
        }

        @Override
        public BaseMediaAdapter getGridViewAdapter()
        {
            // Built on first request; later calls return the same adapter.
            if (gridAdapter == null)
            {
                gridAdapter = new MediaGridAdapter(getGridViewLayOut(), mListView);
            }
            return gridAdapter;
        }

        @Override
        public BaseMediaAdapter getListViewAdapter()
        {
            if (lAdapter == null)
            {
                lAdapter = new MediaListAdapter(getListViewLayOut(), 258);
            }
            return lAdapter;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemList()
        {
            return null;
        }

        @Override
        public ArrayList<DLNAListItemInfo> loadItemListByDate(int type)
        {
            return null;
        }

        /**
         * The key combines the prefix, the subclass's media type and the item id, so the same id
         * in images and in videos gives different keys.
         */
        @Override
        public void setIconBitmap(DLNAListItemInfo item, ImageView imageView, Resources r, Bitmap defaultImage)
        {
            String id = THUMBNAILS_LOCAL_PREFIX + getMediaType() + item.getId();
            imgDownloadMgr.getLocalThumbNails(id, item.getId(), getMediaType(), imageView, r, defaultImage);
        }

        @Override
        public String getTitle()
        {
            return null;
        }

        /**
         * Runs when a load finishes. The result becomes initialData, and the cast requires it to
         * be an ArrayList or null. Then the full-page flag is updated for paging, share sort is
         * reapplied, checkbox states are restored if selection mode is on, and the data is posted
         * to mHandler. isLoadingReady is set last.
         */
        @Override
        public void onPostExecute(List<DLNAListItemInfo> result)
        {
            initialData = (ArrayList<DLNAListItemInfo>)result;
            updateCurrentPageLoadUpFlag(result);

            if (SORT_BY_SHARE == sortTypeFlag)
            {
                sortByShareType(initialData);
            }
            if (SHOW_CHECKBOX == activityState)
            {
                // update selected status of initialdata when return this page
                setCheckedState();
            }

            mOnResume = true;
            Message msg = Message.obtain(mHandler, LOAD_DATA_COMPLETE_MSG);
            msg.obj = initialData;
            mHandler.sendMessage(msg);
            isLoadingReady = true;
        }

    }

    /**
     * Refreshes the view with initialData only when the globally recorded current activity has
     * exactly this class. Nothing happens when none is recorded.
     */
    @Override
    public void onAudioChanged()
    {
        if (GlobalVariables.getgNowActivity() != null)
        {
            if (GlobalVariables.getgNowActivity().getClass().equals(getClass()))
            {
                helper.refreshView(initialData);
            }
        }
    }

    /**
     * Content observer that re-sorts and reloads the list after a MediaStore change, on its own
     * thread. While isAlive is true, further notifications return without starting a thread.
     */
    class LocalMediaStoreObserver extends ContentObserver
    {
        private boolean isAlive = false;

        public LocalMediaStoreObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        synchronized public void onChange(boolean selfChange)
        {

            if (isAlive)
            {
                return;
            }
            else
            {
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        try
                        {
                            isAlive = true;
                            // Waits one second before reloading, so the reload also sees changes
                            // that arrive within that second.
                            Thread.sleep(1000);
                            // Only date and share sorting trigger a reload; any other sortTypeFlag
                            // value does nothing.
                            switch (sortTypeFlag)
                            {
                                // sort by time
                                case SORT_BY_DATE:
                                    doSortByDate();
                                    break;

                                case SORT_BY_SHARE:

                                    doSortByShare();
                                    break;

                            }
                            isAlive = false;
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            isAlive = true;
        }
    }

    /**
     * Enables the bottom menu, share and cancel-share buttons unconditionally. The push button
     * gets its enabled state and selected icon only while Util.checkWifiState() is true; otherwise
     * it is disabled with the plain icon.
     */
    @Override
    protected void setBottomMenuActivedState()
    {
        mBottomMenuLinearLayout.setEnabled(true);
        mBottomMenuLinearLayout.setClickable(true);
        setTianJinVersionBottomMenuState(true);

        if (Util.checkWifiState())
        {
            mBottomMenuPushFL.setEnabled(true);
            mBottomMenuPushFL.setClickable(true);
            mBottomMenuPush.setImageResource(R.drawable.imagelist_edit_push_selected);
        }
        else
        {
            mBottomMenuPushFL.setEnabled(false);
            mBottomMenuPushFL.setClickable(false);
            mBottomMenuPush.setImageResource(R.drawable.imagelist_edit_push);
        }

        mBottomMenuShareFL.setEnabled(true);
        mBottomMenuShareFL.setClickable(true);
        mBottomMenuShare.setImageResource(R.drawable.imagelist_edit_share_selected);

        mBottomMenuCancelShareFL.setEnabled(true);
        mBottomMenuCancelShareFL.setClickable(true);
        mBottomMenuCancelShare.setImageResource(R.drawable.imagelist_edit_cancel_share_selected);
    }

    @Override
    public void onNewMediaCreateByCamera(String filePath, String fileType)
    {

    }

    @Override
    public void onNewMediaChange(String filePath)
    {

    }

    /**
     * Posted to mHandler so the view changes run on the handler's thread. Progress is hidden only
     * when no data update is running, so an update in progress keeps its indicator.
     */
    @Override
    public void ShareOperationFinished()
    {
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                setBottomMenuActivedState();

                if (!isUpdateStarted)
                {
                    mHandler.sendEmptyMessage(HIDE_PROGRESS_MSG);
                }
            }
        });

    }

    @Override
    public void ShareOperationStarted()
    {
        // Works on a local reference, so the null check stays valid even if initialData is set to
        // null meanwhile, as onDestroy does.
        ArrayList<DLNAListItemInfo> temp = initialData;

        if (temp == null)
        {
            return;
        }

        if (SORT_BY_SHARE == sortTypeFlag)
        {
            sortByShareType(temp);
        }

        // Unchecks every loaded item and then clears the selected paths, so a new share starts
        // with no selection.
        for (DLNAListItemInfo item : temp)
        {
            item.setChecked(false);

        }

        mSelectdFiles.clear();
    }

    /**
     * Set by registerMediaStoreObserver and passed to unregisterMediaStoreObserver, so
     * registration must run first.
     */
    private LocalMediaStoreObserver observer;

    /**
     * Watches the external MediaStore table for the helper's media type. With notifyForDescendants
     * set to false, only changes reported on that URI itself reach the observer, and any other
     * media type registers nothing.
     */
    private void registerMediaStoreObserver()
    {
        observer = new LocalMediaStoreObserver(mHandler);

        if (helper.getMediaType().equals("image"))
        {
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        }
        else if (helper.getMediaType().equals("audio"))
        {
            getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, observer);

        }
        else if (helper.getMediaType().equals("video"))
        {
            getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, observer);

        }

    }

    private void unregisterMediaStoreObserver()
    {
        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            // A successful result may carry "shared_count" as a list read in the order shared,
            // unshared, deleted. For example, [3, 1, 0] sets 3 shared, 1 unshared and 0 deleted.
            // The base handler runs afterwards in every case.
            ArrayList<Integer> value = data.getIntegerArrayListExtra("shared_count");
            if (value != null)
            {
                mFileSharedCount = value.get(0);
                mFileUnsharedCount = value.get(1);
                mFileDeleteCount = value.get(2);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void deviceAdded(final Device dev)
    {
        // The callback is handed to the UI thread with runOnUiThread before the toast. The
        // device's friendly name fills the format placeholder in the string resource.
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
    public void deviceRemoved(final Device dev)
    {
        // Same as deviceAdded, but with the removal message.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showToast(String.format(getString(R.string.device_remove), dev.getFriendlyName()), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void deviceRemovedWithoutPopup(Device dev)
    {
    }

}
