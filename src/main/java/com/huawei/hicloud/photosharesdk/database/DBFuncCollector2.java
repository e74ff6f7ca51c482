/*
 * Routes database work for six tables through one object. Each table has an operator field that
 * its open method creates lazily from a Context and opens, and that its close method closes and
 * resets to null. Every read and write passes the current operator to a static helper in
 * DBFuncImplementation, so the matching open method must run first; until then, or after close,
 * null is what gets passed. The generic update, query and delete methods pick the operator from a
 * table-name constant, while updateOrInsert picks it from the runtime class of the object given.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.MyPhotoInfo;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;

import java.util.List;
import java.util.Map;

public final class DBFuncCollector2 implements DBFuncInterface, Controllnable {

	/**
	 * One operator per table; each stays null until its open method runs and goes back to null
	 * after its close method.
	 */
	FolderPhotoOperator folderPhotoOperator;
	FolderReceiverOperator folderReceiverOperator;
	MyPhotoInfoOperator myPhotoInfoOperator;
	ReceiverInfoOperator receiverInfoOperator;
	SharedFolderOperator sharedFolderOperator;
	TaskInfoOperator taskInfoOperator;

	@Override
	public void openFolderPhoto(Context context) {
		// An existing operator is reused, so a later open call with another Context keeps the
		// first Context, yet open() is still called again on it.
		if (folderPhotoOperator == null)
			folderPhotoOperator = new FolderPhotoOperator(context);
		folderPhotoOperator.open();
	}

	@Override
	public void closeFolderPhoto() {
		// Must follow openFolderPhoto; otherwise the field is null and this throws
		// NullPointerException, and the same holds for every close method below.
		folderPhotoOperator.close();
		// Clearing the field makes the next open build a fresh operator from the Context passed at
		// that time.
		folderPhotoOperator = null;
	}

	@Override
	public void openFolderReceiver(Context context) {
		if (folderReceiverOperator == null)
			folderReceiverOperator = new FolderReceiverOperator(context);
		folderReceiverOperator.open();
	}

	@Override
	public void closeFolderReceiver() {
		folderReceiverOperator.close();
		folderReceiverOperator = null;
	}

	@Override
	public void openMyPhotoInfoOperator(Context context) {
		if (myPhotoInfoOperator == null)
			myPhotoInfoOperator = new MyPhotoInfoOperator(context);
		myPhotoInfoOperator.open();
	}

	@Override
	public void closeMyPhotoInfoOperator() {
		myPhotoInfoOperator.close();
		myPhotoInfoOperator = null;
	}

	@Override
	public void openReceiverInfoOperator(Context context) {
		if (receiverInfoOperator == null)
			receiverInfoOperator = new ReceiverInfoOperator(context);
		receiverInfoOperator.open();
	}

	@Override
	public void closeReceiverInfoOperator() {
		receiverInfoOperator.close();
		receiverInfoOperator = null;
	}

	@Override
	public void openSharedFolderOperator(Context context) {
		if (sharedFolderOperator == null)
			sharedFolderOperator = new SharedFolderOperator(context);
		sharedFolderOperator.open();
	}

	@Override
	public void closeSharedFolderOperator() {
		sharedFolderOperator.close();
		sharedFolderOperator = null;
	}

	@Override
	public void openTaskInfoOperator(Context context) {
		if (taskInfoOperator == null)
			taskInfoOperator = new TaskInfoOperator(context);
		taskInfoOperator.open();
	}

	@Override
	public void closeTaskInfoOperator() {
		taskInfoOperator.close();
		taskInfoOperator = null;
	}

	@Override
	public void deleteDatabase() {
		// Works through the static DBOperator method and leaves the fields here untouched, so
		// operators opened earlier stay assigned.
		DBOperator.deleteDatabase();
	}

	@Override
	public List<ShareFolder> getShareFolderInfo(int folderType, Context context) {
		// Needs both the shared-folder and the folder-photo operators opened, since both are
		// handed to the helper.
		return DBFuncImplementation.getShareFolderInfo(folderType, sharedFolderOperator, folderPhotoOperator, context);
	}

	@Override
	public List<SharePhoto> getPhotoInfo(String sharedPath, String order) {
		return DBFuncImplementation.getPhotoInfo(sharedPath, folderPhotoOperator, order);
	}

	@Override
	public List<FriendsInfo> getFriendsInfo(String sharedPath) {
		return DBFuncImplementation.getFriendsInfo(sharedPath, folderReceiverOperator);
	}

	@Override
	public boolean addPhoto(List<FolderPhoto> folderPhotos) {
		return DBFuncImplementation.addPhoto(folderPhotos, folderPhotoOperator);
	}

	@Override
	public boolean delPhoto(List<FolderPhoto> folderPhotos) {
		// Removal goes through the same folder-photo operator as addPhoto, so both depend on
		// openFolderPhoto.
		return DBFuncImplementation.delPhoto(folderPhotos, folderPhotoOperator);
	}

	@Override
	public boolean addTaskInfo(TaskInfo taskInfo) {
		return DBFuncImplementation.addTaskInfo(taskInfo, taskInfoOperator);
	}

	@Override
	public boolean delTaskInfo(TaskInfo taskInfo) {
		return DBFuncImplementation.delTaskInfo(taskInfo, taskInfoOperator);
	}

	@Override
	public boolean updateTaskInfo(TaskInfo taskInfo) {
		return DBFuncImplementation.updateTaskInfo(taskInfo, taskInfoOperator);
	}

	@Override
	public boolean addShareFolder(SharedFolder sharedFolder) {
		return DBFuncImplementation.addShareFolder(sharedFolder, sharedFolderOperator);
	}

	@Override
	public boolean delShareFolder(SharedFolder sharedFolder) {
		return DBFuncImplementation.delShareFolder(sharedFolder, sharedFolderOperator);
	}

	@Override
	public boolean updateShareFolder(SharedFolder sharedFolder) {
		return DBFuncImplementation.updateShareFolder(sharedFolder, sharedFolderOperator);
	}

	@Override
	public boolean addReceiver(List<ReceiverInfo> receiverInfos) {
		return DBFuncImplementation.addReceiver(receiverInfos, receiverInfoOperator);
	}

	@Override
	public boolean bindReciver2Folder(FolderReceiver folderReceiver) {
		// Binding and unbinding a receiver to a folder both use the folder-receiver operator, not
		// the receiver-info one.
		return DBFuncImplementation.bindReciver2Folder(folderReceiver, folderReceiverOperator);
	}

	@Override
	public boolean unbindReciver2Folder(FolderReceiver folderReceiver) {
		return DBFuncImplementation.unbindReciver2Folder(folderReceiver, folderReceiverOperator);
	}

	@Override
	public boolean addNickName(ReceiverInfo receiverInfo) {
		// Every call throws, regardless of the argument.
		throw new UnsupportedOperationException("Haven't supported nickName yet");
	}

	@Override
	public Map<Integer, List<TaskInfo>> getTaskInfo() {
		// Task records come back grouped in a map keyed by an Integer, built by the helper from
		// the task operator.
		return DBFuncImplementation.getTaskInfo(taskInfoOperator);
	}

	@Override
	public boolean addMyPhotoInfo(List<MyPhotoInfo> myPhotoInfoes) {
		return DBFuncImplementation.addMyPhotoInfo(myPhotoInfoOperator, myPhotoInfoes);
	}

	@Override
	public List<MyPhotoInfo> getMyPhotoInfo(String order, String limit) {
		// order and limit are forwarded unchanged as strings to the helper.
		return DBFuncImplementation.getMyPhotoInfo(myPhotoInfoOperator, order, limit);
	}

	@Override
	public List<ReceiverInfo> getReceiverInfo() {
		return DBFuncImplementation.getReceiverInfo(receiverInfoOperator);
	}

	@Override
	public boolean updateFolderReceiver(FolderReceiver folderReceiver) {
		return DBFuncImplementation.updateFolderReceiver(folderReceiverOperator, folderReceiver);
	}

	@Override
	public boolean deleteTaskInfo(String photoPath_REMOTE) {
		// Unlike delTaskInfo, which takes a TaskInfo object, this selects task records by a remote
		// photo path string.
		return DBFuncImplementation.deleteTaskInfo(taskInfoOperator, photoPath_REMOTE);
	}

	/**
	 * Maps a table constant to its operator field; the result is null for a constant with no case
	 * or for a table whose operator is not open.
	 */
	private DBOperator<?> chooseOperator(DBConstants.TableName talbeName) {
		DBOperator<?> operator = null;
		switch (talbeName) {
		case FolderPhoto:
			operator = folderPhotoOperator;
			break;
		case FolderReceiver:
			operator = folderReceiverOperator;
			break;
		case MyPhotoInfo:
			operator = myPhotoInfoOperator;
			break;
		case ReceiverInfo:
			operator = receiverInfoOperator;
			break;
		case SharedFolder:
			operator = sharedFolderOperator;
			break;
		case TaskInfo:
			operator = taskInfoOperator;
			break;
		default:
			break;
		}
		return operator;
	}

	/**
	 * Tests the object against the six record classes in this order and takes the first match; an
	 * object of any other class, or null, yields null.
	 */
	private DBOperator<?> chooseOperator(Object obj) {
		DBOperator<?> operator = null;
		if (obj instanceof FolderPhoto) {
			operator = folderPhotoOperator;
		} else if (obj instanceof FolderReceiver) {
			operator = folderReceiverOperator;
		} else if (obj instanceof MyPhotoInfo) {
			operator = myPhotoInfoOperator;
		} else if (obj instanceof ReceiverInfo) {
			operator = receiverInfoOperator;
		} else if (obj instanceof SharedFolder) {
			operator = sharedFolderOperator;
		} else if (obj instanceof TaskInfo) {
			operator = taskInfoOperator;
		}
		return operator;
	}

	/**
	 * 更新tableName表中matchKey的值为matchValue的记录
	 * 
	 * @param tableName
	 *            将要被更新的表
	 * @param matchKey
	 *            匹配的域的名称
	 * @param matchValue
	 *            匹配的域的匹配值
	 * @param args
	 *            更新所用的参数
	 */
	@Override
	public boolean update(DBConstants.TableName tableName, String matchKey, String matchValue, String... args) {
		// The operator is chosen from tableName, so that table must have been opened before this
		// call.
		return DBFuncImplementation.update(chooseOperator(tableName), matchKey, matchValue, args);
	}

	/**
	 * 根据matchKeys的值（matchValues），更新数据库中符合条件的记录，或插入新记录。
	 *
	 * @param obj
	 *            封装好的对象，按其类型选择对应的表
	 * @param matchKeys
	 *            匹配的域的名称
	 * @param matchValues
	 *            匹配的域的匹配值
	 */
	@Override
	public <T> String updateOrInsert(T obj, String[] matchKeys, String[] matchValues) {
		// The cast is unchecked because T is erased at runtime; it relies on chooseOperator having
		// matched the operator to the object's own class.
		DBOperator<T> operator = (DBOperator<T>) chooseOperator(obj);
		// Returns the helper's String result directly; the match keys and values are passed as two
		// parallel arrays.
		return DBFuncImplementation.updateOrInsert(operator, obj, matchKeys, matchValues);
	}

	@Override
	public List<Object[]> query(DBConstants.TableName tableName, String matchKey, String matchValue,
			String... columnNames) {
		// columnNames arrives as an array, empty when the caller names no columns, and is
		// forwarded unchanged.
		return DBFuncImplementation.query(chooseOperator(tableName), matchKey, matchValue, columnNames);
	}

	@Override
	public boolean delete(DBConstants.TableName tableName, String matchKey, String matchValue) {
		// Like update and query, the table's operator must be open first, or null is handed to the
		// helper.
		return DBFuncImplementation.delete(chooseOperator(tableName), matchKey, matchValue);
	}

}
