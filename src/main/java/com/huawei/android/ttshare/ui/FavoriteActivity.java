/*
 * Shows the music favorites list and lets the user edit which tracks are favorites. Loading,
 * saving and opening are sent as messages to a MusicSubThreadHandler on a background
 * HandlerThread, and the main-thread mHandler handles the reply codes to refresh the list or start
 * playback. The top menu switches between normal and edit mode; each switch drops pending loads
 * and requests a new load whose arg1 is 1 in edit mode and 0 otherwise. The add button is enabled
 * only while the list reports changes, and dragging an item to a renderer builds a playlist from
 * media store audio marked as favorite.
 */
package com.huawei.android.ttshare.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.ListDragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.handler.MusicSubThreadHandler;
import com.huawei.android.ttshare.ui.view.EditableView;
import com.huawei.android.ttshare.ui.view.TopMenuLayout;
import com.huawei.android.ttshare.ui.vo.MediaListItem;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity {
    
    private static final String TAG = "Ishare.Music";

    private static final String HANDLER_THREAD_NAME = "FavoriteRefresh";
    
    private Button mBtnAddToFavorite;
    
    private RelativeLayout mRlAddToFavorite;
    
    private MusicSubThreadHandler mSubThreadHandler;
    
    private HandlerThread mHandlerThread;
    
    private EditableView mEditableView;
    
    private TopMenuLayout mTopMenuLayout;

    private ListDragToDMRListener mListDragToDMRListener;
    
    /**
     * Used by the drag playlist to test each track's favorite state by its data path.
     */
    private MyFavoriteManager mFavoriteManager = new MyFavoriteManager();
    
    /**
     * Remembers which background the add button currently shows, so setBtnAddFavoriteByJudge only
     * changes the button on a transition.
     */
    private int mCurrentAddBgResource;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate-----");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favorite);
        // initViews must run first because bindEvents and setDefaultValues use the view fields;
        // createThreads must run before onResume posts to mSubThreadHandler.
        initViews();
        /**
         * bindEvents-设置所要通知的回调函数
         */
        bindEvents();
        setDefaultValues();
        createThreads();
    }
    
    private void initViews() {
        mTopMenuLayout = (TopMenuLayout) findViewById(R.id.top_menu);
        mEditableView = (EditableView) findViewById(R.id.editable_fav_list);
        mRlAddToFavorite = (RelativeLayout) findViewById(R.id.rl_addto_favorite);
        mBtnAddToFavorite = (Button) findViewById(R.id.btn_addto_favorite);
    }

    private void bindEvents() {
        mTopMenuLayout.setOnTopMenuListener(mOnTopMenuListener);
        mEditableView.setOnAccessDataItemListener(mOnAccessDataItemListener);
        mBtnAddToFavorite.setOnClickListener(mOnClickListener);
    }
    
    private void setDefaultValues() {
        /**
         * mTopMenuLayout-设置标题
         */
        mTopMenuLayout.setTitleText(getResources().getString(R.string.audiocontentactivity_myfavorite));
        // This starting count comes from a separate manager instance and is replaced when
        // REPLY_FAVORITE_LIST arrives.
        mTopMenuLayout.setCountText(new MyFavoriteManager().getFavorite().size());
        mCurrentAddBgResource = R.drawable.btn_addto_favorite_unselect;
        mEditableView.setItemBackground(getResources().getDrawable(R.drawable.icon_default_music));
        mListDragToDMRListener = new ListDragToDMRListener(this, mEditableView.getLvDataList()) {
            @Override
            public boolean loadPlaylist() {
                // Scans all media store audio and keeps each track whose favorite state is 1; for
                // example 50 tracks with 3 marked give a 3-item playlist that starts at
                // getSelectedPosition.
                boolean ret = true;
                List<DLNAListItemInfo> favoriteAudioList = new ArrayList<DLNAListItemInfo>();
                List<DLNAAudioInfo> allInfoList = DLNAProvider.getAllAudioFromMediaStore(FavoriteActivity.this.getThis());
                int len = allInfoList.size();
                for (int i = 0; i < len; i++) {
                    DLNAAudioInfo tempAudioInfo = allInfoList.get(i);
                    if (mFavoriteManager.getState(tempAudioInfo.getData()) == 1) {
                        favoriteAudioList.add(DLNAInfoUtil.convert(tempAudioInfo));
                    }
                }
                if (favoriteAudioList.size() > 0) {
                    GlobalVariables.setgNowActivity(FavoriteActivity.this);
                    MediaPlayerManager.getInstance().setPlayList(favoriteAudioList, getSelectedPosition());
                } else {
                    // With no favorites nothing is pushed, a toast is shown and false is returned.
                    FavoriteActivity.this.showToast(R.string.push_list_null, 0);
                    ret = false;
                }
                return ret;
            }
            
            @Override
            public boolean isCanPushToDMR(View v, int position) {
                // Pushing to a renderer is allowed only outside edit mode.
                return !mEditableView.isEditMode();
            }
        };
    }

    private void setBtnAddFavoriteByJudge() {
        // Enables the button and shows the selected background when the view reports changes, and
        // disables it otherwise; the field check skips the change when the button already shows
        // that state.
        if (mEditableView.isUpdate()) {
            if (mCurrentAddBgResource == R.drawable.btn_addto_favorite_unselect) {
                mCurrentAddBgResource = R.drawable.btn_addto_favorite_select;
                mBtnAddToFavorite.setBackgroundResource(R.drawable.btn_addto_favorite_select);
                mBtnAddToFavorite.setClickable(true);
            }
        } else {
            if (mCurrentAddBgResource == R.drawable.btn_addto_favorite_select) {
                mCurrentAddBgResource = R.drawable.btn_addto_favorite_unselect;
                mBtnAddToFavorite.setBackgroundResource(R.drawable.btn_addto_favorite_unselect);
                mBtnAddToFavorite.setClickable(false);
            }
        }
    }

    /**
     * 创建一个线程，用于“音乐”的“我的喜爱”功能。
     * */
    private void createThreads() {
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        mHandlerThread.start();
        // mHandler, whose cases handle the REPLY_ codes on the main thread, is passed in together
        // with the background looper.
        mSubThreadHandler = new MusicSubThreadHandler(getThis(), mHandler, mHandlerThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume-----");
        /**
         * 扫描获取本地所有的喜爱音乐
         */
        if (!mEditableView.isEditMode()) {
            mSubThreadHandler.sendEmptyMessage(MusicSubThreadHandler.MSG_LOAD_FAVORITE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i(TAG, "onPause-----");
        if (mListDragToDMRListener != null) {
            mListDragToDMRListener.closeWindow();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Quitting the looper ends the background thread, and messages still queued on it are not
        // handled.
        mSubThreadHandler.getLooper().quit();
        mSubThreadHandler = null;
        mEditableView.clear();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // In edit mode the back key only leaves edit mode instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEditableView.isEditMode()) {
            mTopMenuLayout.doCancleEdit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MusicSubThreadHandler.REPLY_FAVORITE_LIST:
                /**
                 * 更新“我的喜爱”列表及计数
                 * */
                List<MediaListItem> favoriteList = (List<MediaListItem>)msg.obj;
                mEditableView.updateList(favoriteList);
                // The count shown is the selected count after the list update.
                mTopMenuLayout.setCountText(mEditableView.getSelectedCount());
                break;
                
            case MusicSubThreadHandler.REPLY_PLAY_LIST:
                List<DLNAListItemInfo> favoriteInfoList = (List<DLNAListItemInfo>)msg.obj;
                // arg1 carries the start index of the playlist; a negative index is not played and
                // a toast is shown.
                if (msg.arg1 >= 0) {
                    MediaPlayerManager.getInstance().setPlayList(favoriteInfoList, msg.arg1);
                    MediaPlayerManager.getInstance().runPlayer(0);
                } else {
                    showToast("invalid", 0);
                }
                break;
                
            default:
                break;
            }
        }
    };
    
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBtnAddToFavorite) {
                // The changed items go to the background thread as msg.obj for saving, and edit
                // mode is then cancelled through the top menu.
                Message msg = mSubThreadHandler.obtainMessage(MusicSubThreadHandler.MSG_SAVE_FAVORITE, mEditableView.getUserUpdateItems());
                mSubThreadHandler.sendMessage(msg);
                mTopMenuLayout.doCancleEdit();
            } 
        }
    };
    
    /**
     * 利用接口OnTopMenuListener，来实现和ActivityClass通信
     * */
    private final TopMenuLayout.OnTopMenuListener mOnTopMenuListener = new TopMenuLayout.OnTopMenuListener() {
        @Override
        public void onEdit() {
            // Pending loads are dropped so a queued normal-mode load cannot arrive after this one;
            // arg1 is 1 here and 0 in onCancleEdit.
            mSubThreadHandler.removeMessages(MusicSubThreadHandler.MSG_LOAD_FAVORITE);
            /**
             * 显示编辑模式的一些操作
             * */
            mSubThreadHandler.sendMessage(mSubThreadHandler.obtainMessage(MusicSubThreadHandler.MSG_LOAD_FAVORITE, 1, 0));
            /**
             * 设置编辑视图中的所有条目，为编辑模式
             * */
            mEditableView.setEditMode(true);
            mRlAddToFavorite.setVisibility(View.VISIBLE);
            // Each entry into edit mode starts with the add button disabled until a selection
            // changes.
            mCurrentAddBgResource = R.drawable.btn_addto_favorite_unselect;
            mBtnAddToFavorite.setBackgroundResource(R.drawable.btn_addto_favorite_unselect);
            mBtnAddToFavorite.setClickable(false);
        }
        
        @Override
        public void onSort() {
        }
        
        @Override
        public void onSelectAll() {
            // Checks every item, then refreshes the list, the count and the add button state.
            for (MediaListItem item : mEditableView.getDataList()) {
                item.setChecked(true);
            }
            mEditableView.refresh();
            mTopMenuLayout.setCountText(mEditableView.getSelectedCount());
            setBtnAddFavoriteByJudge();
        }
        
        @Override
        public void onCancleSelectAll() {
            // Unchecks every item, then refreshes the list, the count and the add button state.
            for (MediaListItem item : mEditableView.getDataList()) {
                item.setChecked(false);
            }
            mEditableView.refresh();
            mTopMenuLayout.setCountText(mEditableView.getSelectedCount());
            setBtnAddFavoriteByJudge();
        }
        
        @Override
        public void onCancleEdit() {
            // Drops pending loads and requests the normal-mode list, whose arg1 is 0 by default.
            mSubThreadHandler.removeMessages(MusicSubThreadHandler.MSG_LOAD_FAVORITE);
            /**
             * 显示正常模式的一些操作
             * */
            mSubThreadHandler.sendEmptyMessage(MusicSubThreadHandler.MSG_LOAD_FAVORITE);
            /**
             * 设置全部listview为非编辑模式
             * */
            mEditableView.setEditMode(false);
            mRlAddToFavorite.setVisibility(View.GONE);
        }
        
        @Override
        public void onBack() {
            FavoriteActivity.this.onBackPressed();
        }
    };
    
    private final EditableView.OnAccessDataItemListener mOnAccessDataItemListener = new EditableView.OnAccessDataItemListener() {
        
        @Override
        public void onOpenItem(MediaListItem item) {
            // Only the latest tap stays pending; the item id travels in arg1.
            mSubThreadHandler.removeMessages(MusicSubThreadHandler.MSG_OPEN_FAVORITE);
            mSubThreadHandler.sendMessage(mSubThreadHandler.obtainMessage(MusicSubThreadHandler.MSG_OPEN_FAVORITE, item.getId(), 0));
        }
        
        @Override
        public void onSelectAllEvent(boolean flag) {
            DebugLog.d(TAG, "onSelectAllEvent-----" + flag);
            mTopMenuLayout.setSelectAll(flag);
        }
        
        @Override
        public void onSelectItem(MediaListItem item, boolean flag) {
            DebugLog.d(TAG, "onSelectItem-----" + item + "," + flag);
            mTopMenuLayout.setCountText(mEditableView.getSelectedCount());
            setBtnAddFavoriteByJudge();
        }
        
        @Override
        public void onGotoNullSetting() {
            DebugLog.d(TAG, "onGotoNullSetting-----");
            // Switches to edit mode through the top menu.
            mTopMenuLayout.doEdit();
        }

    };
}
