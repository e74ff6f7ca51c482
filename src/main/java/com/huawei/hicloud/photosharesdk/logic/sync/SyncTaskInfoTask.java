/*
 * Retries the upload and delete jobs recorded in the taskinfo table. executeTaskInfo reads every
 * row grouped by type (0 add, 1 delete), and each row's stage picks its next step: stage 1 rows
 * still need their file uploaded to or removed from the dbank path, and stage 2 rows only need the
 * change notification. Before each notification the rows are set to stage 2. The notification is
 * addressed by folder: a folder under "/Photoshare/myphoto" uses its own path as the share path,
 * and any other folder uses the SharePath looked up in the SharedFolder table. Every request
 * replies to LocalCloudSync.getTaskInfoHandler().
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.logic.UploadManager;
import com.huawei.hicloud.photosharesdk.request.RemoveFilesRequest;
import com.huawei.hicloud.photosharesdk.request.ShareContentChangeNtfRequest;
import com.huawei.hicloud.photosharesdk.request.msg.UploadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 重试执行taskinfo表中记录的上传和删除任务
 *
 */
public class SyncTaskInfoTask
{
    private static final String TAG = SyncTaskInfoTask.class.getName();

    private Context mContext = null;

    /**
     * Lazily created shared instance; the constructor is public, so separate instances can still
     * be made directly.
     */
    private static SyncTaskInfoTask instance = null;

    public SyncTaskInfoTask(Context context)
    {
        mContext = context;

    }

    /**
     * 获取单例对象
     * @param context
     * @return
     */
    public static SyncTaskInfoTask getInstance(Context context)
    {

        // Only the first call's context is kept; later calls return the same object and ignore
        // their argument.
        if (instance == null)
        {
            instance = new SyncTaskInfoTask(context);

        }

        return instance;
    }

    /**
     * 执行taskinfo表中的记录
     * 1、判断需要执行的是增加照片，还是删除照片
     * 2、得到需要重试的照片
     * 3、将判断出来重试的照片放入list中，赋值给request对象
     * 4、执行request
     *
     * 增加照片的时候，先上传文件到云端，更新currentStage字段，再进行总变更通知
     * 删除照片的时候，先从dbank上删除，更新currentStage字段，再进行总变更通知
     *
     */
    public void executeTaskInfo()
    {

        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.i(TAG, "开始执行taskinfo表里的记录。。。");
        }

        //查询到taskinfo表里的所有记录

        DBFuncCollector operator = new DBFuncCollector(mContext);

        Map<Integer, List<TaskInfo>> map = operator.getTaskInfo();

        Iterator<Map.Entry<Integer, List<TaskInfo>>> iter = map.entrySet()
                .iterator();

        while (iter.hasNext())
        {

            Map.Entry<Integer, List<TaskInfo>> entry = iter.next();

            // A key other than 0 or 1, or a null or empty list, is skipped.
            int key = (int) entry.getKey();

            List<TaskInfo> val = entry.getValue();

            // 0: 增加照片, 1: 删除照片
            if (key == 0 && val != null && val.size() != 0)
            {

                executeAddTask(val);
            }
            else if (key == 1 && val != null && val.size() != 0)
            {

                executeDelTask(val);
            }

        }

    }

    /**
     * Stage 1 rows still need removal from dbank, and stage 2 rows only need the server
     * notification; rows in any other stage are left alone. The removal batch is issued before the
     * notification batches.
     */
    private void executeDelTask(List<TaskInfo> val)
    {

        List<TaskInfo> delFromDbankList = new ArrayList<TaskInfo>();
        List<TaskInfo> delFromServerList = new ArrayList<TaskInfo>();

        for (TaskInfo taskInfo : val)
        {

            if (taskInfo.getCurrentStage() == 1)
            {
                delFromDbankList.add(taskInfo);
            }
            else if (taskInfo.getCurrentStage() == 2)
            {
                delFromServerList.add(taskInfo);
            }
        }

        if (delFromDbankList.size() != 0)
        {
            delPhotoFromDbank(delFromDbankList);
        }
        if (delFromServerList.size() != 0)
        {
            delPhotoFromServer(delFromServerList);
        }

    }

    /**
     * Stage 1 rows are uploaded again, stage 2 rows only get the change notification, and other
     * stages are skipped.
     */
    private void executeAddTask(List<TaskInfo> val)
    {

        List<TaskInfo> add2DbankList = new ArrayList<TaskInfo>();
        List<TaskInfo> notifyServerList = new ArrayList<TaskInfo>();

        for (TaskInfo taskInfo : val)
        {

            if (taskInfo.getCurrentStage() == 1)
            {
                add2DbankList.add(taskInfo);
            }
            else if (taskInfo.getCurrentStage() == 2)
            {
                notifyServerList.add(taskInfo);
            }

        }

        if (add2DbankList.size() != 0)
        {
            addPhoto2Dbank(add2DbankList);
        }
        if (notifyServerList.size() != 0)
        {
            addPhoto2Server(notifyServerList);
        }

    }

    /**
     * 从dbank删除照片
     * @param delFromDbankList
     */
    private void delPhotoFromDbank(List<TaskInfo> delFromDbankList)
    {

        ArrayList<SharePhoto> pList = new ArrayList<SharePhoto>();

        for (TaskInfo info : delFromDbankList)
        {

            SharePhoto sharePhoto = new SharePhoto();
            sharePhoto.setDbankPath(info.getPhotoPathRemote());

            pList.add(sharePhoto);
        }

        // Every stage-1 delete row goes into this one request, whatever folder it sits in.
        RemoveFilesRequest request = new RemoveFilesRequest(LocalCloudSync.getTaskInfoHandler(), mContext, false);

        request.setFusionCode(262);
        request.setFileInfo(pList);

        // No taskinfo row is changed here; stage changes happen only through updateTaskInfo.
        request.getJSONResponse();

    }

    /**
     * 上传照片到dbank
     * @param add2DbankList
     */
    private void addPhoto2Dbank(List<TaskInfo> add2DbankList)
    {

        ArrayList<UploadItem> myPhotoUpList = new ArrayList<UploadItem>();
        ArrayList<UploadItem> myShareUpList = new ArrayList<UploadItem>();

        for (TaskInfo info : add2DbankList)
        {

            UploadItem item = new UploadItem();

            item.setFileName(info.getPhotoName());
            item.setFileLocalPath(info.getPhotoPathLocal());
            item.setCreateTime(info.getCreateTime());
            item.setUpPath(info.getPhotoPathRemote());

            // Rows under the "/Photoshare/myphoto" prefix are uploaded with both flags true, and
            // all others with both false, in two separate uploadFiles calls.
            if (info.getPhotoPathRemote().startsWith("/Photoshare/myphoto"))
            {
                myPhotoUpList.add(item);
            }
            else
            {
                myShareUpList.add(item);
            }
        }

        if (myPhotoUpList.size() != 0)
        {
            UploadManager.getInstance().uploadFiles(myPhotoUpList, LocalCloudSync.getTaskInfoHandler(), mContext,
                    true, true);
        }

        if (myShareUpList.size() != 0)
        {

            UploadManager.getInstance().uploadFiles(myShareUpList, LocalCloudSync.getTaskInfoHandler(), mContext,
                    false, false);
        }

    }

    /**
     * 通知服务器，把dbank中已存在的文件，添加到云端
     * @param notifyServerList
     */
    private void addPhoto2Server(List<TaskInfo> notifyServerList)
    {

        // One notification per photo, unlike the delete path, which batches by folder.
        for (TaskInfo info : notifyServerList)
        {
            afterUploadEntitySuccess(info.getPhotoPathRemote());
        }

    }

    /**
     * The row is set to stage 2 before the notification, so a row whose notification fails is
     * picked up on the next executeTaskInfo run as notify-only, not uploaded again. The folder is
     * the path cut at its last "/": "/Photoshare/myphoto/a.jpg" gives "/Photoshare/myphoto", and a
     * path with no "/" makes substring throw.
     */
    void afterUploadEntitySuccess(String photoDbankPath)
    {

        // 更新表中的currentStage字段值
        updateTaskInfo(photoDbankPath, 2);

        // 发送总变更通知
        String folderDbankPath = photoDbankPath.substring(0, photoDbankPath.lastIndexOf("/"));

        ShareContentChangeNtfRequest request = new ShareContentChangeNtfRequest(LocalCloudSync.getTaskInfoHandler(),
                mContext);

        DBFuncCollector operator = new DBFuncCollector(mContext);

        // Own-album folders use the folder path itself as the share path. Other folders need a
        // SharedFolder row whose FolderPathR equals the folder. Only the first
        // match's SharePath is used, and no match makes get(0) throw.
        if (folderDbankPath.startsWith("/Photoshare/myphoto"))
        {
            request.setSharePath(folderDbankPath);
        }
        else
        {
            List<Object[]> result = operator.query(DBConstants.TableName.SharedFolder, "FolderPathR",
                    folderDbankPath, "SharePath");

            String sharePath = (String) result.get(0)[0];

            request.setSharePath(sharePath);
        }

        request.setFusionCode(263);

        // The list holds just this photo, with only its dbank path set.
        ArrayList<SharePhoto> list = new ArrayList<SharePhoto>();
        SharePhoto sharePhoto = new SharePhoto();
        sharePhoto.setDbankPath(photoDbankPath);
        list.add(sharePhoto);

        request.setPhotoList(list);

        request.getJSONResponse();

    }

    /**
     * 更新taskinfo表的currentStage字段，或者删除taskinfo中的记录
     * @param photoDbankPath
     * @param stage 根据stage的值，更新currentStage字段，或者删除记录
     */
    private void updateTaskInfo(String photoDbankPath, int stage)
    {

        // The taskinfo operator is opened before the switch and closed after it, whichever branch
        // runs. Stage 0 deletes the row with this remote path, stage 2 sets CurrentStage to "2"
        // where PhotoPathR matches, and any other stage changes nothing.
        DBFuncCollector operator = new DBFuncCollector(mContext);

        DBFuncCollector2 operator2 = new DBFuncCollector2();

        operator2.openTaskInfoOperator(mContext);

        switch (stage)
        {
        case 0:

            TaskInfo taskInfo = new TaskInfo();

            taskInfo.setPhotoPathRemote(photoDbankPath);
            operator2.delTaskInfo(taskInfo);

            break;

        case 2:

            operator.update(DBConstants.TableName.TaskInfo, "PhotoPathR", photoDbankPath,
                    "CurrentStage", String.valueOf(2));
            break;

        }

        operator2.closeTaskInfoOperator();

    }

    /**
     * Applies the same stage rules to each photo's dbank path, opening the taskinfo operator once
     * for the whole list; an empty list only opens and closes it.
     */
    void updateTaskInfo(ArrayList<SharePhoto> list, int stage)
    {

        DBFuncCollector operator = new DBFuncCollector(mContext);

        DBFuncCollector2 operator2 = new DBFuncCollector2();

        operator2.openTaskInfoOperator(mContext);

        for (SharePhoto sharePhoto : list)
        {

            switch (stage)
            {
            case 2:

                operator.update(DBConstants.TableName.TaskInfo, "PhotoPathR",
                        sharePhoto.getDbankPath(), "CurrentStage",
                        String.valueOf(2));

                break;

            case 0:

                TaskInfo taskInfo = new TaskInfo();

                taskInfo.setPhotoPathRemote(sharePhoto.getDbankPath());
                operator2.delTaskInfo(taskInfo);

                break;

            }
        }

        operator2.closeTaskInfoOperator();

    }

    /**
     * 删除云上文件，execute request之后的业务操作
     * @param list
     */
    private void afterRemoveFilesNotify(ArrayList<SharePhoto> list)
    {

        // 1、taskinfo表更新currentStage字段的值
        updateTaskInfo(list, 2);

        // 2、发送总变更通知
        String folderDbankPath = list.get(0).getDbankPath().substring(0, list.get(0).getDbankPath().lastIndexOf("/"));

        // The folder comes from the first photo alone, so every photo in the list must share that
        // folder; both callers group by folder and pass only non-empty groups.
        ShareContentChangeNtfRequest request = new ShareContentChangeNtfRequest(LocalCloudSync.getTaskInfoHandler(),
                mContext);

        if (folderDbankPath.startsWith("/Photoshare/myphoto"))
        {
            request.setSharePath(folderDbankPath);
        }
        else
        {

            DBFuncCollector operator = new DBFuncCollector(mContext);

            // Same SharePath lookup as in afterUploadEntitySuccess, keyed by this group's folder.
            List<Object[]> result = operator.query(DBConstants.TableName.SharedFolder,
                    "FolderPathR", folderDbankPath,
                    "SharePath");

            String sharePath = (String) result.get(0)[0];
            request.setSharePath(sharePath);
        }
        request.setFusionCode(263);
        // The whole group goes in one notification, so one request is sent per folder.
        request.setPhotoList(list);
        request.getJSONResponse();

    }

    /**
     * 删除文件成功后，按所在目录分组发送变更通知
     * @param list
     */
    void afterRemoveFilesSuccess(ArrayList<SharePhoto> list)
    {

        // Groups the photos by parent folder, in first-seen order, then notifies once per folder.
        // Example: "/A/x/1.jpg", "/A/y/2.jpg", "/A/x/3.jpg" give "/A/x" then "/A/y", so two calls,
        // with photos 1 and 3, then photo 2.
        List<String> folderDbankPathList = new ArrayList<String>();

        for (SharePhoto sp : list)
        {

            String folderPath = sp.getDbankPath().substring(0, sp.getDbankPath().lastIndexOf("/"));

            // Checking the list first keeps each folder only once.
            if (!folderDbankPathList.contains(folderPath))
            {
                folderDbankPathList.add(folderPath);
            }
        }

        for (String folderPath : folderDbankPathList)
        {

            ArrayList<SharePhoto> temp = new ArrayList<SharePhoto>();

            // Each folder rescans the whole input, so photos keep their input order within a
            // group.
            for (SharePhoto sp : list)
            {

                String folderPath1 = sp.getDbankPath().substring(0, sp.getDbankPath().lastIndexOf("/"));

                if (folderPath.equals(folderPath1))
                {
                    temp.add(sp);
                }
            }

            afterRemoveFilesNotify(temp);

        }

    }

    /**
     * 按所在目录分组，通知服务器删除照片
     * @param delFromServerList
     */
    private void delPhotoFromServer(List<TaskInfo> delFromServerList)
    {

        // Same grouping as afterRemoveFilesSuccess, but over taskinfo rows. Each SharePhoto built
        // here carries only the remote path. These rows are already at stage 2, so the stage
        // update in afterRemoveFilesNotify writes the same value again.
        List<String> folderDbankPathList = new ArrayList<String>();

        for (TaskInfo taskInfo : delFromServerList)
        {

            String folderPath = taskInfo.getPhotoPathRemote().substring(0,
                    taskInfo.getPhotoPathRemote().lastIndexOf("/"));

            if (!folderDbankPathList.contains(folderPath))
            {
                folderDbankPathList.add(folderPath);
            }
        }

        for (String folderPath : folderDbankPathList)
        {

            ArrayList<SharePhoto> temp = new ArrayList<SharePhoto>();

            for (TaskInfo taskInfo : delFromServerList)
            {

                String folderPath1 = taskInfo.getPhotoPathRemote().substring(0,
                        taskInfo.getPhotoPathRemote().lastIndexOf("/"));

                if (folderPath.equals(folderPath1))
                {

                    SharePhoto sharePhoto = new SharePhoto();
                    sharePhoto.setDbankPath(taskInfo.getPhotoPathRemote());
                    temp.add(sharePhoto);

                }

            }

            afterRemoveFilesNotify(temp);

        }

    }

}
