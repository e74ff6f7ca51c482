/*
 * Static helpers turn Android Cursor rows from the shared-folder, folder-photo, folder-receiver,
 * receiver, task and local-photo tables into value objects, and turn value objects into inserts,
 * updates and deletes. Each method gets the table's operator object from the caller and builds its
 * selection as "Column=?" with bound arguments. Reads move to the first row and walk until
 * isAfterLast; an empty result gives an empty list, and the method closes the cursor itself.
 * Writes report success as a boolean: an insert must not return -1, and an update or delete must
 * touch at least one row. The generic update, query, delete and updateOrInsert methods do the same
 * for any DBOperator, given column names.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.MyPhotoInfo;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.StringUtil;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据库操作的静态实现方法
 *
 */
class DBFuncImplementation {

    /**
     * The private constructor stops instances; every member is static and takes its operators as
     * arguments.
     */
    private DBFuncImplementation() {
    }

    /**
     * Passes the call straight to DBOperator's static deleteDatabase.
     */
    static void deleteDatabase() {
        DBOperator.deleteDatabase();
    }

    /**
     * 查询共享目录
     *
     * @param folderType             目录共享类型（0分享类型，1接收类型；3表示查询全部）
     * @param sharedFolderOperator   共享目录表操作对象
     * @param folderPhotoOperator    共享目录-照片表操作对象
     * @param context                上下文
     * @return 共享目录列表
     */
    static List<ShareFolder> getShareFolderInfo(final int folderType, final SharedFolderOperator sharedFolderOperator,
                                                final FolderPhotoOperator folderPhotoOperator, Context context) {
        Cursor cursor;
        // Values 0 to 2 pass validateFolderType and 3 means every type, so -1, 4 and above throw.
        // For example, 2 passes validation and gets a FolderType filter, while 3 skips validation
        // and runs an unfiltered query.
        if (!validateFolderType(folderType) && !isQueryAll(folderType)) {
            throw new IllegalArgumentException("folderType = " + folderType);
        } else if (isQueryAll(folderType)) {
            // Null projection, selection and arguments ask for every column of every shared-folder
            // row.
            cursor = sharedFolderOperator.query(null, null, null, null, null, null, null);
        } else {
            cursor = sharedFolderOperator.query(null, "FolderType=?",
                    new String[]{String.valueOf(folderType)}, null, null, null, null);
        }

        // The cursor count is only the list's starting capacity; the rows are still added one at a
        // time below.
        List<ShareFolder> shareFolders = new ArrayList<ShareFolder>(cursor.getCount());
        // On an empty cursor isAfterLast is true right away, so the loop never runs and an empty
        // list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShareFolder shareFolder = new ShareFolder();
            String sharePath = cursor.getString(cursor.getColumnIndexOrThrow("SharePath"));
            shareFolder.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("FolderName")));
            shareFolder.setFolderType(cursor.getInt(cursor.getColumnIndexOrThrow("FolderType")));
            // For each folder row this runs a COUNT query on the folder-photo table, then a
            // newest-photo query and an IsNew query further down. N folders therefore cost 3N + 1
            // queries.
            shareFolder.setpCount(getPhotoCount
                    (cursor.getString(cursor.getColumnIndexOrThrow("SharePath")), folderPhotoOperator));
            shareFolder.setSharedName(cursor.getString(cursor.getColumnIndexOrThrow("SharerName")));
            shareFolder.setDbankPath(cursor.getString(cursor.getColumnIndexOrThrow("FolderPathR")));
            shareFolder.setSharePath(sharePath);
            // The shared-folder table keys a folder by "SharePath", and the folder-photo table
            // refers to it through its "SharedPath" column. The value read here is passed on as
            // that key.
            String photoPathR = getLatestPhotoPath(folderPhotoOperator, sharePath);
            // The cover is the thumbnail path of the newest photo, put under the base directory. A
            // folder with no photos gets a null cover, not just the base directory.
            shareFolder.setCoverPath(photoPathR == null ? null : DirHelper.getDirInfo(context)
                    .getBaseDir() + FileHelper.generateThumbLocalPath(photoPathR));
            // The local path is the base directory followed directly by the folder's remote path.
            // No separator is added, so any separator has to come from either of the two strings.
            shareFolder.setLocalPath(DirHelper.getDirInfo(context).getBaseDir()
                    + cursor.getString(cursor.getColumnIndexOrThrow("FolderPathR")));
            // The folder counts as new if any of its photos has IsNew = 1.
            shareFolder.setNew(isNew(cursor.getString(cursor.getColumnIndexOrThrow("SharePath")),
                    folderPhotoOperator));
            shareFolder.setSharedAccount(cursor.getString
                    (cursor.getColumnIndexOrThrow("SharerAccount")));
            shareFolders.add(shareFolder);
            cursor.moveToNext();
        }
        cursor.close();
        return shareFolders;
    }

    /**
     * 获取最新创建的照片路径（封面照片用）
     *
     * @param folderPhotoOperator 共享目录-照片表操作对象
     * @param sharePath           共享目录的唯一id
     * @return 照片路径，没有照片时为null
     */
    private static String getLatestPhotoPath(final FolderPhotoOperator folderPhotoOperator, String sharePath) {
        // Sorting by CreateTime descending with limit "1" returns at most one row: the photo
        // created last.
        Cursor cursor = folderPhotoOperator.query
                (new String[]{"PhotoPathR"}, "SharedPath=?", new String[]{sharePath}, null, null,
                        "CreateTime DESC", "1");
        String photoPathR = null;
        cursor.moveToFirst();
        // With no photo rows the cursor is empty, so photoPathR stays null for the caller to test.
        if (!cursor.isAfterLast()) {
            photoPathR = cursor.getString(0);
        }
        cursor.close();
        return photoPathR;
    }

    /**
     * Accepts only 0, 1 and 2; 3 is handled by isQueryAll, and callers need either check to pass.
     */
    private static boolean validateFolderType(int folderType) {
        return folderType < 3 && folderType > -1;
    }

    /**
     * 3 is the value that means every folder type.
     */
    private static boolean isQueryAll(int folderType) {
        return 3 == folderType;
    }


    /**
     * The table name comes from DBConstants, and the folder key is bound as an argument, not
     * concatenated into the SQL.
     */
    private static int getPhotoCount(String sharedPath, FolderPhotoOperator folderPhotoOperator) {
        String sql = "SELECT COUNT(*) FROM " + DBConstants.TableName.FolderPhoto.getName() + " WHERE SharedPath=?";
        Cursor cursor = folderPhotoOperator.rawQuery(sql, new String[]{sharedPath});
        cursor.moveToFirst();
        // COUNT(*) always returns exactly one row, so column 0 exists even when no photos match;
        // it then reads 0.
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Only whether a matching row exists is checked; the projection just keeps the result small.
     */
    private static boolean isNew(String sharedPath, FolderPhotoOperator folderPhotoOperator) {
        String newValue = String.valueOf(1);
        Cursor query = folderPhotoOperator.query(new String[]{"SharedPath"},
                "IsNew=? AND SharedPath=?",
                new String[]{newValue, sharedPath}, null, null, null, null);
        // Any count above zero gives true; for example, two new photos give the same result as
        // one.
        boolean isNew = query.getCount() != 0;
        query.close();
        return isNew;
    }

    /**
     * 查询共享目录内照片列表
     *
     * @param sharedPath           共享目录的唯一id
     * @param folderPhotoOperator  共享目录-照片表操作对象
     * @param order                排序
     * @return 照片列表
     */
    static List<SharePhoto> getPhotoInfo(String sharedPath, final FolderPhotoOperator folderPhotoOperator, final String order) {
        // A null key throws NullPointerException and an empty key throws IllegalArgumentException,
        // before any query runs.
        if (sharedPath == null) {
            throw new NullPointerException("folderPath is null ");
        } else if ("".equals(sharedPath)) {
            throw new IllegalArgumentException("folderPath is \"\" ");
        }
        // The order string goes right after "CreateTime ", so "ASC" gives oldest first and "DESC"
        // newest first. Each returned photo carries only its remote path and new flag.
        Cursor cursor = folderPhotoOperator.query
                (new String[]{"PhotoPathR", "IsNew"}, "SharedPath=?",
                        new String[]{sharedPath}, null, null, "CreateTime " + order, null);
        List<SharePhoto> shareFolders = new ArrayList<SharePhoto>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SharePhoto sharePhoto = new SharePhoto();
            // IsNew is stored as an integer, and only 1 counts as new. 0 or any other value gives
            // false.
            sharePhoto.setNew(cursor.getInt(cursor.getColumnIndexOrThrow("IsNew")) == 1);
            sharePhoto.setDbankPath(cursor.getString(cursor.getColumnIndexOrThrow("PhotoPathR")));
            shareFolders.add(sharePhoto);
            cursor.moveToNext();
        }
        cursor.close();
        return shareFolders;
    }

    /**
     * 获取共享好友列表
     * @param sharedPath             共享目录的唯一id
     * @param folderReceiverOperator 共享目录&接收人关联表操作对象
     * @return 好友列表
     * @throws NullPointerException     sharedPath 为null时抛出
     * @throws IllegalArgumentException sharedPath 为"" 时抛出
     */
    static List<FriendsInfo> getFriendsInfo(String sharedPath, final FolderReceiverOperator folderReceiverOperator) {
        // Same key checks as getPhotoInfo: null throws NullPointerException and "" throws
        // IllegalArgumentException.
        if (sharedPath == null) {
            throw new NullPointerException("folderPath is null ");
        } else if ("".equals(sharedPath)) {
            throw new IllegalArgumentException("folderPath is \"\" ");
        }
        // Returns every receiver bound to the folder, with its account and integer state, in the
        // table's natural order.
        Cursor cursor = folderReceiverOperator.query
                (new String[]{"ReceiverAccount", "ReceiverState"}, "SharedPath=?",
                        new String[]{sharedPath}, null, null, null, null);
        List<FriendsInfo> friendsInfos = new ArrayList<FriendsInfo>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FriendsInfo friendsInfo = new FriendsInfo();
            friendsInfo.setAccount(cursor.getString(cursor.getColumnIndexOrThrow("ReceiverAccount")));
            friendsInfo.setState(cursor.getInt(cursor.getColumnIndexOrThrow("ReceiverState")));
            friendsInfos.add(friendsInfo);
            cursor.moveToNext();
        }
        cursor.close();
        return friendsInfos;
    }

    /**
     * 添加照片信息
     *
     * @param folderPhotos        照片信息
     * @param folderPhotoOperator 共享目录-照片表操作对象
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderPhotos异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    static boolean addPhoto(List<FolderPhoto> folderPhotos, final FolderPhotoOperator folderPhotoOperator) {
        // An empty list throws before any insert, so the caller cannot mistake "nothing done" for
        // success.
        if (folderPhotos.isEmpty()) {
            throw new IllegalArgumentException("folderPhotos is empty ");
        }
        boolean isSuc = true;
        // Rows are inserted one by one with no transaction. A failed insert does not stop the
        // rest, and rows already inserted stay.
        for (FolderPhoto folderPhoto : folderPhotos) {
            long insertRow = folderPhotoOperator.insert(folderPhoto);
            if (insertRow == -1) {
                isSuc = false;
            }
        }
        // True only if no insert returned -1; for example, three photos with one failing give
        // false with two rows written.
        return isSuc;
    }

    /**
     * 删除照片信息
     *
     * @param folderPhotos        照片信息
     * @param folderPhotoOperator 共享目录-照片表操作对象
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderPhotos 异常，如empty 或照片路径为null 时 抛出 IllegalArgumentException 异常
     */
    static boolean delPhoto(List<FolderPhoto> folderPhotos, final FolderPhotoOperator folderPhotoOperator) {
        // Deletes match on the remote photo path alone, so each matching row goes, in whatever
        // folder it is.
        if (folderPhotos.isEmpty()) {
            throw new IllegalArgumentException("folderPhotos is empty ");
        }
        boolean hasDeleteColumn = true, isAllDelete = true;
        for (FolderPhoto folderPhoto : folderPhotos) {
            String photoPathRemote = folderPhoto.getPhotoPathRemote();
            if (photoPathRemote == null) {
                // A null path throws in the middle of the loop; deletions for earlier list entries
                // have already been made.
                throw new IllegalArgumentException("folderPhoto.photoPath is null" + folderPhoto);
            }
            // isAllDelete turns false the first time a path deletes nothing and stays false;
            // hasDeleteColumn only holds the current entry's result.
            int delColumnCount = folderPhotoOperator.delete("PhotoPathR=?", new String[]{photoPathRemote});
            hasDeleteColumn = delColumnCount > 0;
            if (!hasDeleteColumn) {
                isAllDelete = false;
            }
        }
        return isAllDelete;
    }

    /**
     * 创建TaskInfo
     *
     * @param taskInfo         TaskInfo
     * @param taskInfoOperator TaskInfo表操作对象
     * @return true or false
     */
    static boolean addTaskInfo(TaskInfo taskInfo, final TaskInfoOperator taskInfoOperator) {
        boolean isSuc = true;
        // A single insert, which counts as failed only when the operator returns -1.
        long insertRow = taskInfoOperator.insert(taskInfo);
        if (insertRow == -1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 删除TaskInfo
     *
     * @param taskInfo         TaskInfo
     * @param taskInfoOperator TaskInfo表操作对象
     * @return true or false
     * @throws IllegalArgumentException taskInfo 的照片路径为null 时 抛出 IllegalArgumentException 异常
     */
    static boolean delTaskInfo(TaskInfo taskInfo, final TaskInfoOperator taskInfoOperator) {
        // Success means at least one task row with this remote photo path was deleted; every row
        // with that exact path is removed.
        boolean isSuc = true;
        String photoPathR = taskInfo.getPhotoPathRemote();
        if (photoPathR == null) {
            throw new IllegalArgumentException("taskInfo.photoPaht is null " + taskInfo);
        }
        // The path has to match exactly here; deleteTaskInfo below matches by prefix instead.
        int delColumnCount = taskInfoOperator.delete("PhotoPathR=?", new String[]{photoPathR});
        if (delColumnCount < 1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 更新TaskInfo
     *
     * @param taskInfo         TaskInfo
     * @param taskInfoOperator TaskInfo表操作对象
     * @return true or false
     * @throws IllegalArgumentException taskInfo 的照片路径为null 时 抛出 IllegalArgumentException 异常
     */
    static boolean updateTaskInfo(TaskInfo taskInfo, final TaskInfoOperator taskInfoOperator) {
        // The task row is found by its remote photo path, and its stored values are replaced with
        // those of taskInfo.
        boolean isSuc = true;
        String photoPathR = taskInfo.getPhotoPathRemote();
        if (photoPathR == null) {
            throw new IllegalArgumentException("taskInfo.photoPaht is null " + taskInfo);
        }
        // With zero rows matched, nothing is inserted and the method returns false.
        int updateCount = taskInfoOperator.update(taskInfo, "PhotoPathR=?", new String[]{photoPathR});
        if (updateCount < 1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 创建共享目录
     *
     * @param sharedFolder         共享目录
     * @param sharedFolderOperator 共享目录操作对象
     * @return true or false
     */
    static boolean addShareFolder(SharedFolder sharedFolder, final SharedFolderOperator sharedFolderOperator) {
        // Same insert check as addTaskInfo, applied to the shared-folder table.
        boolean isSuc = true;
        long insertRow = sharedFolderOperator.insert(sharedFolder);
        if (insertRow == -1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 删除共享目录
     *
     * @param sharedFolder         共享目录
     * @param sharedFolderOperator 共享目录操作对象
     * @return true or false
     * @throws IllegalArgumentException 传入参数 sharedFolder 异常，
     *                                  如SharePath 为null 时 抛出 IllegalArgumentException 异常
     */
    static boolean delShareFolder(SharedFolder sharedFolder, final SharedFolderOperator sharedFolderOperator) {
        // Deletion is keyed on SharePath, while updateShareFolder below finds the row by
        // FolderPathR.
        if (sharedFolder.getSharePath() == null) {
            throw new IllegalArgumentException("sharedFolder.getSharePath is null " + sharedFolder);
        }
        boolean isSuc = true;
        // Every row with this SharePath is removed; false means none existed.
        int delColumnCount = sharedFolderOperator.delete("SharePath=?",
                new String[]{sharedFolder.getSharePath()});
        if (delColumnCount < 1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 更新共享目录
     *
     * @param sharedFolder         共享目录
     * @param sharedFolderOperator 共享目录操作对象
     * @return true or false
     * @throws IllegalArgumentException 传入参数 sharedFolder 异常，
     *                                  如sharedFolder.getFolderPathRemote 为null 时 抛出 IllegalArgumentException 异常
     */
    static boolean updateShareFolder(SharedFolder sharedFolder, final SharedFolderOperator sharedFolderOperator) {
        // The update finds its row through the remote folder path, not the SharePath used by
        // delShareFolder.
        if (sharedFolder.getFolderPathRemote() == null) {
            throw new IllegalArgumentException("sharedFolder.folderPath is null " + sharedFolder);
        }
        boolean isSuc = true;
        // All rows whose FolderPathR matches get sharedFolder's values; false when none match.
        int updateCount = sharedFolderOperator.update(sharedFolder, "FolderPathR=?",
                new String[]{sharedFolder.getFolderPathRemote()});
        if (updateCount < 1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 创建接收人
     *
     * @param folderReceivers        接收人信息
     * @param folderReceiverOperator 接收人信息表操作对象
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderReceivers 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    static boolean addReceiver(List<ReceiverInfo> folderReceivers, final ReceiverInfoOperator folderReceiverOperator) {
        // Works like addPhoto on the receiver-info table: an empty list throws, and each remaining
        // insert still runs after one fails.
        if (folderReceivers.isEmpty()) {
            throw new IllegalArgumentException("folderReceivers is empty " + folderReceivers);
        }
        boolean isSuc = true;
        for (ReceiverInfo receiver : folderReceivers) {
            long insertRow = folderReceiverOperator.insert(receiver);
            if (insertRow == -1) {
                isSuc = false;
            }
        }
        return isSuc;
    }

    /**
     * 绑定接收人&共享目录
     *
     * @param folderReceiver         接收人&共享目录关联
     * @param folderReceiverOperator 接收人&共享目录关联表操作对象
     * @return 是否成功
     */
    static boolean bindReciver2Folder(FolderReceiver folderReceiver, final FolderReceiverOperator folderReceiverOperator) {
        // A binding is one inserted row linking an account to a folder; false only when the insert
        // returns -1.
        boolean isSuc = true;
        long insertRow = folderReceiverOperator.insert(folderReceiver);
        if (insertRow == -1) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 取消绑定接收人&共享目录
     *
     * @param folderReceiver         接收人&共享目录关联
     * @param folderReceiverOperator 接收人&共享目录关联表操作对象
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderReceiver 异常，
     *                                  如folderReceiver.getReceiverAccount() 为null 时 抛出 IllegalArgumentException 异常
     */
    static boolean unbindReciver2Folder(FolderReceiver folderReceiver, final FolderReceiverOperator folderReceiverOperator) {
        // Only the account is checked for null; the folder key is bound as it is.
        if (folderReceiver.getReceiverAccount() == null) {
            throw new IllegalArgumentException("folderReceiver.receiverAccount is null " + folderReceiver);
        }
        boolean isSuc = true;
        // Matched on the account and folderReceiver's own folder, so the account's bindings to
        // other shared folders stay.
        int delColumnCount = folderReceiverOperator.delete("ReceiverAccount=? AND SharedPath=?",
                new String[]{folderReceiver.getReceiverAccount(), folderReceiver.getSharedPath()});
        // Returning false on zero rows makes unbinding a missing binding look like a failure to
        // the caller.
        if (delColumnCount == 0) {
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * The annotation silences the lint hint to use SparseArray for Integer keys; a TreeMap keeps
     * keys in ascending order.
     */
    @SuppressLint("UseSparseArrays")
    static Map<Integer, List<TaskInfo>> getTaskInfo(final TaskInfoOperator taskInfoOperator) {
        // 操作类型：0 添加，1 删除，2 下载
        Cursor cursor = taskInfoOperator.query(null, "OperationType=?",
                new String[]{String.valueOf(0)}, null, null, null, null);
        // Add tasks are read first, each row built by cursor2TaskInfo, then the same loop runs for
        // delete and download.
        List<TaskInfo> backup = new ArrayList<TaskInfo>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            backup.add(TaskInfoOperator.cursor2TaskInfo(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        // The cursor variable is reused; the earlier cursor was closed just above, before the new
        // query.
        cursor = taskInfoOperator.query(null, "OperationType=?",
                new String[]{String.valueOf(1)}, null, null, null, null);
        List<TaskInfo> del = new ArrayList<TaskInfo>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            del.add(TaskInfoOperator.cursor2TaskInfo(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        // Last pass: OperationType 2, the download tasks.
        cursor = taskInfoOperator.query(null, "OperationType=?",
                new String[]{String.valueOf(2)}, null, null, null, null);
        List<TaskInfo> download = new ArrayList<TaskInfo>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            download.add(TaskInfoOperator.cursor2TaskInfo(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        // Keys 0, 1 and 2 are always present, holding an empty list when no task of that type
        // exists, so callers can get() them without a null check.
        Map<Integer, List<TaskInfo>> result = new TreeMap<Integer, List<TaskInfo>>();
        result.put(0, backup);
        result.put(1, del);
        result.put(2, download);
        return result;
    }

    /**
     * 添加本地照片信息
     * @param myPhotoInfoOperator 本地照片信息表操作对象
     * @param myPhotoInfoes        照片信息
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 myPhotoInfoes 为empty 时 抛出 IllegalArgumentException 异常
     */
    public static boolean addMyPhotoInfo(final MyPhotoInfoOperator myPhotoInfoOperator, List<MyPhotoInfo> myPhotoInfoes) {
        // Same rules as addPhoto for local photos: an empty list throws, and each insert is tried.
        if (myPhotoInfoes.isEmpty()) {
            throw new IllegalArgumentException("folderPhotos is empty ");
        }
        boolean isSuc = true;
        for (MyPhotoInfo myPhotoInfo : myPhotoInfoes) {
            long insertRow = myPhotoInfoOperator.insert(myPhotoInfo);
            if (insertRow == -1) {
                isSuc = false;
            }
        }
        return isSuc;
    }

    /**
     * 获取本地照片信息
     * @param myPhotoInfoOperator 本地照片信息表操作对象
     * @param order                排序
     * @param limit                取前N条
     * @return 本地照片信息列表
     */
    public static List<MyPhotoInfo> getMyPhotoInfo(final MyPhotoInfoOperator myPhotoInfoOperator, final String order, String limit) {
        // The order string goes right after "CreateTime ", and limit goes straight to the
        // operator's query. For example, "DESC" and "10" give the ten newest local photos.
        Cursor cursor = myPhotoInfoOperator.query
                (null, null, null, null, null, "CreateTime " + order, limit);
        List<MyPhotoInfo> result = new ArrayList<MyPhotoInfo>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(MyPhotoInfoOperator.cursor2MyPhotoInfo(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * 获取联系人昵称表数据
     * @param receiverInfoOperator 联系人昵称操作对象
     * @return 联系人列表
     */
    public static List<ReceiverInfo> getReceiverInfo(final ReceiverInfoOperator receiverInfoOperator) {
        // Reads every receiver row with no filter, built one by one by cursor2Receiver.
        Cursor cursor = receiverInfoOperator.query(null, null, null, null, null, null, null);
        List<ReceiverInfo> receiverInfos = new ArrayList<ReceiverInfo>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            receiverInfos.add(ReceiverInfoOperator.cursor2Receiver(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return receiverInfos;
    }

    /**
     * 更新共享目录-接收人表
     * @param folderReceiverOperator 共享目录-接收人表操作对象
     * @param folderReceiver         接收人&共享目录关联
     * @return 是否更新成功
     * @throws IllegalArgumentException 共享目录或接收人账号为空时抛出
     */
    public static boolean updateFolderReceiver
    (final FolderReceiverOperator folderReceiverOperator, FolderReceiver folderReceiver) {
        // Both the folder key and the account must pass StringUtil.isBlankString, since together
        // they pick the one binding to change.
        if (StringUtil.isBlankString(folderReceiver.getSharedPath()) ||
                StringUtil.isBlankString(folderReceiver.getReceiverAccount())) {
            throw new IllegalArgumentException("folderReceiver's parameter is wrong " + folderReceiver);
        }
        boolean isUpdate = true;
        // The same account and folder selection as unbindReciver2Folder, so only this folder's
        // binding for the account is changed.
        int updateCount = folderReceiverOperator.update(folderReceiver, "ReceiverAccount=? AND SharedPath=?",
                new String[]{folderReceiver.getReceiverAccount(), folderReceiver.getSharedPath()});
        if (updateCount == 0) {
            isUpdate = false;
        }
        return isUpdate;
    }

    /**
     * 根据照片路径删除任务列表信息信息
     * @param taskInfoOperator   TaskInfo表操作对象
     * @param photoPath_REMOTE        照片路径
     * @return 是否删除成功
     * @throws IllegalArgumentException photoPath_REMOTE 为空时抛出
     */
    public static boolean deleteTaskInfo(final TaskInfoOperator taskInfoOperator, String photoPath_REMOTE) {
        // A blank path is rejected, which keeps the prefix pattern below from being just "%".
        if (StringUtil.isBlankString(photoPath_REMOTE)) {
            throw new IllegalArgumentException("photoPath_REMOTE is NULL");
        }
        boolean deleteSuc = true;
        // 删除以该路径开头的所有任务
        int deleteCount = taskInfoOperator.delete("PhotoPathR like ?",
                new String[]{photoPath_REMOTE + "%"});
        // Because this is a SQL LIKE, any "%" or "_" inside the path also acts as a wildcard.
        // SQLite's LIKE ignores ASCII letter case by default.
        if (deleteCount == 0) {
            deleteSuc = false;
        }
        return deleteSuc;
    }

    /**
     * 将传入的值，更新到相应表
     * @param tableManager TAG对应的内容表
     * @param matchKey     关键字
     * @param matchValue   匹配值
     * @param contentValues    更新数据
     * @return 是否更新成功
     * @throws IllegalArgumentException 传入参数 matchKey或matchValue 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    static <T> boolean update(final DBOperator<T> tableManager,
                              String matchKey, String matchValue, String... contentValues) {
        // The key is a column name and the value is bound, so only matchKey reaches the SQL text.
        if (StringUtil.isBlankString(matchKey) || StringUtil.isBlankString(matchValue)) {
            throw new IllegalArgumentException("matchKey or matchValue is(are) blank String");
        }
        boolean isSuccess = true;
        // Turns a column name into a one-argument selection; for example, "PhotoPathR" becomes
        // "PhotoPathR=?".
        matchKey += "=?";
        // contentValues go unchanged to the operator's update, which decides how they map to
        // columns.
        int updateCount = tableManager.update(matchKey, new String[]{matchValue}, contentValues);
        if (updateCount < 1) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 将数据更新或插入到相应表
     * @param tableManager TAG对应的内容表
     * @param objData      更新或插入数据
     * @param field        字段
     * @param fieldValue   字段值
     * @return rowId
     * @throws IllegalArgumentException field 与 fieldValue 长度不一致时 抛出 IllegalArgumentException 异常
     */
    public static <T> String updateOrInsert
    (final DBOperator<T> tableManager, T objData, String[] field, String[] fieldValue) {
        // The row id from the operator is returned as it is; the initial "" is always replaced.
        String rowId = "";
        String whereClause = "";
        // Each key needs exactly one value, since the values become the bound arguments in order.
        if (field.length != fieldValue.length) {
            throw new IllegalArgumentException("matchKeys and matchValues is not equal in length. keys:" + field + " values:" + fieldValue);
        }
        // With field {"A", "B"} the loop builds "A=? AND B=? AND ". The last "AND" starts at index
        // 12, so cutting at 11 leaves "A=? AND B=?". An empty field array leaves "" and
        // lastIndexOf gives -1, so substring throws StringIndexOutOfBoundsException.
        for (String key : field) {
            whereClause += key + "=? AND ";
        }
        // 去掉末尾的 " AND "
        whereClause = whereClause.substring(0, (whereClause.lastIndexOf("AND") - 1));
        rowId = tableManager.updateOrInsert(objData, whereClause, fieldValue);
        return rowId;
    }

    /**
     * 将游标内的值，转换成二维数组
     * @param cursor  游标
     * @param columns 字段
     * @return 二维数据
     */
    private static List<Object[]> cursor2Fields(Cursor cursor, String... columns) {
        // One Object[] per row, with entries in the order of the requested columns.
        List<Object[]> result = new ArrayList<Object[]>(cursor.getCount());
        Object data;
        Object[] datas;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int type;
            // Columns are read by position i, not by name, so columns must list the same fields,
            // in the same order, as the cursor's projection.
            datas = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // The stored SQLite type of each value picks the Java type it is read as.
                type = cursor.getType(i);
                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        // INTEGER columns are read with getLong; values that fit in 32 bits are
                        // Integers, larger ones are Longs. FLOAT entries are Floats.
                        long longValue = cursor.getLong(i);
                        if (longValue == (int) longValue) {
                            data = Integer.valueOf((int) longValue);
                        } else {
                            data = Long.valueOf(longValue);
                        }
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        data = cursor.getFloat(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        data = cursor.getString(i);
                        break;
                    // NULL and BLOB values both come out as null.
                    default:
                        data = null;
                }
                // Each row's array is new, so arrays already in the result are not overwritten.
                datas[i] = data;
            }
            result.add(datas);
            cursor.moveToNext();
        }
        // The cursor is closed here, after the last row is read.
        cursor.close();
        return result;
    }

    /**
     * 根据匹配条件，获得相应表内的相关二维数据
     * @param tableManager TAG对应的内容表
     * @param matchKey     关键字
     * @param matchValue   匹配值
     * @param queryColumns    查询所需字段
     * @return 二维数据
     * @throws IllegalArgumentException 传入参数 matchKey或matchValue 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    static <T> List<Object[]> query(final DBOperator<T> tableManager,
                                    String matchKey, String matchValue, String... queryColumns) {
        // Key and value must pass the isBlankString check before the query runs.
        if (StringUtil.isBlankString(matchKey) || StringUtil.isBlankString(matchValue)) {
            throw new IllegalArgumentException("matchKey or matchValue is(are) blank String");
        } else {
            // queryColumns is both the projection and the list given to cursor2Fields, which keeps
            // column positions and array indexes in line.
            Cursor cursor = tableManager.query(queryColumns, matchKey + "=?",
                    new String[]{matchValue}, null, null, null, null);
            // cursor2Fields closes the cursor before it returns.
            List<Object[]> fieldsList = cursor2Fields(cursor, queryColumns);
            cursor.close();
            return fieldsList;
        }
    }

    /**
     * 根据匹配条件，删除相应表内的相关数据
     * @param tableManager TAG对应的内容表
     * @param matchKey     关键字
     * @param matchValue   匹配值
     * @return 是否删除成功
     * @throws IllegalArgumentException 传入参数 matchKey或matchValue 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    static <T> boolean delete(final DBOperator<T> tableManager, String matchKey, String matchValue) {
        // Same key and value checks as update and query.
        if (StringUtil.isBlankString(matchKey) || StringUtil.isBlankString(matchValue)) {
            throw new IllegalArgumentException("matchKey or matchValue is(are) blank String");
        }
        boolean isSuccess = true;
        // Matches one column by equality; for example, matchKey "SharePath" with value "x" removes
        // every row whose SharePath is x, and true means at least one row went.
        matchKey += "=?";
        int deleteCount = tableManager.delete(matchKey, new String[]{matchValue});
        if (deleteCount < 1) {
            isSuccess = false;
        }
        return isSuccess;
    }

}
