/*
 * Holds one lazily created instance with two task queues, one for the user's own album and one for
 * shared albums, each built with TaskQueue(3). uploadFiles turns every UploadItem into an
 * UploadFileTask paired with an UploadProgressHandler on the CloudHandlerThread looper. It
 * enqueues each task on the queue chosen by isMyPhoto and writes the handler, task handle and task
 * back into the item so callers can track it. The cancel methods terminate the threads of one or
 * both queues.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.helper.CloudHandlerThread;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.connection.UploadFileTask;
import com.huawei.hicloud.photosharesdk.request.connection.UploadProgressHandler;
import com.huawei.hicloud.photosharesdk.request.msg.UploadItem;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandleImpl;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskQueue;

import java.util.ArrayList;

/**
 * Upload task manager.
 */
public class UploadManager {
    /**
     * UploadManager.
     */
    private static UploadManager instance = null;

    /**
     * 获得实体对象.
     * 
     * @return UploadManager对象
     */
    public static synchronized UploadManager getInstance() {
        // Synchronized so that concurrent first calls create only one instance, and therefore only
        // one pair of queues.
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * share photo upload queue.
     */
    TaskQueue sharePhotoUploadqueue;

    /**
     * my photo upload queue.
     */
    TaskQueue myPhotoUploadqueue;

    /**
     * 构造函数.
     */
    private UploadManager() {
        // Both fields are null in a new object, so both queues are always created here.
        if (sharePhotoUploadqueue == null) {
            sharePhotoUploadqueue = new TaskQueue(3);
        }
        if (myPhotoUploadqueue == null) {
            myPhotoUploadqueue = new TaskQueue(3);
        }
    }

    /**
     * 多文件的上传.
     * 
     * @param upList
     *            要上传的文件列表.
     * @param handler
     *            消息handler.
     * @param context
     *            上下文.
     * @param topPriority
     *            优先级.
     * @param isMyPhoto
     *            是否是自己相册.
     */
    public void uploadFiles(ArrayList<UploadItem> upList, Handler handler, Context context, boolean topPriority,
            boolean isMyPhoto) {
        // A null or empty list, or a null handler, skips every item and only logs.
        if (!(upList == null || upList.size() <= 0 || handler == null)) {
            for (UploadItem item : upList) {
                // The remote folder is the upload path cut after its last "/", so
                // "/Photoshare/a/b.jpg" gives "/Photoshare/a/". A path with no "/" gives an empty
                // folder, because lastIndexOf returns -1 and the cut ends at index 0.
                UploadFileTask ufTask = new UploadFileTask(item.fileLocalPath, item.upToDbankPath.substring(0,
                        item.upToDbankPath.lastIndexOf("/") + 1), context, item.getFileName());
                // The progress handler runs on the shared CloudHandlerThread looper and is given
                // the caller's handler.
                UploadProgressHandler upHandler = new UploadProgressHandler(ufTask,
                        handler, CloudHandlerThread.getInstance().getLooper());
                // The three paths are, in order: the local path mapped from the remote path, the
                // remote path itself, and the source file.
                upHandler.setThreePath(new String[] {
                        FileHelper.dbankPath2LocalPath(context, item.upToDbankPath), item.upToDbankPath,
                        item.fileLocalPath});
                // Task and progress handler reference each other, and the item receives both, so a
                // caller holding the item can reach its progress and its task.
                ufTask.setHanlder(upHandler);
                item.handler = upHandler;

                TaskHandleImpl mTashHandle;
                // Top priority passes 0 to addTask and normal uploads pass -1; isMyPhoto picks
                // which of the two queues receives the task.
                if (topPriority) {
                    LogHelper.i("topPriority", "addTask");
                    if (isMyPhoto) {
                        mTashHandle = (TaskHandleImpl) myPhotoUploadqueue.addTask(ufTask, 0);
                    } else {
                        mTashHandle = (TaskHandleImpl) sharePhotoUploadqueue.addTask(ufTask, 0);
                    }
                } else {
                    if (isMyPhoto) {
                        mTashHandle = (TaskHandleImpl) myPhotoUploadqueue.addTask(ufTask, -1);
                    } else {
                        mTashHandle = (TaskHandleImpl) sharePhotoUploadqueue.addTask(ufTask, -1);
                    }
                }
                // The returned handle is cast to TaskHandleImpl and stored on the item, replacing
                // any handle left from an earlier upload of the same item.
                item.mTashHandle = mTashHandle;
                item.task = ufTask;
            }

        } else {
            LogHelper.i("uploadFiles", "null");
        }
    }

    /**
     * 取消所有上传任务.
     */
    public void cancelAllTask() {
        // Stops the own-album queue first, then the shared-album queue; each can also be stopped
        // alone with the two methods below.
        myPhotoUploadqueue.terminateAllThread();
        sharePhotoUploadqueue.terminateAllThread();
    }

    /**
     * 取消我的相册上传任务.
     */
    public void cancelMyPhotoTask() {
        myPhotoUploadqueue.terminateAllThread();
    }

    /**
     * 取消共享相册上传任务.
     */
    public void cancelSharePhotoTask() {
        sharePhotoUploadqueue.terminateAllThread();
    }
}
