/*
 * Shows the media items that one named friend has shared, in a single grid with the date headers,
 * edit button and title arrow hidden. The friend name comes from the launching intent. A
 * background thread fetches the shared-media list from the cloud SDK and copies the entries whose
 * friend name matches into todayMediaInfoList. It also reports each new matching entry as scanned.
 * Tapping a cell converts that list into player items and starts playback from the tapped
 * position, and the overridden release hook empties and drops every list.
 */
package com.huawei.android.ttshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.adapter.MyHiCloudAlbumImageAdapter;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

public class FriendSharesToMeActivity extends MyHiCloudAlbumActivity {

    private static final String TAG = "IShare.Cloud.FriendSharesToMeActivity";
    private String                 name;

    /**
     * Only a click from todayGv builds a play list; position indexes into the converted list, so
     * it relies on todayAdapter showing todayMediaInfoList in the same order.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                                                            public void onItemClick(AdapterView<?> parent,
                                                                                    View view, int position,
                                                                                    long id) {
                                                                GlobalVariables.setgNowActivity(FriendSharesToMeActivity.this);
                                                                ArrayList<DLNAListItemInfo> playList = null;
                                                                if (parent == todayGv) {
                                                                    playList = DLNAInfoUtil.convertShareToDLNAListItemInfo(todayMediaInfoList);
                                                                }
                                                                MediaPlayerManager.getInstance()
                                                                        .setPlayList(playList, position);
                                                                MediaPlayerManager.getInstance().runPlayer(3);

                                                            }
                                                        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.d(TAG, "onCreate............");
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes gone through but forces the second flag to false, whatever the caller supplied.
     */
    protected void isShowType(boolean gone, boolean visiable) {
        super.isShowType(gone, false);
    }

    protected void iniData() {
        GlobalVariables.FROM_MODULE = 2;
        // The name must be read before setTitleTextCount below, because that override formats name
        // into the title; with no "FriendName" extra it stays null.
        name = getIntent().getStringExtra("FriendName");
        setTitleTextCount(0, 0, false);
        setTitleClickable(false, View.GONE);
        mEdit.setVisibility(View.GONE);

        todayTv.setVisibility(View.GONE);
        agoTv.setVisibility(View.GONE);
        yesterdayTv.setVisibility(View.GONE);
        // The adapter gets the same list instance that the loader thread fills, so refreshDate
        // only has to notify it.
        todayAdapter = new MyHiCloudAlbumImageAdapter(this, 2);
        todayAdapter.setList(todayMediaInfoList);
        todayGv.setPadding(0, 8, 0, 0);
        todayGv.setAdapter(todayAdapter);
        todayGv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The SDK call and the filtering run off the UI thread; the grid shows the added entries once
     * refreshDate notifies the adapter.
     */
    protected void getMediaInfoList() {
        new Thread(new Runnable() {
            public void run() {
                dateMediaInfoList = CloudServiceSdkInterface.getMediaList(FriendSharesToMeActivity.this,
                        3, null, 1, null);
                DebugLog.d(TAG, "friends shares to me dateList,friend name is :" + name + ",dateMediaInfoList is:"
                        + dateMediaInfoList);
                // With no name nothing could match, so the thread ends and leaves
                // todayMediaInfoList as it was.
                if (name == null || dateMediaInfoList == null) {
                    return;
                }
                for (MediaInfo mMediaInfo : dateMediaInfoList) {
                    if (mMediaInfo == null) {
                        continue;
                    }
                    // The match is exact and case-sensitive: with name "Ann", an item from "ann"
                    // is skipped.
                    if (name.equals(mMediaInfo.getFriendName())) {
                        todayMediaInfoList.add(mMediaInfo);
                        // Only matching items flagged new (getIsNew() == 1) are reported back as
                        // scanned, by their media URL.
                        if (mMediaInfo.getIsNew() == 1) {
                            DebugLog.i(TAG, "url is :" + mMediaInfo.getMediaUrl());
                            CloudServiceSdkInterface
                                    .setSharePhotoScanned(FriendSharesToMeActivity.this, mMediaInfo.getMediaUrl());

                        }
                    }
                }
            }
        }).start();

    }

    @Override
    protected void isSortAsDateSelectAll(int visiable) {
    }

    /**
     * All three arguments are ignored; the choice between the grid and the empty-state view
     * depends only on the size of todayMediaInfoList.
     */
    @Override
    protected void setDateViewState(int visiabale, int gone, boolean isListNull) {
        if (todayMediaInfoList.size() == 0) {
            mDateLayout.setVisibility(View.GONE);
            noDate.setVisibility(View.VISIBLE);
        } else {
            mDateLayout.setVisibility(View.VISIBLE);
            noDate.setVisibility(View.GONE);
        }

        refreshDate();
    }

    protected void refreshDate() {
        todayAdapter.setList(todayMediaInfoList);
        todayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setTitleTextCount(int count, int sum, boolean isClean) {
        // Ignores count, sum and isClean; the title is always the friend-shares string formatted
        // with name.
        mHiCloudTitle.setText(String.format(getResources().getString(R.string.friend_shares_to_me_title), name));
    }

    @Override
    protected void setTitleClickable(boolean clickable, int gone) {
        // Both arguments are ignored, so the title is never clickable and its arrow is never
        // shown.
        mTitle.setClickable(false);
        alowIv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        DebugLog.i(TAG, "onDestroy..........");
        super.onDestroy();
    }

    @Override
    protected void releaseList() {
        DebugLog.i(TAG, "release list");
        // Each list is cleared before its field is nulled, so the adapter, which holds a reference
        // to the same todayMediaInfoList, also sees it empty.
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
    }
}
