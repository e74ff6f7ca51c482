/*
 * Routes one queued sync work item to the handling its origin calls for. The origin is one of: a
 * server folder-query response, a push, a request state change, a finished thumbnail download, a
 * normal or forced full sync, a UI refresh, a pause, or a remote task result. The branches share
 * static state in SyncTaskData: per-path SyncTaskState records that throttle repeat requests,
 * request-item maps keyed by task ID, a request-ID list drained by addGetFilelistQueue(0), and a
 * received-folder cache. Folder queries go out through doQueryShareFolderRequest, which stamps the
 * path's state before sending, and the responses arrive on the receive handler. Comparisons are
 * posted as COMPARE messages on the compare handler. Task IDs come from one class-wide counter,
 * and a volatile cancel flag is checked before most steps that queue or post work.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.broadcast.sender.PushNotifySender;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.DBFuncInterface;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.request.QueryShareFolderRequest;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryShareRsp;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.request.msg.ReceiveStatus;
import com.huawei.hicloud.photosharesdk.request.msg.ReturnShareInfo;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskObject;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * One instance wraps exactly one SyncTaskItem and runs it once through runTask on the task pool;
 * the handlers given at construction are where it posts comparisons and where folder-query
 * responses are delivered.
 */
class DispatchTask implements TaskObject {
    private static final String TAG = LocalCloudSync.TAG;

    /**
     * Number of 100 ms authorization polls made before a folder query is abandoned, so the wait is
     * at most about one second (10 × 100 ms) plus the time of the checks.
     */
    private static final int AUTHCOUNT = 10;

    /**
     * Class-wide counter shared by every instance and read or written only under the
     * DispatchTask.class lock; it holds the next ID to hand out, not the last one issued.
     */
    private static int mTaskID = 1;

    /**
     * Volatile so that a cancel set from another thread through onCancelTask is seen by the thread
     * inside runTask at its next check, without extra locking.
     */
    private volatile boolean mCancel = false;

    private Context mContext = null;

    private SyncTaskItem mSyncTaskItem = null;

    /**
     * Receives COMPARE messages whose obj is a SyncTaskItem. Items with mDirCompare true are
     * posted here for folder-list comparison, and the others for file comparison.
     */
    private Handler mCompareHandler = null;

    /**
     * Passed to every QueryShareFolderRequest this task builds, so folder-query responses are
     * delivered to this handler rather than back to the dispatcher.
     */
    private Handler mReceivesHandler = null;

    /**
     * Only stores its arguments and clears the cancel flag; no shared state is touched until
     * runTask, so creating an instance that is never run has no effect.
     */
    public DispatchTask(Context context, SyncTaskItem syncTaskItem,
            Handler compareHandler, Handler receiveHandler) {
        mSyncTaskItem = syncTaskItem;
        mContext = context;
        mCompareHandler = compareHandler;
        mReceivesHandler = receiveHandler;
        mCancel = false;
    }

    /**
     * Returns the current counter value and then increments it inside one synchronized block, so
     * two dispatch tasks running at once never receive the same ID. After a reset the first call
     * returns 1 and the next returns 2. The counter is a plain int, so after Integer.MAX_VALUE
     * increments it wraps to negative values.
     */
    static int getTaskID() {
        if (LogHelper.IS_LOG_OPEN) LogHelper
                .i(TAG, " getTaskID begin()");
        int ID;
        synchronized (DispatchTask.class) {
            ID = mTaskID;
            mTaskID++;
        }
        if (LogHelper.IS_LOG_OPEN) LogHelper
                .i(TAG, " getTaskID end()" + ID);
        return ID;
    }

    /**
     * Sets the counter back to 1 under the same lock that getTaskID uses, so the next getTaskID
     * call returns 1.
     */
    static void resetTaskID() {
        if (LogHelper.IS_LOG_OPEN) LogHelper
                .i(TAG, " resetTaskID begin()");
        synchronized (DispatchTask.class) {
            mTaskID = 1;
        }
        if (LogHelper.IS_LOG_OPEN) LogHelper
                .i(TAG, " resetTaskID end()");
    }

    /*
     * 共用方法，发起QueryShareFolder请求
     */
    private void doQueryShareFolderRequest(int eFolderScope,
            String serverPath, int taskID) {
        // Waits for authorization, records on the path's SyncTaskState that a request is in flight
        // (mState 1, mRequestTimeStamp now), then sends the folder query tagged with taskID. The
        // timestamp written here is the one that the 20-second and 5-second throttles in runTask
        // compare against. Which map is stamped depends on the scope: my-photo, share-photo, or
        // both. Any scope outside 0 to 3 stamps nothing but the query is still sent.
        if (LogHelper.IS_LOG_OPEN)
            LogHelper.i(TAG, "doQueryShareFolderRequest() scope:"
                    + eFolderScope
                    + ";serverPath:" + serverPath);
        // Counts failed authorization polls; it is also what separates the give-up case from the
        // exception case in the check below.
        int nCount = 0;
        try {
            boolean bAuth = AuthUtil.isAuth(mContext);
            // Example: if authorization turns true after the third sleep, the loop ends with
            // nCount 3 after about 300 ms, and the request is sent.
            while (bAuth == false && nCount < AUTHCOUNT) {
                Thread.sleep(100);
                bAuth = AuthUtil.isAuth(mContext);
                nCount++;
            }
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag so the pool can see it, and returns without
            // stamping any state or sending the request.
            Thread.currentThread().interrupt();
            return;
        } catch (Exception e) {
            // Any other failure while polling is only logged; execution falls through to the final
            // authorization check.
            Log.e(TAG, "dispatchTask doQueryShareFolderRequest()!", e);
        }
        // The request is dropped only when authorization is still false and every retry was used.
        // If the wait loop ended early through an exception other than an interrupt, nCount stays
        // below AUTHCOUNT and the request is still sent.
        if (AuthUtil.isAuth(mContext) == false && nCount >= AUTHCOUNT) {
            LogHelper.e(TAG,
                    "dispatchTask doQueryShareFolderRequest()! auth wrong !");
        } else {
            // The response handler and taskID travel with the request, which is how the answer is
            // matched back to the SyncTaskItem stored in the request maps under the same ID.
            QueryShareFolderRequest request = new QueryShareFolderRequest(
                    mReceivesHandler, mContext);
            request.setScope(eFolderScope);
            request.setTaskId(taskID);
            request.setFusionCode(0x105);

            // Scopes 2 and 3 touch only the share-photo map. Both branches leave the entry at
            // state 1 with the current time. The put back makes the map hold the updated record
            // whether or not the getter hands out the stored instance.
            if ((eFolderScope == 2) || (eFolderScope == 3)) {
                // 3、 2
                SyncTaskState syncTaskState = null;
                if (SyncTaskData.containsKeyMapTaskSharePhotoTimeStamp(serverPath)) {
                    syncTaskState = SyncTaskData
                            .getMapTaskSharePhotoTimeStamp(serverPath);
                    syncTaskState.mState = 1;
                    syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                    SyncTaskData.putMapTaskSharePhotoTimeStamp(serverPath,
                            syncTaskState);
                } else {
                    syncTaskState = new SyncTaskState();
                    syncTaskState.mState = 1;
                    syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                    SyncTaskData.putMapTaskSharePhotoTimeStamp(serverPath,
                            syncTaskState);
                }
            } else if (eFolderScope == 0) {
                // Scope 0 stamps the same path in both the share-photo and the my-photo maps.
                // Later lookups in runTask then see the request in flight whichever map they try
                // first.
                SyncTaskState syncTaskState = null;
                if (SyncTaskData.containsKeyMapTaskSharePhotoTimeStamp(serverPath)) {
                    syncTaskState = SyncTaskData
                            .getMapTaskSharePhotoTimeStamp(serverPath);
                    syncTaskState.mState = 1;
                    syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                    SyncTaskData.putMapTaskSharePhotoTimeStamp(serverPath,
                            syncTaskState);
                } else {
                    syncTaskState = new SyncTaskState();
                    syncTaskState.mState = 1;
                    syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                    SyncTaskData.putMapTaskSharePhotoTimeStamp(serverPath,
                            syncTaskState);
                }
                // 0
                SyncTaskState syncTaskState2 = null;
                if (SyncTaskData.containsKeyMapTaskMyPhotoTimeStamp(serverPath)) {
                    // 找到
                    syncTaskState2 = SyncTaskData
                            .getMapTaskMyPhotoTimeStamp(serverPath);
                    syncTaskState2.mState = 1;
                    syncTaskState2.mRequestTimeStamp = System.currentTimeMillis();
                    SyncTaskData.putMapTaskMyPhotoTimeStamp(serverPath,
                            syncTaskState2);
                } else {
                    // 未找到
                    syncTaskState2 = new SyncTaskState();
                    syncTaskState2.mState = 1;
                    syncTaskState2.mRequestTimeStamp = System.currentTimeMillis();
                    SyncTaskData.putMapTaskMyPhotoTimeStamp(serverPath,
                            syncTaskState2);
                }
            } else if (eFolderScope == 1) {
                // Scope 1 chooses the map by substring, so any path containing
                // "/Photoshare/myphoto", such as one of its subfolders, is stamped in the my-photo
                // map, and every other path in the share-photo map.
                if (serverPath.contains("/Photoshare/myphoto")) {
                    SyncTaskState syncTaskState = null;
                    if (SyncTaskData.containsKeyMapTaskMyPhotoTimeStamp(serverPath)) {
                        syncTaskState = SyncTaskData
                                .getMapTaskMyPhotoTimeStamp(serverPath);
                        syncTaskState.mState = 1;
                        syncTaskState.mRequestTimeStamp = System
                                .currentTimeMillis();
                        SyncTaskData.putMapTaskMyPhotoTimeStamp(serverPath,
                                syncTaskState);
                    } else {
                        syncTaskState = new SyncTaskState();
                        syncTaskState.mState = 1;
                        syncTaskState.mRequestTimeStamp = System
                                .currentTimeMillis();
                        SyncTaskData.putMapTaskMyPhotoTimeStamp(serverPath,
                                syncTaskState);
                    }
                } else {
                    SyncTaskState syncTaskState = null;
                    if (SyncTaskData.containsKeyMapTaskSharePhotoTimeStamp(serverPath)) {
                        syncTaskState = SyncTaskData
                                .getMapTaskSharePhotoTimeStamp(serverPath);
                        syncTaskState.mState = 1;
                        syncTaskState.mRequestTimeStamp = System
                                .currentTimeMillis();
                        SyncTaskData.putMapTaskSharePhotoTimeStamp(
                                serverPath, syncTaskState);
                    } else {
                        syncTaskState = new SyncTaskState();
                        syncTaskState.mState = 1;
                        syncTaskState.mRequestTimeStamp = System
                                .currentTimeMillis();
                        SyncTaskData.putMapTaskSharePhotoTimeStamp(
                                serverPath, syncTaskState);
                    }
                }
            }

            // Sends the request; its result is not used here, because the response reaches
            // mReceivesHandler.
            request.getJSONResponse();
        }
    }

    /*
     * 任务执行
     */
    @Override
    public void runTask() throws InterruptedException {
        // Locals shared by all switch branches; taskID starts at 1, and each branch that needs an
        // ID overwrites it from getTaskID.
        int from = 0;
        int nFolderType = -1;
        SyncTaskItem tempSyncTaskItem = null;
        int taskID = 1;

        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "Dispatch runTask()" + LocalCloudSync.getInstance().paused());
        }

        // A paused sync or an already cancelled task returns before any shared state is read or
        // written.
        if (LocalCloudSync.getInstance().paused() || mCancel) {
            return;
        }

        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "Dispatch runTask()! task:" + mSyncTaskItem.toString());
        }

        // Dispatches on the item's origin; an origin value not listed falls to default and does
        // nothing except the closing log.
        from = mSyncTaskItem.mFrom;
        switch (from) {
        case LocalCloudSync.FROM_SERVERS:
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "Dispatch runTask() FROM_SERVERS begin()");
            }

            // For server-originated items the folder type selects the handling. Types 1, 2, 3 and
            // 5 distinguish a query-response phase (mNeedRequest, plus mDirCompare for 2, 3 and 5)
            // from a file-compare phase. Type 4 always goes to the file-compare phase.
            nFolderType = mSyncTaskItem.mFolderType;
            // Type 1 with mNeedRequest set expects mObject to be a ClientQueryShareRsp carrying
            // both the in-share and out-share folder lists; the type 1 branch does nothing when
            // mNeedRequest is false.
            if (nFolderType == 1) {
                if (mSyncTaskItem.mNeedRequest) {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "Dispatch runTask() FROM_SERVERS  ALLFOLDERSbegin()");
                    }
                    List<ReturnShareInfo> inShareFolderList = null;
                    List<ReturnShareInfo> outShareFolderList = null;
                    // Entries are collected in a fixed order: in-share first, then out-share, then
                    // the synthetic my-photo entry. The scope chosen for each index below relies
                    // on that order and on the two counters.
                    ArrayList<ReturnShareInfo> arrayReturnShareInfo = new ArrayList<ReturnShareInfo>();
                    int nInShareFolderCount = 0;
                    int nOutShareFolderCount = 0;
                    try {
                        // The cast sits inside the try, so an mObject of another type is logged
                        // and both lists stay null, which ends the type 1 branch without queuing
                        // per-folder requests.
                        ClientQueryShareRsp queryShareRes = (ClientQueryShareRsp) mSyncTaskItem.mObject;
                        if (queryShareRes != null) {
                            inShareFolderList = queryShareRes.getInShareList();
                            outShareFolderList = queryShareRes.getOutShareList();
                        }
                    } catch (Exception e) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "FROM_SERVERS inout Share throw exception" + e);
                        }
                    }

                    // Null elements are skipped and not counted, which keeps nInShareFolderCount
                    // equal to the number of in-share entries actually placed at the front of the
                    // array.
                    if (inShareFolderList != null) {
                        Iterator<ReturnShareInfo> itInshare = inShareFolderList.iterator();
                        while (itInshare.hasNext()) {
                            ReturnShareInfo returnShareInfo = itInshare.next();
                            if (returnShareInfo != null) {
                                arrayReturnShareInfo.add(returnShareInfo);
                                nInShareFolderCount++;
                            }
                        }
                    }

                    if (outShareFolderList != null) {
                        Iterator<ReturnShareInfo> itOutshare = outShareFolderList.iterator();
                        while (itOutshare.hasNext()) {
                            ReturnShareInfo returnShareInfo = itOutshare.next();
                            if (returnShareInfo != null) {
                                arrayReturnShareInfo.add(returnShareInfo);
                                nOutShareFolderCount++;
                            }
                        }
                    }

                    boolean bForceCompare = mSyncTaskItem.mForceCompare;

                    if (!mCancel) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_SERVERS  ALLFOLDER compare begin()");
                        }
                        // The whole response item is posted once for a folder-list comparison
                        // before any per-folder file-list requests are queued; mDirCompare true is
                        // what marks it as a directory comparison.
                        mSyncTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                        mSyncTaskItem.mDirCompare = true;
                        Message compareMsg = mCompareHandler.obtainMessage();
                        compareMsg.what = LocalCloudSync.COMPARE;
                        compareMsg.obj = mSyncTaskItem;
                        mCompareHandler.sendMessage(compareMsg);
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "FROM_SERVERS ALLFOLDERS after request begin compare!");
                        }
                    }

                    // 我的相册
                    ReturnShareInfo returnShareInfo = new ReturnShareInfo();
                    // Appended last, so its index is always at least nInShareFolderCount +
                    // nOutShareFolderCount and it gets scope 0; server path and share path are the
                    // same string.
                    returnShareInfo.setphysicsPath("/Photoshare/myphoto");
                    returnShareInfo.setSharePath("/Photoshare/myphoto");
                    arrayReturnShareInfo.add(returnShareInfo);
                    // 为每一个目录添加request。
                    if (inShareFolderList != null) {
                        // The loop, and the queue trigger after it, run only when the response
                        // carried an in-share list. A response without one queues nothing, not
                        // even the my-photo entry.
                        for (int i = 0; i < arrayReturnShareInfo.size(); i++) {
                            ReturnShareInfo item = arrayReturnShareInfo.get(i);

                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "From Services ALLFOLDERS need Request" + item.toString());
                            }

                            int nScope = 0;
                            // Example: with 2 in-share and 3 out-share entries, indexes 0 and 1
                            // get scope 2, indexes 2 to 4 get scope 1, and index 5, the my-photo
                            // entry, gets scope 0.
                            if (i < nInShareFolderCount) {
                                nScope = 2;
                            } else if (i < (nInShareFolderCount + nOutShareFolderCount)) {
                                nScope = 1;
                            } else {
                                nScope = 0;
                            }

                            String serverPath = item.getphysicsPath();
                            String sharePath = item.getSharePath();

                            // The state is looked up in the map that matches the scope. Any
                            // exception from the lookup is treated as "no record", which lets the
                            // folder through the throttle.
                            SyncTaskState syncTaskState2 = null;
                            if (nScope == 0) {
                                try {
                                    syncTaskState2 = SyncTaskData.getMapTaskMyPhotoTimeStamp(serverPath);
                                } catch (Exception e) {
                                    syncTaskState2 = null;
                                }
                            } else {
                                try {
                                    syncTaskState2 = SyncTaskData.getMapTaskSharePhotoTimeStamp(serverPath);
                                } catch (Exception e) {
                                    syncTaskState2 = null;
                                }
                            }

                            // Unless the compare is forced, a folder in state 2 is skipped
                            // outright, and a folder in any other state is skipped when its last
                            // request started under 20 s ago. Example: a request stamped 12 s ago
                            // is skipped, and one stamped 25 s ago is requested again.
                            if (syncTaskState2 != null && !bForceCompare) {
                                int state = syncTaskState2.mState;
                                if (2 == state) {
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper.i(TAG, "FROM_SERVERS：FODER_ALL in Compareing state!!!");
                                    }
                                    continue;
                                } else {
                                    long itemTimeStamp = syncTaskState2.mRequestTimeStamp;
                                    long currentTimeStamp = System.currentTimeMillis();
                                    if ((currentTimeStamp - itemTimeStamp) < 20 * 1000) {
                                        if (LogHelper.IS_LOG_OPEN) {
                                            LogHelper.i(TAG, "FROM_SERVERS：FODER_ALL not long time;currentTime:"
                                                    + currentTimeStamp + " ;itemTime:" + itemTimeStamp);
                                        }

                                        continue;
                                    }
                                }
                            }

                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper
                                        .i(TAG, "Dispatch runTask() FROM_SERVERS  ALLFOLDER new SyncTaskItem begin()");
                            }

                            // Scope determines the new item's type and priority: scope 2 gives
                            // type 2 with priority 1, scope 1 gives type 3 with priority 0, and
                            // scope 0 gives type 4 with priority 1. Each new item has mNeedRequest
                            // and mDirCompare false.
                            SyncTaskItem syncTaskItem = new SyncTaskItem();
                            if (nScope == 2) {
                                syncTaskItem.mPriortity = 1;
                                syncTaskItem.mFolderType = 2;

                            } else if (nScope == 1) {
                                syncTaskItem.mPriortity = 0;
                                syncTaskItem.mFolderType = 3;

                            } else if (nScope == 0) {
                                syncTaskItem.mPriortity = 1;
                                syncTaskItem.mFolderType = 4;
                            }
                            syncTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                            syncTaskItem.mServerPath = serverPath;
                            syncTaskItem.mSharePath = sharePath;
                            syncTaskItem.mTimeStamp = System
                                    .currentTimeMillis();
                            syncTaskItem.mNeedRequest = false;
                            syncTaskItem.mDirCompare = false;

                            if (!mCancel) {
                                // An ID is drawn only while the task is not cancelled, so a cancel
                                // mid-loop stops both ID use and storage for the remaining
                                // folders.
                                taskID = DispatchTask.getTaskID();
                                syncTaskItem.mTaskID = taskID;

                                // 放入请求列表
                                if (nScope == 0) {
                                    SyncTaskData.putRequestMyPhotoTaskItems(taskID,
                                            syncTaskItem);
                                } else if ((nScope == 1) || (nScope == 2)) {

                                    SyncTaskData.putRequestSharePhotoTaskItems(taskID,
                                            syncTaskItem);
                                }

                                // 加入getFileList队列
                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper
                                            .i(TAG,
                                                    "FROM_SERVERS ALLFOLDERS doGetFileListRequest: foldertype "
                                                            + nScope + ";sharePath:" + sharePath
                                                            + ";serverPath:" + serverPath
                                            );
                                }
                                // Scope 2 IDs are added through the overload that takes 0 as its
                                // first argument; scopes 1 and 0 use the single-argument form.
                                if (nScope == 2) {
                                    SyncTaskData.addRequestIDLst(0, taskID);
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper.i(TAG,
                                                "From Services FOLDER_SHARED doGetFileListRequest begin:");
                                    }
                                } else if (nScope == 1) {
                                    SyncTaskData.addRequestIDLst(taskID);
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper.i(TAG,
                                                "From Services FOLDER_SHARED doGetFileListRequest begin:");
                                    }
                                } else if (nScope == 0) {
                                    SyncTaskData.addRequestIDLst(taskID);
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper.i(TAG,
                                                "From Services FOLDER_SHARED doGetFileListRequest begin:");
                                    }
                                }
                            }
                        }

                        // One queue trigger after the loop covers every ID added. It runs even if
                        // the task was cancelled partway through the loop.
                        LocalCloudSync.getInstance().addGetFilelistQueue(0);

                    }
                }
            } else if (nFolderType == 2) {
                // Type 2 does nothing at all when the share-photo switch is off.
                if (LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "Dispatch runTask() FOLDER_RECEIVES FOLDER_RECEIVED   begin()");
                    }
                    boolean bForceCompare = false;

                    // Both flags set means mObject holds a folder-query response to process. Any
                    // other combination means the request phase is over and only the file
                    // comparison remains.
                    if (mSyncTaskItem.mNeedRequest && mSyncTaskItem.mDirCompare) {

                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, " FOLDER_RECEIVES-FOLDER_RECEIVED Begin");
                        }
                        List<ReturnShareInfo> inShareFolderList = null;
                        ArrayList<ReturnShareInfo> arrayReturnShareInfo = new ArrayList<ReturnShareInfo>();
                        ReturnShareInfo returnShareInfo = null;
                        String sharePath = "";
                        String sharer = "";
                        String displayName = "";
                        int i = 0;

                        try {
                            ClientQueryShareRsp clientQueryShareRsp = (ClientQueryShareRsp) mSyncTaskItem.mObject;
                            if (clientQueryShareRsp != null) {
                                inShareFolderList = clientQueryShareRsp
                                        .getInShareList();
                            }

                        } catch (Exception e) {
                            if (LogHelper.IS_LOG_OPEN) {
                                Log.i(TAG, " FOLDER_RECEIVES-FOLDER_RECEIVED inshare null:" + e.toString());
                            }
                        }

                        if (inShareFolderList != null) {
                            // The received-folder cache is cleared and rebuilt only when an
                            // in-share list arrived. Each entry, keyed by share path, keeps just
                            // name, path and sharer. FROM_DOWNLOAD reads this cache when the
                            // database lacks a folder's details.
                            SyncTaskData.clearReceivedFolders();
                            Iterator<ReturnShareInfo> itInshare = inShareFolderList
                                    .iterator();
                            while (itInshare.hasNext()) {
                                returnShareInfo = itInshare.next();
                                if (returnShareInfo != null) {
                                    arrayReturnShareInfo.add(returnShareInfo);
                                    sharePath = returnShareInfo.getSharePath();
                                    sharer = returnShareInfo.getSharer();
                                    displayName = returnShareInfo.getShareName();
                                    ReturnShareInfo item = new ReturnShareInfo();
                                    item.setShareName(displayName);
                                    item.setSharePath(sharePath);
                                    item.setSharer(sharer);
                                    SyncTaskData.addReceivedFolders(sharePath, item);
                                }
                            }

                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        " FOLDER_RECEIVES-FOLDER_RECEIVED inshare size:"
                                                + arrayReturnShareInfo.size());
                            }
                            // The force flag is read only in this branch, so a null in-share list
                            // returns before it matters.
                            bForceCompare = mSyncTaskItem.mForceCompare;

                            if (!mCancel) {
                                mSyncTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                                // The item is pinned to type 2 before being posted for the
                                // directory comparison, whatever type it carried in.
                                mSyncTaskItem.mFolderType = 2;
                                mSyncTaskItem.mDirCompare = true;
                                Message compareMsg = mCompareHandler
                                        .obtainMessage();
                                compareMsg.what = LocalCloudSync.COMPARE;
                                compareMsg.obj = mSyncTaskItem;
                                mCompareHandler.sendMessage(compareMsg);
                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper.i(TAG,
                                            " FOLDER_RECEIVES-FOLDER_RECEIVED folder compare:serverPath:"
                                                    + mSyncTaskItem.mServerPath
                                                    + "sharePath:"
                                                    + mSyncTaskItem.mSharePath);
                                }
                            }

                            // The local account name is fetched once and compared against each
                            // folder's receiver entries below.
                            String localAccount = AccountHelper
                                    .getAccountInfo(mContext).getAccountName();
                            if (inShareFolderList != null) {
                                for (i = 0; i < arrayReturnShareInfo.size(); i++) {
                                    boolean bNeedFlag = true;
                                    ReturnShareInfo item = arrayReturnShareInfo
                                            .get(i);

                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper
                                                .i(TAG,
                                                        "From Services shareinfo phicial path:"
                                                                + item.getphysicsPath()
                                                                + ";sharePath:"
                                                                + item.getSharePath());
                                    }

                                    String serverPath = item.getphysicsPath();
                                    String sharePath2 = item.getSharePath();
                                    List<ReceiveStatus> receiveStatus = item
                                            .getReceiverList();
                                    bNeedFlag = true;
                                    // A folder is skipped when the local account's receiver entry
                                    // has status 0 or 2. With no receiver list, or no entry for
                                    // this account, the folder is requested.
                                    if (receiveStatus != null) {
                                        Iterator<ReceiveStatus> it = receiveStatus
                                                .iterator();
                                        while (it.hasNext()) {
                                            ReceiveStatus status = it.next();
                                            if (status.getAccount().equals(
                                                    localAccount)) {
                                                int nState = status.getStatus();
                                                if (nState == 0 || nState == 2) {
                                                    bNeedFlag = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (bNeedFlag == false) {
                                        if (LogHelper.IS_LOG_OPEN) {
                                            LogHelper
                                                    .e(TAG,
                                                            "FROM_SERVERS Received not request,cause status 0!!!");
                                        }
                                        continue;
                                    }

                                    SyncTaskState syncTaskState2 = null;
                                    try {
                                        syncTaskState2 = SyncTaskData
                                                .getMapTaskSharePhotoTimeStamp(serverPath);
                                    } catch (Exception e) {
                                        syncTaskState2 = null;
                                    }

                                    // Unless forced: state 1 or any state other than 2 is skipped
                                    // when the last request began under 20 s ago; state 2 is
                                    // always skipped. Example: state 1 stamped 30 s ago is
                                    // requested again.
                                    if (syncTaskState2 != null
                                            && !bForceCompare) {
                                        int state = syncTaskState2.mState;
                                        if (state == 1) {
                                            if (LogHelper.IS_LOG_OPEN) {
                                                Log.e(TAG,
                                                        "FROM_SERVERS FOLDER_RECEIVED in requesting state!");
                                            }
                                            long itemTimeStamp = syncTaskState2.mRequestTimeStamp;
                                            if ((System.currentTimeMillis() - itemTimeStamp) < 20 * 1000) {
                                                if (LogHelper.IS_LOG_OPEN) {
                                                    Log.e(TAG,
                                                            "FROM_SERVERS FOLDER_RECEIVED in requesting state not long time!");
                                                }

                                                continue;
                                            }
                                        } else if (state == 2) {
                                            if (LogHelper.IS_LOG_OPEN) {
                                                Log.e(TAG,
                                                        "FROM_SERVERS FOLDER_RECEIVED in Comparing state!");
                                            }
                                            continue;
                                        } else {
                                            long itemTimeStamp = syncTaskState2.mRequestTimeStamp;
                                            if ((System.currentTimeMillis() - itemTimeStamp) < 20 * 1000) {
                                                if (LogHelper.IS_LOG_OPEN) {
                                                    Log.e(TAG,
                                                            "FROM_SERVERS FOLDER_RECEIVED not long time!");
                                                }

                                                continue;
                                            }
                                        }
                                    }

                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper
                                                .i(TAG,
                                                        " FOLDER_RECEIVES-FOLDER_RECEIVED create new mSyncTaskItem.");
                                    }
                                    // ///创建tempSyncTaskItem，放入请求队列
                                    taskID = DispatchTask.getTaskID();

                                    // Each follow-up item is type 2 with priority 1, with both
                                    // phase flags cleared. When it comes back, it will take the
                                    // file-compare path rather than another query.
                                    SyncTaskItem tempTaskItem = new SyncTaskItem();
                                    tempTaskItem.mTaskID = taskID;
                                    tempTaskItem.mPriortity = 1;
                                    tempTaskItem.mFolderType = 2;
                                    tempTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                                    tempTaskItem.mServerPath = serverPath;
                                    tempTaskItem.mSharePath = sharePath2;
                                    tempTaskItem.mTimeStamp = System.currentTimeMillis();
                                    tempTaskItem.mNeedRequest = false;
                                    tempTaskItem.mDirCompare = false;
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper
                                                .i(TAG,
                                                        " FOLDER_RECEIVES-FOLDER_RECEIVED mSyncTaskItem before getlist:"
                                                                + tempTaskItem
                                                                .toString());
                                    }

                                    // The switch is checked again because it can be turned off
                                    // while the loop runs; the ID has already been drawn at this
                                    // point even when the item is not stored.
                                    if (!mCancel
                                            && LocalCloudSync.getInstance()
                                            .sharePhotoSwitchOn()) {

                                        SyncTaskData.putRequestSharePhotoTaskItems(
                                                taskID, tempTaskItem);
                                        // Received-folder IDs use the overload that takes 0 as its
                                        // first argument, like scope 2 in the type 1 branch.
                                        SyncTaskData.addRequestIDLst(0, taskID);
                                        if (LogHelper.IS_LOG_OPEN) {
                                            LogHelper
                                                    .i(TAG,
                                                            " FOLDER_RECEIVES-FOLDER_RECEIVED inshare getfilelist begin:"
                                                                    + sharePath2);
                                        }
                                    }

                                }
                                // 添加请求到队列
                                LocalCloudSync.getInstance().addGetFilelistQueue(0);
                            }
                        } else {
                            // No in-share list means no directory compare, no cache rebuild and no
                            // queue trigger.
                            return;
                        }
                    } else {
                        // 不再发送请求
                        RequestFileListTask.resetState();
                        // 将IDLST中的任务启动
                        LocalCloudSync.getInstance().addGetFilelistQueue(0);

                        // 文件比较
                        if (!mCancel) {
                            // File phase: the request-state reset and the queue trigger run before
                            // the cancel check, so they happen even for a cancelled task; only the
                            // compare post is guarded.
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "Dispatch runTask() FOLDER_RECEIVES FOLDER_RECEIVED CompareFiles  begin()");
                            }
                            Message compareMsg = mCompareHandler
                                    .obtainMessage();
                            compareMsg.what = LocalCloudSync.COMPARE;
                            compareMsg.obj = mSyncTaskItem;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper
                                        .i(TAG,
                                                " FOLDER_RECEIVES-FOLDER_RECEIVED files compare:serverPath:"
                                                        + mSyncTaskItem.mServerPath
                                                        + "sharePath:"
                                                        + mSyncTaskItem.mSharePath);
                            }
                            mCompareHandler.sendMessage(compareMsg);
                        }
                    }
                }
            } else if (nFolderType == 3) {
                // Type 3 mirrors type 2 but reads the out-share list and does not rebuild the
                // received-folder cache or check receiver statuses.
                if (LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper
                                .i(TAG,
                                        "Dispatch runTask() FOLDER_RECEIVES FOLDER_SHARED ");
                    }
                    if (mSyncTaskItem.mNeedRequest
                            && mSyncTaskItem.mDirCompare) {
                        List<ReturnShareInfo> outShareFolderList = null;
                        ArrayList<ReturnShareInfo> arrayReturnShareInfo = new ArrayList<ReturnShareInfo>();
                        ReturnShareInfo returnShareInfo = null;
                        String sharePath = "";
                        String serverPath = "";
                        int i = 0;

                        try {
                            ClientQueryShareRsp clientQueryShareRsp = (ClientQueryShareRsp) mSyncTaskItem.mObject;
                            if (clientQueryShareRsp != null) {
                                outShareFolderList = clientQueryShareRsp
                                        .getOutShareList();
                            }
                        } catch (Exception e) {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_SERVERS:FOLDER_SHARE throw exception" + e);
                            }
                        }
                        // A missing out-share list returns before the directory comparison is
                        // posted.
                        if (outShareFolderList != null) {
                            Iterator<ReturnShareInfo> itInshare = outShareFolderList
                                    .iterator();
                            while (itInshare.hasNext()) {
                                returnShareInfo = itInshare.next();
                                if (returnShareInfo != null) {
                                    arrayReturnShareInfo.add(returnShareInfo);
                                }
                            }
                        } else {
                            return;
                        }

                        boolean bForceCompare = mSyncTaskItem.mForceCompare;

                        // Unlike the type 2 branch, the directory comparison here also requires
                        // the share-photo switch to be on at this moment.
                        if (!mCancel && LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "Dispatch runTask() FOLDER_RECEIVES FOLDER_SHARED DirCompare");
                            }

                            mSyncTaskItem.mFolderType = 3;
                            mSyncTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                            mSyncTaskItem.mDirCompare = true;
                            Message compareMsg = mCompareHandler
                                    .obtainMessage();
                            compareMsg.what = LocalCloudSync.COMPARE;
                            compareMsg.obj = mSyncTaskItem;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "From Services FOLDER_SHARED send DirCompare:serverPath:sharePath:");
                            }
                            mCompareHandler.sendMessage(compareMsg);

                        }

                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper
                                    .i(TAG,
                                            "From Services FOLDER_SHARED fodersize:"
                                                    + arrayReturnShareInfo
                                                    .size());
                        }
                        if (outShareFolderList != null) {
                            for (i = 0; i < arrayReturnShareInfo.size(); i++) {
                                ReturnShareInfo item = arrayReturnShareInfo
                                        .get(i);

                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper
                                            .i(TAG,
                                                    "From Services FOLDER_SHARED need Request:serverPath:"
                                                            + serverPath
                                                            + "sharePath:"
                                                            + sharePath);
                                }
                                serverPath = item.getphysicsPath();
                                sharePath = item.getSharePath();

                                SyncTaskState syncTaskState2 = null;
                                try {
                                    syncTaskState2 = SyncTaskData
                                            .getMapTaskSharePhotoTimeStamp(serverPath);
                                } catch (Exception e) {
                                    syncTaskState2 = null;
                                }

                                // Same shape as the type 2 throttle but with a 5-second window:
                                // unless forced, state 2 is always skipped, and other states are
                                // skipped when the last request began under 5 s ago. Example:
                                // stamped 3 s ago skipped, 6 s ago requested.
                                if (syncTaskState2 != null && !bForceCompare) {
                                    int state = syncTaskState2.mState;
                                    if (state == 1) {
                                        if (LogHelper.IS_LOG_OPEN) {
                                            LogHelper
                                                    .e(TAG,
                                                            "FROM_SERVERS FOLDER_SHARED requesting !");
                                        }
                                        long itemTimeStamp = syncTaskState2.mRequestTimeStamp;
                                        if ((System.currentTimeMillis() - itemTimeStamp) < 5 * 1000) {
                                            if (LogHelper.IS_LOG_OPEN) {
                                                LogHelper
                                                        .e(TAG,
                                                                "FROM_SERVERS FOLDER_SHARED requesting not long time!");
                                            }

                                            continue;
                                        }
                                    } else if (state == 2) {
                                        if (LogHelper.IS_LOG_OPEN) {
                                            LogHelper
                                                    .e(TAG,
                                                            "FROM_SERVERS FOLDER_SHARED  comparing!");
                                        }
                                        continue;
                                    } else {

                                        long itemTimeStamp = syncTaskState2.mRequestTimeStamp;
                                        if ((System.currentTimeMillis() - itemTimeStamp) < 5 * 1000) {
                                            if (LogHelper.IS_LOG_OPEN) {
                                                LogHelper
                                                        .e(TAG,
                                                                "FROM_SERVERS FOLDER_SHARED not long time!");
                                            }

                                            continue;
                                        }

                                    }
                                }

                                // ///创建tempSyncTaskItem，放入请求队列
                                taskID = DispatchTask.getTaskID();
                                // Follow-up items are type 3 with priority 1 and both phase flags
                                // clear, and their IDs go through the single-argument form.
                                SyncTaskItem tempTaskItem = new SyncTaskItem();
                                tempTaskItem.mPriortity = 1;
                                tempTaskItem.mFolderType = 3;
                                tempTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                                tempTaskItem.mServerPath = serverPath;
                                tempTaskItem.mSharePath = sharePath;
                                tempTaskItem.mTimeStamp = System
                                        .currentTimeMillis();
                                tempTaskItem.mNeedRequest = false;
                                tempTaskItem.mTaskID = taskID;
                                tempTaskItem.mDirCompare = false;

                                if (!mCancel) {
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper
                                                .i(TAG,
                                                        "From Services FOLDER_SHARED doGetFileListRequest:serverPath:"
                                                                + serverPath
                                                                + "sharePath:"
                                                                + sharePath);
                                    }

                                    SyncTaskData.putRequestSharePhotoTaskItems(
                                            taskID, tempTaskItem);
                                    SyncTaskData.addRequestIDLst(taskID);
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper
                                                .i(TAG,
                                                        "From Services FOLDER_SHARED doGetFileListRequest begin:");
                                    }
                                }
                            }
                            // Triggered once after the loop, whether or not any folder passed the
                            // throttle or the task was cancelled.
                            LocalCloudSync.getInstance().addGetFilelistQueue(0);
                        }
                    } else {
                        // File phase for type 3, identical to type 2's: reset and trigger
                        // unconditionally, post the file compare only if not cancelled.
                        RequestFileListTask.resetState();
                        LocalCloudSync.getInstance().addGetFilelistQueue(0);

                        if (!mCancel) {
                            Message compareMsg = mCompareHandler
                                    .obtainMessage();
                            compareMsg.what = LocalCloudSync.COMPARE;
                            compareMsg.obj = mSyncTaskItem;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "From Services FOLDER_SHARED no Request:serverPath:"
                                                + mSyncTaskItem.mServerPath
                                                + "sharePath:"
                                                + mSyncTaskItem.mSharePath);
                            }
                            mCompareHandler.sendMessage(compareMsg);
                        }
                    }
                }
            } else if (nFolderType == 4) {
                // Type 4 always takes the file phase; it does not check the my-photo switch and
                // does not look at mNeedRequest.
                RequestFileListTask.resetState();
                LocalCloudSync.getInstance().addGetFilelistQueue(0);
                if (!mCancel) {
                    Message compareMsg = mCompareHandler.obtainMessage();
                    compareMsg.what = LocalCloudSync.COMPARE;
                    compareMsg.obj = mSyncTaskItem;
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "From Services FOLDER_MINE send files Compare:");
                    }
                    mCompareHandler.sendMessage(compareMsg);
                }
            } else if (nFolderType == 5) {
                // 目录比较
                if (mSyncTaskItem.mDirCompare) {
                    // 根据请求内容
                    int eChangeType = mSyncTaskItem.mPushChangeType;
                    // Type 5 with mDirCompare handles the response to a query for one folder. The
                    // change type is kept and copied onto the follow-up item created below.
                    List<ReturnShareInfo> inShareFolderList = null;
                    List<ReturnShareInfo> outShareFolderList = null;
                    ReturnShareInfo returnShareInfo = null;
                    boolean bInShare = false;
                    boolean bShare = false;
                    String sharePath = "";
                    String serverPath = "";
                    try {
                        ClientQueryShareRsp clientQueryShareRsp = (ClientQueryShareRsp) mSyncTaskItem.mObject;
                        if (clientQueryShareRsp != null) {
                            inShareFolderList = clientQueryShareRsp
                                    .getInShareList();
                            outShareFolderList = clientQueryShareRsp
                                    .getOutShareList();
                        }

                    } catch (Exception e) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG,
                                    " FOLDER_RECEIVES-FOLDER_RECEIVED inshare null:" + e);
                        }
                    }

                    // Only the first non-null in-share entry is taken, and only the fact that one
                    // exists is recorded.
                    if (inShareFolderList != null) {
                        Iterator<ReturnShareInfo> itInshare = inShareFolderList.iterator();
                        while (itInshare.hasNext()) {
                            returnShareInfo = itInshare.next();
                            if (returnShareInfo != null) {
                                bInShare = true;
                                break;
                            }
                        }
                    }

                    // A non-null out-share entry replaces the in-share one, so when both lists
                    // have entries the out-share folder is the one processed and the item becomes
                    // type 3.
                    if (outShareFolderList != null) {
                        Iterator<ReturnShareInfo> itOutshare = outShareFolderList.iterator();
                        while (itOutshare.hasNext()) {
                            ReturnShareInfo outShareInfo = itOutshare.next();
                            if (outShareInfo != null) {
                                returnShareInfo = outShareInfo;
                                bShare = true;
                                break;
                            }
                        }
                    }

                    // 获取第一个ReturnShareInfo
                    if (returnShareInfo == null) {
                        // Neither list had a non-null entry, so nothing is compared or queued.
                        return;
                    }

                    boolean bNeedFlag = true;
                    String localAccount = AccountHelper.getAccountInfo(mContext)
                            .getAccountName();

                    serverPath = returnShareInfo.getphysicsPath();
                    sharePath = returnShareInfo.getSharePath();
                    List<ReceiveStatus> receiveStatus = returnShareInfo
                            .getReceiverList();
                    // Same receiver rule as type 2: a status of 0 or 2 for the local account stops
                    // processing of this folder.
                    if (receiveStatus != null) {
                        Iterator<ReceiveStatus> it = receiveStatus.iterator();
                        while (it.hasNext()) {
                            ReceiveStatus status = it.next();
                            if (status.getAccount().equals(localAccount)) {
                                int nState = status.getStatus();
                                if ((nState == 0) || (nState == 2)) {
                                    bNeedFlag = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (bNeedFlag == false) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.e(TAG,
                                    "FROM_SERVERS Received not request,cause status 0 or 2!!!");
                        }

                        return;
                    }

                    // Name and sharer come from the chosen entry, so whoever handles the
                    // comparison receives them on the item.
                    mSyncTaskItem.mDisplayName = returnShareInfo
                            .getShareName();
                    mSyncTaskItem.mShareAccount = returnShareInfo.getSharer();

                    // If neither flag is set the item cannot reach this point, because
                    // returnShareInfo would have been null.
                    if (bShare) {
                        mSyncTaskItem.mFolderType = 3;
                    } else if (bInShare) {
                        mSyncTaskItem.mFolderType = 2;
                    }

                    if (!mCancel) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper
                                    .i(TAG,
                                            "Dispatch runTask() FROM_SERVERS  FOLDER_PUSH_SPECIAL compare begin()");
                        }
                        mSyncTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                        mSyncTaskItem.mDirCompare = true;
                        // The comparison is always forced for this path, and the follow-up item
                        // below also carries mForceCompare true.
                        mSyncTaskItem.mForceCompare = true;
                        Message compareMsg = mCompareHandler.obtainMessage();
                        compareMsg.what = LocalCloudSync.COMPARE;
                        compareMsg.obj = mSyncTaskItem;
                        mCompareHandler.sendMessage(compareMsg);
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "FROM_SERVERS FOLDER_PUSH_SPECIAL after request begin compare!");
                        }
                    }

                    // ///创建tempSyncTaskItem，放入请求队列
                    taskID = DispatchTask.getTaskID();
                    // The follow-up keeps type 5 with mDirCompare false, so its next dispatch
                    // takes the file phase below. Its ID is drawn even when the task is cancelled,
                    // while storing it is guarded.
                    SyncTaskItem tempTaskItem = new SyncTaskItem();
                    tempTaskItem.mTaskID = taskID;
                    tempTaskItem.mPriortity = 1;
                    tempTaskItem.mFolderType = 5;
                    tempTaskItem.mFrom = LocalCloudSync.FROM_SERVERS;
                    tempTaskItem.mServerPath = serverPath;
                    tempTaskItem.mSharePath = sharePath;
                    tempTaskItem.mTimeStamp = System.currentTimeMillis();
                    tempTaskItem.mNeedRequest = false;
                    tempTaskItem.mDirCompare = false;
                    tempTaskItem.mForceCompare = true;
                    tempTaskItem.mPushChangeType = eChangeType;
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG,
                                " FOLDER_RECEIVES-FOLDER_PUSH_SPECIAL mSyncTaskItem before getlist:"
                                        + tempTaskItem.toString());
                    }

                    // Stored only when not cancelled and the share switch is on; the queue trigger
                    // that follows runs regardless.
                    if (!mCancel && LocalCloudSync.getInstance().sharePhotoSwitchOn()) {

                        SyncTaskData.putRequestSharePhotoTaskItems(
                                taskID, tempTaskItem);
                        SyncTaskData.addRequestIDLst(taskID);

                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG,
                                    " FOLDER_RECEIVES-FOLDER_PUSH_SPECIAL inshare getfilelist begin:"
                                            + sharePath);
                        }
                    }
                    // 添加请求到队列
                    LocalCloudSync.getInstance().addGetFilelistQueue(0);

                } else {
                    // 不再发送请求
                    RequestFileListTask.resetState();
                    // 将IDLST中的任务启动
                    LocalCloudSync.getInstance().addGetFilelistQueue(0);
                    // 文件比较
                    if (!mCancel) {
                        // File phase for type 5: reset and trigger are unconditional, and the file
                        // comparison is posted only when not cancelled.
                        Message compareMsg = mCompareHandler.obtainMessage();
                        compareMsg.what = LocalCloudSync.COMPARE;
                        compareMsg.obj = mSyncTaskItem;
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper
                                    .i(TAG,
                                            "From Services FOLDER_PUSH_SPECIAL send files Compare:");
                        }
                        mCompareHandler.sendMessage(compareMsg);
                    }
                }

            }
            break;

        case LocalCloudSync.FROM_PUSH_SCOPE:
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "Dispatch runTask() FROM_PUSH_SCOPE begin() ");
            }
            // Push items are ignored unless mNeedRequest is set.
            if (mSyncTaskItem.mNeedRequest) {
                int nScope = mSyncTaskItem.mFolderType;

                // The state map is chosen by scope. Scopes 2 and 3 use the share-photo map. Scope
                // 1 uses the my-photo map when either path equals "/Photoshare/myphoto" exactly,
                // and the share-photo map otherwise. Scope 0 tries the my-photo map, then falls
                // back to the share-photo map.
                SyncTaskState syncTaskState2 = null;
                if (nScope == 2 || nScope == 3) {
                    try {
                        syncTaskState2 = SyncTaskData
                                .getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
                    } catch (Exception e) {
                        syncTaskState2 = null;
                    }
                } else if (nScope == 1) {
                    if (mSyncTaskItem.mSharePath.equals("/Photoshare/myphoto") ||
                            mSyncTaskItem.mServerPath.equals("/Photoshare/myphoto")) {
                        try {
                            syncTaskState2 = SyncTaskData
                                    .getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
                        } catch (Exception e) {
                            syncTaskState2 = null;
                        }
                    } else {
                        try {
                            syncTaskState2 = SyncTaskData
                                    .getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
                        } catch (Exception e) {
                            syncTaskState2 = null;
                        }
                    }
                } else if (nScope == 0) {
                    try {
                        syncTaskState2 = SyncTaskData
                                .getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
                    } catch (Exception e) {
                        syncTaskState2 = null;
                    }
                    if (syncTaskState2 == null) {
                        try {
                            syncTaskState2 = SyncTaskData
                                    .getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
                        } catch (Exception e) {
                            syncTaskState2 = null;
                        }
                    }
                }
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "Dispatch runTask() FROM_PUSH_SCOPE begin() state");
                }

                // A push is dropped when it is stamped before the path's last request began, and
                // only when its stamp is positive. Example: push at 1000, request at 1500, so it
                // is dropped; a stamp of 0 never drops. This is an ordering test, not a time
                // window.
                if (syncTaskState2 != null) {
                    long lastRequestTime = syncTaskState2.mRequestTimeStamp;
                    long itemTimeStamp = mSyncTaskItem.mTimeStamp;
                    if (itemTimeStamp < lastRequestTime && itemTimeStamp > 0) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "FROM_PUSH_SCOPE time not long."
                                    + "lastRequestTime:" + lastRequestTime
                                    + " ;ItemTime:" + itemTimeStamp);
                        }
                        return;
                    }
                }

                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "Dispatch runTask() FROM_PUSH_SCOPE begin() scoep:" + nScope);
                }
                if (nScope == 1) {
                    if (!mCancel) {
                        String sharePath = "";
                        String serverPath = "";

                        // Change type 0 re-dispatches the folder itself. The item is first
                        // rewritten to type 5 with both phase flags off, whichever route follows.
                        if (mSyncTaskItem.mPushChangeType == 0) {
                            sharePath = mSyncTaskItem.mSharePath;
                            serverPath = mSyncTaskItem.mServerPath;

                            mSyncTaskItem.mFolderType = 5;
                            mSyncTaskItem.mNeedRequest = false;
                            mSyncTaskItem.mDirCompare = false;

                            int nLocalFolderType = -1;
                            // Looks up the folder's stored type by share path; the third requested
                            // column, FolderType, is read from the first row.
                            DBFuncInterface operator = new DBFuncCollector(mContext);
                            List<Object[]> result = null;
                            try {
                                result = operator
                                        .query(DBConstants.TableName.SharedFolder,
                                                "SharePath",
                                                sharePath,
                                                "FolderName",
                                                "FolderPathR",
                                                "FolderType");
                                // An empty result keeps -1 except for the exact my-photo path,
                                // which maps to 0. Any exception, including a null result, also
                                // leaves -1.
                                if (!result.isEmpty()) {
                                    nLocalFolderType = (Integer) result.get(0)[2];
                                } else {
                                    if (sharePath.equals("/Photoshare/myphoto")) {
                                        nLocalFolderType = 0;
                                    }
                                }
                            } catch (Exception e) {
                                nLocalFolderType = -1;
                                Log.e(TAG, "FOLDER_PUSH_SPECIAL catch exception:", e);
                            }

                            // Unknown folder: a fresh ID is drawn, mDirCompare is set back to
                            // true, and a scope 1 query is sent using the share path as its path,
                            // which stamps the state under that path.
                            if (nLocalFolderType < 0) {
                                // 通过发送Request重新获取
                                taskID = DispatchTask.getTaskID();
                                mSyncTaskItem.mTaskID = taskID;
                                mSyncTaskItem.mDirCompare = true;

                                doQueryShareFolderRequest(1, sharePath, taskID);

                                return;

                            } else {
                                // 直接进入getfileslist阶段
                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper.i(TAG, "Dispatch runTask() FROM_PUSH_SCOPE begin() getTaskID");
                                }

                                // Known folder: the item skips the query and goes straight to the
                                // file-list queue, stored in the my-photo or share-photo map by
                                // exact path match, with its ID added through the 0-argument
                                // overload.
                                taskID = DispatchTask.getTaskID();
                                mSyncTaskItem.mTaskID = taskID;

                                // 放入请求列表
                                if (sharePath.equals("/Photoshare/myphoto") ||
                                        serverPath.equals("/Photoshare/myphoto")) {
                                    SyncTaskData.putRequestMyPhotoTaskItems(taskID,
                                            mSyncTaskItem);
                                } else {
                                    SyncTaskData.putRequestSharePhotoTaskItems(
                                            taskID, mSyncTaskItem);
                                }

                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper.i(TAG, "FROM_PUSH_SCOPE scope 1,Getfileslist,sharePath:" + sharePath);
                                }

                                SyncTaskData.addRequestIDLst(0, taskID);
                                LocalCloudSync.getInstance().addGetFilelistQueue(0);
                            }
                        } else if (mSyncTaskItem.mPushChangeType == 3) {// Type为delete的情况，发送文件比较
                            if (!mCancel) {
                                Message compareMsg = mCompareHandler
                                        .obtainMessage();
                                compareMsg.what = LocalCloudSync.COMPARE;
                                compareMsg.obj = mSyncTaskItem;
                                LogHelper.i(TAG, "From Services FOLDER_PUSH_SPECIAL delete folder compare:");
                                mCompareHandler.sendMessage(compareMsg);
                            }
                        }

                    }
                } else if (nScope == 0 || nScope == 2 || nScope == 3) {
                    // Scopes 0, 2 and 3 re-type the item: scope 0 becomes type 1, scope 2 becomes
                    // type 3, and scope 3 becomes type 2. The item is marked for a directory
                    // comparison on the response, stored under a fresh ID, and then queried with
                    // the original scope.
                    if (!mCancel) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_PUSH_SCOPE begin() scoep:" + "getTaskID"
                                    + nScope);
                        }
                        taskID = DispatchTask.getTaskID();
                        String serverPath = mSyncTaskItem.mServerPath;
                        mSyncTaskItem.mTaskID = taskID;

                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_PUSH_SCOPE begin() doQueryShareFolderRequest");
                        }
                        if (nScope == 0) {
                            // Scope 0 is stored in both request maps under the same ID;
                            // FROM_STATECHANGE removes it from both.
                            mSyncTaskItem.mFolderType = 1;
                            mSyncTaskItem.mDirCompare = true;
                            mSyncTaskItem.mNeedRequest = true;
                            // 放入请求列表
                            SyncTaskData.putRequestMyPhotoTaskItems(taskID,
                                    mSyncTaskItem);
                            SyncTaskData.putRequestSharePhotoTaskItems(taskID,
                                    mSyncTaskItem);

                        } else if (nScope == 2) {
                            mSyncTaskItem.mFolderType = 3;
                            mSyncTaskItem.mDirCompare = true;
                            mSyncTaskItem.mNeedRequest = true;
                            SyncTaskData.putRequestSharePhotoTaskItems(taskID,
                                    mSyncTaskItem);
                        } else if (nScope == 3) {
                            mSyncTaskItem.mFolderType = 2;
                            mSyncTaskItem.mDirCompare = true;
                            mSyncTaskItem.mNeedRequest = true;
                            SyncTaskData.putRequestSharePhotoTaskItems(taskID,
                                    mSyncTaskItem);
                        }

                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG,
                                    "FROM_PUSH_SCOPE before folderreq:" + mSyncTaskItem.mFolderType + "serverpath:"
                                            + mSyncTaskItem.mServerPath + "sharepath:" + mSyncTaskItem.mSharePath);
                        }

                        // The query uses the push's scope, not the rewritten folder type, so the
                        // state stamping inside follows the scope rules.
                        doQueryShareFolderRequest(nScope, serverPath, taskID);
                    }
                }
            }

            break;

        case LocalCloudSync.FROM_STATECHANGE: {
            // State-change items carry the ID of a finished or failed request. A positive ID frees
            // its slot in the ID list, and the reset plus queue trigger let the next pending
            // request start.
            taskID = mSyncTaskItem.mTaskID;
            if (taskID > 0) {
                SyncTaskData.removeRequestIDLst(taskID);
                // 重新调用，填补空缺
                RequestFileListTask.resetState();
                LocalCloudSync.getInstance().addGetFilelistQueue(0);
            }
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "FROM_STATECHANGE taskID!" + taskID);
            }
            // The my-photo map is searched first. When the ID is found there it is removed from
            // both maps, which also clears a scope 0 push item stored twice. Otherwise the
            // share-photo map is searched and cleared.
            tempSyncTaskItem = SyncTaskData.getRequestMyPhotoTaskItems(taskID);
            if (tempSyncTaskItem != null) {
                SyncTaskData.removeRequestMyPhotoTaskItems(taskID);
            } else if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "FROM_STATECHANGE get myphoto taskItem null!");
            }
            if (tempSyncTaskItem == null) {
                tempSyncTaskItem = SyncTaskData
                        .getRequestSharePhotoTaskItems(taskID);
                if (tempSyncTaskItem != null) {
                    SyncTaskData.removeRequestSharePhotoTaskItems(taskID);
                } else if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "FROM_STATECHANGE get sharephoto taskItem null!");
                }
            } else {
                SyncTaskData.removeRequestSharePhotoTaskItems(taskID);
            }

            if (tempSyncTaskItem == null) {
                if (LogHelper.IS_LOG_OPEN) {
                    Log.e(TAG, "FROM_STATECHANGE get taskItem null!");
                }
                // No stored item for the ID means the path is unknown, so no state is reset.
                return;
            }
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "FROM_STATECHANGE request return error!!!!!serverPath:"
                        + tempSyncTaskItem.mServerPath);
            }
            // The path's state is looked up in the my-photo map first and the share-photo map
            // second, the same order used for the request item.
            SyncTaskState syncTaskState2 = null;
            try {
                syncTaskState2 = SyncTaskData
                        .getMapTaskMyPhotoTimeStamp(tempSyncTaskItem.mServerPath);
            } catch (Exception e) {
                syncTaskState2 = null;
            }
            if (syncTaskState2 == null) {
                try {
                    syncTaskState2 = SyncTaskData
                            .getMapTaskSharePhotoTimeStamp(tempSyncTaskItem.mServerPath);
                } catch (Exception e) {
                    syncTaskState2 = null;
                }
            }

            // A path still marked requesting (1) or comparing (2) is put back to state 0 in every
            // map that holds it. Its request timestamp is kept, so the time windows elsewhere
            // still count from that request.
            if (syncTaskState2 != null) {
                int state = syncTaskState2.mState;
                if (2 == state
                        || 1 == state) {
                    syncTaskState2.mState = 0;
                    try {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.e(TAG,
                                    "FROM_STATECHANGE request return error!!!!!mchange state:");
                        }
                        if (SyncTaskData
                                .containsKeyMapTaskMyPhotoTimeStamp(tempSyncTaskItem.mServerPath)) {
                            SyncTaskData.putMapTaskMyPhotoTimeStamp(
                                    tempSyncTaskItem.mServerPath, syncTaskState2);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.e(TAG,
                                    "FROM_STATECHANGE request return error!!!!!schange state:");
                        }
                        if (SyncTaskData
                                .containsKeyMapTaskSharePhotoTimeStamp(tempSyncTaskItem.mServerPath)) {
                            SyncTaskData.putMapTaskSharePhotoTimeStamp(
                                    tempSyncTaskItem.mServerPath, syncTaskState2);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            break;
        }

        case LocalCloudSync.FROM_DOWNLOAD:
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "DownLoadThumb FROM_DOWNLOAD Begin : "
                        + "localPath:" + mSyncTaskItem.mLocalPath
                        + " ; serverPath:" + mSyncTaskItem.mServerPath
                        + " ; sharePath" + mSyncTaskItem.mSharePath
                        + ";time:" + System.currentTimeMillis());
            }
            // A finished thumbnail download: mObject should be the DownloadItem, and mLocalPath
            // keys the pending compare result that describes the photo.
            DBFuncCollector db = null;
            boolean bOriExist = false;
            String localPath = mSyncTaskItem.mLocalPath;
            DownloadItem downItem = null;
            try {
                downItem = (DownloadItem) mSyncTaskItem.mObject;
            } catch (Exception e) {
                Log.e(TAG, "FROM_DOWNLOAD throw exception!!!", e);
            }
            if (null != downItem) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG,
                            "FROM_DOWNLOAD downItem :dbankPath:"
                            + downItem.dbankPath + "fileName:"
                            + downItem.fileName + "savePath:"
                            + downItem.savePath
                            + downItem.fileSize
                            );
                }
                // An existing original is deleted when its MD5 differs from a non-empty expected
                // MD5, or, when it matches or none is expected, when it is zero bytes. Either
                // deletion clears bOriExist, which later triggers a fresh original download.
                File orginalFile = new File(downItem.savePath);
                bOriExist = FileHelper.isFileExist(orginalFile);
                if (bOriExist) {
                    String md5 = FileHelper.getMD5(orginalFile);
                    if (!md5.equals(downItem.fileMD5) && !downItem.fileMD5.isEmpty()) {
                        FileHelper.deleteFile(orginalFile);
                        if (LogHelper.IS_LOG_OPEN) {
                            Log.e(TAG,
                                    "FROM_DOWNLOAD downItem deletefile:"
                                            + "savePath:"
                                            + downItem.savePath);
                        }
                        bOriExist = false;
                    } else {
                        // 空文件同样删除
                        long fileSize = FileHelper.getFileSize(orginalFile);
                        if (fileSize == 0) {
                            FileHelper.deleteFile(orginalFile);
                            if (LogHelper.IS_LOG_OPEN) {
                                Log.e(TAG,
                                        "FROM_DOWNLOAD downItem deletefile:"
                                                + "savePath:"
                                                + downItem.savePath);
                            }
                            bOriExist = false;
                        }
                    }
                }

                SyncTaskCompareResult compareResItem = null;

                // The lookup map is chosen by whether the local path contains the my-photo
                // segment, but the path is removed from both maps either way, so a result is
                // consumed at most once.
                if (localPath.contains("/Photoshare/myphoto")) {
                    compareResItem = SyncTaskData.getDownLoadMyPhotoItems(localPath);
                    SyncTaskData.removeDownLoadMyPhotoItems(localPath);
                    SyncTaskData.removeDownLoadSharePhotoItems(localPath);
                } else {
                    compareResItem = SyncTaskData
                            .getDownLoadSharePhotoItems(localPath);
                    SyncTaskData.removeDownLoadSharePhotoItems(localPath);
                    SyncTaskData.removeDownLoadMyPhotoItems(localPath);
                }

                // Without a compare result nothing is stored or broadcast.
                if (null != compareResItem
                        && null != localPath) {
                    db = new DBFuncCollector(mContext);
                    // The directory type selects the handling. Types 2, 3 and 4 each write one new
                    // FolderPhoto row, broadcast a folder change and download the original if it
                    // is missing. If the matching switch is off, the task returns before the
                    // database write. Other directory types fall through with nothing done.
                    if (compareResItem.mDirType == 2) {
                        if (LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                            // 入库
                            List<FolderPhoto> photoList = new ArrayList<FolderPhoto>();
                            FolderPhoto item = new FolderPhoto();
                            item.setNew(true);
                            item.setMd5(compareResItem.mFileMd5);
                            // For received folders the remote path stored is the compare result's
                            // local path, whereas types 3 and 4 store mServerPath.
                            item.setPhotoPathRemote(compareResItem.mLocalPath);
                            item.setPhotoSize(compareResItem.mFileSize);
                            item.setPhotoUrl(compareResItem.mFileUrl);
                            item.setSharedPath(compareResItem.mSharePath);
                            item.setCreateTime(compareResItem.mCreateTime);
                            item.setFileName(compareResItem.mPhotoName);
                            photoList.add(item);
                            db.addPhoto(photoList);

                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_DOWNLOAD FOLDER_RECEIVED UIRefreshSender:"
                                                + compareResItem.mLocalPath
                                                + "sharePath:"
                                                + compareResItem.mSharePath);
                            }

                            // The save path is cut back to its parent directory for the
                            // notification; for example "/a/b/c.jpg" becomes "/a/b". Without any
                            // slash, lastIndexOf gives -1 and substring throws. The empty catch
                            // then leaves the full path in place.
                            String displayName = "";
                            String sharerAccount = "";
                            String sharerName = "";
                            String savePath = downItem.savePath;
                            int index = 0;
                            try {
                                index = savePath.lastIndexOf("/");
                                savePath = savePath.substring(0, index);
                            } catch (Exception e) {

                            }

                            // 改变广播
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_DOWNLOAD @@@@@@@@@@@@@@@RECEIVED UISender :"
                                                + compareResItem.mSharePath
                                                + savePath);
                            }
                            // Received folders broadcast a change keyed by share path with the
                            // value 2; types 3 and 4 use the server path with 1 and 0.
                            UIRefreshSender.sendFolderChange(mContext,
                                    compareResItem.mSharePath,
                                    2, 0);

                            // 通知广播
                            if (compareResItem.mFromPush) {
                                displayName = compareResItem.mDisplayName;
                                sharerAccount = compareResItem.mSharerAccount;
                                sharerName = compareResItem.mSharerName;
                                if (!compareResItem.mSharePath.isEmpty()
                                        && !displayName.isEmpty()) {
                                    PushNotifySender.sendShareFolderChange(mContext,
                                            sharerAccount, sharerName, displayName,
                                            savePath);
                                } else {
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper.i(TAG,
                                                "FROM_DOWNLOAD ##PUSH NOTIFY :"
                                                        + compareResItem.mSharePath
                                                        + savePath);
                                    }
                                }

                            } else {
                                // notify
                                ShareFolder shareFolderInfo = getFolderInfoByPath(
                                        mContext, compareResItem.mSharePath);
                                // Otherwise the details come from the database. If the display
                                // name or account is still empty, they come from the
                                // received-folder cache filled by the type 2 query branch. The
                                // account is passed as both the sharer account and the sharer
                                // name.
                                String sharedAccount = "";
                                if (null != shareFolderInfo) {
                                    displayName = shareFolderInfo.getDisplayName();
                                    sharedAccount = shareFolderInfo
                                            .getSharedAccount();
                                } else {
                                    if (LogHelper.IS_LOG_OPEN) {
                                        LogHelper.i(TAG,
                                                "FROM_DOWNLOAD get Type null :"
                                                        + compareResItem.mSharePath);
                                    }
                                }

                                if (displayName.isEmpty() || sharedAccount.isEmpty()) {
                                    ReturnShareInfo temp = SyncTaskData.getReceivedFolders(compareResItem.mSharePath);
                                    if (temp != null) {
                                        displayName = temp.getShareName();
                                        sharedAccount = temp.getSharer();
                                    }
                                }
                                PushNotifySender.sendShareFolderChange(mContext,
                                        sharedAccount, sharedAccount, displayName,
                                        savePath);
                            }

                        } else {
                            return;
                        }

                        // 原图不存在则发起下载
                        if (!bOriExist) {
                            // Received folders pass false as the last argument here; types 3 and 4
                            // pass true.
                            LocalCloudSync.getInstance().downOriginalPhoto(downItem, false, false);
                        }
                    } else if (compareResItem.mDirType == 3) {
                        if (LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                            // 入库
                            List<FolderPhoto> photoList = new ArrayList<FolderPhoto>();
                            FolderPhoto item = new FolderPhoto();
                            item.setNew(true);
                            item.setMd5(compareResItem.mFileMd5);
                            item.setPhotoPathRemote(compareResItem.mServerPath);
                            item.setPhotoSize(compareResItem.mFileSize);
                            item.setPhotoUrl(compareResItem.mFileUrl);
                            item.setSharedPath(compareResItem.mSharePath);
                            item.setCreateTime(compareResItem.mCreateTime);
                            item.setFileName(compareResItem.mPhotoName);
                            photoList.add(item);
                            db.addPhoto(photoList);

                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_DOWNLOAD FOLDER_SHARED UIRefreshSender:"
                                                + compareResItem.mLocalPath
                                                + " serverPath:"
                                                + compareResItem.mServerPath);
                            }

                            String savePath = downItem.savePath;
                            int index = 0;
                            try {
                                index = savePath.lastIndexOf("/");
                                savePath = savePath.substring(0, index);
                            } catch (Exception e) {

                            }

                            // 改变UI广播
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_DOWNLOAD @@@@@@@@@@@@@@@SHARED UISender :"
                                                + compareResItem.mSharePath
                                                + savePath);
                            }

                            UIRefreshSender.sendFolderChange(mContext,
                                    compareResItem.mServerPath,
                                    1, 0);

                        } else {
                            return;
                        }

                        // 原图不存在则发起下载
                        if (!bOriExist) {
                            LocalCloudSync.getInstance().downOriginalPhoto(downItem, false, true);
                        }
                    } else if (compareResItem.mDirType == 4) {
                        // My-photo results are gated on the my-photo switch rather than the share
                        // switch.
                        if (LocalCloudSync.getInstance().myPhotoSwitchOn()) {
                            // 入库
                            List<FolderPhoto> photoList = new ArrayList<FolderPhoto>();
                            FolderPhoto item = new FolderPhoto();
                            item.setNew(true);
                            item.setMd5(compareResItem.mFileMd5);
                            item.setPhotoPathRemote(compareResItem.mServerPath);
                            item.setPhotoSize(compareResItem.mFileSize);
                            item.setPhotoUrl(compareResItem.mFileUrl);
                            item.setSharedPath(compareResItem.mSharePath);
                            item.setCreateTime(compareResItem.mCreateTime);
                            item.setFileName(compareResItem.mPhotoName);
                            photoList.add(item);
                            db.addPhoto(photoList);

                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_DOWNLOAD FOLDER_MINE UIRefreshSender:"
                                                + compareResItem.mLocalPath
                                                + " serverPath:"
                                                + compareResItem.mServerPath);
                            }

                            String savePath = downItem.savePath;
                            int index = 0;
                            try {
                                index = savePath.lastIndexOf("/");
                                savePath = savePath.substring(0, index);
                            } catch (Exception e) {

                            }

                            // 改变UI广播
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG,
                                        "FROM_DOWNLOAD @@@@@@@@@@@@@@@MINE UISender :"
                                                + compareResItem.mSharePath
                                                + savePath);
                            }
                            UIRefreshSender.sendFolderChange(mContext,
                                    compareResItem.mServerPath, 0, 0);

                        } else {
                            return;
                        }

                        if (!bOriExist) {
                            LocalCloudSync.getInstance().downOriginalPhoto(downItem, false, true);
                        }

                    }

                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG,
                                "DownLoadThumb FROM_DOWNLOAD End;time:"
                                        + System.currentTimeMillis());
                    }

                } else {
                    // Nothing was pending for this local path, so there is nothing to store or
                    // broadcast.
                    if (LogHelper.IS_LOG_OPEN) {
                        Log.e(TAG,
                                "FROM_DOWNLOAD return null!!!" + localPath);
                    }
                    return;
                }
            } else {
                // Reached when mObject was null or not a DownloadItem; the cast failure was logged
                // above.
                return;
            }

            break;

        case LocalCloudSync.FROM_ALLSYNC_NORMAL:
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "Dispatch runTask() FROM_ALLSYNC_NORMAL   begin");
            }
            // Only type 1 items are handled. The item is marked for a directory comparison without
            // force before the throttle decides whether to proceed.
            if (mSyncTaskItem.mFolderType == 1) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "Dispatch runTask() FROM_ALLSYNC_NORMAL ALLFOLDERS  begin");
                }
                SyncTaskState syncTaskState2 = null;
                mSyncTaskItem.mDirCompare = true;
                mSyncTaskItem.mForceCompare = false;
                try {
                    syncTaskState2 = SyncTaskData
                            .getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
                } catch (Exception e) {
                    syncTaskState2 = null;
                }
                if (syncTaskState2 == null) {
                    try {
                        syncTaskState2 = SyncTaskData
                                .getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
                    } catch (Exception e) {
                        syncTaskState2 = null;
                    }
                }

                // A path in state 1 or 2 returns at once. Any other state returns when the last
                // request began under 20 s ago; for example, 15 s returns and 21 s proceeds.
                if (syncTaskState2 != null) {
                    int state = syncTaskState2.mState;
                    if ((state == 1)
                            || (state == 2)) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_ALLSYNC_NORMAL ALLFOLDERS REQUESTBEGIN COMPAREBEGIN  return null");
                        }
                        return;
                    }

                    long lastRequestBeginTime = syncTaskState2.mRequestTimeStamp;
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - lastRequestBeginTime) < 20 * 1000) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.e(TAG, "FROM_ALLSYNC_NORMAL request not long time");
                        }

                        return;
                    }
                }
                if (!mCancel) {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "Dispatch runTask() FROM_ALLSYNC_NORMAL ALLFOLDERS  getID()");
                    }
                    taskID = getTaskID();
                    mSyncTaskItem.mTaskID = taskID;
                    String serverPath = mSyncTaskItem.mServerPath;

                    // 放入请求列表
                    SyncTaskData.putRequestMyPhotoTaskItems(taskID,
                            mSyncTaskItem);
                    if (mSyncTaskItem.mNeedRequest) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_ALLSYNC_NORMAL ALLFOLDERS  doQueryShareFolderRequest()");
                        }
                        doQueryShareFolderRequest(0, serverPath, taskID);
                    }
                }

            }
            break;

        case LocalCloudSync.FROM_SYNC_FORCE:
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "Dispatch runTask() FROM_SYNC_FORCE begin.");
            }
            // Forced sync first empties both state maps, both request maps and the ID list, so
            // none of the throttles can block the query that follows.
            if (mSyncTaskItem.mFolderType == 1) {
                mSyncTaskItem.mDirCompare = true;
                mSyncTaskItem.mForceCompare = true;

                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "Dispatch runTask() FROM_SYNC_FORCE  ALLFOLDERS begin.");
                }
                // Only the map clears are inside the try; the ID-list clear runs after it
                // regardless.
                try {
                    SyncTaskData.clearMapTaskMyPhotoTimeStamp();
                    SyncTaskData.clearMapTaskSharePhotoTimeStamp();
                    SyncTaskData.clearMyRequestPhotoTaskItems();
                    SyncTaskData.clearRequestSharePhotoTaskItems();
                } catch (Exception e) {

                }
                SyncTaskData.clearRequestIDLst();
                if (LogHelper.IS_LOG_OPEN) {
                    Log.i(TAG, "Dispatch runTask() FROM_SYNC_FORCE  getID() begin.");
                }

                if (!mCancel) {
                    taskID = getTaskID();
                    mSyncTaskItem.mTaskID = taskID;
                    String serverPath = mSyncTaskItem.mServerPath;

                    // 放入请求列表
                    SyncTaskData.putRequestMyPhotoTaskItems(taskID,
                            mSyncTaskItem);
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "Dispatch runTask() FROM_SYNC_FORCE  doQueryShareFolderRequest() begin."
                                + mSyncTaskItem.mNeedRequest);
                    }
                    if (mSyncTaskItem.mNeedRequest) {
                        doQueryShareFolderRequest(
                                0, serverPath, taskID);
                    }
                }
            }
            break;

        case LocalCloudSync.FROM_UI:
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin()");
            }
            nFolderType = mSyncTaskItem.mFolderType;
            // A UI refresh of type 4 requires the my-photo switch; types 2 and 3 require the share
            // switch. Other types, or a switch that is off, do nothing.
            if ((nFolderType == 4)
                    && LocalCloudSync.getInstance().myPhotoSwitchOn()) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_MINE");
                }

                if (mSyncTaskItem.mNeedRequest) {
                    SyncTaskState syncTaskState2 = null;
                    try {
                        syncTaskState2 = SyncTaskData
                                .getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
                    } catch (Exception e) {
                        syncTaskState2 = null;
                    }

                    boolean bForceCompare = mSyncTaskItem.mForceCompare;

                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_MINE state");
                    }
                    // Unless forced: state 1 returns within 20 s of its request, state 2 always
                    // returns, and other states return within 20 s. For example, state 0 stamped
                    // 10 s ago returns.
                    if ((syncTaskState2 != null) && !bForceCompare) {
                        if ((syncTaskState2.mState == 1)) {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper
                                        .e(TAG, "FROM_UI  FOLDER_MINE request state == begin  begin:" + syncTaskState2.mState);
                            }
                            long lastRequestBeginTime = syncTaskState2.mRequestTimeStamp;
                            long currentTime = System.currentTimeMillis();
                            if ((currentTime - lastRequestBeginTime) < 20 * 1000) {
                                if (LogHelper.IS_LOG_OPEN) {
                                    Log.e(TAG, "FROM_UI  FOLDER_MINE request state == begin  begin not long time:"
                                            + syncTaskState2.mState);
                                }

                                return;
                            }

                        } else if ((syncTaskState2.mState == 2)) {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper
                                        .e(TAG, "FROM_UI  FOLDER_MINE request state == compare begin:" + syncTaskState2.mState);
                            }
                            return;
                        } else {
                            long lastRequestBeginTime = syncTaskState2.mRequestTimeStamp;
                            long currentTime = System.currentTimeMillis();
                            if ((currentTime - lastRequestBeginTime) < 20 * 1000) {
                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper.e(TAG, "FROM_UI  FOLDER_MINE request not long time."
                                            + "currentTime:" + currentTime + " ;lastTime:" + lastRequestBeginTime);
                                }

                                return;
                            }
                        }
                    }

                    // Cleared before the cancel and switch check, so the flag is off even if the
                    // item is not queued. My-photo refreshes skip the folder query and go straight
                    // to the file-list queue.
                    mSyncTaskItem.mNeedRequest = false;
                    if (!mCancel && LocalCloudSync.getInstance().myPhotoSwitchOn()) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_MINE getTaskID");
                        }

                        taskID = getTaskID();
                        mSyncTaskItem.mTaskID = taskID;
                        // 放入请求列表
                        SyncTaskData.putRequestMyPhotoTaskItems(taskID, mSyncTaskItem);

                        // 通过队列进行
                        if (LogHelper.IS_LOG_OPEN) {
                            Log.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_MINE doGetFileListRequest");
                        }

                        SyncTaskData.addRequestIDLst(0, taskID);
                        LocalCloudSync.getInstance().addGetFilelistQueue(0);
                    }
                }

            } else if (((nFolderType == 3) ||
                    (nFolderType == 2))
                    && LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_SHARED  FOLDER_RECEIVED  begin"
                            + mSyncTaskItem.toString());
                }

                if (mSyncTaskItem.mNeedRequest) {
                    SyncTaskState syncTaskState2 = null;
                    try {
                        syncTaskState2 = SyncTaskData
                                .getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
                    } catch (Exception e) {
                        syncTaskState2 = null;
                    }

                    boolean bForceCompare = mSyncTaskItem.mForceCompare;
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_SHARED state");
                    }
                    // Shared and received folders are throttled only by time: under 20 s since the
                    // last request returns, whatever the state value.
                    if ((syncTaskState2 != null) && !bForceCompare) {
                        long lastRequestBeginTime = syncTaskState2.mRequestTimeStamp;
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - lastRequestBeginTime) < 20 * 1000) {
                            if (LogHelper.IS_LOG_OPEN) {
                                Log.e(TAG, "FROM_UI FOLDER_SHARED FOLDER_RECEIVED not long time:"
                                        + "currentTime:" + currentTime + " ;lastTime:" + lastRequestBeginTime);
                            }
                            return;
                        }
                    }

                    if (!mCancel && LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_SHARED getTaskID");
                        }
                        taskID = getTaskID();
                        mSyncTaskItem.mTaskID = taskID;
                        String serverPath = mSyncTaskItem.mServerPath;
                        // 放入请求列表
                        SyncTaskData.putRequestSharePhotoTaskItems(taskID, mSyncTaskItem);
                        mSyncTaskItem.mDirCompare = true;
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Dispatch runTask() FROM_UI begin() FOLDER_SHARED doQueryShareFolderRequest");
                        }
                        // Type 3 is queried with scope 2 and type 2 with scope 3, the inverse of
                        // the scope-to-type mapping in the push branch. The response therefore
                        // comes back with the type it started with.
                        if (mSyncTaskItem.mFolderType == 3) {
                            doQueryShareFolderRequest(2, serverPath, taskID);
                        } else if (mSyncTaskItem.mFolderType == 2) {
                            doQueryShareFolderRequest(
                                    3, serverPath, taskID);
                        }
                    }
                }
            }
            break;

        case LocalCloudSync.FROM_PAUSESYNC:
            // Pause cancels downloads and drops saved sync data for one side only. Type 4 clears
            // the my-photo maps; types 2 and 3 clear the share-photo maps and also the shared
            // request-ID list.
            int syncType = mSyncTaskItem.mFolderType;
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "FROM_PAUSESYNC pause !!!" + System.currentTimeMillis());
            }

            if (syncType == 4) {
                // 取消我的相册任务
                DownloadManager.getInstance().cancelMyPhotoTask();
                try {
                    // 清除SyncTaskData中保存的数据
                    SyncTaskData.clearMapTaskMyPhotoTimeStamp();
                } catch (Exception e) {

                }

                try {
                    SyncTaskData.clearDownLoadMyPhotoItems();
                } catch (Exception e) {

                }
                try {
                    SyncTaskData.clearMyRequestPhotoTaskItems();
                } catch (Exception e) {

                }
            } else if (syncType == 3 ||
                    syncType == 2) {
                DownloadManager.getInstance().cancelSharePhotoTask();
                try {
                    // 清除SyncTaskData中保存的数据
                    SyncTaskData.clearMapTaskSharePhotoTimeStamp();
                } catch (Exception e) {

                }

                try {
                    SyncTaskData.clearDownLoadSharePhotoItems();
                } catch (Exception e) {

                }
                try {
                    SyncTaskData.clearRequestSharePhotoTaskItems();
                } catch (Exception e) {

                }
                SyncTaskData.clearRequestIDLst();
            }
            break;

        case LocalCloudSync.FROM_TASKINFO:
            // Remote task results are handed to handlerOnRemoteOption.
            handlerOnRemoteOption();
            break;

        default:
            break;
        }

        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "Dispatch runTask() handle end!");
        }
    }

    /**
     * Acts on the reported outcome of a remote photo operation, chosen by folder type 12, 311, 262
     * or 263; other types are ignored. For the String[] cases index 1 is used as the remote photo
     * path, so the array needs at least two elements. Error code 301 leads to the matching
     * TaskInfo row being deleted.
     */
    private void handlerOnRemoteOption() {
        boolean result = mSyncTaskItem.mFailed;
        int type = mSyncTaskItem.mFolderType;
        Object object = mSyncTaskItem.mObject;
        int retCode = mSyncTaskItem.mErrorCode;
        // Type 12 ignores mFailed: only the error code and payload shape decide whether the
        // TaskInfo row is deleted.
        if (type == 12) {
            if (retCode == 301 && object instanceof String[]) {
                String photoPathRemote = ((String[]) object)[1];
                DBFuncCollector2 op = new DBFuncCollector2();
                // The task-info operator is opened before the delete and closed right after, on
                // each use.
                op.openTaskInfoOperator(mContext);
                TaskInfo info = new TaskInfo();
                info.setPhotoPathRemote(photoPathRemote);
                op.delTaskInfo(info);
                op.closeTaskInfoOperator();
            }
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "照片上传云端失败，重复上传");
            }
        } else if (type == 311) {
            // 通知业务服务器
            if (result) {
                if (retCode == 301 && object instanceof String[]) {
                    String photoPathRemote = ((String[]) object)[1];
                    DBFuncCollector2 op = new DBFuncCollector2();
                    op.openTaskInfoOperator(mContext);
                    TaskInfo info = new TaskInfo();
                    info.setPhotoPathRemote(photoPathRemote);
                    op.delTaskInfo(info);
                    op.closeTaskInfoOperator();
                }
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "照片上传云端失败，重复上传");
                }
            } else {
                if (object instanceof String[]) {
                    String photoPathRemote = ((String[]) object)[1];
                    SyncTaskInfoTask.getInstance(mContext).afterUploadEntitySuccess(photoPathRemote);
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "照片上传云端成功");
                    }
                } else {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "照片上传云端成功后返回值类型错误");
                    }
                }
            }
        } else if (type == 262) {
            // 删除照片云端
            if (result) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "照片云端删除失败");
                }
            } else {
                if (object instanceof ArrayList) {
                    SyncTaskInfoTask.getInstance(mContext).afterRemoveFilesSuccess((ArrayList) object);
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "照片云端删除成功");
                    }
                } else {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "照片云端删除成功后返回值类型错误");
                    }
                }
            }
        } else if (type == 263) {
            // 照片云端操作结束后通知业务服务器
            if (result) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "照片云端操作结束后通知业务服务器失败");
                }
            } else {
                if (object instanceof ArrayList) {
                    SyncTaskInfoTask.getInstance(mContext).updateTaskInfo((ArrayList) object, 0);
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "照片云端操作结束后通知业务服务器成功");
                    }
                } else {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "照片云端操作结束后通知业务服务器成功后返回值类型错误");
                    }
                }
            }
        }
    }

    /**
     * Builds a ShareFolder from the first SharedFolder row whose SharePath matches, with the local
     * path set to the base directory plus the stored folder path. The result is never null. On an
     * empty result the exact my-photo path gets fixed values, folder type 0 and display name
     * "MyPhoto". Any other miss or exception leaves the folder type at -1.
     */
    private ShareFolder getFolderInfoByPath(Context context, String sharePath) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "getFolderInfoByPath() sharepath:" + sharePath);
        }
        ShareFolder returnShareFolder = new ShareFolder();
        DBFuncInterface operator = new DBFuncCollector(context);
        int folderType = -1;
        returnShareFolder.setSharePath(sharePath);
        try {
            List<Object[]> result = operator.query(DBConstants.TableName.SharedFolder,
                    "SharePath",
                    sharePath,
                    "FolderName",
                    "FolderPathR",
                    "FolderType",
                    "SharerAccount"
            );
            // Columns come back in the order requested: name, folder path, type, sharer account.
            if (!result.isEmpty()) {
                String displayName = (String) result.get(0)[0];
                String dbankPath = (String) result.get(0)[1];
                String localPath = DirSetting.getDir(context).getBaseDir() + dbankPath;
                folderType = (Integer) result.get(0)[2];
                String mSharerAccount = (String) result.get(0)[3];
                returnShareFolder.setDisplayName(displayName);
                returnShareFolder.setDbankPath(dbankPath);
                returnShareFolder.setLocalPath(localPath);
                returnShareFolder.setFolderType(folderType);
                returnShareFolder.setSharedAccount(mSharerAccount);

            } else {
                if (sharePath.equals("/Photoshare/myphoto")) {
                    //获取我的相册信息
                    folderType = 0;
                    String dbankPath = "/Photoshare/myphoto";
                    String localPath = DirSetting.getDir(context).getBaseDir() + dbankPath;
                    returnShareFolder.setDisplayName("MyPhoto");
                    returnShareFolder.setDbankPath(dbankPath);
                    returnShareFolder.setLocalPath(localPath);
                    returnShareFolder.setFolderType(folderType);
                } else {
                    returnShareFolder.setFolderType(folderType);
                }
                if (LogHelper.IS_LOG_OPEN) {
                    Log.e(TAG, "getFolderInfoByPath query return null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFolderInfoByPath catch exception:", e);
            returnShareFolder.setFolderType(folderType);
        }
        return returnShareFolder;
    }

    /**
     * No-op: dispatch tasks keep no timeout timer, so the pool's timeout hooks do nothing here.
     */
    @Override
    public void setTimeoutTask(TimerTask task) {

    }

    /**
     * No-op, as there is no timer to start.
     */
    @Override
    public void startTimeoutTimer() {

    }

    /**
     * No-op, as there is no timer to stop.
     */
    @Override
    public void stopTimeoutTimer() {

    }

    /**
     * Sets the flag that runTask checks before each step that queues or posts work.
     */
    @Override
    public void onCancelTask() {
        // Already-sent queries and items already stored or queued are not undone; only steps not
        // yet past a cancel check are skipped.
        mCancel = true;
    }

    @Override
    public void onTaskResponse(int errorCode) {
        // Drops the item reference once the pool reports the task finished; runTask and equals
        // both dereference it.
        mSyncTaskItem = null;
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "Dispatch runTask() onTaskResponse()!");
        }
    }

    @Override
    public boolean equals(Object taskObject) {
        // Equality is by folder alone: two tasks are equal when their server paths or their share
        // paths match, whatever their origin or folder type. For example, a download task and a UI
        // task for the same share path compare equal.
        DispatchTask dispatchTask = (DispatchTask) taskObject;
        if (dispatchTask == null) {
            return false;
        }

        if (dispatchTask.mSyncTaskItem.mServerPath
                .equals(mSyncTaskItem.mServerPath)
                || dispatchTask.mSyncTaskItem.mSharePath
                .equals(mSyncTaskItem.mSharePath)) {
            return true;
        }
        return false;
    }

}
