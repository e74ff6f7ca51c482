/*
 * Runs favorite add and delete requests through an EpgFeedManagerImpl and reports each outcome to
 * the Handler given at construction. addFavorite, deleteAll and deleteByCids each start a new
 * thread and post one message. Its what field names the operation, and its arg1 or obj field
 * carries the result. deleteByCid and getAllFavorite run on the caller's thread. Network and
 * authorization exceptions become the shared error codes instead of reaching the caller.
 */
package com.huawei.ott.tj.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.UnauthorizedException;

import java.util.List;

/**
 * 我的收藏状态处理管理器
 * */
public class MyFavoriteManager {

    private final static String TAG = "IShare.favorite";

    // ///// add favorite messages
    /**
     * 添加成功
     * */
    public final static int ADD_FAVORITE_SUCCESS = 0x10010;
    /**
     * 添加收藏达到上限
     * */
    public final static int FAVORITE_LIST_LIMIT = 0x10011;
    /**
     * 添加失败
     * */
    public final static int ADD_FAVORITE_FAILED = 0x10012;

    // ///// delete favortie messages
    public final static int DEL_FAVORITE_SUCCESS = 0x10013;
    public final static int DEL_FAVORITE_FAILED = 0x10014;

    // ///// error messages
    public final static int FAVORITE_OPERATION_UNAUTHORIZED = 0x10020;
    /**
     * These error outcomes are shared by add, delete-all and single delete, for when the request
     * throws EpgHttpException or UnauthorizedException.
     */
    public final static int FAVORITE_OPERATION_NETWORK_FAILED = 0x10021;

    /**
     * Operation codes go in Message.what so the handler can tell which request a reply belongs to.
     * The 0x100xx outcome codes above travel in arg1.
     */
    public final static int CODE_ADDFAVORITE = 1;
    public final static int CODE_DELETEALL = 2;
    public final static int CODE_DELETEBYCID = 3;
    public final static int CODE_DELETEBYCIDS = 4;
    public final static int GETALLFAVORITE = 5;

    private Context context;
    private Handler handler;
    private EpgFeedManager manager;

    public MyFavoriteManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        manager = new EpgFeedManagerImpl();
    }

    /**
     * 添加影片到收藏里面
     * @param videoBO
     */
    public void addFavorite(final VideoBO videoBO) {
        new Thread() {
            public void run() {
                int what;
                try {
                    int ret = manager.addFavorite(context,
                            videoBO.getCid());
                    // Maps the interface's return values to this class's message codes, which are
                    // numerically different: 1 becomes success, -1 becomes list full, and anything
                    // else, including 0, becomes failure.
                    if (EpgFeedManager.ADD_FAVORITE_SUCCESS == ret)
                        what = ADD_FAVORITE_SUCCESS;
                    else if (EpgFeedManager.FAVORITE_LIST_LIMIT == ret)
                        what = FAVORITE_LIST_LIMIT;
                    else
                        what = ADD_FAVORITE_FAILED;
                } catch (EpgHttpException e) {
                    Log.w("epg", "network access exception", e);
                    what = FAVORITE_OPERATION_NETWORK_FAILED;
                } catch (UnauthorizedException e) {
                    Log.w("epg", "unauthorized", e);
                    what = FAVORITE_OPERATION_UNAUTHORIZED;
                }

                // Posted after the try block, so every caught outcome produces one reply.
                // obtainMessage(what) sets only what, and arg1 then carries the outcome.
                Message msg = handler.obtainMessage(MyFavoriteManager.CODE_ADDFAVORITE);
                msg.arg1 = what;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 删除所有的收藏
     * */
    public void deleteAll() {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = MyFavoriteManager.CODE_DELETEALL;
                int what;
                try {
                    boolean ret = manager
                            .removeAllFavorites(context);
                    if (ret)
                        what = DEL_FAVORITE_SUCCESS;
                    else
                        what = DEL_FAVORITE_FAILED;
                } catch (EpgHttpException e) {
                    Log.w("epg", "network access exception", e);
                    what = FAVORITE_OPERATION_NETWORK_FAILED;
                } catch (UnauthorizedException e) {
                    Log.w("epg", "unauthorized", e);
                    what = FAVORITE_OPERATION_UNAUTHORIZED;
                }
                msg.arg1 = what;
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * 根据ID号来删除影片收藏
     * @param videoId
     */
    public void deleteByCid(String videoId) {

        // Unlike the threaded operations, this one blocks the caller until the request returns. On
        // success the Boolean result goes in obj and arg1 is left at 0. On failure obj is FALSE
        // and arg1 holds the error code, so a handler must check arg1 to tell a refused delete
        // from a failed request.
        try {
            Boolean ret = manager.removeFavorite(context,
                    videoId);
            Message msg = handler.obtainMessage();
            msg.obj = ret;
            msg.what = MyFavoriteManager.CODE_DELETEBYCID;
            handler.sendMessage(msg);
        } catch (EpgHttpException e) {
            DebugLog.w(TAG, "", e);
            handler.sendMessage(handler.obtainMessage(MyFavoriteManager.CODE_DELETEBYCID,
                    FAVORITE_OPERATION_NETWORK_FAILED, 0, Boolean.FALSE));
        } catch (UnauthorizedException e) {
            DebugLog.w(TAG, "", e);
            handler.sendMessage(handler.obtainMessage(MyFavoriteManager.CODE_DELETEBYCID,
                    FAVORITE_OPERATION_UNAUTHORIZED, 0, Boolean.FALSE));
        }
    }

    /**
     * 批量删除影片收藏
     * @param cids
     */
    public void deleteByCids(final List<String> cids) {
        new Thread() {
            public void run() {
                List<String> ids = null;
                // A null or empty list skips the request and posts a null obj. Otherwise obj is
                // whatever list removeFavorites returns. No error code is sent for this operation.
                if (cids != null && !cids.isEmpty()) {
                    ids = manager.removeFavorites(context, cids);
                }
                handler.sendMessage(handler.obtainMessage(MyFavoriteManager.CODE_DELETEBYCIDS, ids));
            }
        }.start();
    }

    /**
     * 获取所有的影片收藏
     * @param startIndex
     * @param maxResult
     * @return
     */
    public List<VideoBO> getAllFavorite(int startIndex, int maxResult) {
        // Synchronous. It returns null both when the search result is null and when either
        // exception is caught, so callers cannot tell an error from a missing result.
        List<VideoBO> matchList = null;
        try {
            VideoSearchResult searchResult = manager.getFavorites(
                    context, startIndex, maxResult);
            if (searchResult != null) {
                matchList = searchResult.getVideoList();
            }
        } catch (EpgHttpException e) {
            DebugLog.w(TAG, "", e);
        } catch (UnauthorizedException e) {
            DebugLog.w(TAG, "", e);
        }
        return matchList;
    }
}
