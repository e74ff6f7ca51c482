/*
 * Shows the media the user has shared with one friend, named by the "FriendName" intent extra, in
 * a four-column grid, and lets the user play, delete or push those items to a renderer. Each
 * onResume starts a background thread that fetches the list from the cloud SDK and posts it as
 * message 1003. mHandler then stores the list in dateMediaInfoList on the UI thread and hands it
 * to the adapter, so the click handlers work on whatever list the latest fetch delivered. In edit
 * mode, taps toggle a checkbox and build selectedList, which the delete and push buttons consume
 * and then clear.
 */
package com.huawei.android.ttshare.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.android.ttshare.DMR.PushToDMR;
import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.DragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.service.MyBroadcastReceiver;
import com.huawei.android.ttshare.ui.adapter.MyHiCloudAlbumImageAdapter;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class IShareToOthersActivity extends MyShareActivity implements
        MyBroadcastReceiver.CallBackActivity {
    private static final String TAG = "IShare.Cloud.IShareToOthersActivity";
    private MyHiCloudAlbumImageAdapter adapter;
    /**
     * Null until the first 1003 message arrives and again after onDestroy; each fetch replaces it
     * wholesale rather than merging, and the grid positions index straight into it.
     */
    private ArrayList<MediaInfo> dateMediaInfoList;
    /**
     * Items picked in edit mode, in tap order; removal uses remove(Object), so it matches by
     * equals on MediaInfo.
     */
    private ArrayList<MediaInfo> selectedList = new ArrayList<MediaInfo>();
    private RelativeLayout mContainer;
    private String friendName;
    private DragToDMRListener gridviewDragToDMRListener;
    /**
     * Set when delete is pressed, whatever the outcome, and never reset; doBack reports it to the
     * caller as RESULT_OK.
     */
    private boolean isDelBtnClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        DebugLog.i(TAG, "onResume...........");
        // Runs before super.onResume on every resume, so the list is fetched again each time the
        // screen returns, for example after playback ends.
        getMediaInfoList();
        super.onResume();
    }

    @Override
    protected void getMediaInfoList() {
        // The handler hides this bar on any message it receives, so it stays visible until the
        // fetch posts its result.
        mProgressBar.setVisibility(View.VISIBLE);
        Thread searchThread = new Thread(new Runnable() {
            public void run() {
                String friendName = getIntent().getStringExtra("FriendName");
                DebugLog.i(TAG, "friendName is:" + friendName);
                // The result travels in the 1003 message; the handler assigns the field on the UI
                // thread together with the adapter.
                ArrayList<MediaInfo> result = CloudServiceSdkInterface.getMediaList(
                        IShareToOthersActivity.this,
                        2,
                        null,
                        1, friendName);
                Message msg = new Message();
                msg.what = 1003;
                msg.obj = result;
                // mHandler is built during activity construction on the main thread, so
                // handleMessage, and with it the field and adapter update, runs on the UI thread.
                mHandler.sendMessage(msg);
            }
        }, "SearchThread");
        searchThread.start();
    }

    @Override
    protected void setTitleTextCount(int stringResource, int count,
            boolean isShowChoosed) {
        // When isShowChoosed is false, stringResource and count are ignored and the friend's name
        // fills the title, which is why iniData passes 0, 0.
        if (isShowChoosed) {
            mHiCloudTitle.setText(String.format(getResources().getString(
                    stringResource), count));
        } else {
            mHiCloudTitle.setText(String.format(getResources().getString(
                    R.string.i_share_to_friend), friendName));
        }
    }

    @Override
    protected void iniData() {
        // Marks this module as active for the shared globals until onDestroy resets it to 0.
        GlobalVariables.FROM_MODULE = 2;
        isInShareActivity = false;
        mContainer = (RelativeLayout) findViewById(R.id.container);

        friendName = getIntent().getStringExtra("FriendName");
        setTitleTextCount(0, 0, false);

        mFolderGv.setNumColumns(4);
        mFolderGv.setSelector(new ColorDrawable(getResources().getColor(
                R.color.transparent)));
        // dateMediaInfoList may still be null at this point; the 1003 handler calls setList again
        // once the fetch returns.
        adapter = new MyHiCloudAlbumImageAdapter(this,
                2);
        adapter.setList(dateMediaInfoList);
        mFolderGv.setAdapter(adapter);

        // gViewOnItemClick
        mFolderGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DebugLog.i(TAG, "onItemClick........isEdit is:" + isEdit);
                ViewItemHolder viewHolder = (ViewItemHolder) view.getTag();
                // In edit mode a tap only toggles selection; otherwise the whole list becomes the
                // playlist with the tapped position as its start index.
                if (isEdit) {
                    MediaInfo info = new MediaInfo();
                    info = dateMediaInfoList.get(position);
                    dateOnItemClick(viewHolder, info);
                } else {
                    GlobalVariables.setgNowActivity(IShareToOthersActivity.this);
                    ArrayList<DLNAListItemInfo> list = DLNAInfoUtil
                            .convertShareToDLNAListItemInfo(dateMediaInfoList);
                    MediaPlayerManager.getInstance().setPlayList(list, position);
                    MediaPlayerManager.getInstance().runPlayer(
                            2);
                }
            }
        });

        // set delLayout onClickListener
        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // show progressbar
                mProgressBar.setVisibility(View.VISIBLE);
                isDelBtnClicked = true;
                GlobalVariables.setActivity(IShareToOthersActivity.this);
                // The delete runs synchronously on the UI thread; 0 means success and 1 failure,
                // and any other result takes neither branch.
                int delResult = CloudServiceSdkInterface
                        .deleteShareMeidaByType(IShareToOthersActivity.this,
                                selectedList, null,
                                2);
                if (delResult == 0) {
                    DebugLog.i(TAG, "del my share success..........");
                    // On success the checkboxes are hidden, the title count returns to 0, the
                    // selection is emptied and edit mode ends, in that order.
                    isSelectedAll(View.GONE);
                    setTitleTextCount(R.string.my_hi_cloud_album_choosed, 0,
                            true);
                    selectedList.clear();
                    isEdit = false;
                    setCancelState();
                } else if (1 == delResult) {
                    DebugLog.i(TAG, "del my share failure..........");
                    mProgressBar.setVisibility(View.GONE);
                    showToast(
                            getResources().getString(R.string.delete_failed),
                            Toast.LENGTH_LONG);
                }
            }
        });

        // set mPushLayout onClickListener
        mPushLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLog.i(TAG, "push to device.........");
                ArrayList<DLNAListItemInfo> selectedInfoList = new ArrayList<DLNAListItemInfo>();
                // Only a non-empty selection is pushed; the selection is cleared and edit mode
                // ends either way.
                if (null != selectedList && selectedList.size() > 0) {
                    selectedInfoList = DLNAInfoUtil
                            .convertShareToDLNAListItemInfo(selectedList);
                    // The object is built for its constructor's effect; the reference is not kept.
                    @SuppressWarnings("unused")
                    PushToDMR pushToDLNADialog = new PushToDMR(
                            IShareToOthersActivity.this, selectedInfoList,
                            mContainer);
                }
                selectedList.clear();
                isEdit = false;
                setCancelState();
            }
        });
        // Every cell may be dragged to a renderer; on drag the full list is loaded as the
        // playlist, starting at the dragged position.
        gridviewDragToDMRListener = new DragToDMRListener(this, mFolderGv) {

            @Override
            public boolean isCanPushToDMR(View view, int selectedPosition) {
                return true;
            }

            @Override
            public void loadPlaylist() {
                List<DLNAListItemInfo> agoDLNAListItemInfo = DLNAInfoUtil
                        .convertShareToDLNAListItemInfo(dateMediaInfoList);
                MediaPlayerManager.getInstance().setPlayList(agoDLNAListItemInfo,
                        getSelectedPosition());
            }
        };
    }

    /**
     * The checkbox visibility is the selection state itself: a visible box is unticked, removed
     * and counted down, a hidden one ticked, added and counted up. Tapping items A and B and then
     * A again leaves choosedNum at 1 and the title shows 1.
     */
    private void dateOnItemClick(ViewItemHolder itemHolder, MediaInfo info) {
        if (selectedList == null) {
            selectedList = new ArrayList<MediaInfo>();
        }
        if (itemHolder.mCheckBox.getVisibility() == View.VISIBLE) {
            itemHolder.mCheckBox.setVisibility(View.GONE);
            choosedNum--;
            selectedList.remove(info);
        } else {
            itemHolder.mCheckBox.setVisibility(View.VISIBLE);
            choosedNum++;
            selectedList.add(info);
        }
        // show title choosedNum
        mHiCloudTitle.setText(String.format(
                getResources().getString(R.string.my_hi_cloud_album_choosed),
                choosedNum));
        setBottomIvResource();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
            case 1003:
                // A null or empty result shows the empty-state view and makes the edit button
                // unclickable; the adapter is updated in both cases.
                dateMediaInfoList = (ArrayList<MediaInfo>) msg.obj;
                if (null != dateMediaInfoList && 0 != dateMediaInfoList.size()) {
                    DebugLog.i(TAG, "show my shares to friends........"
                            + dateMediaInfoList.size());
                    // set mEdit Clickable
                    mEdit.setClickable(true);
                    noDate.setVisibility(View.GONE);
                    mFolderGv.setVisibility(View.VISIBLE);
                } else {
                    DebugLog.i(TAG, "dateMediaInfoList is null........");
                    // set mEdit unClickable
                    mEdit.setClickable(false);
                    noDate.setVisibility(View.VISIBLE);
                    mFolderGv.setVisibility(View.GONE);
                }
                adapter.setList(dateMediaInfoList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void isSelectedAll(int visiable) {
        adapter.isSelectAll(visiable, mFolderGv);
    }

    @Override
    protected void clearSelectList() {
        selectedList.clear();
    }

    @Override
    protected void addAllSelectList() {
        // Appends every shown item without checking what is already selected.
        selectedList.addAll(dateMediaInfoList);
    }

    @Override
    protected void setChoosedNum() {
        // Sets the count to the full list size, matching a select-all.
        choosedNum = dateMediaInfoList.size();
    }

    @Override
    protected void doBack() {
        DebugLog.i(TAG, "isDelBtnClicked:" + isDelBtnClicked);
        // The caller gets RESULT_OK only if delete was pressed, so it can tell whether to refresh.
        if (isDelBtnClicked) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the drag window when the screen leaves the foreground.
        if (null != gridviewDragToDMRListener) {
            gridviewDragToDMRListener.closeWindow();
        }
    }
    
    @Override
    protected void onDestroy() {
        DebugLog.i(TAG, "onDestroy..........");
        GlobalVariables.FROM_MODULE = 0;
        super.onDestroy();
        DebugLog.i(TAG, "release list");
        // Both lists are emptied and released after super.onDestroy.
        if (null != dateMediaInfoList) {
            dateMediaInfoList.clear();
            dateMediaInfoList = null;
        }
        if (null != selectedList) {
            selectedList.clear();
            selectedList = null;
        }
    }
}
