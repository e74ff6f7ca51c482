package com.huawei.android.ttshare.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.ui.vo.MediaListItem;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.favorite.IMyFavoriteManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Work of the favourite music screen that must stay off the UI thread, run on its HandlerThread.
 * Requests: 48 lists the favourites (arg1 1: edit mode, every song on the phone, checked when it
 * is a favourite; rows start checked when they are favourites, so the checked count is the favourite count) and replies 32 with a List of MediaListItem; 49 (obj the user's changed
 * MediaListItems) adds the checked ones to the favourites and removes the others, then saves
 * them; 50 (arg1 the item id) replies 34 with the favourites as a play list and the item's index
 * in arg1, or -1 when it is not among them.
 */
public class MusicSubThreadHandler extends Handler {

    private static final String TAG = "Ishare.MusicSub";

    public static final int MSG_LOAD_FAVORITE = 48;

    public static final int MSG_SAVE_FAVORITE = 49;

    public static final int MSG_OPEN_FAVORITE = 50;

    public static final int REPLY_FAVORITE_LIST = 32;

    public static final int REPLY_PLAY_LIST = 34;

    private final Context mContext;

    private final Handler mUiHandler;

    private final MyFavoriteManager mFavoriteManager = new MyFavoriteManager();

    private final IShareFileManager mShareFileManager = new ShareFileManagerEx();

    public MusicSubThreadHandler(Context context, Handler uiHandler, Looper looper) {
        super(looper);
        mContext = context;
        mUiHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOAD_FAVORITE:
            mUiHandler.sendMessage(mUiHandler.obtainMessage(REPLY_FAVORITE_LIST, loadItems(msg.arg1 == 1)));
            break;
        case MSG_SAVE_FAVORITE:
            if (msg.obj instanceof List) {
                saveItems((List<?>) msg.obj);
            }
            break;
        case MSG_OPEN_FAVORITE:
            openItem(msg.arg1);
            break;
        default:
            break;
        }
    }

    private boolean isFavorite(DLNAAudioInfo audio) {
        return mFavoriteManager.getState(audio.getData()) == IMyFavoriteManager.IS_FAVORITE;
    }

    private List<MediaListItem> loadItems(boolean editMode) {
        List<MediaListItem> items = new ArrayList<MediaListItem>();
        for (DLNAAudioInfo audio : DLNAProvider.getAllAudioFromMediaStore(mContext)) {
            boolean favorite = isFavorite(audio);
            if (!editMode && !favorite) {
                continue;
            }
            String name = TextUtils.isEmpty(audio.getTitle()) ? audio.getName() : audio.getTitle();
            items.add(new MediaListItem(audio.getId(), audio.getData(), name, audio.getArtist(),
                    mShareFileManager.getState(audio.getData()) == 1, favorite));
        }
        DebugLog.d(TAG, "favourites listed: " + items.size() + (editMode ? " (edit)" : ""));
        return items;
    }

    private void saveItems(List<?> changed) {
        mFavoriteManager.startTransaction();
        for (Object o : changed) {
            MediaListItem item = (MediaListItem) o;
            if (item.isChecked()) {
                mFavoriteManager.addPath(item.getPath());
            } else {
                mFavoriteManager.removePath(item.getPath());
            }
        }
        mFavoriteManager.endTransaction();
    }

    private void openItem(int id) {
        List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
        int index = -1;
        for (DLNAAudioInfo audio : DLNAProvider.getAllAudioFromMediaStore(mContext)) {
            if (isFavorite(audio)) {
                if (audio.getId() == id) {
                    index = playList.size();
                }
                playList.add(DLNAInfoUtil.convert(audio));
            }
        }
        mUiHandler.sendMessage(mUiHandler.obtainMessage(REPLY_PLAY_LIST, index, 0, playList));
    }
}
