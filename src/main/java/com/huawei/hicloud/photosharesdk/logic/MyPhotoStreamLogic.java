/*
 * Takes new camera photos into the "my photo stream", uploads them and follows each one until the
 * server has been told about it. addTaskInfoFromCamera records the tasks, moves the stored
 * timeline forward and hands the files to UploadManager. Each upload reply arrives on
 * myPhotoStreamHandler (code 311). A success marks the task stage "2", sends a share-change
 * notification (code 263) and copies the photo into the local cache and photo table. A successful
 * notification deletes the task rows and broadcasts a content change for the folder. The
 * singleton's mContext is set by addTaskInfoFromCamera and is then read by every handler callback,
 * so that method must run before any reply arrives.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.exception.FileIncompleteException;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.helper.CloudHandlerThread;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.request.ShareContentChangeNtfRequest;
import com.huawei.hicloud.photosharesdk.request.msg.UploadItem;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的图享部分对外逻辑实现
 * 
 */
public class MyPhotoStreamLogic {

    private final String TAG = MyPhotoStreamLogic.class.getName();

    /**
     * Created lazily by getInstance with no locking, so one instance serves every caller.
     */
    private static MyPhotoStreamLogic instance;

    /**
     * Replaced on each addTaskInfoFromCamera call; handler callbacks use whatever context was
     * stored last.
     */
    Context mContext;

    private MyPhotoStreamLogic() {
    }

    public static MyPhotoStreamLogic getInstance() {
        if (instance == null) {
            instance = new MyPhotoStreamLogic();
        }
        return instance;
    }

    public void addTaskInfoFromCamera(Context context, List<TaskInfo> list) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "addTaskInfoFromCamera list.size: " + list.size());
        }
        // Must be stored before any upload starts, because the handler and the methods it calls
        // read mContext.
        mContext = context;
        List<TaskInfo> addList = add2TaskInfo(context, list);
        try {
            // If a create time cannot be parsed, the timeline is not written, but the upload below
            // still goes ahead.
            updateTimeLine(context, addList);
        } catch (ParseException e) {
            LogHelper.e(TAG, null, e);
        }
        if (addList != null && addList.size() != 0) {
            addPhoto2MyPhotoStream(context, addList);
        }
    }

    /**
     * Fills in the remote path of each task in place, inserts it into the task table and returns
     * the same objects in a new list.
     */
    private List<TaskInfo> add2TaskInfo(Context context, List<TaskInfo> list) {
        DBFuncCollector2 operator = new DBFuncCollector2();
        operator.openTaskInfoOperator(context);
        List<TaskInfo> addList = new ArrayList<TaskInfo>();
        // The local path must contain "/", otherwise substring gets -1 and throws. Example: local
        // "/sdcard/DCIM/x.jpg" with photo name "a.jpg" gives "/sdcard/DCIM/a.jpg" and remote
        // "/Photoshare/myphoto/a.jpg".
        for (TaskInfo taskInfo : list) {
            // 照片在本地存储的路径
            String photoCachePath = taskInfo.getPhotoPathLocal().substring(0,
                    taskInfo.getPhotoPathLocal().lastIndexOf("/"))
                    + File.separator + taskInfo.getPhotoName();
            // 照片在dbank存储的路径（目前是/Photoshare/myphoto）
            String photoDBankPath = "/Photoshare/myphoto"
                    + photoCachePath.substring(photoCachePath.lastIndexOf("/"));
            taskInfo.setPhotoPathRemote(photoDBankPath);
            addList.add(taskInfo);
            operator.addTaskInfo(taskInfo);
        }
        operator.closeTaskInfoOperator();
        return addList;
    }

    /**
     * Moves the stored timeline past the newest create time. Each create time greater than the
     * current value sets it to that time plus 1000, so the result depends on order. With a stored
     * 5000, times 6000 then 5500 give 7000, while 5500 then 6000 give 6500.
     */
    private void updateTimeLine(Context context, List<TaskInfo> addList) throws ParseException {
        long timeLine = SharedPreferenceUtil.TimeLineUtil.readTimeLineFromFile(context);
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "timeLine before update: " + timeLine);
        }
        for (TaskInfo taskInfo : addList) {
            long createTime = Util.formatTimeAsGMT(taskInfo.getCreateTime());
            if (createTime > timeLine) {
                timeLine = createTime + 1000;
            }
        }
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "timeLine after update: " + timeLine);
        }
        SharedPreferenceUtil.TimeLineUtil.writeTimeLineToFile(context, timeLine);
    }

    private void addPhoto2MyPhotoStream(Context context, List<TaskInfo> addList) {
        ArrayList<UploadItem> upList = getUploadPhotoArg(context, addList);
        // Upload replies come back to myPhotoStreamHandler as code 311.
        UploadManager.getInstance().uploadFiles(upList, myPhotoStreamHandler, context, true, true);
        // Sets the counter to one per upload item; the handler counts it down once for each 311
        // reply, whether it succeeded or failed.
        TaskesCounter.setTaskCount(upList.size());
    }

    /**
     * 生成在我的图享上传图片所用参数（UploadItem）
     * 
     * @param addList 在我的图享上传的任务列表
     * @return ArrayList<UploadItem>
     */
    private ArrayList<UploadItem> getUploadPhotoArg(Context context, List<TaskInfo> addList) {
        ArrayList<UploadItem> upList = new ArrayList<UploadItem>();
        for (TaskInfo taskInfo : addList) {
            String dbankPath = taskInfo.getPhotoPathRemote();
            // The file name is the part of the remote path after the last separator, e.g. "a.jpg"
            // from "/Photoshare/myphoto/a.jpg".
            String name = dbankPath.substring(dbankPath.lastIndexOf(File.separator) + 1);
            UploadItem item = new UploadItem();
            item.setFileName(name);
            item.setFileLocalPath(taskInfo.getPhotoPathLocal());
            item.setCreateTime(taskInfo.getCreateTime());
            item.setUpPath(dbankPath);
            upList.add(item);
        }
        return upList;
    }

    /**
     * Handles upload replies (311) and share-change notification replies (263) on the
     * CloudHandlerThread looper; arg1 0 takes the success path and 1 the failure path.
     */
    Handler myPhotoStreamHandler = new Handler(CloudHandlerThread.getInstance().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            switch (msg.what) {
                case 311:
                    // The myphoto folder under the base directory is created before anything else,
                    // so the later cache copy into baseDir plus the remote path has a parent
                    // folder.
                    String photoName = new StringBuilder(String.valueOf(
                            DirSetting.getDir(mContext).getBaseDir())).append(
                            "/Photoshare/myphoto").toString();// 确保本地myphoto目录存在
                    File f = new File(photoName);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    TaskesCounter.countDownTask();
                    if (msg.arg1 == 1) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "照片上传云端失败");
                        }
                    } else if (msg.arg1 == 0) {
                        // 上传完成
                        if (obj instanceof String[]) {
                            // A successful upload carries three strings: local path, remote path
                            // and original photo path. The original path, not the first entry, is
                            // what gets copied into the cache.
                            afterUploadEntitySuccess(((String[]) obj)[0], ((String[]) obj)[1], ((String[]) obj)[2]);
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "照片上传云端成功");
                            }
                        } else {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "照片上传云端成功后返回值类型错误");
                            }
                        }
                    }
                    break;
                case 263:
                    if (msg.arg1 == 1) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "照片云端操作结束后通知业务服务器失败");
                        }
                    } else if (msg.arg1 == 0) {
                        if (obj instanceof ArrayList<?>) {
                            // A successful notification returns the SharePhoto list, and stage 0
                            // deletes the matching task rows.
                            updateTaskInfo((ArrayList<SharePhoto>) obj, 0);
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "照片云端操作结束后通知业务服务器成功");
                            }
                        } else {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "照片云端操作结束后通知业务服务器成功后返回值类型错误");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Stage 2 sets CurrentStage to "2" on the row whose PhotoPathR matches. Stage 0 deletes the
     * task by remote path. Any other stage changes nothing, but the task operator is still opened
     * and closed.
     */
    private void updateTaskInfo(String photoDbankPath, int stage) {
        DBFuncCollector operator = new DBFuncCollector(this.mContext);
        DBFuncCollector2 operator2 = new DBFuncCollector2();
        operator2.openTaskInfoOperator(this.mContext);
        if (stage == 2) {
            operator.update(DBConstants.TableName.TaskInfo, "PhotoPathR", photoDbankPath,
                    "CurrentStage", "2");
        } else if (stage == 0) {
        	TaskInfo taskInfo = new TaskInfo();
        	taskInfo.setPhotoPathRemote(photoDbankPath);
            operator2.delTaskInfo(taskInfo);
        }
        operator2.closeTaskInfoOperator();
    }

    /**
     * An empty list does nothing at all, not even the UI broadcast.
     */
    private void updateTaskInfo(ArrayList<SharePhoto> list, int stage) {
        String dir;
        if (list.size() == 0) {

        } else {
            DBFuncCollector operator = new DBFuncCollector(this.mContext);
            DBFuncCollector2 operator2 = new DBFuncCollector2();
            operator2.openTaskInfoOperator(this.mContext);
            for (SharePhoto sharePhoto : list) {
                if (stage == 2) {
                    operator.update(DBConstants.TableName.TaskInfo, "PhotoPathR", sharePhoto.getDbankPath(),
                            "CurrentStage", "2");
                } else if (stage == 0) {
                	TaskInfo taskInfo = new TaskInfo();
                	taskInfo.setPhotoPathRemote(sharePhoto.getDbankPath());
                    operator2.delTaskInfo(taskInfo);
                }
            }
            operator2.closeTaskInfoOperator();
            // Only the first photo's folder is broadcast for the whole list. Base "/x" with
            // "/Photoshare/myphoto/a.jpg" gives "/x/Photoshare/myphoto".
            String photoDbankPath = list.get(0).getDbankPath();
            dir = new StringBuilder(String.valueOf(DirSetting.getDir(this.mContext).getBaseDir())).append(
                    photoDbankPath.substring(0, photoDbankPath.lastIndexOf("/"))).toString();
            UIRefreshSender.sendContentChange(this.mContext, dir, 0, 0);
        }
    }

    private void afterUploadEntitySuccess(String photoLocalPath, String photoDbankPath,String orgPhotoPath) {
        // The stage is set to "2" before the notification is sent, so a task whose notification
        // fails keeps its row at stage 2 instead of being deleted.
        updateTaskInfo(photoDbankPath, 2);
        // The reply comes back as code 263 to the same handler, which deletes the task rows on
        // success.
        ShareContentChangeNtfRequest request = new ShareContentChangeNtfRequest(this.myPhotoStreamHandler, mContext);
        request.setSharePath("myphoto");
        request.setFusionCode(263);
        ArrayList<SharePhoto> list = new ArrayList<SharePhoto>();
        SharePhoto sharePhoto = new SharePhoto();
        sharePhoto.setDbankPath(photoDbankPath);
        list.add(sharePhoto);
        request.setPhotoList(list);
        request.getJSONResponse();
        // The cache copy and the photo table insert do not wait for the notification reply.
        addPhoto2CacheAndTable(this.mContext, photoDbankPath, orgPhotoPath);
    }

    /**
     * Copies the photo to baseDir plus its remote path, generates an image there, then adds one
     * FolderPhoto row for the myphoto share.
     */
    private void addPhoto2CacheAndTable(Context mContext, String photoDbankPath, String photoLocalPath) {
        String dbankPath = "/Photoshare/myphoto";
        DBFuncCollector operator = new DBFuncCollector(mContext);
        String photoCachePath = new StringBuilder(String.valueOf(DirSetting.getDir(mContext).getBaseDir())).append(
                photoDbankPath).toString();
        // Running out of space or an incomplete file is only logged; the FolderPhoto row below is
        // still added.
        try {
            FileHelper.copySingleFile(mContext, new File(photoLocalPath), new File(photoCachePath));
            FileHelper.generateImage(mContext, photoCachePath);
        } catch (NoEnoughSpaceException e) {
            LogHelper.e(TAG, null, e);
        } catch (FileIncompleteException e) {
            LogHelper.e(TAG, null, e);
        } 
        ArrayList<FolderPhoto> list = new ArrayList<FolderPhoto>();
        FolderPhoto folderPhoto = new FolderPhoto();
        // The row's create time comes from Util.LT2UTC() at the time of insert, not from the
        // photo's own create time.
        folderPhoto.setCreateTime(Util.LT2UTC());    
        folderPhoto.setSharedPath(dbankPath);
        folderPhoto.setNew(false);
        folderPhoto.setPhotoPathRemote(photoDbankPath);
        list.add(folderPhoto);
        operator.addPhoto(list);
    }

}
