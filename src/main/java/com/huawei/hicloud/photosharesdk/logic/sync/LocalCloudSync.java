/*
 * Coordinates photo-share syncing through a lazily created singleton that turns sync requests,
 * server replies, task-info messages and download results into SyncTaskItem objects and queues
 * each one as a DispatchTask on a dispatch queue. All handlers run on the CloudHandlerThread
 * looper: the compare handler turns dispatched items into SyncTask jobs, the receive handler turns
 * file-list replies into follow-up dispatch items, and the two download handlers retry failed
 * thumbnails up to a limit or check original photos by MD5. A Timer started in the constructor
 * regularly posts a timer-compare message that re-syncs the folders whose switches are on. The
 * volatile mPaused flag is checked by startSync, the compare handler and the timer. stopSync sets
 * that flag, tears down the queues, pending messages and shared SyncTaskData maps, then clears the
 * flag again.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.hicloud.photosharesdk.helper.CloudHandlerThread;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one instance exists, reached through getInstance; the constructor is private, and the
 * queues and handlers are static, so they exist from class load on.
 */
public class LocalCloudSync {
    /**
     * These values are passed as the priority argument of TaskQueue.addTask and are also stored in
     * SyncTaskItem.mPriortity.
     */
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGHER = 1;

    // syncScope 同步scope
    public static final int ALLFOLDERS = 1;
    public static final int FOLDER_RECEIVED = 2;
    public static final int FOLDER_SHARED = 3;
    public static final int FOLDER_MINE = 4;
    public static final int FOLDER_PUSH_SPECIAL = 5;
    // invokedFrom 调用来源
    public static final int FROM_ALLSYNC_NORMAL = 0;
    public static final int FROM_SYNC_FORCE = 1;
    public static final int FROM_UI = 2;
    public static final int FROM_PUSH_SCOPE = 3;
    public static final int FROM_PAUSESYNC = 7;

    // taskID
    public static final int COMPARE = 1000; // 比较
    public static final int TIMERCOMPARE = 1001; // 定时比较

    /**
     * PATHMINE begins with PATHALLFOLDERS; the thumbnail failure path uses
     * savePath.contains(PATHMINE) to decide which download map a file belongs to.
     */
    public static final String PATHMINE = "/Photoshare/myphoto";
    public static final String PATHRECEIVE = "/PhotoshareReceived";
    public static final String PATHSHARED = "/PhotoshareShared";
    public static final String PATHALLFOLDERS = "/Photoshare";

    public static final long PERIOD = 5000;
    /**
     * Timer timing in milliseconds: the first run comes 180000 ms (3 minutes) after construction,
     * then one run every 60000 ms (1 minute).
     */
    private static final int TIMERPERIOD = 60000;
    private static final int TIMERDELAY = 180000;

    /**
     * Thumbnail retry limit. If mThumbFailTimes starts at 0, the counts 0, 1 and 2 each trigger a
     * retry and are raised to 1, 2 and 3, and the next failure at 3 drops the entry, so at most
     * three retries happen.
     */
    private static final int THUMBTIMES = 3;
    public static final int UNKNOWN = 0; // 未知状态

    public static final int FROM_SERVERS = 4; // 回调
    public static final int FROM_DOWNLOAD = 5; // 下载
    public static final int FROM_STATECHANGE = 6; // 状态改变
    public static final int FROM_TASKINFO = 8; // taskinfo
    public static final int TASKINFOSTART = 1002; // taskinfo start

    public static final String TAG = LocalCloudSync.class.getSimpleName();
    /**
     * Set once by the synchronized getInstance.
     */
    private static LocalCloudSync mSyncTask = null;

    /**
     * Captured in the constructor; context() falls back to ApplicationContext when it is null.
     */
    private Context mContext = null; // input parm
    private static int THREAD_SYNC_POOL_NUM = 1;
    private static int THREAD_DISP_POOL_NUM = 1;
    /**
     * Each queue is built at class load with a pool count of 1: compare (SyncTask) jobs, dispatch
     * jobs and file-list requests each have their own queue.
     */
    private static TaskQueue mSyncTaskQueue = new TaskQueue(THREAD_SYNC_POOL_NUM);
    private static TaskQueue mDispathQueue = new TaskQueue(THREAD_DISP_POOL_NUM);
    private static TaskQueue mGetFilelistQueue = new TaskQueue(THREAD_DISP_POOL_NUM);
    /**
     * Volatile because the timer thread, the handler looper thread and callers of stopSync all
     * read or write it.
     */
    private volatile boolean mPaused = false;

    /**
     * Runs only once, through getInstance, so the timer is scheduled a single time for the life of
     * the process.
     */
    private LocalCloudSync() {
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "LocalCloudSync Constructed begin");
        }
        // File-list request state is reset before the timer can fire, so the first timed sync
        // starts from a clean state.
        RequestFileListTask.resetState();
        mContext = ApplicationContext.getContext();
        mPaused = false;
        // mTimer and mTimerTask are declared lower in the file, but instance field initializers
        // run before this constructor body, so both are already non-null here.
        mTimer.schedule(mTimerTask, TIMERDELAY, TIMERPERIOD);
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "LocalCloudSync Constructed end");
        }
    }

    /**
     * Only FOLDER_MINE, FOLDER_SHARED and FOLDER_RECEIVED are accepted, and any other type is
     * ignored without a log entry. The queued item carries only the folder type and
     * FROM_PAUSESYNC, and mPaused is left unchanged.
     */
    public void pauseSync(int type) {
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "pauseSync:type:" + type);
        }
        if (type == FOLDER_MINE || type == FOLDER_SHARED || type == FOLDER_RECEIVED) {
            SyncTaskItem syncTaskItem = new SyncTaskItem();
            syncTaskItem.mFolderType = type;
            syncTaskItem.mFrom = FROM_PAUSESYNC;
            addDispatchTask(syncTaskItem, true);
        }
    }

    /**
     * Delegates to AuthUtil using the current context; read by the timer-compare branch of
     * mCompareHandler.
     */
    public boolean sharePhotoSwitchOn() {
        return AuthUtil.isSharePhotoSwitchOn(context());
    }

    public boolean myPhotoSwitchOn() {
        return AuthUtil.isMyPhotoSwitchOn(context());
    }

    public boolean paused() {
        return mPaused;
    }

    /**
     * Prefers the context captured at construction and falls back to ApplicationContext when it is
     * null.
     */
    private Context context() {
        return (mContext == null ? ApplicationContext.getContext() : mContext);
    }

    /**
     * Push entry point: work is queued only when invokedFrom is FROM_PUSH_SCOPE and sync is not
     * paused. Any other caller is logged as an error and nothing is queued. scopeType uses the
     * push numbering 0 to 3 and is stored unchanged as mFolderType.
     */
    public synchronized void startSync(int scopeType, String sharePath,
            int changeType, int invokedFrom) {
        if ((invokedFrom == FROM_PUSH_SCOPE) && !mPaused) {
            if (LogHelper.IS_LOG_OPEN) {
                Log.i(TAG, "startSync() starts; scopeType:" + scopeType + "sharePath:" + sharePath
                        + "changeType:" + changeType + "invokedFrom:" + invokedFrom + ";time:"
                        + System.currentTimeMillis());
            }
            SyncTaskItem syncTaskItem = new SyncTaskItem();
            syncTaskItem.mFolderType = scopeType;
            // push scope: 0 all folders, 1 single folder, 2 shared, 3 received
            if (0 == scopeType) {
                syncTaskItem.mServerPath = PATHALLFOLDERS;
                syncTaskItem.mSharePath = PATHALLFOLDERS;
                syncTaskItem.mDirCompare = true;
            } else if (1 == scopeType) {
                syncTaskItem.mServerPath = sharePath;
                syncTaskItem.mSharePath = sharePath;
                syncTaskItem.mDirCompare = false;
                syncTaskItem.mForceCompare = true;
                syncTaskItem.mPushChangeType = changeType;
            } else if (2 == scopeType) {
                syncTaskItem.mServerPath = PATHSHARED;
                syncTaskItem.mSharePath = PATHSHARED;
                syncTaskItem.mDirCompare = true;
            } else if (3 == scopeType) {
                syncTaskItem.mServerPath = PATHRECEIVE;
                syncTaskItem.mSharePath = PATHRECEIVE;
                syncTaskItem.mDirCompare = true;
            } else {
                // An unknown scope returns before anything is queued.
                Log.e(TAG, "startSync wrong scopeType:" + scopeType);
                return;
            }
            syncTaskItem.mLocalPath = "";
            // Items built by callers start with mNeedRequest true; items rebuilt from server
            // replies in mReceivesHandler mostly set it to false.
            syncTaskItem.mNeedRequest = true;
            syncTaskItem.mFrom = FROM_PUSH_SCOPE;
            syncTaskItem.mTimeStamp = System.currentTimeMillis();
            // Push items always go in with priority true, which addDispatchTask maps to
            // PRIORITY_NORMAL.
            addDispatchTask(syncTaskItem, true);
        } else {
            Log.e(TAG, "startSync() starts wrong invoked! invokedFrom:" + invokedFrom);
        }
    }

    /**
     * Folder entry point used by the UI, by the timer and by the overload below. A paused state or
     * an unknown folder type returns without a log entry. The opening log is written at error
     * level whether or not logging is enabled.
     */
    public synchronized void startSync(int folderType, String serverPath,
            int invokedFrom, boolean forceCompare) {
        Log.e(TAG, "startSync() starts; folderType:" + folderType + "serverPath:" + serverPath
                + invokedFrom + ";time:" + System.currentTimeMillis());
        if (!mPaused) {
            SyncTaskItem syncTaskItem = new SyncTaskItem();
            // FOLDER_MINE compares a single folder; shared and received folders compare at
            // directory level.
            if (FOLDER_MINE == folderType) {
                syncTaskItem.mDirCompare = false;
                syncTaskItem.mSharePath = serverPath;
            } else if (FOLDER_SHARED == folderType) {
                syncTaskItem.mDirCompare = true;
            } else if (FOLDER_RECEIVED == folderType) {
                syncTaskItem.mDirCompare = true;
            } else {
                return;
            }
            syncTaskItem.mServerPath = serverPath;
            syncTaskItem.mFolderType = folderType;
            // Only FOLDER_MINE keeps serverPath as its share path; the other types get an empty
            // share path.
            syncTaskItem.mSharePath = (FOLDER_MINE == folderType) ? serverPath : "";
            syncTaskItem.mLocalPath = "";
            syncTaskItem.mForceCompare = forceCompare;
            syncTaskItem.mNeedRequest = true;
            syncTaskItem.mFrom = invokedFrom;
            syncTaskItem.mTimeStamp = System.currentTimeMillis();
            // FROM_UI requests, including those from the timer, are queued with priority true;
            // every other source is queued with false.
            if (invokedFrom == FROM_UI) {
                addDispatchTask(syncTaskItem, true);
            } else {
                addDispatchTask(syncTaskItem, false);
            }
        }
    }

    /**
     * Defaults forceCompare to false. Calling the other synchronized overload is allowed because
     * Java monitors are reentrant.
     */
    public synchronized void startSync(int folderType, String serverPath,
            int invokedFrom) {
        startSync(folderType, serverPath, invokedFrom, false);
    }

    /**
     * Works as a full reset. Each teardown step catches Throwable on its own so that later steps
     * still run. The steps are: pause, cancel downloads, stop the three queues, wait 100 ms, drop
     * pending handler messages, clear the shared maps and the task ID counter, then unpause.
     */
    public void stopSync() {
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "stopSync() start.");
        }

        // Set first so that startSync, mCompareHandler and the timer drop new work while the
        // teardown runs.
        mPaused = true;
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "stopSync() clear taskQueue.");
        }
        try {
            DownloadManager.getInstance().cancelAllTask();
        } catch (Throwable e) {
            LogHelper.e(TAG, "stopSync()", e);
        }
        if (mSyncTaskQueue != null) {
            try {
                mSyncTaskQueue.terminateAllThread();
            } catch (Throwable e) {
                LogHelper.e(TAG, "stopSync()", e);
            }
        }
        if (mDispathQueue != null) {
            try {
                mDispathQueue.terminateAllThread();
            } catch (Throwable e) {
                LogHelper.e(TAG, "stopSync()", e);
            }
        }
        if (mGetFilelistQueue != null) {
            try {
                mGetFilelistQueue.terminateAllThread();
            } catch (Throwable e) {
                LogHelper.e(TAG, "stopSync()", e);
            }
        }

        // A fixed 100 ms pause sits between stopping the queue threads and removing the handler
        // messages.
        try {
            Thread.sleep(100);
        } catch (Throwable e) {
            LogHelper.e(TAG, "stopSync()", e);
        }

        try {
            // Removes exactly the message codes the receive, download, original-download and
            // compare handlers act on. Messages already posted to mTaskInfoHandler are left in
            // place.
            if (mReceivesHandler != null) {
                mReceivesHandler.removeMessages(258);
                mReceivesHandler.removeMessages(261);
            }
            if (mDownLoadHandler != null) {
                mDownLoadHandler.removeMessages(270);
                mDownLoadHandler.removeMessages(2);
            }
            if (mDownOriginalHandler != null) {
                mDownOriginalHandler.removeMessages(255);
                mDownOriginalHandler.removeMessages(2);
            }
            if (mCompareHandler != null) {
                mCompareHandler.removeMessages(COMPARE);
                mCompareHandler.removeMessages(TIMERCOMPARE);
            }
            // File-list request state is reset again, matching what the constructor does at
            // startup.
            RequestFileListTask.resetState();
        } catch (Throwable e) {
            LogHelper.e(TAG, "stopSync()", e);
        }

        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "stopSync() clear hashmap.");
        }
        // Clears every SyncTaskData map the handlers read, so replies that arrive late for cleared
        // task IDs find no item and are dropped by mReceivesHandler.
        SyncTaskData.clearRequestSharePhotoTaskItems();
        SyncTaskData.clearMyRequestPhotoTaskItems();
        SyncTaskData.clearMapTaskMyPhotoTimeStamp();
        SyncTaskData.clearMapTaskSharePhotoTimeStamp();
        SyncTaskData.clearDownLoadMyPhotoItems();
        SyncTaskData.clearDownLoadSharePhotoItems();
        SyncTaskData.clearRequestIDLst();
        SyncTaskData.clearUnAcceptedNotifyStamp();
        SyncTaskData.clearReceivedFolders();
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "stopSync() clear null.");
        }
        DispatchTask.resetTaskID();
        // Unpausing at the end means the next startSync call or timer run proceeds normally.
        mPaused = false;
        if (LogHelper.IS_LOG_OPEN) {
            Log.i(TAG, "stopSync() end.");
        }
    }

    /**
     * Lazily creates the singleton under the class lock. The first call also starts the timer
     * through the constructor.
     */
    public static synchronized LocalCloudSync getInstance() {
        if (null == mSyncTask) {
            mSyncTask = new LocalCloudSync();
        }
        return mSyncTask;
    }

    /**
     * Static so the handlers can call it. It passes mCompareHandler and mReceivesHandler to the
     * DispatchTask so its results come back through them. Priority true is queued as
     * PRIORITY_NORMAL (0) and false as PRIORITY_HIGHER (1).
     */
    private static void addDispatchTask(SyncTaskItem syncTaskItem, boolean priority) {
        DispatchTask dispatchTask = new DispatchTask(getInstance().context(), syncTaskItem, mCompareHandler,
                mReceivesHandler);
        if (priority) {
            mDispathQueue.addTask(dispatchTask, PRIORITY_NORMAL);
        } else {
            mDispathQueue.addTask(dispatchTask, PRIORITY_HIGHER);
        }
    }

    /**
     * Like the other handlers, it is bound to the single CloudHandlerThread looper, so messages
     * are handled one at a time. While paused, every message is discarded.
     */
    private static Handler mCompareHandler = new Handler(CloudHandlerThread
            .getInstance().getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (getInstance().paused()) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "mCompareHandler paused!");
                }
                return;
            }
            switch (msg.what) {
                case COMPARE:
                    final SyncTaskItem syncTaskItem = (SyncTaskItem) msg.obj;
                    SyncTask compareTask = new SyncTask(getInstance().context(),
                            syncTaskItem, mDownLoadHandler);
                    // An item flagged PRIORITY_HIGHER, or any directory compare, is queued as
                    // PRIORITY_NORMAL; the rest are queued as PRIORITY_HIGHER, the same mapping
                    // addDispatchTask uses.
                    if ((PRIORITY_HIGHER == syncTaskItem.mPriortity)
                            || syncTaskItem.mDirCompare) {
                        mSyncTaskQueue.addTask(compareTask, PRIORITY_NORMAL);
                    } else {
                        mSyncTaskQueue.addTask(compareTask, PRIORITY_HIGHER);
                    }
                    break;
                // Re-syncs the enabled folders in the order mine, received, shared. Each call goes
                // through startSync with FROM_UI, so it is queued with priority true and is
                // dropped if sync has been paused in the meantime.
                case TIMERCOMPARE:
                    if (LogHelper.IS_LOG_OPEN) {
                        Log.i(TAG, "Timer task compare handler!");
                    }
                    if (getInstance().myPhotoSwitchOn()) {
                        getInstance().startSync(FOLDER_MINE, PATHMINE, FROM_UI);
                    }
                    if (getInstance().sharePhotoSwitchOn()) {
                        getInstance().startSync(FOLDER_RECEIVED, PATHRECEIVE, FROM_UI);
                        getInstance().startSync(FOLDER_SHARED, PATHSHARED, FROM_UI);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // handler
    // thread
    // receive
    // data
    // from
    // server.
    private static Handler mReceivesHandler = new Handler(CloudHandlerThread
            .getInstance().getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final int taskCode = msg.what;
            int arg1 = msg.arg1;
            final int taskID = msg.arg2;
            // Success needs code 258 or 261, arg1 equal to 0 and a positive task ID. Anything else
            // falls through to the state-change item at the end.
            if ((taskCode == 258 || taskCode == 261)
                    && arg1 == 0 && taskID > 0) {
                SyncTaskItem taskItem = null;
                // The my-photo map is searched first, then the share map. Whichever one matches,
                // the ID is removed from both, so a repeated reply with the same ID finds nothing
                // and is dropped.
                taskItem = SyncTaskData.getRequestMyPhotoTaskItems(taskID);
                if (taskItem != null) {
                    SyncTaskData.removeRequestMyPhotoTaskItems(taskID);
                } else {
                    if (LogHelper.IS_LOG_OPEN) {
                        Log.i(TAG, "ReceiverHander get mytaskItem null!");
                    }
                }
                if (taskItem == null) {
                    taskItem = SyncTaskData.getRequestSharePhotoTaskItems(taskID);
                    if (taskItem != null) {
                        SyncTaskData.removeRequestSharePhotoTaskItems(taskID);
                    } else {
                        if (LogHelper.IS_LOG_OPEN) {
                            Log.i(TAG, "ReceiverHander get sharetaskItem null!");
                        }
                    }
                } else {
                    try {
                        SyncTaskData.removeRequestSharePhotoTaskItems(taskID);
                    } catch (Throwable e) {
                        LogHelper.e(TAG, "handleMessage", e);
                    }
                }
                if (taskItem == null) {
                    Log.e(TAG, "ReceiverHander get taskItem null!");
                    return;
                }
                int folderType = taskItem.mFolderType;
                String serverPath = taskItem.mServerPath;
                int from = taskItem.mFrom;
                SyncTaskItem syncTaskItem = null;
                // Each case copies the paths and compare flags from the request item, attaches the
                // reply payload msg.obj, clears failure and retry state, and marks the source as
                // FROM_SERVERS. A folder type with no case, for example 0, adds nothing.
                switch (folderType) {
                    case FOLDER_MINE:
                        syncTaskItem = new SyncTaskItem();
                        syncTaskItem.mNeedRequest = false;
                        syncTaskItem.mFolderType = FOLDER_MINE;
                        syncTaskItem.mServerPath = serverPath;
                        syncTaskItem.mPriortity = PRIORITY_NORMAL;
                        syncTaskItem.mFrom = FROM_SERVERS;
                        syncTaskItem.mSharePath = taskItem.mSharePath;
                        syncTaskItem.mLocalPath = taskItem.mLocalPath;
                        syncTaskItem.mForceCompare = taskItem.mForceCompare;
                        syncTaskItem.mDirCompare = taskItem.mDirCompare;
                        syncTaskItem.mObject = msg.obj;
                        syncTaskItem.mFailed = false;
                        syncTaskItem.mRetryTimes = 0;
                        // For FOLDER_MINE, a forced compare marks the item PRIORITY_HIGHER and
                        // queues it with priority true; otherwise it keeps PRIORITY_NORMAL and is
                        // queued with false.
                        if (syncTaskItem.mForceCompare) {
                            syncTaskItem.mTimeStamp = System.currentTimeMillis();
                            syncTaskItem.mPriortity = PRIORITY_HIGHER;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "Receives Handler FOLDER_MINE FROM_UI:"
                                        + syncTaskItem);
                            }
                            addDispatchTask(syncTaskItem, true);
                        } else {
                            syncTaskItem.mTimeStamp = System.currentTimeMillis();
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "Receives Handler FOLDER_MINE FROM_OTHER:"
                                        + syncTaskItem);
                            }
                            addDispatchTask(syncTaskItem, false);
                        }
                        break;
                    case FOLDER_RECEIVED:
                        syncTaskItem = new SyncTaskItem();
                        syncTaskItem.mFolderType = FOLDER_RECEIVED;
                        syncTaskItem.mNeedRequest = false;
                        syncTaskItem.mPriortity = PRIORITY_HIGHER;
                        syncTaskItem.mFrom = FROM_SERVERS;
                        syncTaskItem.mServerPath = serverPath;
                        syncTaskItem.mSharePath = taskItem.mSharePath;
                        syncTaskItem.mLocalPath = taskItem.mLocalPath;
                        syncTaskItem.mForceCompare = taskItem.mForceCompare;
                        syncTaskItem.mDirCompare = taskItem.mDirCompare;
                        syncTaskItem.mObject = msg.obj;
                        syncTaskItem.mFailed = false;
                        syncTaskItem.mRetryTimes = 0;
                        // A directory compare asks for another request round (mNeedRequest true);
                        // a single-folder reply does not. Example: a timer sync of the received
                        // folder has mDirCompare true and mForceCompare false, so it gets a new
                        // request and is queued with priority false.
                        if (syncTaskItem.mDirCompare) {
                            syncTaskItem.mTimeStamp = System.currentTimeMillis();
                            syncTaskItem.mNeedRequest = true;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "Receives Handler FOLDER_RECEIVED FROM_UI:"
                                        + syncTaskItem);
                            }
                        } else {
                            syncTaskItem.mTimeStamp = System.currentTimeMillis();
                            syncTaskItem.mNeedRequest = false;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "Receives Handler FOLDER_RECEIVED FROM_OTHER:"
                                        + syncTaskItem);
                            }
                        }
                        // For received and shared folders, the queue priority follows
                        // mForceCompare and not mDirCompare.
                        if (syncTaskItem.mForceCompare) {
                            addDispatchTask(syncTaskItem, true);
                        } else {
                            addDispatchTask(syncTaskItem, false);
                        }
                        break;
                    case FOLDER_SHARED:
                        syncTaskItem = new SyncTaskItem();
                        syncTaskItem.mFolderType = FOLDER_SHARED;
                        syncTaskItem.mServerPath = serverPath;
                        syncTaskItem.mPriortity = PRIORITY_NORMAL;
                        syncTaskItem.mFrom = FROM_SERVERS;
                        syncTaskItem.mNeedRequest = false;
                        syncTaskItem.mSharePath = taskItem.mSharePath;
                        syncTaskItem.mLocalPath = taskItem.mLocalPath;
                        syncTaskItem.mForceCompare = taskItem.mForceCompare;
                        syncTaskItem.mDirCompare = taskItem.mDirCompare;
                        syncTaskItem.mObject = msg.obj;
                        syncTaskItem.mFailed = false;
                        syncTaskItem.mRetryTimes = 0;
                        if (syncTaskItem.mDirCompare) {
                            syncTaskItem.mTimeStamp = System.currentTimeMillis();
                            syncTaskItem.mNeedRequest = true;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "Receives Handler FOLDER_SHARED FROM_UI:"
                                        + syncTaskItem);
                            }
                        } else {
                            syncTaskItem.mTimeStamp = System.currentTimeMillis();
                            syncTaskItem.mNeedRequest = false;
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "Receives Handler FOLDER_SHARED FROM_OTHER:"
                                        + syncTaskItem);
                            }
                        }
                        if (syncTaskItem.mForceCompare) {
                            addDispatchTask(syncTaskItem, true);
                        } else {
                            addDispatchTask(syncTaskItem, false);
                        }
                        break;
                    // For ALLFOLDERS, the follow-up always needs a request and is always queued
                    // with priority true.
                    case ALLFOLDERS:
                        syncTaskItem = new SyncTaskItem();
                        syncTaskItem.mFolderType = ALLFOLDERS;
                        syncTaskItem.mServerPath = serverPath;
                        syncTaskItem.mPriortity = PRIORITY_NORMAL;
                        syncTaskItem.mNeedRequest = true;
                        syncTaskItem.mFrom = FROM_SERVERS;
                        syncTaskItem.mSharePath = taskItem.mSharePath;
                        syncTaskItem.mLocalPath = taskItem.mLocalPath;
                        syncTaskItem.mForceCompare = taskItem.mForceCompare;
                        syncTaskItem.mDirCompare = taskItem.mDirCompare;
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Receives Handler ALLFOLDERS from:" + from
                                    + " localPath:" + syncTaskItem.mLocalPath + " serverPath:"
                                    + syncTaskItem.mServerPath + " sharePath:"
                                    + syncTaskItem.mSharePath);
                        }
                        syncTaskItem.mFailed = false;
                        syncTaskItem.mObject = msg.obj;
                        syncTaskItem.mRetryTimes = 0;
                        syncTaskItem.mTimeStamp = System.currentTimeMillis();
                        addDispatchTask(syncTaskItem, true);
                        break;
                    // For push-special items, the push change type is kept and the item is always
                    // queued with priority true.
                    case FOLDER_PUSH_SPECIAL:
                        syncTaskItem = new SyncTaskItem();
                        syncTaskItem.mNeedRequest = false;
                        syncTaskItem.mFolderType = FOLDER_PUSH_SPECIAL;
                        syncTaskItem.mServerPath = serverPath;
                        syncTaskItem.mPriortity = PRIORITY_HIGHER;
                        syncTaskItem.mFrom = FROM_SERVERS;
                        syncTaskItem.mSharePath = taskItem.mSharePath;
                        syncTaskItem.mLocalPath = taskItem.mLocalPath;
                        syncTaskItem.mPushChangeType = taskItem.mPushChangeType;
                        syncTaskItem.mForceCompare = taskItem.mForceCompare;
                        syncTaskItem.mDirCompare = taskItem.mDirCompare;
                        syncTaskItem.mObject = msg.obj;
                        syncTaskItem.mFailed = false;
                        syncTaskItem.mRetryTimes = 0;
                        syncTaskItem.mTimeStamp = System.currentTimeMillis();
                        syncTaskItem.mPriortity = PRIORITY_HIGHER;
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "Receives Handler FOLDER_PUSH_SPECIAL from:"
                                    + syncTaskItem);
                        }
                        addDispatchTask(syncTaskItem, true);
                        break;
                    default:
                        break;
                }
            } else {
                if (LogHelper.IS_LOG_OPEN) {
                    Log.i(TAG, "request return error!!!!!what:" + msg.what + ";arg1:" + msg.arg1
                            + ";arg2:" + msg.arg2);
                }
                // The error path passes on only the task ID and FROM_STATECHANGE, leaving
                // DispatchTask to update that task's state.
                SyncTaskItem syncTaskItem = new SyncTaskItem();
                syncTaskItem.mTaskID = taskID;
                syncTaskItem.mFrom = FROM_STATECHANGE;
                addDispatchTask(syncTaskItem, true);
            }
        }
    };

    /**
     * Takes task-info results posted from outside through getTaskInfoHandler. It does not check
     * mPaused.
     */
    private static Handler mTaskInfoHandler = new Handler(CloudHandlerThread
            .getInstance().getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final int taskCode = msg.what;
            switch (taskCode) {
                // Codes 311, 263 and 262 are forwarded with the message code stored as
                // mFolderType. arg1 equal to 1 marks the item failed, and only then is arg2 equal
                // to 301 kept as mErrorCode. arg1 equal to 0 clears the failure flag, and any
                // other arg1 leaves the default.
                case 311:
                case 263:
                case 262:
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "mTaskInfoHandler handlerMessage!");
                    }
                    SyncTaskItem taskItem = new SyncTaskItem();
                    taskItem.mFolderType = taskCode;
                    taskItem.mFrom = FROM_TASKINFO;
                    if (msg.arg1 == 1) {
                        taskItem.mFailed = true;
                        if (msg.arg2 == 301) {
                            taskItem.mErrorCode = 301;
                        }

                    } else if (msg.arg1 == 0) {
                        taskItem.mFailed = false;
                    }
                    taskItem.mObject = msg.obj;
                    addDispatchTask(taskItem, true);
                    break;
                case TASKINFOSTART:
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "mTaskInfoHandler handlerMessage SyncTaskInfoTask executeTaskInfo!");
                    }

                    // Starts the task-info run directly on the looper thread instead of queueing a
                    // dispatch item.
                    SyncTaskInfoTask.getInstance(getInstance().context()).executeTaskInfo();
                    break;
                // Code 12 follows the same failure and error-code rules as the group above; it
                // reuses the taskItem variable declared in the earlier case.
                case 12:
                    taskItem = new SyncTaskItem();
                    taskItem.mFolderType = 12;
                    taskItem.mFrom = FROM_TASKINFO;
                    if (msg.arg1 == 1) {
                        taskItem.mFailed = true;
                        if (msg.arg2 == 301) {
                            taskItem.mErrorCode = 301;
                        }
                    } else if (msg.arg1 == 0) {
                        taskItem.mFailed = false;
                    }
                    taskItem.mObject = msg.obj;
                    addDispatchTask(taskItem, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gives outside code the handler used to post task-info results and TASKINFOSTART.
     */
    public static Handler getTaskInfoHandler() {
        return mTaskInfoHandler;
    }

    /**
     * Takes thumbnail download results, including the retries it issues itself.
     */
    private static Handler mDownLoadHandler = new Handler(CloudHandlerThread
            .getInstance().getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            int arg1 = msg.arg1;
            final int taskCode = msg.what;
            // Success needs code 270 or 2 with arg1 equal to 0. The saved path is then passed on
            // as a FROM_DOWNLOAD item with priority true.
            if (((270 == taskCode) || (2 == taskCode))
                    && (0 == arg1)) {
                DownloadItem downItem = null;
                try {
                    // A payload that is not a DownloadItem is caught here and leaves downItem
                    // null; a null payload also gives null, so nothing is dispatched.
                    downItem = (DownloadItem) msg.obj;
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "DownLoadThumb mDownLoadHandler Begin : localPath: "
                                + downItem.savePath + " time:" + System.currentTimeMillis());
                    }
                } catch (Exception e) {
                }
                if (downItem != null) {
                    SyncTaskItem taskItem = new SyncTaskItem();
                    taskItem.mFrom = FROM_DOWNLOAD;
                    taskItem.mLocalPath = downItem.savePath;
                    taskItem.mNeedRequest = false;
                    taskItem.mPriortity = PRIORITY_HIGHER;
                    taskItem.mObject = msg.obj;
                    taskItem.mFailed = false;
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "mDownLoadHandler Success path:" + taskItem.mLocalPath);
                    }
                    addDispatchTask(taskItem, true);
                }
            } else {
                if (LogHelper.IS_LOG_OPEN) {
                    Log.i(TAG, "mDownLoadHandler Fail Fail Fail!!" + "what:"
                            + msg.what + "; arg1:" + msg.arg1 + " ;arg2:" + msg.arg2 + "; obj:"
                            + msg.obj);
                }
                DownloadItem downItem = null;
                try {
                    downItem = (DownloadItem) msg.obj;
                } catch (Exception e) {
                    Log.e(TAG, "mDownLoadHandler throw exception!", e);
                }
                if (downItem != null) {
                    String savePath = downItem.savePath;
                    ArrayList<DownloadItem> downItemList = null;
                    if (LogHelper.IS_LOG_OPEN) {
                        Log.i(TAG, "Download Thumb retry path: " + savePath);
                    }

                    try {
                        SyncTaskCompareResult syncTaskCR = null;
                        // The download record is looked up in the my-photo map when the path
                        // contains PATHMINE, and in the share map otherwise.
                        if (savePath.contains(PATHMINE)) {
                            syncTaskCR = SyncTaskData.getDownLoadMyPhotoItems(savePath);
                        } else {
                            syncTaskCR = SyncTaskData.getDownLoadSharePhotoItems(savePath);
                        }

                        if (syncTaskCR != null) {
                            // Once the failure count reaches THUMBTIMES, the record is removed
                            // from both maps and no further retry is made.
                            if (syncTaskCR.mThumbFailTimes >= THUMBTIMES) {
                                SyncTaskData.removeDownLoadMyPhotoItems(savePath);
                                SyncTaskData.removeDownLoadSharePhotoItems(savePath);
                                if (LogHelper.IS_LOG_OPEN) {
                                    Log.i(TAG, "mDownLoadHandler try times over. savePath:"
                                            + savePath);
                                }
                            } else {
                                syncTaskCR.mThumbFailTimes++;
                                // The record is removed from both maps and stored again only in
                                // the map matching its folder type, with the raised failure count.
                                // A folder type other than received, shared or mine returns
                                // without a retry.
                                if ((syncTaskCR.mDirType == FOLDER_RECEIVED)
                                        || (syncTaskCR.mDirType == FOLDER_SHARED)) {
                                    SyncTaskData.removeDownLoadMyPhotoItems(savePath);
                                    SyncTaskData.removeDownLoadSharePhotoItems(savePath);
                                    SyncTaskData.putDownLoadSharePhotoItems(savePath, syncTaskCR);
                                } else if (syncTaskCR.mDirType == FOLDER_MINE) {
                                    SyncTaskData.removeDownLoadMyPhotoItems(savePath);
                                    SyncTaskData.removeDownLoadSharePhotoItems(savePath);
                                    SyncTaskData.putDownLoadMyPhotoItems(savePath, syncTaskCR);
                                } else {
                                    return;
                                }
                                if (LogHelper.IS_LOG_OPEN) {
                                    LogHelper.i(TAG, "DownLoadThumb retry path: " + savePath
                                            + ";tryTimes:" + syncTaskCR.mThumbFailTimes);
                                }
                                downItemList = new ArrayList<DownloadItem>();
                                downItemList.add(downItem);
                                // Re-requests only this one thumbnail with mDownLoadHandler as the
                                // callback, so the result loops back here. The fourth argument is
                                // true only for FOLDER_MINE.
                                if ((syncTaskCR.mDirType == FOLDER_RECEIVED)
                                        || (syncTaskCR.mDirType == FOLDER_SHARED)) {
                                    DownloadManager.getInstance().downloadThumbFile(
                                            downItemList, mDownLoadHandler, true, false,
                                            getInstance().context());
                                } else {
                                    DownloadManager.getInstance().downloadThumbFile(
                                            downItemList, mDownLoadHandler, true, true,
                                            getInstance().context());
                                }
                            }
                        } else {
                            // With no stored record there is nothing to count against, so the path
                            // is cleared from both maps and not retried.
                            SyncTaskData.removeDownLoadMyPhotoItems(savePath);
                            SyncTaskData.removeDownLoadSharePhotoItems(savePath);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "mDownLoadHandler throw exception!", e);
                    }
                } else {
                    if (LogHelper.IS_LOG_OPEN) {
                        Log.e(TAG, "mDownLoadHandler fail without data!");
                    }
                }
            }
        }
    };

    /**
     * Takes original-photo download results. It only checks or deletes files and never queues a
     * dispatch item.
     */
    private static Handler mDownOriginalHandler = new Handler(CloudHandlerThread
            .getInstance().getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            int arg1 = msg.arg1;
            final int taskCode = msg.what;
            if ((255 == taskCode)
                    || (2 == taskCode)) {
                if (0 == arg1) {
                    DownloadItem downItem = null;
                    try {
                        downItem = (DownloadItem) msg.obj;
                    } catch (Exception e) {
                    }
                    if (downItem != null) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "OriginalPhoto downloaded Success path:"
                                    + downItem.savePath);
                        }
                        File originFile = new File(downItem.savePath);
                        String localMd5 = FileHelper.getMD5(originFile);
                        String serMd5 = downItem.fileMD5;
                        // The file is deleted only when both MD5 values exist, the server value is
                        // non-empty and they differ. Example: a server MD5 of "" keeps the file
                        // whatever its local hash is.
                        if ((localMd5 != null) && (serMd5 != null) && !localMd5.equals(serMd5) && !serMd5.isEmpty()) {
                            FileHelper.deleteFile(originFile);
                            if (LogHelper.IS_LOG_OPEN) {
                                Log.i(TAG, "OriginalPhoto downloaded Success but wrong md5 path:"
                                        + downItem.savePath);
                            }
                        }
                    }
                } else { // 下载失败了；
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "OriginalPhoto downloaded Fail Fail Fail!!!!!!!!!"
                                        + "what:" + msg.what + "; arg1:" + msg.arg1 + " ;arg2:"
                                        + msg.arg2 + "; obj:" + msg.obj);
                    }
                    DownloadItem downItem = null;
                    try {
                        downItem = (DownloadItem) msg.obj;
                    } catch (Exception e) {
                    }
                    if (downItem != null) {
                        // On a failed download the file at the save path is deleted.
                        FileHelper.deleteFile(new File(downItem.savePath));
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "OriginalPhoto downloaded Fail delete path:"
                                    + downItem.savePath);
                        }
                    }
                }
            } else {
                // Any other code is only logged.
                if (LogHelper.IS_LOG_OPEN) {
                    Log.i(TAG, "OriginalPhoto downloaded with unknow error:"
                            + "what:" + msg.what + "; msg:" + msg.arg1 + " ;arg2:" + msg.arg2
                            + "; obj:" + msg.obj);
                }
            }
        }
    };

    /**
     * Sends the original-photo download with mDownOriginalHandler as the callback, so the MD5
     * check and the clean-up on failure above apply to it.
     */
    public void downOriginalPhoto(DownloadItem downloadItem, boolean highPriority, boolean myphoto) {
        DownloadManager.getInstance().downloadFile(downloadItem, mDownOriginalHandler,
                highPriority, myphoto, context());
    }

    /**
     * Runs on its own Timer thread. stopSync does not cancel it; each run checks mPaused instead.
     */
    private final Timer mTimer = new Timer();

    /**
     * Runs every minute on the timer thread. When sync is not paused and AuthUtil reports
     * authorization, it posts TIMERCOMPARE to the front of the compare handler's queue, ahead of
     * any messages already waiting.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "TimerTask run...." + mPaused + AuthUtil.isAuth(context()));
            }
            if (!mPaused
                    && AuthUtil.isAuth(context())) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "TimerTask run....send msg");
                }
                Message msg = mCompareHandler.obtainMessage();
                msg.what = TIMERCOMPARE;
                mCompareHandler.sendMessageAtFrontOfQueue(msg);
            }
        }
    };

    /**
     * index is passed as the queue priority. The task is given mReceivesHandler, so its replies
     * are handled there.
     */
    void addGetFilelistQueue(int index) {
        mGetFilelistQueue.addTask(new RequestFileListTask(context(), mReceivesHandler), index);
    }

    /**
     * The first call for a path records the current time and returns false. Later calls return
     * true until handleNewInvitedNotified or stopSync clears that entry. Example: calls "A", "A",
     * "A" give false, true, true.
     */
    public boolean isNewInvitedNotified(String newInvitedPath) {
        boolean result = false;
        if (SyncTaskData.containsKeyUnAcceptedNotifyStamp(newInvitedPath)) {
            result = true;
        } else {
            SyncTaskData.putUnAcceptedNotifyStamp(newInvitedPath, System.currentTimeMillis());
        }
        return result;
    }

    /**
     * Removing the entry makes the next isNewInvitedNotified call for this path return false
     * again; a path with no entry is left as it is.
     */
    public void handleNewInvitedNotified(String invitedPath) {
        if (SyncTaskData.containsKeyUnAcceptedNotifyStamp(invitedPath)) {
            SyncTaskData.removeUnAcceptedNotifyStamp(invitedPath);
        }
    }
}
