/*
 * Sends one server file-list request per run: it waits for isAuth, claims a class-wide busy state,
 * pops the oldest request ID from SyncTaskData, and looks up its SyncTaskItem in the share-photo
 * map and then the my-photo map. It then records a per-path SyncTaskState and sends a
 * GetPhotoListRequest that carries the handler given to the constructor. mState and mTimeStamp are
 * static and guarded by the class lock, so every instance shares them, and a second run returns
 * early while a request younger than 15 s is pending. The state is released through resetState or
 * once that window expires, because the TaskObject callbacks here do nothing.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.GetPhotoListRequest;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskObject;

import java.util.TimerTask;

class RequestFileListTask implements TaskObject {
    private static final String TAG = LocalCloudSync.TAG;
    private static final int IDLE = 0;
    private static final int REQUEST = 1;
    /**
     * With 100 ms sleeps between tries, 10 tries give the account roughly one second to become
     * ready.
     */
    private static final int AUTHCOUNT = 10;
    /**
     * Shared by every instance and read or written only under the RequestFileListTask.class lock;
     * IDLE or REQUEST.
     */
    private static int mState = IDLE;
    /**
     * Time the REQUEST state was claimed, moved forward again after the request is sent; runTask
     * measures the 15 s window from it.
     */
    private static long mTimeStamp = System.currentTimeMillis();


    private Context mContext = null;
    private Handler mReceivesHandler = null;

    public RequestFileListTask(Context context, Handler receiveHandler) {
        mContext = context;
        mReceivesHandler = receiveHandler;
    }

    /**
     * Sets the shared state to IDLE so the next runTask can claim it without waiting out the 15 s
     * window.
     */
    public static void resetState() {
        synchronized (RequestFileListTask.class) {
            mState = IDLE;
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "RequestFileList runTask resetState!!! stamp:" + System.currentTimeMillis());
            }
        }
    }

    /**
     * Uses the server path for FOLDER_SERVER_DELETE and FOLDER_SERVER_CREATE and the share path
     * for any other type. The state record is always keyed by serverpath: in the my-photo map only
     * for FOLDER_SERVER_DELETE, and in the share-photo map for every other type,
     * FOLDER_SERVER_CREATE included.
     */
    private void doGetFileListRequest(String serverpath, String sharePath, int taskId, int folderType) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "requestTask "
                    + "doGetFileListRequest() serverpath:" + serverpath + "sharePath:" + sharePath + ":folderType:" + folderType + "; stamp:"
                    + System.currentTimeMillis());
        }

        GetPhotoListRequest request = new GetPhotoListRequest(mReceivesHandler, mContext);


        if (folderType == SyncTaskCompareResult.FOLDER_SERVER_DELETE || folderType == SyncTaskCompareResult.FOLDER_SERVER_CREATE) {
            request.setFolderPath(serverpath);
        } else {
            request.setFolderPath(sharePath);
        }
        request.setTaskId(taskId);
        request.setFusionCode(258);
        if (folderType == SyncTaskCompareResult.FOLDER_SERVER_DELETE) {
            // Whether an existing state is updated or a new one is made, the map ends up holding
            // mState 1 with the current time under serverpath.
            if (SyncTaskData.containsKeyMapTaskMyPhotoTimeStamp(serverpath)) {
                SyncTaskState syncTaskState = SyncTaskData.getMapTaskMyPhotoTimeStamp(serverpath);
                syncTaskState.mState = 1;
                syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                SyncTaskData.putMapTaskMyPhotoTimeStamp(serverpath, syncTaskState);
            } else {
                SyncTaskState syncTaskState = new SyncTaskState();
                syncTaskState.mState = 1;
                syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                SyncTaskData.putMapTaskMyPhotoTimeStamp(serverpath, syncTaskState);
            }
        } else {
            if (SyncTaskData.containsKeyMapTaskSharePhotoTimeStamp(serverpath)) {
                SyncTaskState syncTaskState = SyncTaskData.getMapTaskSharePhotoTimeStamp(serverpath);
                syncTaskState.mState = 1;
                syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                SyncTaskData.putMapTaskSharePhotoTimeStamp(serverpath, syncTaskState);
            } else {
                SyncTaskState syncTaskState = new SyncTaskState();
                syncTaskState.mState = 1;
                syncTaskState.mRequestTimeStamp = System.currentTimeMillis();
                SyncTaskData.putMapTaskSharePhotoTimeStamp(serverpath, syncTaskState);
            }
        }

        request.getJSONResponse();
    }

    @Override
    public void runTask() throws InterruptedException {
        SyncTaskItem mTaskItem = null;

        int count = 0;
        try {
            // isAuth runs on each loop test, even at count 10, and once more below, so a run that
            // never authenticates calls it 12 times, and each call can send error broadcasts.
            while (!AuthUtil.isAuth(mContext) && count < AUTHCOUNT) {
                Thread.sleep(100);
                ++count;
            }

        } catch (Exception e) {
            synchronized (RequestFileListTask.class) {
                mState = IDLE;
            }
            LogHelper.e(TAG, "requestTask doGetFileListRequest() What happened !", e);
            if (e instanceof InterruptedException) {
                throw (InterruptedException) e;
            }
        }

        // The run gives up only when all 10 tries were used; if an exception ended the loop early,
        // count stays below 10 and the run continues even though isAuth still fails.
        if (!AuthUtil.isAuth(mContext) && count >= AUTHCOUNT) {
            LogHelper.e(TAG, "requestTask doGetFileListRequest()! auth wrong !");
            synchronized (RequestFileListTask.class) {
                mState = IDLE;
            }
            return;
        }


        // mState is read and claimed here under the lock. A REQUEST state older than 15 s counts as stale
        // and the run goes on.
        synchronized (RequestFileListTask.class) {
            if (mState == REQUEST) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "RequestFileList runTask state == request!!!");
                }
                // Example: a REQUEST claimed 10 s ago makes this run return, while one claimed 20
                // s ago is taken over and restamped.
                if (System.currentTimeMillis() - mTimeStamp < 15000L) {// 15s return
                    return;
                }
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "RequestFileList runTask state == request but long time!!!");
                }
            }
            mState = REQUEST;
            mTimeStamp = System.currentTimeMillis();
        }

        // Takes the oldest queued ID, or -1 when the queue is empty.
        int mTaskID = SyncTaskData.getAndRemoveRequestIDLst();

        // The run does not return here: it goes on to look up ID -1 and stops at the null check
        // below if no item is stored under it.
        if (mTaskID < 0) {
            synchronized (RequestFileListTask.class) {
                mState = RequestFileListTask.IDLE;
            }

            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "RequestFileList runTask list isEmpty!!!");
            }
        }

        // The share-photo map is searched first, so an ID present in both maps is served as a
        // share-photo task; lookup exceptions are logged and treated as not found.
        try {
            mTaskItem = SyncTaskData.getRequestSharePhotoTaskItems(mTaskID);
        } catch (Exception e) {
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.e(TAG, "RequestFileList runTask mRequestSharePhotoTaskItems throw exception !!!" + e);
            }
        }

        if (mTaskItem == null) {
            try {
                mTaskItem = SyncTaskData.getRequestMyPhotoTaskItems(mTaskID);
            } catch (Exception e) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.e(TAG, "RequestFileList runTask mRequestMyPhotoTaskItems throw exception !!!" + e);
                }
            }
        }

        if (mTaskItem == null) {
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.e(TAG, "RequestFileList runTask mTaskItem null!!!");
            }
            synchronized (RequestFileListTask.class) {
                mState = IDLE;
            }
            return;
        }
        // Sets REQUEST again, since the empty-queue branch above may have set IDLE even though an
        // item was found.
        synchronized (RequestFileListTask.class) {
            mState = REQUEST;
        }
        try {
            // An interruption during this pause is logged and swallowed, unlike during the auth
            // wait, so the request is still sent.
            Thread.sleep(200);
        } catch (Exception e) {
            LogHelper.e(TAG, "RequestFileList runTask error!", e);
        }

        doGetFileListRequest(mTaskItem.mServerPath, mTaskItem.mSharePath, mTaskID, mTaskItem.mFolderType);

        // Restamping after the send makes the 15 s window count from the request rather than from
        // the claim; mState stays REQUEST until resetState runs or the window passes.
        synchronized (RequestFileListTask.class) {
            mTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * This callback and the four below are empty, so the task has no timeout timer and no cancel
     * handling of its own.
     */
    @Override
    public void onTaskResponse(int stateCode) {

    }

    @Override
    public void onCancelTask() {

    }

    @Override
    public void setTimeoutTask(TimerTask timeoutTask) {

    }

    @Override
    public void startTimeoutTimer() {

    }

    @Override
    public void stopTimeoutTimer() {

    }
}
