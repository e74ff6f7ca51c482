/*
 * Shows the user's cloud album in one of two modes, grouped by creation date (today, yesterday,
 * earlier) or listed by folder, and lets the user select items to delete from the cloud, push to a
 * renderer or share. onCreate looks up the views and builds the adapters. getList then fetches the
 * current mode's list on a background thread and posts a message to mHandler, which splits, counts
 * and shows the result on the UI thread. mediaType, isEdit, choosedNum and selectedList are shared
 * by the click handlers and must change together, and hiddenEdit resets them as a group. A
 * finished cloud deletion and an OK return from the folder screen both lead back into getList.
 */
package com.huawei.android.ttshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.DMR.PushToDMR;
import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.DragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.adapter.FileAlbumAdapter;
import com.huawei.android.ttshare.ui.adapter.MyHiCloudAlbumImageAdapter;
import com.huawei.android.ttshare.ui.view.DeletePopWindow;
import com.huawei.android.ttshare.ui.view.UnScrollGridView;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudCallBackInterface;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyHiCloudAlbumActivity extends BaseActivity {
    private static final String TAG = "MyHiCloudAlbumActivity";

    /**
     * Message code posted by the delete callback; the handler then shows a toast, leaves edit mode
     * and reloads the current list.
     */
    private static final int CLOUD_DELETE_FINISH = 444;

    /**
     * Message code for a finished date-mode fetch; the handler ignores it unless mediaType is
     * still 0 when it arrives.
     */
    private static final int GET_MEDIA_AS_DATE = 1555;

    /**
     * Message code for a finished folder-mode fetch; the handler ignores it unless mediaType is
     * still 1 when it arrives.
     */
    private static final int GET_MEDIA_AS_FOLDER = 1556;

    private RelativeLayout mContainer;

    /**
     * True while the mode chooser panel (mTypeLayout) is open. It is set when the show animation
     * starts and cleared when the hide animation ends, so during a hide it still reads true.
     */
    private boolean isTypeShown = false;

    /**
     * True only while the hide animation runs; onKeyDown checks it so that Back does not restart a
     * hide that is already in progress.
     */
    private boolean isAnimation = false;

    /**
     * Start of today in seconds since the epoch, recomputed by differentiateDate on each date-mode
     * load.
     */
    private Long todayTime;

    /**
     * Start of yesterday in seconds; items from this value up to just below todayTime go into the
     * yesterday group.
     */
    private Long yesterdayTime;

    protected Button mBackBtn;

    protected TextView mHiCloudTitle;

    protected ImageView alowIv;

    protected RelativeLayout mTitle;

    protected LinearLayout mDateLayout;

    private LinearLayout folderLayout, dateLayout, mTypeLayout, mBottonLayout, mProgressBar;

    private LinearLayout mBoard;
    
    protected TextView todayTv,yesterdayTv,agoTv;

    protected UnScrollGridView todayGv;

    private UnScrollGridView yesterdayGv, agoGv;

    private RelativeLayout mDeleteLayout, mPushLayout, mShareLayout;

    private ImageView folderTypeIv, dateTypeIv, mDeleteIv, mPushIv, mShareIv, mediacontentBottomMenuBg;

    protected Button mEdit;

    protected TextView noDate;

    protected GridView mFolderGv;

    protected MyHiCloudAlbumImageAdapter todayAdapter;

    protected FileAlbumAdapter fileAdapter;

    protected MyHiCloudAlbumImageAdapter yesterdayAdapter;

    private MyHiCloudAlbumImageAdapter agoAdapter;

    private Button mSelectAllBtn;

    private ScrollView mScrollView;

    protected List<FolderInfo> folderMediaInfoList = new ArrayList<FolderInfo>();

    /**
     * dateMediaInfoList starts null and is set only by a date-mode fetch, so every reader checks
     * it for null. todayMediaInfoList starts empty and is refilled by sortByDate.
     */
    protected ArrayList<MediaInfo> dateMediaInfoList, todayMediaInfoList = new ArrayList<MediaInfo>();

    private ArrayList<MediaInfo> yesterdayMediaInfoList = new ArrayList<MediaInfo>(),
            agoMediaInfoList = new ArrayList<MediaInfo>();

    /**
     * One drag listener per date grid. Each builds the player list from its own group, and
     * dispatchTouchEvent polls all three to block scrolling while a drag is under way.
     */
    private DragToDMRListener todayGridviewDragToDMRListener, yesterdayGridviewDragToDMRListener,
            agoGridviewDragToDMRListener;

    /**
     * True while selection mode is active; item clicks then toggle a selection instead of opening
     * a folder or starting playback.
     */
    private boolean isEdit = false;

    /**
     * Items chosen in edit mode. In folder mode each entry is a MediaInfo that carries only a
     * folder's local path and display name.
     */
    private ArrayList<MediaInfo> selectedList = new ArrayList<MediaInfo>();

    /**
     * Current view mode: 0 groups media by date and 1 lists folders. Any other value makes getList
     * post a message that the handler treats as the default case.
     */
    private int mediaType = 0;

    /**
     * Number of ticked items shown in the title. It is kept apart from selectedList and alone
     * decides whether the bottom actions are enabled.
     */
    private int choosedNum = 0;

    /**
     * Determine whether click the delete button from Cloud.
     */
    protected boolean isDelBtnClicked = false;

    /**
     * The most recent delete confirmation window; it stays null until the first tap on delete, and
     * onKeyDown checks it before dismissing.
     */
    private DeletePopWindow deletePopWindow;

    /**
     * Runs on the thread that created the activity, so fetched lists are bound to views here
     * rather than on SearchThread. Every message first hides the progress overlay, including stale
     * results that are then dropped.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case GET_MEDIA_AS_DATE:
                    DebugLog.i(TAG, "GET_MEDIA_AS_DATE...........");
                    // The user may have switched to folder mode while this fetch ran. The result
                    // is then not shown, although the progress overlay has already been hidden
                    // above.
                    if (mediaType != 0) {
                        break;
                    }
                    mFolderGv.setVisibility(View.GONE);
                    mScrollView.scrollTo(0, 0);
                    // An empty or failed fetch shows the no-data text and disables Edit. Otherwise
                    // the list is split into day groups and the title shows the total count.
                    if (dateMediaInfoList == null || dateMediaInfoList.size() == 0) {
                        DebugLog.i(TAG, "date is null...........");
                        setDateViewState(View.GONE, View.VISIBLE, true);
                    } else {
                        setDateViewState(View.VISIBLE, View.GONE, false);
                    }
                    break;
                case GET_MEDIA_AS_FOLDER:
                    DebugLog.d(TAG, "GET_MEDIA_AS_FOLDER...........");
                    if (mediaType != 1) {
                        break;
                    }
                    mDateLayout.setVisibility(View.GONE);
                    mScrollView.scrollTo(0, 0);
                    if (folderMediaInfoList == null || folderMediaInfoList.size() == 0) {
                        DebugLog.i(TAG, "folder is null...........");
                        mFolderGv.setVisibility(View.GONE);
                        noDate.setVisibility(View.VISIBLE);
                        mEdit.setClickable(false);
                        setTitleTextCount(R.string.my_hi_cloud_album, 0, false);
                    } else {
                        mFolderGv.setVisibility(View.VISIBLE);
                        noDate.setVisibility(View.GONE);
                        mEdit.setClickable(true);
                        // The adapter must be handed the new list object, because
                        // getMediaFolderInfoList replaces folderMediaInfoList instead of filling
                        // the old one.
                        fileAdapter.setMediaInfoList(folderMediaInfoList);
                        fileAdapter.notifyDataSetChanged();
						// The title count comes from the date list even in folder mode, so it
						// shows 0 if no date fetch has completed yet.
						if (dateMediaInfoList == null) {
							setTitleTextCount(R.string.my_hi_cloud_album, 0, false);
						}
						else {
							setTitleTextCount(R.string.my_hi_cloud_album, dateMediaInfoList.size(), false);
						}
                    }
                    break;
                case CLOUD_DELETE_FINISH:
                    DebugLog.d(TAG, "Delete complete from cloud!");
                    showToast(R.string.delete_finish_from_cloud, Toast.LENGTH_LONG);
                    // Leaving edit mode clears selectedList and choosedNum before the reload
                    // repopulates the current mode's grid.
                    hiddenEdit();
                    getList();
                    break;
                default:
                    DebugLog.d(TAG, "default...........");
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate.............");
        setContentView(R.layout.activity_my_hicloud_album);
        iniView();
        iniData();
        getList();
        bindEvents();
    }

    /**
     * Shows the progress overlay, then fetches on a new thread. The result message is delayed by
     * 400 ms, and the handler decides on the UI thread what to show. Calling this again before a
     * fetch finishes starts a second thread, and each thread posts its own message.
     */
    protected void getList() {
        mProgressBar.setVisibility(View.VISIBLE);
        GlobalVariables.FROM_MODULE = 1;
        Thread searchThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // mediaType is read when the thread starts. The handler checks it again, so a mode
                // switch during the fetch causes this result to be discarded.
                if (mediaType == 0) {
                    getMediaInfoList();
                    msg.what = GET_MEDIA_AS_DATE;
                }
                else if (mediaType == 1) {
                    getMediaFolderInfoList();
                    msg.what = GET_MEDIA_AS_FOLDER;
                }
                mHandler.sendMessageDelayed(msg, 400);
            }
        }, "SearchThread");
        searchThread.start();
    }

    protected void getMediaInfoList() {
        DebugLog.i(TAG, "getMediaInfoList..........");
        // Replaces the list reference instead of filling the old list. Adapters that hold the old
        // list only see the new items because sortByDate copies them into the group lists and
        // refreshDate rebinds those lists.
        dateMediaInfoList = CloudServiceSdkInterface.getMediaList(this, 1, null, 1, null);
    }

    protected void getMediaFolderInfoList() {
        DebugLog.i(TAG, "getMediaFolderInfoList..........");
        // Assigns a new list; the handler passes it to fileAdapter before notifying the adapter.
        folderMediaInfoList = CloudServiceSdkInterface.getMediaFolderInfo(this, 1);
    }

    /**
     * Looks up every view by id. This must run before iniData and bindEvents, which dereference
     * these fields.
     */
    private void iniView() {
        mProgressBar = (LinearLayout)findViewById(R.id.progress);
        mFolderGv = (GridView)findViewById(R.id.myFolderAlbumGv);
        mDateLayout = (LinearLayout)findViewById(R.id.myDateAlbunLayout);
        todayGv = (UnScrollGridView)findViewById(R.id.todayAlbumGv);
        yesterdayGv = (UnScrollGridView)findViewById(R.id.yesterdayAlbumGv);
        agoGv = (UnScrollGridView)findViewById(R.id.agoAlbumGv);
        mTitle = (RelativeLayout)findViewById(R.id.title_linearlayout);
        mBoard = (LinearLayout)findViewById(R.id.board);
        dateLayout = (LinearLayout)findViewById(R.id.dateLayout);
        folderLayout = (LinearLayout)findViewById(R.id.folderLayout);
        folderTypeIv = (ImageView)findViewById(R.id.current_type_folder);
        dateTypeIv = (ImageView)findViewById(R.id.current_type_date);
        mTypeLayout = (LinearLayout)findViewById(R.id.typeLayout);
        mBackBtn = (Button)findViewById(R.id.icon_back);
        mEdit = (Button)findViewById(R.id.icon_edit);
        mSelectAllBtn = (Button)findViewById(R.id.icon_select_all);
        noDate = (TextView)findViewById(R.id.noDate);
        mScrollView = (ScrollView)findViewById(R.id.mScrollView);
        mHiCloudTitle = (TextView)findViewById(R.id.tv_title);
        alowIv = (ImageView)findViewById(R.id.mediacontent_sortbutton_sjx);
        mBottonLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        mDeleteLayout = (RelativeLayout)findViewById(R.id.mDelLayout);
        mPushLayout = (RelativeLayout)findViewById(R.id.mPushLayout);
        mShareLayout = (RelativeLayout)findViewById(R.id.mShareLayout);
        mDeleteIv = (ImageView)findViewById(R.id.delete);
        mPushIv = (ImageView)findViewById(R.id.push);
        mShareIv = (ImageView)findViewById(R.id.share);
        todayTv=(TextView)findViewById(R.id.todayTv);
        yesterdayTv=(TextView)findViewById(R.id.yesterdayTv);
        agoTv=(TextView)findViewById(R.id.agoTv);
        mContainer=(RelativeLayout)findViewById(R.id.container);
        mediacontentBottomMenuBg=(ImageView)findViewById(R.id.mediacontent_bottom_menu_bg);
    }

    /**
     * Each date grid gets its own adapter over its group list, and those lists are the same
     * objects that sortByDate clears and refills. Click listeners for agoGv and mFolderGv are
     * attached later, in bindEvents.
     */
    protected void iniData() {
        GlobalVariables.FROM_MODULE = 1;
        setTitleTextCount(R.string.my_hi_cloud_album, 0, false);
        mScrollView.smoothScrollTo(0, 0);
        todayAdapter = new MyHiCloudAlbumImageAdapter(this, 1);
        todayAdapter.setList(todayMediaInfoList);
        todayGv.setAdapter(todayAdapter);
        yesterdayAdapter = new MyHiCloudAlbumImageAdapter(this, 1);
        yesterdayAdapter.setList(yesterdayMediaInfoList);
        yesterdayGv.setAdapter(yesterdayAdapter);
        agoAdapter = new MyHiCloudAlbumImageAdapter(this, 1);
        agoAdapter.setList(agoMediaInfoList);
        agoGv.setAdapter(agoAdapter);
        todayGv.setOnItemClickListener(mOnItemClickListener);
        yesterdayGv.setOnItemClickListener(mOnItemClickListener);
        iniFolderList();
    }

    protected void iniAgoList() {
        
    }
    
    protected void iniFolderList() {
        fileAdapter = new FileAlbumAdapter(this);
        fileAdapter.setMediaInfoList(folderMediaInfoList);
        mFolderGv.setAdapter(fileAdapter);
    }

    /**
     * visiabale is applied to the date layout and gone to the no-data text, and callers pass them
     * as a complementary pair. isListNull chooses between disabling Edit and running the full
     * split, sort and refresh.
     */
    protected void setDateViewState(int visiabale, int gone, boolean isListNull) {
        mDateLayout.setVisibility(visiabale);
        noDate.setVisibility(gone);
        if (isListNull) {
            setTitleTextCount(R.string.my_hi_cloud_album, 0, false);
            mEdit.setClickable(false);
        } else {
            mEdit.setClickable(true);
            // differentiateDate must run before sortByDate, because sortByDate compares create
            // times against the thresholds it sets.
            differentiateDate();
            sortByDate();
            setTitleTextCount(R.string.my_hi_cloud_album, dateMediaInfoList.size(), false);
            refreshDate();
        }
    }

    /**
     * Computes the two midnight boundaries in whole seconds. Seconds are set to zero, and any
     * milliseconds are dropped by the division by 1000.
     */
    private void differentiateDate() {
        Calendar todayCl = Calendar.getInstance();
        todayCl.set(Calendar.HOUR_OF_DAY, 0);
        todayCl.set(Calendar.MINUTE, 0);
        todayCl.set(Calendar.SECOND, 0);
        todayTime = todayCl.getTimeInMillis() / 1000;
        Calendar yesterdayCl = Calendar.getInstance();
        // Calendar.getInstance returns a lenient calendar, so hour -24 rolls back one full day to
        // yesterday's midnight. Example: at 15:20 on the 10th, todayTime is 00:00:00 on the 10th
        // and yesterdayTime is 00:00:00 on the 9th, 86400 seconds earlier when no daylight saving
        // change falls in between.
        yesterdayCl.set(Calendar.HOUR_OF_DAY, -24);
        yesterdayCl.set(Calendar.MINUTE, 0);
        yesterdayCl.set(Calendar.SECOND, 0);
        yesterdayTime = yesterdayCl.getTimeInMillis() / 1000;
    }

    /**
     * Splits dateMediaInfoList into three groups, keeping its existing order. The group lists are
     * reused so the adapters keep seeing the same objects. Afterwards only the headers and grids
     * of non-empty groups are shown.
     */
    private void sortByDate() {
        if (dateMediaInfoList != null) {
            if (todayMediaInfoList != null) {
                todayMediaInfoList.clear();
            } else {
                todayMediaInfoList = new ArrayList<MediaInfo>();
            }
            if (yesterdayMediaInfoList != null) {
                yesterdayMediaInfoList.clear();
            } else {
                yesterdayMediaInfoList = new ArrayList<MediaInfo>();
            }
            if (agoMediaInfoList != null) {
                agoMediaInfoList.clear();
            } else {
                agoMediaInfoList = new ArrayList<MediaInfo>();
            }
            // An item whose create time equals todayTime or yesterdayTime belongs to the day that
            // starts at that midnight.
            for (MediaInfo mediaInfo : dateMediaInfoList) {
                // Example with todayTime 200000 and yesterdayTime 113600: an item at 200000 goes
                // to today, one at 150000 goes to yesterday, and one at 113599 goes to the earlier
                // group.
                if (mediaInfo.getMediaCreateTime() >= todayTime) {
                    todayMediaInfoList.add(mediaInfo);
                } else if (mediaInfo.getMediaCreateTime() < todayTime
                        && mediaInfo.getMediaCreateTime() >= yesterdayTime) {
                    yesterdayMediaInfoList.add(mediaInfo);
                } else if (mediaInfo.getMediaCreateTime() < yesterdayTime) {
                    agoMediaInfoList.add(mediaInfo);
                }
            }
        }
        // A group list is null only after releaseList. A null or empty group hides both that
        // section's header and its grid.
        if (todayMediaInfoList == null || todayMediaInfoList.size() == 0) {
            setViewVisiable(View.GONE, todayTv, todayGv);
        } else {
            setViewVisiable(View.VISIBLE, todayTv, todayGv);
        }
        if (yesterdayMediaInfoList == null || yesterdayMediaInfoList.size() == 0) {
            setViewVisiable(View.GONE, yesterdayTv, yesterdayGv);
        } else {
            setViewVisiable(View.VISIBLE, yesterdayTv, yesterdayGv);
        }
        if (agoMediaInfoList == null || agoMediaInfoList.size() == 0) {
            setViewVisiable(View.GONE, agoTv, agoGv);
        } else {
            setViewVisiable(View.VISIBLE, agoTv, agoGv);
        }
    }

    private void setViewVisiable(int visiable, TextView mTv, UnScrollGridView mGv) {
        mTv.setVisibility(visiable);
        mGv.setVisibility(visiable);
    }

    /**
     * Attaches one shared click listener to every control and creates the drag-to-renderer
     * listeners. Must run after iniView, since it dereferences the looked-up views.
     */
    protected void bindEvents() {
        mTitle.setOnClickListener(mOnClickListener);
        dateLayout.setOnClickListener(mOnClickListener);
        folderLayout.setOnClickListener(mOnClickListener);
        mBackBtn.setOnClickListener(mOnClickListener);
        mEdit.setOnClickListener(mOnClickListener);
        mSelectAllBtn.setOnClickListener(mOnClickListener);
        mDeleteLayout.setOnClickListener(mOnClickListener);
        mPushLayout.setOnClickListener(mOnClickListener);
        mShareLayout.setOnClickListener(mOnClickListener);
        agoGv.setOnItemClickListener(mOnItemClickListener);
        mFolderGv.setOnItemClickListener(mOnItemClickListener);
        mBoard.setOnClickListener(mOnClickListener);
        // On a drag, the player list is built from the whole earlier group and starts at the
        // dragged position. The grid's positions must therefore match the order of
        // agoMediaInfoList.
        agoGridviewDragToDMRListener = new DragToDMRListener(this, agoGv) {

            @Override
            public void loadPlaylist() {
                List<DLNAListItemInfo> agoDLNAListItemInfo = DLNAInfoUtil
                        .convertShareToDLNAListItemInfo(agoMediaInfoList);
                MediaPlayerManager.getInstance().setPlayList(agoDLNAListItemInfo, getSelectedPosition());
            }

            @Override
            public boolean isCanPushToDMR(View view, int position) {
                // Every item in these grids may be pushed to a renderer.
                return true;
            }
        };
        yesterdayGridviewDragToDMRListener = new DragToDMRListener(this, yesterdayGv) {

            @Override
            public void loadPlaylist() {
                List<DLNAListItemInfo> yesterdayDLNAListItemInfo = DLNAInfoUtil
                        .convertShareToDLNAListItemInfo(yesterdayMediaInfoList);
                MediaPlayerManager.getInstance().setPlayList(yesterdayDLNAListItemInfo, getSelectedPosition());
            }

            @Override
            public boolean isCanPushToDMR(View view, int position) {
                return true;
            }
        };
        todayGridviewDragToDMRListener = new DragToDMRListener(this, todayGv) {

            @Override
            public void loadPlaylist() {
                List<DLNAListItemInfo> todayDLNAListItemInfo = DLNAInfoUtil
                        .convertShareToDLNAListItemInfo(todayMediaInfoList);
                MediaPlayerManager.getInstance().setPlayList(todayDLNAListItemInfo, getSelectedPosition());
            }

            @Override
            public boolean isCanPushToDMR(View view, int position) {
                return true;
            }
        };

        // Consuming every touch on the progress overlay keeps taps on it from reaching the views
        // beneath while a load or delete runs.
        mProgressBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Shared by all four grids; parent identifies which grid was tapped, and so which adapter or
     * list the position refers to.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.i(TAG, "onItemClick........isEdit is:" + isEdit);
            ViewItemHolder viewHolder = (ViewItemHolder)view.getTag();
            if (isEdit) {
                // Toggles the checkbox first, so the visibility read below is the new state:
                // visible means just selected and gone means just deselected.
                dateOnItemClick(viewHolder);
                // For a folder, this blank MediaInfo is filled with only the folder's path and
                // name, which matches what select-all builds.
                MediaInfo info = new MediaInfo();
                if (parent == agoGv) {
                    info = (MediaInfo)agoAdapter.getItem(position);
                }
                if (parent == yesterdayGv) {
                    info = (MediaInfo)yesterdayAdapter.getItem(position);
                }
                if (parent == todayGv) {
                    info = (MediaInfo)todayAdapter.getItem(position);
                }
                if (parent == mFolderGv) {
                    FolderInfo folderInfo = (FolderInfo)fileAdapter.getItem(position);
                    info.setMediaUrlLocal(folderInfo.getLocalPath());
                    info.setFolderName(folderInfo.getDisplayName());
                }
                if (viewHolder.mCheckBox.getVisibility() == View.VISIBLE) {
                    selectedList.add(info);
                } else {
                    selectedList.remove(info);
                }
                // Updates the bottom buttons from choosedNum, which dateOnItemClick has already
                // changed.
                setBottomIvResource();
                DebugLog.i("WILK","选中数量:"+selectedList.size());
            } else {
                if (parent == mFolderGv) {
                    // Opens the folder with request code 1000; a RESULT_OK return then triggers a
                    // reload in onActivityResult.
                    FolderInfo folderInfo = folderMediaInfoList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(MyHiCloudAlbumActivity.this, FolderActivity.class);
                    intent.putExtra("folderName", folderInfo.getDisplayName());
                    startActivityForResult(intent, 1000);
                } else {
                    // Converts the tapped grid's whole group and starts the player at the tapped
                    // position, so the position indexes into that group.
                    GlobalVariables.setgNowActivity(MyHiCloudAlbumActivity.this);
                    ArrayList<DLNAListItemInfo> list = null;
                    if (parent == todayGv) {
                        list = DLNAInfoUtil.convertSyncToDLNAListItemInfo(
                                todayMediaInfoList, MyHiCloudAlbumActivity.this);
                    }
                    if (parent == yesterdayGv) {
                        list = DLNAInfoUtil.convertSyncToDLNAListItemInfo(
                                yesterdayMediaInfoList, MyHiCloudAlbumActivity.this);
                    }                    
                    if (parent == agoGv) {
                        list = DLNAInfoUtil.convertSyncToDLNAListItemInfo(
                                agoMediaInfoList, MyHiCloudAlbumActivity.this);
                    }
                    MediaPlayerManager.getInstance().setPlayList(list, position);
                    MediaPlayerManager.getInstance().runPlayer(1);
                }
            }
        }
    };

    /**
     * Branches on the identity of the clicked view. The checks are not exclusive, but each view
     * matches at most one of them.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the dim board outside the panel closes it. isTypeShown is cleared here and
            // again when the hide animation ends.
            if (v == mBoard && isTypeShown) {
                isShowType(false, true);
                isTypeShown = false;
            }
            if (v == mTitle) {
                isShowType(!isTypeShown, true);
            }
            // Switching mode closes the chooser, fetches the new list and swaps which of the two
            // check marks is visible.
            if (v == dateLayout) {
                mScrollView.smoothScrollTo(0, 0);
                isShowType(false, true);
                mediaType = 0;
                getList();
                hideView(View.INVISIBLE, View.VISIBLE);
            }
            if (v == folderLayout) {
                mScrollView.smoothScrollTo(0, 0);
                isShowType(false, true);
                mediaType = 1;
                getList();
                hideView(View.VISIBLE, View.INVISIBLE);
            }
            if (v == mBackBtn) {
                if(mTypeLayout.getVisibility()==View.VISIBLE){
                    isShowType(false, true);
                }else{
                    doBack();
                }
            }
            if (v == mEdit) {
                // Edit does nothing while the current mode has nothing to select.
                if ((mediaType == 0 && (dateMediaInfoList == null || dateMediaInfoList.size() == 0))
                        || (mediaType == 1 && (folderMediaInfoList == null || folderMediaInfoList
                                .size() == 0))) {
                    DebugLog.i(TAG, "list is null,do nothing");
                    return;
                }
                isEdit = !isEdit;
                if (isEdit) {
                    // Entering edit mode hides Back and the chooser arrow and makes the title
                    // unclickable, so the mode cannot change while items are selected.
                    setTitleTextCount(R.string.my_hi_cloud_album_choosed, 0, true);
                    mSelectAllBtn.setVisibility(View.VISIBLE);
                    mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                    mEdit.setText(getResources().getString(R.string.cancel));
                    setTitleClickable(false, View.GONE);
                    // Folder mode offers only delete. Date mode also shows push and share, and all
                    // three stay disabled until something is selected.
                    if (mediaType == 1) {
                        mDeleteLayout.setBackgroundResource(R.drawable.bottom_delete_selector);
                        mPushLayout.setVisibility(View.GONE);
                        mShareLayout.setVisibility(View.GONE);
                    } else {
                        mDeleteLayout.setBackgroundResource(R.drawable.imageplayer_bottom_item_left_selector);
                        mPushLayout.setVisibility(View.VISIBLE);
                        mShareLayout.setVisibility(View.VISIBLE);
                        setBottomLayouClickable(false);
                    }
                    mBottonLayout.setVisibility(View.VISIBLE);
                    mediacontentBottomMenuBg.setVisibility(View.VISIBLE);
                } else {
                    hiddenEdit();
                }
            }
            // The button's own label holds the state: if it reads deselect-all, everything is
            // cleared, otherwise everything is selected.
            if (v == mSelectAllBtn) {
                if (getResources().getString(R.string.common_deselect_all).equals(
                        mSelectAllBtn.getText().toString())) {
                    choosedNum = 0;
                    selectedList.clear();
                    if (mediaType == 0) {
                        isSortAsDateSelectAll(View.GONE);
                    } else if (mediaType == 1) {
                        fileAdapter.isSelectAll(View.GONE, mFolderGv);
                    }
                    mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                    setTitleTextCount(R.string.my_hi_cloud_album_choosed, choosedNum, true);
                } else {
                    if (mediaType == 0) {
						if (dateMediaInfoList == null) {
							choosedNum = 0;
						} else {
							// Selects every date item, so choosedNum becomes the full list size.
							// For example, 12 items give a title count of 12, however many were
							// ticked before.
							choosedNum = dateMediaInfoList.size();
							selectedList.clear();
							selectedList.addAll(dateMediaInfoList);
						}
                        isSortAsDateSelectAll(View.VISIBLE);
                    } else if (mediaType == 1) {
						if (folderMediaInfoList == null) {
							choosedNum = 0;
						} else {
							choosedNum = folderMediaInfoList.size();
							selectedList.clear();
							// Folder selections are MediaInfo objects holding just the folder path
							// and name, the same shape that item clicks add.
							for (FolderInfo folderInfo : folderMediaInfoList) {
								MediaInfo info = new MediaInfo();
								info.setMediaUrlLocal(folderInfo.getLocalPath());
								info.setFolderName(folderInfo.getDisplayName());
								selectedList.add(info);
							}
						}
                        fileAdapter.isSelectAll(View.VISIBLE, mFolderGv);
                    }
                    setBottomIvResource();
                    mSelectAllBtn.setText(getResources().getString(R.string.common_deselect_all));
                    setTitleTextCount(R.string.my_hi_cloud_album_choosed, choosedNum, true);
                }
            }
            if (v == mDeleteLayout) {
                DebugLog.i("WILK", "==============点击删除按钮!!!=============");
                // A new pop window is built on each tap and kept in deletePopWindow so the Back
                // key can dismiss it. Confirming deletes whatever selectedList holds at that
                // moment.
                deletePopWindow=new DeletePopWindow(MyHiCloudAlbumActivity.this);
                deletePopWindow.setDeleteListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        DebugLog.i("WILK", "todayMediaInfoList:"+todayMediaInfoList.size());
                        DebugLog.i("WILK", "yesterdayMediaInfoList:"+yesterdayMediaInfoList.size());
                        DebugLog.i("WILK", "agoMediaInfoList:"+agoMediaInfoList.size());
                        DebugLog.i("WILK", "mediaType:"+mediaType);
                        deleteFromCloud(selectedList);
                    }
                });
            }
            if (v == mPushLayout) {
                if (mediaType == 0) {
                    ArrayList<DLNAListItemInfo> selectedInfoList = new ArrayList<DLNAListItemInfo>();
                    // Only a non-empty selection is pushed, but edit mode is left in either case.
                    if (selectedList != null && selectedList.size() > 0) {
                        selectedInfoList = DLNAInfoUtil.convertShareToDLNAListItemInfo(selectedList);
                        new PushToDMR(MyHiCloudAlbumActivity.this, selectedInfoList,mContainer);
                    }
                    isEdit = false;
                    hiddenEdit();
                }
            }
            if (v == mShareLayout) {
                if (mediaType == 0) {
                    // Collects the local thumbnail path of each selected item and passes the paths
                    // under the extra name urls.
                    ArrayList<String> selectedUrl = new ArrayList<String>();
                    MediaInfo mediaInfo;
                    for (int i = 0; i < selectedList.size(); i++) {
                        mediaInfo = selectedList.get(i);
                        selectedUrl.add(mediaInfo.getMediaThumburlLocal());
                    }
                    Intent intent = new Intent();
                    intent.setClass(MyHiCloudAlbumActivity.this, ShareAcivity.class);
                    intent.putExtra("urls", selectedUrl);
                    startActivity(intent);
                }
            }
        }
    };

    

    /**
     * Flips one tile's checkbox, changes choosedNum by one in the matching direction, then
     * rewrites the title with the new count.
     */
    private void dateOnItemClick(ViewItemHolder viewHolder) {
        if (viewHolder.mCheckBox.getVisibility() == View.VISIBLE) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
            choosedNum--;
        } else {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            choosedNum++;
        }
        setTitleTextCount(R.string.my_hi_cloud_album_choosed, choosedNum, true);
    }

    /**
     * Starts the cloud deletion, then registers a callback whose deleteFinish posts
     * CLOUD_DELETE_FINISH, so the reload runs on the handler's thread. An empty list does nothing
     * and leaves the overlay hidden. A RemoteException hides the overlay and shows the failure
     * toast instead.
     */
    private void deleteFromCloud(ArrayList<MediaInfo> deleteList) {
        DebugLog.i("WILK", "准备删除的列表size()"+deleteList.size());
        if (!deleteList.isEmpty() && deleteList.size() > 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            isDelBtnClicked = true;
            try {
                DebugLog.i("WILK", "调用删除接口...");
                CloudServiceSdkInterface.delete(MyHiCloudAlbumActivity.this, deleteList);
                CloudCallBackInterface deleteBack = new CloudCallBackInterface() {

                    @Override
                    public void loginComplete(String userId, int status) {
                    }

                    @Override
                    public void loginError(int errorCode) {

                    }

                    @Override
                    public void onUploadReflush(int fromIndex, int toIndex, String syncDirID) {
                    }
                    // Posts a message instead of touching views, so the toast, edit reset and
                    // reload all run through mHandler.
                    @Override
                    public void deleteFinish() {
                        DebugLog.i("WILK", "删除成功...");
                        mHandler.sendMessage(mHandler.obtainMessage(CLOUD_DELETE_FINISH));
                    }
                };
                CloudServiceSdkInterface.getInstance().registerCallBackInterface(deleteBack);
            } catch (RemoteException e) {
                mProgressBar.setVisibility(View.GONE);
                showToast(R.string.delete_faild_from_cloud, Toast.LENGTH_LONG);
                DebugLog.e(TAG, "" + e);
            }
        }
    }

    /**
     * Enables and highlights the three bottom actions only when at least one item is ticked.
     */
    private void setBottomIvResource() {
        if (choosedNum > 0) {
            mDeleteIv.setImageResource(R.drawable.share_del_click);
            mPushIv.setImageResource(R.drawable.imagelist_edit_push_selected);
            mShareIv.setImageResource(R.drawable.imagelist_edit_shareother_selected);
            setBottomLayouClickable(true);
        } else {
            mDeleteIv.setImageResource(R.drawable.share_del);
            mPushIv.setImageResource(R.drawable.imagelist_edit_push);
            mShareIv.setImageResource(R.drawable.imagelist_edit_shareother);
            setBottomLayouClickable(false);
        }
    }

    /**
     * Leaves edit mode: clears all ticks, empties selectedList, sets choosedNum to zero, restores
     * the title and Back button, and hides the bottom bar. setBottomIvResource runs last so that
     * it sees choosedNum at 0 and disables the actions.
     */
    private void hiddenEdit() {
        if (dateMediaInfoList == null) {
            setTitleTextCount(R.string.my_hi_cloud_album, 0, false);
        } else {
            setTitleTextCount(R.string.my_hi_cloud_album, dateMediaInfoList.size(), false);
        }
        if (mediaType == 0) {
            isSortAsDateSelectAll(View.GONE);
        } else if (mediaType == 1) {
            fileAdapter.isSelectAll(View.GONE, mFolderGv);
        }
        setTitleClickable(true, View.VISIBLE);
        mSelectAllBtn.setVisibility(View.GONE);
        mEdit.setText(getResources().getString(R.string.edit));
        isEdit = false;
        if (selectedList != null) {
            selectedList.clear();
        }
        choosedNum = 0;
        mBottonLayout.setVisibility(View.GONE);
        mediacontentBottomMenuBg.setVisibility(View.GONE);
        setBottomIvResource();
    }

    private void setBottomLayouClickable(boolean clickable) {
        mDeleteLayout.setClickable(clickable);
        mPushLayout.setClickable(clickable);
        mShareLayout.setClickable(clickable);
    }

    /**
     * The string resource is used as a format string, with count as its only argument.
     */
    protected void setTitleTextCount(int stringResource, int count, boolean isShowChoosed) {
        mHiCloudTitle.setText(String.format(getResources().getString(stringResource), count));
    }

    /**
     * Shows or hides Back and the chooser arrow together with the title's clickability, which
     * keeps the chooser out of reach while editing.
     */
    protected void setTitleClickable(boolean isClickable, int visiable) {
        mTitle.setClickable(isClickable);
        alowIv.setVisibility(visiable);
        mBackBtn.setVisibility(visiable);
    }

    /**
     * Rebinds each adapter to its group list and redraws. setDateViewState calls this after
     * sortByDate has refilled the lists.
     */
    protected void refreshDate() {
        todayAdapter.setList(todayMediaInfoList);
        todayAdapter.notifyDataSetChanged();
        yesterdayAdapter.setList(yesterdayMediaInfoList);
        yesterdayAdapter.notifyDataSetChanged();
        agoAdapter.setList(agoMediaInfoList);
        agoAdapter.notifyDataSetChanged();
    }

    /**
     * Applies one checkbox visibility to every tile in all three date grids.
     */
    protected void isSortAsDateSelectAll(int visiable) {
        todayAdapter.isSelectAll(visiable, todayGv);
        yesterdayAdapter.isSelectAll(visiable, yesterdayGv);
        agoAdapter.isSelectAll(visiable, agoGv);
    }

    private void hideView(int folderVisiable, int dateVisiable) {
        folderTypeIv.setVisibility(folderVisiable);
        dateTypeIv.setVisibility(dateVisiable);
    }

    /**
     * Animates the chooser panel in or out over 300 ms and does nothing when isClickable is false.
     * Showing makes the panel visible at once and shows the board only when the slide ends. Hiding
     * removes both only at the end, then re-enables Edit.
     */
    protected void isShowType(boolean isShow, boolean isClickable) {
        if (isClickable) {
            Animation animation;
            if (isShow) {
                DebugLog.i(TAG, "show type");
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isTypeShown = true;
                        // Edit is disabled while the chooser is open and is re-enabled only when
                        // the hide animation ends.
                        mEdit.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBoard.setVisibility(View.VISIBLE);
                    }
                });
                mTypeLayout.setVisibility(View.VISIBLE);
            } else {
                DebugLog.i(TAG, "hide type");
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isTypeShown = false;
                        mBoard.setVisibility(View.GONE);
                        mTypeLayout.setVisibility(View.GONE);
                        mEdit.setClickable(true);
                        isAnimation = false;
                    }
                });
            }
            animation.setDuration(300);
            mTypeLayout.startAnimation(animation);
        }
    }

    /**
     * Back first closes the chooser, unless it is already sliding out. Next it dismisses an open
     * delete window, and only otherwise falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isHandled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mTypeLayout.getVisibility() == View.VISIBLE && !isAnimation) {
                    isShowType(false, true);
                    break;
                }
                if(deletePopWindow!=null && deletePopWindow.isPopShown()){
                    deletePopWindow.dismissPop();
                    break;
                }
                isHandled = super.onKeyDown(keyCode, event);
                break;
            }
            default:
                isHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the guard below holds, the move is consumed without being dispatched, so no child
        // view, including the scroll view, receives it.
        boolean flag = true;
        // While an item is being dragged to a DMR, moves must not scroll the page
        if ((agoGridviewDragToDMRListener.getInPushModel()
                || todayGridviewDragToDMRListener.getInPushModel()
                || yesterdayGridviewDragToDMRListener.getInPushModel())
                && ev.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.setEnabled(false);
        }
        else {
            mScrollView.setEnabled(true);
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }

    protected void doBack() {
        finish();
    }

    /**
     * Any RESULT_OK return reloads the current list, which covers the folder screen started with
     * request code 1000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "onActivityResult,resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            getList();
        }
    }

    /**
     * Closes any window a drag listener opened, so that none stays open once the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (agoGridviewDragToDMRListener != null) {
            agoGridviewDragToDMRListener.closeWindow();
        }
        if (yesterdayGridviewDragToDMRListener != null) {
            yesterdayGridviewDragToDMRListener.closeWindow();
        }
        if (todayGridviewDragToDMRListener != null) {
            todayGridviewDragToDMRListener.closeWindow();
        }
    }
    
    /**
     * Resets the module flag that iniData and getList set to 1, then drops all lists.
     */
    @Override
    protected void onDestroy() {
        DebugLog.i(TAG, "onDestroy..........");
        GlobalVariables.FROM_MODULE=0;
        releaseList();
        super.onDestroy();
    }

    /**
     * Clears and nulls every list. Other code paths check these fields for null, and sortByDate
     * recreates the group lists if it runs again.
     */
    protected void releaseList() {
        DebugLog.i(TAG, "release list");
        if (folderMediaInfoList != null) {
            folderMediaInfoList.clear();
            folderMediaInfoList = null;
        }

        if (dateMediaInfoList != null) {
            dateMediaInfoList.clear();
            dateMediaInfoList = null;
        }
        if (todayMediaInfoList != null) {
            todayMediaInfoList.clear();
            todayMediaInfoList = null;
        }

        if (yesterdayMediaInfoList != null) {
            yesterdayMediaInfoList.clear();
            yesterdayMediaInfoList = null;
        }

        if (agoMediaInfoList != null) {
            agoMediaInfoList.clear();
            agoMediaInfoList = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }

}
