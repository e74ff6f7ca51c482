/*
 * Shows a three-row audio menu (shuffle play, all local music and favorites) with counts taken
 * from the device media store and the favorites manager. onResume rebuilds the rows, the adapter
 * and a ListDragToDMRListener on every visit, so counts stay current after returning from other
 * screens. Tapping shuffle picks a random index and plays the whole media-store list locally,
 * while the other rows open LocalMediaContentActivity or FavoriteActivity. The drag listener
 * builds a play list when the music or favorites row is pushed, and onPause closes that listener's
 * window.
 */
package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.ListDragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;

import java.util.ArrayList;
import java.util.List;

public class AudioContentActivity extends BaseActivity {
    /**
     * Row models in display order; positions must match the INDEX_ constants because click
     * handling and the adapter both work by position.
     */
    private List<ViewItem> mItemInfos = new ArrayList<ViewItem>();

    // 推送点击监听器
    private ListDragToDMRListener mListDragToDMRListener;

    protected ViewGroup mContainer;

    private TextView titleView;

    private TextView mediaFileCount;

    private ImageView mIvBack;

    private ListView mListView;

    /**
     * Row positions; onResume adds the rows in exactly this order.
     */
    private final static int INDEX_RANDOM_PLAY = 0;

    private final static int INDEX_MUSIC = 1;

    private final static int INDEX_MY_FAVORITE = 2;

    private static final String TAG = "IShare.Music";

    private AudioListAdapter mAudioListAdapter = null;

    private MyFavoriteManager mFavoriteManager = new MyFavoriteManager();

    /**
     * Media-store audio count from the last onResume; it bounds the random index for shuffle and
     * is shown in the title count.
     */
    private int fileCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate-----");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.audiocontent_layout_main);
        mIvBack = (ImageView) findViewById(R.id.iv_history_back);
        mListView = (ListView) findViewById(R.id.common_listView);
        titleView = (TextView) findViewById(R.id.common_title);
        mediaFileCount = (TextView) findViewById(R.id.common_media_num);
        mContainer = (ViewGroup) this.findViewById(R.id.localcontainer);
        // Keeps the container's drawing cache after animations so it does not have to be rebuilt
        // each time.
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mIvBack.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mIvBack) {
                onBackPressed();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume-----");
        // 获取本机已有音频的数目
        fileCount = DLNAProvider.getMediaStoreAudioCount(getThis());

        // Displayed in brackets, e.g. 12 tracks give "(12)".
        mediaFileCount.setText(new StringBuilder().append('(').append(String.valueOf(fileCount))
                .append(')').toString());

        ViewItem itemRandomPlay = new ViewItem();
        itemRandomPlay.mItemName = getResources().getString(R.string.audioPlayer_string_shuffle);
        itemRandomPlay.mIcon = R.drawable.icon_random_play;
        itemRandomPlay.mCount = fileCount;

        ViewItem itemMusic = new ViewItem();
        itemMusic.mItemName = getResources().getString(R.string.localmediaactivity_audio);
        itemMusic.mIcon = R.drawable.icon_music;
        itemMusic.mCount = fileCount;

        ViewItem itemMyfavorite = new ViewItem();
        itemMyfavorite.mItemName = getResources().getString(R.string.audiocontentactivity_myfavorite);
        itemMyfavorite.mIcon = R.drawable.icon_my_favorite;
        List<String> favoriteList = mFavoriteManager.getFavorite();
        // Without a favorites list the row count stays at its default of 0.
        if (favoriteList != null) {
            itemMyfavorite.mCount = favoriteList.size();
        }
        // Clearing first keeps exactly three rows even though onResume runs on every return to
        // this screen.
        mItemInfos.clear();
        mItemInfos.add(itemRandomPlay);
        mItemInfos.add(itemMusic);
        mItemInfos.add(itemMyfavorite);
        mAudioListAdapter = new AudioListAdapter();
        mListView.setAdapter(mAudioListAdapter);

        // A new listener is built on each resume, and onPause closes the window of the current
        // one.
        mListDragToDMRListener = new ListDragToDMRListener(this, mListView) {
            @Override
            public boolean isCanPushToDMR(View view, int position) {
                // Row 0 (shuffle) cannot be pushed; the music and favorites rows can.
                if (position != 0) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean loadPlaylist() {
                List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
                // Position 1 pushes every media-store track; position 2 keeps only tracks whose
                // getData value has favorite state 1.
                if (getSelectedPosition() == 1) {
                    List<DLNAAudioInfo> allMediaStoreAudio = DLNAProvider
                            .getAllAudioFromMediaStore(AudioContentActivity.this.getThis());

                    for (DLNAAudioInfo temp : allMediaStoreAudio) {
                        playList.add(DLNAInfoUtil.convert(temp));
                    }
                } else if (getSelectedPosition() == 2) {
                    List<DLNAAudioInfo> allMediaStoreAudio = DLNAProvider
                            .getAllAudioFromMediaStore(AudioContentActivity.this.getThis());

                    int len = allMediaStoreAudio.size();
                    for (int i = 0; i < len; i++) {
                        DLNAAudioInfo tempAudioInfo = allMediaStoreAudio.get(i);
                        if (mFavoriteManager.getState(tempAudioInfo.getData()) == 1) {
                            playList.add(DLNAInfoUtil.convert(tempAudioInfo));
                        }
                    }
                }
                // An empty list shows a toast and returns false; otherwise the list is handed over
                // starting at index 0 and this activity is recorded as the current one.
                if (playList.size() > 0) {
                    GlobalVariables.setgNowActivity(AudioContentActivity.this);
                    MediaPlayerManager.getInstance().setPlayList(playList, 0);
                } else {
                    AudioContentActivity.this.showToast(R.string.push_list_null, Toast.LENGTH_SHORT);
                    return false;
                }
                return true;
            }
        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;
                switch (position) {
                case INDEX_RANDOM_PLAY:
                    view.setBackgroundResource(R.drawable.list_selector_background_pressed);
                    view.setBackgroundDrawable(mListView.getBackground());
                    // Math.random() is in [0, 1), so the index runs from 0 to fileCount - 1; e.g.
                    // fileCount 10 and 0.37 give index 3, and no audio gives index 0.
                    int index = (int) (Math.random() * fileCount);
                    MediaPlayerManager.getInstance();
                    // The static playMode is set to 2 before playback starts.
                    MediaPlayerManager.playMode = 2;
                    playMediaItem(index);
                    break;
                case INDEX_MUSIC:
                    intent = new Intent(getThis(), LocalMediaContentActivity.class);
                    // setType carries a plain label here, not a MIME type.
                    intent.setType("LocalAudioActivity");
                    break;
                case INDEX_MY_FAVORITE:
                    intent = new Intent(getThis(), FavoriteActivity.class);
                    break;
                }
                // Shuffle leaves intent null, so only the music and favorites rows start
                // activities.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        mAudioListAdapter.refreshFromLatestData(mItemInfos);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i(TAG, "onPause-----");
        if (mListDragToDMRListener != null) {
            mListDragToDMRListener.closeWindow();
        }
    }

    /**
     * Reloads the full media-store list, so the index refers to the order returned by
     * getAllAudioFromMediaStore.
     */
    private void playMediaItem(int index) {
        MediaPlayerManager.getInstance().setPlayList(loadItemList(), index);
        MediaPlayerManager.getInstance().runPlayer(0);
    }

    /**
     * Converts every media-store audio item to a list item in store order; the result is empty
     * when there is no audio.
     */
    public ArrayList<DLNAListItemInfo> loadItemList() {
        ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();

        for (DLNAAudioInfo temp : DLNAProvider.getAllAudioFromMediaStore(getThis())) {
            outputList.add(DLNAInfoUtil.convert(temp));
        }
        return outputList;
    }

    private class AudioListAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call but replaced by the tagged one when a view is
            // recycled.
            ViewItemHolder itemHolder = new ViewItemHolder();
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewItem item = mItemInfos.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.audicontent_list, parent, false);
                itemHolder.mText = (TextView) convertView.findViewById(R.id.audiocontent_fileName);
                itemHolder.mImageIcon = (ImageView) convertView
                        .findViewById(R.id.audiocontent_imageview);
                itemHolder.mCountText = (TextView) convertView.findViewById(R.id.audiocontent_count);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewItemHolder) convertView.getTag();
            }
            itemHolder.mText.setText(item.mItemName);
            itemHolder.mImageIcon.setImageResource(item.mIcon);
            // The shuffle row hides its count, since shuffle is an action and not a collection.
            if (position == INDEX_RANDOM_PLAY) {
                itemHolder.mCountText.setVisibility(View.GONE);
            } else {
                itemHolder.mCountText.setText(String.valueOf(item.mCount));
            }
            return convertView;
        }

        /**
         * Replaces the backing list (onResume passes the list it just filled) and asks the list
         * view to redraw.
         */
        public void refreshFromLatestData(List<ViewItem> latestData) {
            mItemInfos = latestData;
            mAudioListAdapter.notifyDataSetChanged();
        }

        private class ViewItemHolder {
            private TextView mText;

            private ImageView mImageIcon;

            private TextView mCountText;
        }

    }

    /**
     * One menu row: its label, drawable resource id and the count shown beside it.
     */
    private class ViewItem {
        private String mItemName;

        private int mIcon;

        private int mCount;
    }
}
