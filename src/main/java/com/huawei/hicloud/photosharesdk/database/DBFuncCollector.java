/*
 * Routes each database request from outside callers to DBFuncImplementation, handing it a table
 * operator opened just for that call. Each public method builds a new operator from the stored
 * context, opens it, delegates inside try, and closes it in finally, so no operator or open
 * session outlives a call or is shared between calls. The typed methods each fix their table by
 * choice of operator class. The generic update, updateOrInsert, query and delete methods pick the
 * operator at run time, by TableName or by the runtime class of the object.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.database.DBConstants.TableName;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.MyPhotoInfo;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;

import java.util.List;
import java.util.Map;

/**
 * DBFuncCollector
 * 这是DataBase层的总管门户，提供DBFuncImplementation是支撑，
 * DBFuncInterface是规范，提供接口给外层使用者。
 *
 */
public final class DBFuncCollector implements DBFuncInterface {
    /**
     * Context from which every operator in this class is built; it is set only by the constructor
     * and not reassigned here.
     */
    Context mContext = null;

    /**
     * Only stores the context; no operator is created or opened until a method runs, so
     * construction does no database work.
     */
    public DBFuncCollector(Context context) {
        mContext = context;
    }

    @Override
    public void deleteDatabase() {
        // Unlike the other methods, no operator is created or opened here; the whole removal is
        // left to DBFuncImplementation.
        DBFuncImplementation.deleteDatabase();
    }

    @Override
    public List<ShareFolder> getShareFolderInfo(int folderType,
                                                Context context) {
        // Both operators are built from mContext, while the caller's context argument is only
        // passed on to DBFuncImplementation. Only the photo operator is opened and closed here;
        // the folder operator is passed as constructed.
        SharedFolderOperator sharedFolderOP = new SharedFolderOperator(mContext);
        FolderPhotoOperator folderPhotoOP = new FolderPhotoOperator(mContext);
        folderPhotoOP.open();
        try {
            // Returning inside try still runs finally after the result is computed, so the
            // operator is closed both on a normal return and when the delegate throws.
            return DBFuncImplementation.getShareFolderInfo(
                    folderType, sharedFolderOP, folderPhotoOP, context);
        } finally {
            folderPhotoOP.close();
        }
    }

    @Override
    public List<SharePhoto> getPhotoInfo(String folderSharePath,
                                         String order) {
        // folderSharePath and order are passed through unchanged; any filtering or sorting they
        // imply happens in DBFuncImplementation.
        FolderPhotoOperator folderPhotoOP = new FolderPhotoOperator(mContext);
        folderPhotoOP.open();
        try {
            return DBFuncImplementation.getPhotoInfo(folderSharePath,
                    folderPhotoOP, order);
        } finally {
            folderPhotoOP.close();
        }
    }

    @Override
    public List<FriendsInfo> getFriendsInfo(
            String folderSharePath) {
        // Friends of a folder are read through the folder–receiver operator, not the receiver
        // operator used by getReceiverInfo.
        FolderReceiverOperator folderReceiverOP = new FolderReceiverOperator(mContext);
        folderReceiverOP.open();
        try {
            return DBFuncImplementation.getFriendsInfo(folderSharePath,
                    folderReceiverOP);
        } finally {
            folderReceiverOP.close();
        }
    }

    @Override
    public boolean addPhoto(List<FolderPhoto> photo) {
        FolderPhotoOperator folderPhotoOP = new FolderPhotoOperator(mContext);
        folderPhotoOP.open();
        try {
            // The whole list goes to DBFuncImplementation in one open session, and its boolean
            // result is returned as is, after the operator is closed.
            return DBFuncImplementation.addPhoto(photo, folderPhotoOP);
        } finally {
            folderPhotoOP.close();
        }
    }

    @Override
    public boolean delPhoto(List<FolderPhoto> photo) {
        FolderPhotoOperator folderPhotoOP = new FolderPhotoOperator(mContext);
        folderPhotoOP.open();
        try {
            return DBFuncImplementation.delPhoto(photo, folderPhotoOP);
        } finally {
            folderPhotoOP.close();
        }
    }

    @Override
    public boolean addTaskInfo(TaskInfo taskInfo) {
        // addTaskInfo, delTaskInfo and updateTaskInfo each open their own TaskInfoOperator, so a
        // sequence of them runs as separate sessions.
        TaskInfoOperator taskInfoOP = new TaskInfoOperator(mContext);
        taskInfoOP.open();
        try {
            return DBFuncImplementation.addTaskInfo(taskInfo, taskInfoOP);
        } finally {
            taskInfoOP.close();
        }
    }

    @Override
    public boolean delTaskInfo(TaskInfo taskInfo) {
        TaskInfoOperator taskInfoOP = new TaskInfoOperator(mContext);
        taskInfoOP.open();
        try {
            return DBFuncImplementation.delTaskInfo(taskInfo, taskInfoOP);
        } finally {
            taskInfoOP.close();
        }
    }

    @Override
    public boolean updateTaskInfo(TaskInfo taskInfo) {
        TaskInfoOperator taskInfoOP = new TaskInfoOperator(mContext);
        taskInfoOP.open();
        try {
            return DBFuncImplementation.updateTaskInfo(taskInfo, taskInfoOP);
        } finally {
            taskInfoOP.close();
        }
    }

    @Override
    public boolean addShareFolder(SharedFolder sharedFolder) {
        // Shared folder add, delete and update follow the same one-operator-per-call shape with a
        // SharedFolderOperator.
        SharedFolderOperator sharedFolderOP = new SharedFolderOperator(mContext);
        sharedFolderOP.open();
        try {
            return DBFuncImplementation.addShareFolder(sharedFolder, sharedFolderOP);
        } finally {
            sharedFolderOP.close();
        }
    }

    @Override
    public boolean delShareFolder(SharedFolder sharedFolder) {
        SharedFolderOperator sharedFolderOP = new SharedFolderOperator(mContext);
        sharedFolderOP.open();
        try {
            return DBFuncImplementation.delShareFolder(sharedFolder, sharedFolderOP);
        } finally {
            sharedFolderOP.close();
        }
    }

    @Override
    public boolean updateShareFolder(SharedFolder sharedFolder) {
        SharedFolderOperator sharedFolderOP = new SharedFolderOperator(mContext);
        sharedFolderOP.open();
        try {
            return DBFuncImplementation.updateShareFolder(sharedFolder, sharedFolderOP);
        } finally {
            sharedFolderOP.close();
        }
    }

    @Override
    public boolean addReceiver(List<ReceiverInfo> receiverInfoList) {
        // All receivers in the list are added within this single open session.
        ReceiverInfoOperator receiverInfoOP = new ReceiverInfoOperator(mContext);
        receiverInfoOP.open();
        try {
            return DBFuncImplementation.addReceiver(receiverInfoList, receiverInfoOP);
        } finally {
            receiverInfoOP.close();
        }
    }

    @Override
    public boolean bindReciver2Folder(FolderReceiver folderReceiver) {
        // Binding and unbinding a receiver work on the folder–receiver operator, taking one
        // FolderReceiver per call.
        FolderReceiverOperator folderReceiverOP = new FolderReceiverOperator(mContext);
        folderReceiverOP.open();
        try {
            return DBFuncImplementation.bindReciver2Folder(folderReceiver, folderReceiverOP);
        } finally {
            folderReceiverOP.close();
        }
    }

    @Override
    public boolean unbindReciver2Folder(FolderReceiver folderReceiver) {
        FolderReceiverOperator folderReceiverOP = new FolderReceiverOperator(mContext);
        folderReceiverOP.open();
        try {
            return DBFuncImplementation.unbindReciver2Folder(folderReceiver, folderReceiverOP);
        } finally {
            folderReceiverOP.close();
        }
    }

    @Override
    public boolean addNickName(ReceiverInfo receiver) {
        // Always throws, so callers get no stored nickname through this class and must not call it
        // expecting a boolean.
        throw new UnsupportedOperationException("Haven't supported nickName yet");
    }

    @Override
    public Map<Integer, List<TaskInfo>> getTaskInfo() {
        TaskInfoOperator taskInfoOP = new TaskInfoOperator(mContext);
        taskInfoOP.open();
        try {
            // The Integer keys of the returned map are whatever DBFuncImplementation.getTaskInfo
            // groups the tasks by; this method adds no grouping of its own.
            return DBFuncImplementation.getTaskInfo(taskInfoOP);
        } finally {
            taskInfoOP.close();
        }
    }

    @Override
    public boolean addMyPhotoInfo(List<MyPhotoInfo> photoInfoList) {
        MyPhotoInfoOperator photoInfoOP = new MyPhotoInfoOperator(mContext);
        photoInfoOP.open();
        try {
            // Here the operator comes before the list in the delegate call, the reverse of
            // addPhoto and addReceiver.
            return DBFuncImplementation.addMyPhotoInfo(photoInfoOP, photoInfoList);
        } finally {
            photoInfoOP.close();
        }
    }

    @Override
    public List<MyPhotoInfo> getMyPhotoInfo(String order, String limit) {
        MyPhotoInfoOperator photoInfoOP = new MyPhotoInfoOperator(mContext);
        photoInfoOP.open();
        try {
            // order and limit are passed as strings, unchanged, to the delegate.
            return DBFuncImplementation.getMyPhotoInfo(photoInfoOP, order, limit);
        } finally {
            photoInfoOP.close();
        }
    }

    @Override
    public List<ReceiverInfo> getReceiverInfo() {
        ReceiverInfoOperator receiverInfoOP = new ReceiverInfoOperator(mContext);
        receiverInfoOP.open();
        try {
            return DBFuncImplementation.getReceiverInfo(receiverInfoOP);
        } finally {
            receiverInfoOP.close();
        }
    }

    @Override
    public boolean updateFolderReceiver(FolderReceiver folderReceiver) {
        FolderReceiverOperator folderReceiverOP = new FolderReceiverOperator(mContext);
        folderReceiverOP.open();
        try {
            // As in addMyPhotoInfo, the operator is the first argument to the delegate.
            return DBFuncImplementation.updateFolderReceiver(folderReceiverOP, folderReceiver);
        } finally {
            folderReceiverOP.close();
        }
    }

    @Override
    public boolean deleteTaskInfo(String remotePhotoPath) {
        TaskInfoOperator taskInfoOP = new TaskInfoOperator(mContext);
        taskInfoOP.open();
        try {
            // Deletes by a remote photo path string rather than by a whole TaskInfo object as
            // delTaskInfo does.
            return DBFuncImplementation.deleteTaskInfo(taskInfoOP, remotePhotoPath);
        } finally {
            taskInfoOP.close();
        }
    }

    /**
     * Maps each of the six TableName cases to a new, unopened operator built from the given
     * context. Any other value falls to default and yields null, so update, query and delete need
     * one of these six names.
     */
    private DBOperator<?> chooseOperator(TableName talbeName, Context context) {

        DBOperator<?> operator = null;

        // Switching on an enum throws NullPointerException when talbeName is null, before any case
        // is tried.
        switch (talbeName) {
            case FolderPhoto:
                operator = new FolderPhotoOperator(context);
                break;

            case FolderReceiver:
                operator = new FolderReceiverOperator(context);
                break;

            case MyPhotoInfo:
                operator = new MyPhotoInfoOperator(context);
                break;

            case ReceiverInfo:
                operator = new ReceiverInfoOperator(context);
                break;

            case SharedFolder:
                operator = new SharedFolderOperator(context);
                break;

            case TaskInfo:
                operator = new TaskInfoOperator(context);
                break;

            default:
                break;
        }
        return operator;

    }

    /**
     * Chooses by the runtime class of object, testing the six types in order so the first match
     * wins; null or any other type leaves the result null. For example, a TaskInfo instance fails
     * the first five tests and gets a TaskInfoOperator.
     */
    private DBOperator<?> chooseOperator(Object object, Context context) {

        DBOperator<?> operator = null;

        if (object instanceof FolderPhoto) {
            operator = new FolderPhotoOperator(context);
        } else if (object instanceof FolderReceiver) {
            operator = new FolderReceiverOperator(context);
        } else if (object instanceof MyPhotoInfo) {
            operator = new MyPhotoInfoOperator(context);
        } else if (object instanceof ReceiverInfo) {
            operator = new ReceiverInfoOperator(context);
        } else if (object instanceof SharedFolder) {
            operator = new SharedFolderOperator(context);
        } else if (object instanceof TaskInfo) {
            operator = new TaskInfoOperator(context);
        }
        return operator;

    }

    @Override
    public boolean update(TableName talbeName, String matchKey, String matchValue,
                          String... args) {
        // The table is chosen by name at run time instead of by method; the open, delegate, close
        // order is the same as in the typed methods.
        DBOperator<?> op = chooseOperator(talbeName, mContext);
        op.open();
        try {
            return DBFuncImplementation.update(op, matchKey, matchValue, args);
        } finally {
            op.close();
        }
    }

    @Override
    public <T> String updateOrInsert(T object, String[] matchKeys, String[] matchValues) {
        // The unchecked cast assumes the operator chosen for the object's class handles objects of
        // type T, e.g. a SharedFolder gets a SharedFolderOperator.
        @SuppressWarnings("unchecked")
        DBOperator<T> op = (DBOperator<T>) chooseOperator(object, mContext);
        op.open();
        try {
            // The String result and the meaning of matchKeys and matchValues are defined by
            // DBFuncImplementation.updateOrInsert; both arrays are passed through unchanged.
            return DBFuncImplementation.updateOrInsert(op, object, matchKeys, matchValues);
        } finally {
            op.close();
        }
    }

    @Override
    public List<Object[]> query(TableName talbeName, String matchKey,
                                String matchValue, String... columnNames) {
        // When the caller names no columns, columnNames is an empty array, not null, and it is
        // passed on that way.
        DBOperator<?> op = chooseOperator(talbeName, mContext);
        op.open();
        try {
            return DBFuncImplementation.query(op, matchKey, matchValue, columnNames);
        } finally {
            op.close();
        }
    }

    @Override
    public boolean delete(TableName talbeName, String matchKey, String matchValue) {
        // Deletes rows matched by a single key and value on the chosen table, in its own open
        // session.
        DBOperator<?> op = chooseOperator(talbeName, mContext);
        op.open();
        try {
            return DBFuncImplementation.delete(op, matchKey, matchValue);
        } finally {
            op.close();
        }
    }

}
