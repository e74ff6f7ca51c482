/*
 * Reconciles local photo-sharing state with a server listing carried in a SyncTaskItem, and is run
 * through the TaskObject interface from the thread-pool package. runTask picks a per-path
 * SyncTaskState from SyncTaskData, holds back repeat runs, marks the compare as started, then
 * dispatches by folder type to a folder-level or a file-level compare. onTaskResponse(0) then
 * marks the compare finished and clears the item. Each compare builds a map of server entries and
 * local database rows keyed by path and encodes where each entry was found as bit flags. It
 * filters those entries against pending task-info lists, then adds or deletes database rows, local
 * folders and files, queues thumbnail downloads and broadcasts UI refreshes. Download dedupe
 * entries and notification stamps go through SyncTaskData's static methods, so they are shared
 * with other tasks.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.broadcast.sender.PushNotifySender;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncInterface;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryShareRsp;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.request.msg.ReceiveStatus;
import com.huawei.hicloud.photosharesdk.request.msg.ReturnShareInfo;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskObject;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Holds one SyncTaskItem and runs one compare for it. After onTaskResponse(0) the item is null, so
 * a later runTask on the same instance returns without doing any work.
 */
class SyncTask implements TaskObject {

	private static final String TAG = LocalCloudSync.TAG;

	/**
	 * Serves as both input and scratch space. The compares read mObject and the paths from it, and
	 * doPushSpecialFolderCompareTask and doMyPhotoFilesCompareTask write mServerPath, mFrom,
	 * mDisplayName, mShareAccount or mSharePath back into it before the file compares read those
	 * fields.
	 */
	private SyncTaskItem mSyncTaskItem = null;

	/**
	 * Written by onCancelTask, possibly from another thread, and read in the condition of every
	 * compare loop; volatile makes the write visible to a running loop without locking. Cancelling
	 * stops the loops between entries but does not undo database or file changes already made.
	 */
	private volatile boolean mCancel = false;

	private Context mContext = null;

	/**
	 * Receives direct download messages (what 2, arg1 0, obj a DownloadItem) when a thumbnail
	 * already exists on disk. It is also passed to DownloadManager.downloadThumbFile with each
	 * batched download list.
	 */
	private Handler mDownLoadHandler = null;

	/**
	 * Retry threshold for save paths already recorded as downloading. Each compare that meets such
	 * a path again increments its counter. Only when the counter exceeds this value is the item
	 * queued again and the counter reset to 0.
	 */
	private int MAXDOWNLOADTIMES = 3;

	/**
	 * Static, so one timestamp is shared by every SyncTask instance: the TASKINFOSTART message is
	 * sent at most once per 50 seconds across all file compares, not once per task.
	 */
	private static long mTaskInfoStamp = 0L;

	/**
	 * Only stores references; nothing is read from the item or the context until runTask.
	 */
	public SyncTask(Context context, SyncTaskItem item, Handler downHandler) {
		mSyncTaskItem = item;
		mCancel = false;
		mContext = context;
		mDownLoadHandler = downHandler;
	}

	/**
	 * Tests containment on canonical paths, so ".." segments and symbolic links are resolved
	 * before comparing. With base /a/b, the path /a/b/c passes, /a/bc fails, and /a/b/../c
	 * resolves to /a/c and fails. If canonicalisation throws, the path counts as outside and the
	 * caller skips the entry.
	 */
	private boolean isUnderBaseDir(String path) {
		try {
			String base = new File(DirHelper.getDirInfo(mContext).getBaseDir() + File.separator)
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Canonical paths lose a trailing separator except for a root such as "/", which
			// already ends with one; adding the separator only when it is missing keeps the prefix
			// test from matching sibling names.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			LogHelper.e(TAG, "isUnderBaseDir", e);
			return false;
		}
	}

	/**
	 * Reconciles folders shared to this account. The server side is the in-share list of a
	 * ClientQueryShareRsp in mObject, and the local side is getShareFolderInfo(2). The method runs
	 * three passes: it classifies each folder, filters the results against task-info lists, then
	 * creates or deletes folders. It returns with no change when mObject is not such a response or
	 * the list is null.
	 */
	private void doReceivedFoldersCompareTask() {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doReceivedFoldersCompareTask Begin!");

		List<ReturnShareInfo> serverFolders = new ArrayList<ReturnShareInfo>();
		List<ReturnShareInfo> inShare = null;
		try {
			// A ClassCastException from a different mObject type is caught here; inShare then
			// stays null, so the method returns at the else branch below.
			ClientQueryShareRsp response = (ClientQueryShareRsp) mSyncTaskItem.mObject;
			if (null != response) {
				inShare = response.getInShareList();
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "doReceivedFoldersCompareTask inShare null exception!", e);
		}

		// Null entries are dropped here, so the classification pass below can call methods on
		// every server folder without checking.
		if (null != inShare) {
			Iterator<ReturnShareInfo> itOutshare = inShare.iterator();
			while (itOutshare.hasNext()) {
				ReturnShareInfo info = itOutshare.next();
				if (null != info) {
					serverFolders.add(info);
				}
			}
		} else {
			return;
		}

		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doReceivedFoldersCompareTask inShare size:" + serverFolders.size());

		// The local rows of folder type 2 are loaded once and scanned linearly for each server
		// folder, so matching cost grows with the product of both list sizes.
		DBFuncCollector db = new DBFuncCollector(mContext);
		List<ShareFolder> dbLocalShared = db.getShareFolderInfo(2,
				mContext);
		Iterator<ReturnShareInfo> itFolders = serverFolders.iterator();
		HashMap<String, SyncTaskCompareResult> results = new HashMap<String, SyncTaskCompareResult>();
		while (itFolders.hasNext() && !mCancel) {
			ReturnShareInfo serverFolder = itFolders.next();
			SyncTaskCompareResult comResult = new SyncTaskCompareResult();
			comResult.mServerPath = serverFolder.getphysicsPath();
			comResult.mSharePath = serverFolder.getSharePath();
			comResult.mResult = 0;
			comResult.mSharerName = serverFolder.getSharer();
			comResult.mLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
					+ serverFolder.getphysicsPath();
			// A physics path that resolves outside the base directory, for example through "..",
			// is skipped before it reaches the results map, so no folder is ever created for it.
			if (!isUnderBaseDir(comResult.mLocalPath)) {
				LogHelper.i(TAG, "doReceivedFoldersCompareTask skip folder outside base dir");
				continue;
			}
			comResult.mDirType = 2;
			comResult.mSharerAccount = serverFolder.getSharer();
			comResult.mPhotoName = serverFolder.getShareName();
			comResult.mObj = serverFolder.getReceiverList();
			comResult.mCreateTime = Util.formatTimeAsGMT(serverFolder.getCreateTime().longValue());
			comResult.mDisplayName = serverFolder.getShareName();
			// The key is the physics path, falling back to the share path when the physics path is
			// empty. The local pass below tests containsKey with DbankPath, so a folder matches
			// only when both sides produce the same key.
			String keyFolder;
			if (serverFolder.getphysicsPath().isEmpty()) {
				keyFolder = serverFolder.getSharePath();
			} else {
				keyFolder = serverFolder.getphysicsPath();
			}

			results.put(keyFolder, comResult);
			boolean bExist = false;
			Iterator<ShareFolder> itLocalShared = dbLocalShared.iterator();
			while (itLocalShared.hasNext() && !mCancel) {
				ShareFolder localSharedFolder = itLocalShared.next();
				if (localSharedFolder.getDbankPath().equals(serverFolder.getphysicsPath())) {
					bExist = true;
					break;
				}
			}

			// 33: only on the server, 17: on the server and in the local database
			if (!bExist) {
				// 33 is 0x20|1 and 17 is 0x10|1: bit 1 marks a server entry, 0x20 means not in the
				// database and 0x10 means in the database. The local-only code 18 below is 0x10|2.
				// The later pass tests these single bits rather than the whole values.
				comResult.mResult = 33;
			} else {
				comResult.mResult = 17;
			}

			results.put(keyFolder, comResult);
		}
		// Local rows whose DbankPath is not a key in results exist only in the database. They get
		// code 18 and keep their stored local path, which the delete action later removes from
		// disk.
		Iterator<ShareFolder> itLocalShared = dbLocalShared.iterator();

		while (itLocalShared.hasNext() && !mCancel) {
			ShareFolder localFolder = itLocalShared.next();
			if (!results.containsKey(localFolder.getDbankPath())) {
				SyncTaskCompareResult comResult = new SyncTaskCompareResult();
				comResult.mServerPath = localFolder.getDbankPath();
				comResult.mSharePath = localFolder.getSharePath();
				comResult.mDirType = 2;
				// 18: only in the local database
				comResult.mResult = 18;
				comResult.mCreateTime = Util.formatTimeAsGMT(localFolder.getCreateTime());
				comResult.mLocalPath = localFolder.getLocalPath();
				comResult.mPhotoName = localFolder.getDisplayName();
				comResult.mSharerAccount = localFolder.getSharedAccount();
				comResult.mCreateTime = Util.formatTimeAsGMT(localFolder.getCreateTime());
				comResult.mDisplayName = localFolder.getDisplayName();
				if (!localFolder.getDbankPath().isEmpty())
					results.put(localFolder.getDbankPath(), comResult);
				else {
					results.put(localFolder.getSharePath(), comResult);
				}
			}
		}

		// Pending task-info lists are grouped by integer key. This method reads key 1 for
		// server-only folders and key 0 for local-only folders, and leaves a folder alone in this
		// round when an entry there has the same remote path.
		Map<Integer, List<TaskInfo>> mpTaskInfo = db.getTaskInfo();
		ArrayList<SyncTaskCompareResult> compareResult = new ArrayList<SyncTaskCompareResult>();
		Iterator<String> itResult = results.keySet().iterator();
		while (itResult.hasNext() && !mCancel) {
			String key = itResult.next();
			SyncTaskCompareResult resultValue = results.get(key);
			int nResult = resultValue.mResult;
			boolean bFoundInTaskInfo;
			// Example: 33 has bit 1 and 0x20, so it is looked up under key 1 and becomes action 1
			// (add) if absent. 17 has 0x10, so only its local directory is recreated if missing.
			// 18 has bit 2 and 0x10 without 0x20, so it is looked up under key 0 and becomes
			// action 2 (delete) if absent.
			if ((nResult & 1) == 1) {
				if ((nResult & 0x20) == 0x20) {
					List<TaskInfo> listFolder = mpTaskInfo.get(1);
					int i = 0;
					bFoundInTaskInfo = false;
					for (i = 0; i < listFolder.size(); i++) {
						TaskInfo info = listFolder.get(i);
						if (info.getPhotoPathRemote().equals(key)) {
							bFoundInTaskInfo = true;
							break;
						}
					}
					if (!bFoundInTaskInfo) {
						resultValue.mResult = 1;
						resultValue.mDirType = 2;
						compareResult.add(resultValue);
					}
				} else if ((nResult & 0x10) == 0x10) {
					// Folders present on both sides need no database change; this only recreates
					// the directory if it is missing from disk. Lack of space is logged and the
					// pass continues.
					File file = new File(resultValue.mLocalPath);
					if (!FileHelper.isFileExist(file))
						try {
							FileHelper.createNewFolder(mContext, file);
						} catch (NoEnoughSpaceException e) {
							LogHelper.e(TAG, "doReceivedFoldersCompareTask", e);
						}
				}
			} else if (((nResult & 2) == 2)
					&& ((nResult & 0x20) != 0x20)
					&& ((nResult & 0x10) == 0x10)) {
				List<TaskInfo> listFolder = mpTaskInfo.get(0);
				bFoundInTaskInfo = false;
				for (int i = 0; i < listFolder.size(); i++) {
					TaskInfo info = listFolder.get(i);
					if (info.getPhotoPathRemote().equals(key)) {
						bFoundInTaskInfo = true;
						break;
					}
				}
				if (!bFoundInTaskInfo) {
					resultValue.mResult = 2;
					resultValue.mDirType = 2;
					compareResult.add(resultValue);
				}
			}
		}

		Iterator<SyncTaskCompareResult> it = compareResult.iterator();
		// The condition is rechecked before every entry, so cancelling or turning the share switch
		// off stops further actions, while entries already handled stay applied.
		while (it.hasNext() && !mCancel && LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
			SyncTaskCompareResult result = it.next();
			switch (result.mResult) {
			case 1:
				SharedFolder folder = new SharedFolder();
				folder.setFolderType(result.mDirType);
				folder.setSharePath(result.mSharePath);
				folder.setFolderPathRemote(result.mServerPath);
				folder.setCreateTime(result.mCreateTime);
				folder.setFolderName(result.mPhotoName);
				folder.setFolderInfo(result.mFolderInfo);
				folder.setSharerAccount(result.mSharerAccount);
				folder.setSharerName(result.mSharerName);
				// mObj holds the server receiver list stored in the first pass. The cast checks
				// only the list type, so a wrong element type would fail later, when an element is
				// read in the loop.
				List<ReceiveStatus> friendsStatus = null;
				try {
					friendsStatus = (List<ReceiveStatus>) result.mObj;
				} catch (Exception e) {
					LogHelper.e(TAG, "doReceivedFoldersCompareTask", e);
				}

				if (null != friendsStatus) {
					Iterator<ReceiveStatus> itStatus = friendsStatus.iterator();
					// Only the entry whose account equals the signed-in account is used; the
					// breaks below leave the receiver loop after that first match.
					String account = AccountHelper.getAccountInfo(mContext).getAccountName();
					while (itStatus.hasNext()) {
						ReceiveStatus statusInfo = itStatus.next();
						if (statusInfo.getAccount().equals(account)) {
							FolderReceiver folderReceiver = new FolderReceiver();
							folderReceiver.setReceiverAccount(statusInfo.getAccount());
							folderReceiver.setReceiverState(statusInfo.getStatus());
							folderReceiver.setSharedPath(result.mSharePath);
							folderReceiver.setStateChangedTime(result.mCreateTime);
							// Status 0 raises a new-invite notification without storing the
							// folder. Status 2 stores nothing. Any other status adds the folder
							// row, binds this receiver, creates the local directory and refreshes
							// the UI.
							if (statusInfo.getStatus() == 0) {

								if (LogHelper.IS_LOG_OPEN)
									LogHelper.i(
											TAG,
											"doReceivedFoldersCompareTask FOLDER_LOCAL_CREATE status == 0:account:"
													+ result.mSharerAccount + ";sharename:"
													+ result.mSharerName + ";display:"
													+ result.mPhotoName + ";sharepath:"
													+ result.mSharePath);

								// The per-share-path stamp in SyncTaskData limits the invite
								// notification: while a stamp for that share path is present,
								// later compares find the key and send nothing.
								if (!SyncTaskData.containsKeyUnAcceptedNotifyStamp(result.mSharePath)) {
									SyncTaskData.putUnAcceptedNotifyStamp(result.mSharePath,
											System.currentTimeMillis());
									PushNotifySender.sendNewInvite(mContext,
											result.mSharerAccount, result.mSharerName,
											result.mPhotoName, result.mSharePath);
								}
								// This break leaves the receiver while loop, not the switch; the
								// case itself ends at the break after the receiver handling.
								break;
							} else if (statusInfo.getStatus() != 2) {

								db.addShareFolder(folder);
								db.bindReciver2Folder(folderReceiver);
								// Rebuilt from the server path, this gives the same path as
								// mLocalPath from the first pass: the base directory plus the
								// physics path.
								String localPath = DirHelper.getDirInfo(mContext).getBaseDir()
										+ result.mServerPath;
								File file = new File(localPath);
								if (!FileHelper.isFileExist(file)) {
									try {
										FileHelper.createNewFolder(mContext, file);
									} catch (NoEnoughSpaceException e) {
										LogHelper.e(TAG, "doReceivedFoldersCompareTask", e);
									}
								}
								if (LogHelper.IS_LOG_OPEN)
									LogHelper.i(
											TAG,
											"doReceivedFoldersCompareTask FOLDER_LOCAL_CREATE Refresh ;sharepath:"
													+ mSyncTaskItem.mSharePath + " localPath:"
													+ localPath);

								// Arguments are the folder's server path, folder type 2 and change
								// flag 0. The delete branch below sends flag 1 for the same type.
								UIRefreshSender.sendFolderChange(mContext, result.mServerPath,
										2, 0);
							}
							break;
						}
					}
				}

				break;
			case 2:
				// Delete action for local-only folders. The database row is removed first, and an
				// exception there is only logged, so the directory deletion and the UI refresh
				// still run. mLocalPath is the path stored in the local row.
				SharedFolder folderDel = new SharedFolder();
				folderDel.setFolderType(result.mDirType);
				folderDel.setSharePath(result.mSharePath);
				folderDel.setFolderPathRemote(result.mServerPath);
				try {
					db.delShareFolder(folderDel);
				} catch (Exception e) {
					Log.e(TAG, "FOLDER_LOCAL_DELETE ReceviedFolder throw exception ", e);
				}
				FileHelper.deleteFile(new File(result.mLocalPath));

				UIRefreshSender.sendFolderChange(mContext, result.mServerPath,
						2, 1);
				break;
			}
		}
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doReceivedFoldersCompareTask end");
	}

	/**
	 * Always returns a ShareFolder with the share path set. Its folder type is -1 when the query
	 * throws, or when no row exists and the path is not the fixed my-photo path. Row values are
	 * read by position in the order of the requested columns: display name, remote folder path,
	 * type as an Integer, sharer account. Only the first row is used.
	 */
	private ShareFolder getFolderInfoByPath(Context context, String sharePath) {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "getFolderInfoByPath() sharepath:" + sharePath);

		ShareFolder shareFolder = new ShareFolder();
		DBFuncInterface operator = new DBFuncCollector(context);
		int folderType = -1;
		shareFolder.setSharePath(sharePath);
		try {
			List<Object[]> result = operator.query(DBConstants.TableName.SharedFolder,
					"SharePath", sharePath, "FolderName", "FolderPathR", "FolderType",
					"SharerAccount");
			if (!result.isEmpty()) {
				String displayName = (String) result.get(0)[0];
				String dbankPath = (String) result.get(0)[1];
				// The local path is the base directory plus the remote folder path, the same
				// layout the folder compares use when they create directories.
				String localPath = DirSetting.getDir(context).getBaseDir() + dbankPath;
				folderType = (Integer) result.get(0)[2];
				String account = (String) result.get(0)[3];
				shareFolder.setDisplayName(displayName);
				shareFolder.setDbankPath(dbankPath);
				shareFolder.setLocalPath(localPath);
				shareFolder.setFolderType(folderType);
				shareFolder.setSharedAccount(account);
			} else
			// special case for myfolder
			{
				// The my-photo path can lack a SharedFolder row, so it is mapped to type 0 with
				// fixed name and paths. Any other missing path gets type -1, which the push
				// dispatch only logs.
				if (sharePath.equals("/Photoshare/myphoto"))
				// my folder
				{
					folderType = 0;
					String dbankPath = "/Photoshare/myphoto";
					String localPath = DirSetting.getDir(context).getBaseDir() + dbankPath;
					shareFolder.setDisplayName("MyPhoto");
					shareFolder.setDbankPath(dbankPath);
					shareFolder.setLocalPath(localPath);
					shareFolder.setFolderType(folderType);
				} else {
					shareFolder.setFolderType(folderType);
				}
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "getFolderInfoByPath query return null");
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "getFolderInfoByPath catch exception:", e);
			shareFolder.setFolderType(folderType);
		}
		return shareFolder;
	}

	/**
	 * Handles a push for one share path. It fills mSyncTaskItem from the stored folder row and
	 * marks it as push-originated. For change type 0 it reuses the file compare that matches the
	 * folder type, with the server files still in mObject. Change type 3 deletes the folder
	 * locally, and types 1 and 2 only log.
	 */
	private void doPushSpecialFolderCompareTask() {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doPushSpecialFolderCompareTask Begin sharePath:"
					+ mSyncTaskItem.mSharePath);

		ShareFolder shareFolder = getFolderInfoByPath(mContext, mSyncTaskItem.mSharePath);
		String displayName = "";
		String shareAccount = "";
		int folderType = -1;
		if (null != shareFolder) {
			folderType = shareFolder.getFolderType();
			displayName = shareFolder.getDisplayName();
			shareAccount = shareFolder.getSharedAccount();
			// mServerPath is overwritten here because the file compares build their local and
			// remote paths from it.
			mSyncTaskItem.mServerPath = shareFolder.getDbankPath();
		} else if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doPushSpecialFolderCompareTask get Type null :"
					+ mSyncTaskItem.mSharePath);

		if ((folderType == -1) && LogHelper.IS_LOG_OPEN) {
			LogHelper.i(TAG, "doPushSpecialFolderCompareTask get Type null-1 :"
					+ mSyncTaskItem.mSharePath);
		}

		// A push origin makes the file compares set mFromPush on each result and skip the
		// throttled TASKINFOSTART message.
		mSyncTaskItem.mFrom = LocalCloudSync.FROM_PUSH_SCOPE;
		mSyncTaskItem.mDisplayName = displayName;
		mSyncTaskItem.mShareAccount = shareAccount;

		switch (mSyncTaskItem.mPushChangeType) {
		case 0:
			// Type 0 is what getFolderInfoByPath returns for the my-photo path; types 1 and 2 come
			// from the stored FolderType column.
			if (folderType == 0) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "doPushSpecialFolderCompareTask Begin MIneFiles:");
				doMyPhotoFilesCompareTask();
			} else if (folderType == 1) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "doPushSpecialFolderCompareTask Begin SharedFiles:");
				doSharedFolderFilesCompareTask();
			} else if (folderType == 2) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "doPushSpecialFolderCompareTask Begin ReceivesFiles:");
				doReceivedFolderFilesCompareTask();
			} else
				Log.e(TAG, "doPushSpecialFolderCompareTask get Type others :"
						+ mSyncTaskItem.mSharePath + ";type:" + folderType);

			break;
		case 1:
			if (LogHelper.IS_LOG_OPEN)
				LogHelper.i(TAG, "doPushSpecialFolderCompareTask delete a share:"
						+ mSyncTaskItem.mSharePath + ";type:" + folderType + ";change:"
						+ mSyncTaskItem.mPushChangeType);
			break;
		case 2:
			if (LogHelper.IS_LOG_OPEN)
				LogHelper.i(TAG, "doPushSpecialFolderCompareTask delete a share:"
						+ mSyncTaskItem.mSharePath + ";type:" + folderType + ";change:"
						+ mSyncTaskItem.mPushChangeType);
			break;
		case 3:
			// The local path is built from the remote folder path resolved above. A failed
			// database delete is logged, but the directory is still removed and a change with flag
			// 1 is broadcast for the resolved folder type.
			String localPath = DirHelper.getDirInfo(mContext).getBaseDir()
					+ mSyncTaskItem.mServerPath;
			if (LogHelper.IS_LOG_OPEN)
				LogHelper.i(TAG, "doPushSpecialFolderCompareTask delete a share:"
						+ mSyncTaskItem.mSharePath + ";type:" + folderType + ";localPath:"
						+ localPath);
			SharedFolder folderDel = new SharedFolder();
			folderDel.setFolderType(folderType);
			folderDel.setSharePath(mSyncTaskItem.mSharePath);
			folderDel.setFolderPathRemote(mSyncTaskItem.mServerPath);
			DBFuncCollector db = new DBFuncCollector(mContext);
			try {
				db.delShareFolder(folderDel);
			} catch (Exception e) {
				LogHelper.e(TAG, "FOLDER_LOCAL_DELETE AllFolder throw exception ", e);
			}
			FileHelper.deleteFile(localPath);
			UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mServerPath, folderType,
					1);
			break;
		}

		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doPushSpecialFolderCompareTask End:");
	}

	/**
	 * File-level compare for a folder shared to this account. mObject must be an ArrayList of
	 * FolderPhoto and mSharePath must not be empty; otherwise nothing happens. Unlike the shared
	 * and my-photo compares, mLocalPath here is relative, the folder path plus the file name. The
	 * base directory is prepended wherever an actual file path is built.
	 */
	private void doReceivedFolderFilesCompareTask() {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doReceivedFolderFilesCompareTask begin task");

		ArrayList<FolderPhoto> serverFiles = null;
		try {
			serverFiles = (ArrayList<FolderPhoto>) mSyncTaskItem.mObject;
		} catch (Exception e) {
			LogHelper.e(TAG, "doReceivedFolderFilesCompareTask serverFiles null", e);
		}
		if (null != serverFiles) {
			DBFuncCollector db = new DBFuncCollector(mContext);
			if (!mSyncTaskItem.mSharePath.isEmpty()) {
				List<SharePhoto> localFiles = db.getPhotoInfo(mSyncTaskItem.mSharePath,
						" ASC");
				Iterator<FolderPhoto> itServerFiles = serverFiles.iterator();
				if (LogHelper.IS_LOG_OPEN)
					LogHelper
							.i(TAG, "doReceivedFolderFilesCompareTask get local database files size:"
									+ localFiles.size());
				HashMap<String, SyncTaskCompareResult> results = new HashMap<String, SyncTaskCompareResult>();
				while (itServerFiles.hasNext() && !mCancel) {
					boolean bExist = false;
					FolderPhoto serverReceivePhoto = itServerFiles.next();
					SyncTaskCompareResult comResult = new SyncTaskCompareResult();
					comResult.mDirType = 2;
					comResult.mServerPath = serverReceivePhoto.getPhotoPathRemote();
					comResult.mResult = 0;
					comResult.mFileMd5 = serverReceivePhoto.getMd5();
					comResult.mFileSize = serverReceivePhoto.getPhotoSize();
					comResult.mFileUrl = serverReceivePhoto.getPhotoUrl();
					// The local path and the map key below are the same relative string. For
					// example, folder /P/s and file a.jpg give /P/s/a.jpg, while the remote photo
					// path is kept separately in mServerPath.
					comResult.mLocalPath = mSyncTaskItem.mServerPath + "/"
							+ serverReceivePhoto.getFileName();
					comResult.mSharePath = mSyncTaskItem.mSharePath;
					comResult.mCreateTime = serverReceivePhoto.getCreateTime();
					comResult.mPhotoName = serverReceivePhoto.getFileName();
					comResult.mDisplayName = mSyncTaskItem.mDisplayName;
					comResult.mSharerAccount = mSyncTaskItem.mShareAccount;
					if (mSyncTaskItem.mFrom == LocalCloudSync.FROM_PUSH_SCOPE)
						comResult.mFromPush = true;
					String dbankPath = mSyncTaskItem.mServerPath + "/"
							+ serverReceivePhoto.getFileName();
					// A file name containing ".." could resolve outside the base directory; such
					// files are skipped before they are recorded in results.
					if (!isUnderBaseDir(DirHelper.getDirInfo(mContext).getBaseDir() + dbankPath)) {
						LogHelper.i(TAG, "doReceivedFolderFilesCompareTask skip file outside base dir");
						continue;
					}
					results.put(dbankPath, comResult);

					Iterator<SharePhoto> itLocalPhotos = localFiles.iterator();
					while (itLocalPhotos.hasNext() && !mCancel) {
						SharePhoto localPhoto = itLocalPhotos.next();
						if (localPhoto.getDbankPath().equals(dbankPath)) {
							bExist = true;
							break;
						}
					}
					// 132: only on the server, 68: on the server and in the local database
					if (!bExist) {
						// 132 is 0x80|4 and 68 is 0x40|4: bit 4 marks a server file, 0x80 means
						// not in the database and 0x40 means in the database. The local-only code
						// 72 below is 0x40|8.
						comResult.mResult = 132;
						results.put(dbankPath, comResult);
					} else {
						comResult.mResult = 68;
						results.put(dbankPath, comResult);
					}
				}

				// Local rows missing from results were removed on the server. Both paths stay the
				// relative DbankPath, and the base directory is added only when the files are
				// deleted.
				Iterator<SharePhoto> itLocalFiles = localFiles.iterator();
				while (itLocalFiles.hasNext() && !mCancel) {
					SharePhoto localReceivePhoto = itLocalFiles.next();
					if (!results.containsKey(localReceivePhoto.getDbankPath())) {
						SyncTaskCompareResult comResult = new SyncTaskCompareResult();
						comResult.mDirType = 2;
						comResult.mServerPath = localReceivePhoto.getDbankPath();
						comResult.mLocalPath = localReceivePhoto.getDbankPath();
						// 72: only in the local database
						comResult.mResult = 72;
						comResult.mSharePath = mSyncTaskItem.mSharePath;
						comResult.mCreateTime = Util.formatTimeAsGMT(localReceivePhoto
								.getCreateTime());
						comResult.mPhotoName = localReceivePhoto.getpName();
						comResult.mDisplayName = mSyncTaskItem.mDisplayName;
						comResult.mSharerAccount = mSyncTaskItem.mShareAccount;
						if (mSyncTaskItem.mFrom == LocalCloudSync.FROM_PUSH_SCOPE)
							comResult.mFromPush = true;
						results.put(localReceivePhoto.getDbankPath(), comResult);
					}
				}
				Map<Integer, List<TaskInfo>> taskInfos = db.getTaskInfo();
				ArrayList<SyncTaskCompareResult> compareResult = new ArrayList<SyncTaskCompareResult>();
				Iterator<String> itResult = results.keySet().iterator();
				List<TaskInfo> dltaskInfos = null;
				// Only key 2 of the task-info map is used in this compare, and only for
				// server-only files. A matching remote path there leaves the file for a later
				// round.
				if (null != taskInfos) {
					dltaskInfos = taskInfos
							.get(2);
				}
				while (itResult.hasNext() && !mCancel) {
					String key = itResult.next();
					SyncTaskCompareResult resultValue = results.get(key);
					int nResult = resultValue.mResult;
					boolean bFoundInTaskInfo = false;
					// Example: 132 is checked against key 2 and then by thumbnail state, and 68
					// only by thumbnail state. 72 has bit 8 and 0x40, so it becomes action 8
					// (delete) in the branch below.
					if ((nResult & 4) == 4) {
						if ((nResult & 0x80) == 0x80) {
							int i = 0;
							bFoundInTaskInfo = false;
							for (i = 0; i < dltaskInfos.size(); i++) {
								TaskInfo info = dltaskInfos.get(i);
								if (info.getPhotoPathRemote().equals(key)) {
									bFoundInTaskInfo = true;
									break;
								}
							}

							if (!bFoundInTaskInfo) {
								// The thumbnail name is the photo path with _thumb inserted before
								// the last dot, so /d/p.jpg gives /d/p_thumb.jpg. A path with no
								// dot makes lastIndexOf return -1 and substring throw.
								String thumbPath = resultValue.mLocalPath;
								StringBuffer sb = new StringBuffer();
								sb.append(DirSetting.getDir(mContext).getBaseDir());
								sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
								sb.append("_thumb");
								sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
								File file = new File(sb.toString());
								if (FileHelper.isFileExist(file)) {
									// A thumbnail larger than 1 byte with no database row bypasses
									// the batch list. The item is recorded as downloading, then a
									// what-2 message goes straight to the download handler, so
									// later compares treat the path as in progress.
									if (FileHelper.getFileSize(file) > 1) {
										if (LogHelper.IS_LOG_OPEN)
											LogHelper
													.i(TAG,
															"doReceivedFolderFilesCompareTask database not exist but file exist!");
										resultValue.mResult = 5;
										resultValue.mDirType = 2;
										DownloadItem item = new DownloadItem();
										item.fileMD5 = resultValue.mFileMd5;
										item.fileUrl = resultValue.mFileUrl;
										item.savePath = DirHelper.getDirInfo(mContext).getBaseDir()
												+ resultValue.mLocalPath;
										item.fileSize = resultValue.mFileSize;
										item.fileName = resultValue.mPhotoName;
										item.dbankPath = resultValue.mServerPath;
										resultValue.mDirType = 2;
										SyncTaskData.putDownLoadSharePhotoItems(item.savePath,
												resultValue);
										Message msg = mDownLoadHandler.obtainMessage();
										msg.what = 2;
										msg.arg1 = 0;
										msg.obj = item;
										mDownLoadHandler.sendMessage(msg);
									} else {
										if (LogHelper.IS_LOG_OPEN)
											LogHelper
													.i(TAG,
															"doReceivedFolderFilesCompareTask database not exist but file exist md5 not equal!");

										// A thumbnail of 0 or 1 bytes is treated as unusable: it
										// is deleted and the file is queued for a fresh download.
										FileHelper.deleteFile(file);
										resultValue.mResult = 5;
										resultValue.mDirType = 2;
										compareResult.add(resultValue);
									}
								} else {
									resultValue.mResult = 5;
									resultValue.mDirType = 2;
									compareResult.add(resultValue);
								}
							}
						} else if ((nResult & 0x40) == 0x40) {
							String thumbPath = resultValue.mLocalPath;
							StringBuffer sb = new StringBuffer();
							sb.append(DirSetting.getDir(mContext).getBaseDir());
							sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
							sb.append("_thumb");
							sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
							File file = new File(sb.toString());

							// For files on both sides, only a missing or empty thumbnail triggers
							// a download. The size test here is below 1, while the server-only
							// branch above requires more than 1 byte.
							if (!FileHelper.isFileExist(file)) {
								resultValue.mResult = 5;
								resultValue.mDirType = 2;
								compareResult.add(resultValue);
							} else if (FileHelper.getFileSize(file) < 1) {
								FileHelper.deleteFile(file);
								resultValue.mResult = 5;
								resultValue.mDirType = 2;
								compareResult.add(resultValue);
							}
						}
					} else if ((nResult & 8) == 8) {
						if ((nResult & 0x80) == 0x80) {
							String thumbPath = resultValue.mLocalPath;
							StringBuffer sb = new StringBuffer();
							sb.append(DirSetting.getDir(mContext).getBaseDir());
							sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
							sb.append("_thumb");
							sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
							StringBuffer local = new StringBuffer();
							local.append(DirSetting.getDir(mContext).getBaseDir());
							local.append(resultValue.mLocalPath);
							File fileThumb = new File(sb.toString());
							File fileLocal = new File(local.toString());
							FileHelper.deleteFile(fileThumb);
							FileHelper.deleteFile(fileLocal);
						} else if ((nResult & 0x40) == 0x40) {
							resultValue.mResult = 8;
							resultValue.mDirType = 2;
							compareResult.add(resultValue);
						}
					}
				}

				// The folder directory is ensured before the actions run, so downloads have a
				// target. Lack of space is logged and the actions still run.
				String localFolder = DirHelper.getDirInfo(mContext).getBaseDir()
						+ mSyncTaskItem.mServerPath;
				File file = new File(localFolder);
				if (!FileHelper.isFileExist(file)) {
					try {
						FileHelper.createNewFolder(mContext, file);
					} catch (NoEnoughSpaceException e) {
						LogHelper.e(TAG, "doReceivedFolderFilesCompareTask", e);
					}
				}

				Iterator<SyncTaskCompareResult> it = compareResult.iterator();
				List<FolderPhoto> lstDeletePhotos = new ArrayList<FolderPhoto>();
				ArrayList<DownloadItem> downList = new ArrayList<DownloadItem>();
				while (it.hasNext() && !mCancel
						&& LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
					SyncTaskCompareResult result = it.next();
					switch (result.mResult) {
					case 5:
						DownloadItem item = new DownloadItem();
						item.fileMD5 = result.mFileMd5;
						item.fileUrl = result.mFileUrl;
						item.savePath = DirHelper.getDirInfo(mContext).getBaseDir()
								+ result.mLocalPath;
						item.fileSize = result.mFileSize;
						item.fileName = result.mPhotoName;
						item.dbankPath = result.mServerPath;
						if (LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "Add DownloadItem receivephoto: MD5:" + item.fileMD5
									+ " url:" + item.fileUrl + " savePath:" + item.savePath
									+ " fileSize:" + item.fileSize + " fileName:" + item.fileName
									+ " dbankPath:" + item.dbankPath);

						// Downloads are deduplicated by absolute save path against the shared
						// download map. A path not yet recorded and not on disk is recorded and
						// queued. A recorded path, or a file already on disk, is treated as
						// downloading and only counted.
						boolean mDownloading = false;
						File saveFile = new File(item.savePath);
						if (!SyncTaskData.containsKeyDownLoadSharePhotoItems(item.savePath)) {
							if (!FileHelper.isFileExist(saveFile))
								SyncTaskData.putDownLoadSharePhotoItems(item.savePath, result);
							else
								mDownloading = true;
						} else {
							mDownloading = true;
							if (LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "DownloadItem receivephoto downloading savePath:"
										+ item.savePath);
						}

						if (!mDownloading) {
							downList.add(item);
						} else {
							// Example with a stored count of 3: the increment gives 4, which
							// exceeds MAXDOWNLOADTIMES, so the count resets to 0, the item is
							// queued again and the entry is written back. If the lookup returns
							// null, nothing is queued or counted.
							SyncTaskCompareResult comResult = SyncTaskData
									.getDownLoadSharePhotoItems(item.savePath);
							if (null != comResult) {
								comResult.mDownloadTimes++;
								if (comResult.mDownloadTimes > MAXDOWNLOADTIMES) {
									comResult.mDownloadTimes = 0;
									downList.add(item);
								}
								SyncTaskData.putDownLoadSharePhotoItems(item.savePath, comResult);
							}
						}
						break;
					case 8:

						// The delete action removes the photo and its thumbnail under the base
						// directory, then collects the row for one batched delPhoto call after the
						// loop.
						String delLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
								+ result.mLocalPath;
						FileHelper.deleteFile(new File(delLocalPath));
						StringBuffer thumbPath = new StringBuffer();
						String path = result.mLocalPath;
						thumbPath.append(DirSetting.getDir(mContext).getBaseDir());
						thumbPath.append(path.substring(0, path.lastIndexOf(".")));
						thumbPath.append("_thumb");
						thumbPath.append(path.substring(path.lastIndexOf(".")));
						FileHelper.deleteFile(new File(thumbPath.toString()));
						FolderPhoto photo = new FolderPhoto();
						photo.setPhotoPathRemote(result.mServerPath);
						photo.setSharedPath(result.mSharePath);
						lstDeletePhotos.add(photo);
						if (LogHelper.IS_LOG_OPEN)
							LogHelper
									.i(TAG, "doReceivedFolderFilesCompareTask delete download task,"
											+ "savePath:" + result.mLocalPath + result.mServerPath);
						break;
					}
				}

				// The batched database delete and its single refresh, type 2 with flag 1, run only
				// if the share switch is still on after the loop.
				if (LocalCloudSync.getInstance().sharePhotoSwitchOn()
						&& !lstDeletePhotos.isEmpty()) {
					db.delPhoto(lstDeletePhotos);
					UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mServerPath,
							2, 1);
				}

				if (LocalCloudSync.getInstance().sharePhotoSwitchOn() && !downList.isEmpty()) {
					if (LogHelper.IS_LOG_OPEN)
						LogHelper.i(TAG, "DownLoadThumb ReceivesFiles Add Task size:"
								+ downList.size() + " ;serverPath:" + mSyncTaskItem.mServerPath
								+ ";time:" + System.currentTimeMillis());
					// All new downloads go to DownloadManager in one call. The two flags are
					// passed as true and false here, while the my-photo compare passes true and
					// true.
					DownloadManager.getInstance().downloadThumbFile(downList, mDownLoadHandler,
							true, false, mContext);
				}

				// Scheduled compares, not push ones, nudge the task-info handler. Because
				// mTaskInfoStamp is static, a send at time T suppresses every send from any task
				// until more than 50 seconds have passed. A failure to get or use the handler is
				// only logged.
				if (LocalCloudSync.getInstance().sharePhotoSwitchOn()
						&& mSyncTaskItem.mFrom != LocalCloudSync.FROM_PUSH_SCOPE) {
					if (System.currentTimeMillis() - mTaskInfoStamp > 50 * 1000) {
						mTaskInfoStamp = System.currentTimeMillis();
						try {
							Message msg = LocalCloudSync.getTaskInfoHandler().obtainMessage();
							msg.what = LocalCloudSync.TASKINFOSTART;
							LocalCloudSync.getTaskInfoHandler().sendMessage(msg);
						} catch (Exception e) {
							LogHelper.e(TAG, "", e);
						}
					}
				}

				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "doReceivedFolderFilesCompareTask() end.");
			}
		}
	}

	/**
	 * Reconciles folders this account shares with others, using the out-share list of mObject's
	 * ClientQueryShareRsp and the local rows from getShareFolderInfo(1). It uses the same three
	 * passes and flag codes as the received-folder compare. The differences: the sharer is this
	 * account, receiver accounts are joined into mReceivers, and adding a folder records every
	 * receiver rather than only this account.
	 */
	private void doSharedFoldersCompareTask() {
		List<ReturnShareInfo> serverFolders = new ArrayList<ReturnShareInfo>();
		List<ReturnShareInfo> outShare = null;
		try {
			ClientQueryShareRsp response = (ClientQueryShareRsp) mSyncTaskItem.mObject;
			if (null != response) {
				outShare = response.getOutShareList();
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "doSharedFoldersCompareTask throws cast exception!", e);
		}
		if (null != outShare) {
			Iterator<ReturnShareInfo> itOutshare = outShare.iterator();
			while (itOutshare.hasNext()) {
				ReturnShareInfo info = itOutshare.next();
				if (null != info) {
					serverFolders.add(info);
				}
			}
		} else {
			return;
		}

		DBFuncCollector db = new DBFuncCollector(mContext);
		List<ShareFolder> dbLocalShared = db.getShareFolderInfo(1,
				mContext);
		Iterator<ReturnShareInfo> itFolders = serverFolders.iterator();
		HashMap<String, SyncTaskCompareResult> results = new HashMap<String, SyncTaskCompareResult>();
		// The account info is read once before the loop. The nickname stands in for the sharer
		// name whenever the server sends an empty sharer.
		AccountInfo accountInfo = AccountHelper.getAccountInfo(mContext);
		String accountName = accountInfo.getAccountName();
		String nickName = accountInfo.getNickName();
		while (itFolders.hasNext() && !mCancel) {
			ReturnShareInfo serverFolder = itFolders.next();
			SyncTaskCompareResult comResult = new SyncTaskCompareResult();
			comResult.mServerPath = serverFolder.getphysicsPath();
			comResult.mSharePath = serverFolder.getSharePath();
			comResult.mResult = 0;
			comResult.mSharerName = serverFolder.getSharer().isEmpty() ? nickName : serverFolder
					.getSharer();
			comResult.mLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
					+ serverFolder.getphysicsPath();
			if (!isUnderBaseDir(comResult.mLocalPath)) {
				LogHelper.i(TAG, "doSharedFoldersCompareTask skip folder outside base dir");
				continue;
			}
			comResult.mDirType = 1;
			comResult.mSharerAccount = accountName;
			comResult.mPhotoName = serverFolder.getShareName();
			comResult.mObj = serverFolder.getReceiverList();
			comResult.mCreateTime = Util.formatTimeAsGMT(serverFolder.getCreateTime().longValue());
			List<ReceiveStatus> receiverList = serverFolder.getReceiverList();
			// Each non-null receiver account is appended followed by a semicolon, so accounts a
			// and b append a;b; to the existing value.
			if (null != receiverList) {
				Iterator<ReceiveStatus> it = receiverList.iterator();
				while (it.hasNext()) {
					ReceiveStatus status = it.next();
					if (status != null) {
						comResult.mReceivers = comResult.mReceivers + status.getAccount();
						comResult.mReceivers = comResult.mReceivers + ";";
					}
				}
			}

			String keyFolder;
			if (serverFolder.getphysicsPath().isEmpty()) {
				keyFolder = serverFolder.getSharePath();
			} else {
				keyFolder = serverFolder.getphysicsPath();
			}
			results.put(keyFolder, comResult);
			boolean bExist = false;
			Iterator<ShareFolder> itLocalShared = dbLocalShared.iterator();
			while (itLocalShared.hasNext() && !mCancel) {
				ShareFolder localFolder = itLocalShared.next();
				if (localFolder.getDbankPath().equals(serverFolder.getphysicsPath())) {
					bExist = true;
					break;
				}
			}

			// 33: only on the server, 17: on the server and in the local database
			if (!bExist) {
				comResult.mResult = 33;
			} else {
				comResult.mResult = 17;
			}
			results.put(keyFolder, comResult);

		}
		Iterator<ShareFolder> itLocalShared = dbLocalShared.iterator();
		while (itLocalShared.hasNext() && !mCancel) {
			ShareFolder localFolder = itLocalShared.next();
			// Local-only folders (code 18) carry the receivers stored as FriendsInfo in the local
			// row, joined the same way as the server receivers above.
			if (!results.containsKey(localFolder.getDbankPath())) {
				SyncTaskCompareResult comResult = new SyncTaskCompareResult();
				comResult.mServerPath = localFolder.getDbankPath();
				comResult.mSharePath = localFolder.getSharePath();
				comResult.mDirType = 1;
				// 18: only in the local database
				comResult.mResult = 18;
				comResult.mCreateTime = Util.formatTimeAsGMT(localFolder.getCreateTime());
				comResult.mLocalPath = localFolder.getLocalPath();
				comResult.mPhotoName = localFolder.getDisplayName();
				comResult.mSharerAccount = localFolder.getSharedAccount();
				comResult.mSharerName = localFolder.getSharedName();
				comResult.mObj = localFolder.getReceiver();
				List<FriendsInfo> friendsList = localFolder.getReceiver();
				if (null != friendsList) {
					Iterator<FriendsInfo> it = friendsList.iterator();
					while (it.hasNext()) {
						FriendsInfo status = it.next();
						if (status != null) {
							comResult.mReceivers = comResult.mReceivers + status.getAccount();
							comResult.mReceivers = comResult.mReceivers + ";";
						}
					}
				}
				if (!localFolder.getDbankPath().isEmpty())
					results.put(localFolder.getDbankPath(), comResult);
				else {
					results.put(localFolder.getSharePath(), comResult);
				}
			}
		}

		Map<Integer, List<TaskInfo>> mpTaskInfo = db.getTaskInfo();
		ArrayList<SyncTaskCompareResult> compareResult = new ArrayList<SyncTaskCompareResult>();
		Iterator<String> itResult = results.keySet().iterator();
		while (itResult.hasNext() && !mCancel) {
			String key = itResult.next();
			SyncTaskCompareResult resultValue = results.get(key);
			int nResult = resultValue.mResult;
			boolean bFoundInTaskInfo;
			// These are the same bit tests and task-info keys as in doReceivedFoldersCompareTask,
			// with dirType 1 set on the entries selected for action.
			if ((nResult & 1) == 1) {
				if ((nResult & 0x20) == 0x20) {
					List<TaskInfo> listFolder = mpTaskInfo.get(1);
					int i = 0;
					bFoundInTaskInfo = false;
					for (i = 0; i < listFolder.size(); i++) {
						TaskInfo info = listFolder.get(i);
						if (info.getPhotoPathRemote().equals(key)) {
							bFoundInTaskInfo = true;
							break;
						}
					}
					if (!bFoundInTaskInfo) {
						resultValue.mResult = 1;
						resultValue.mDirType = 1;
						compareResult.add(resultValue);
					}
				} else if ((nResult & 0x10) == 0x10) {

					File file = new File(resultValue.mLocalPath);
					if (!FileHelper.isFileExist(file))
						try {
							FileHelper.createNewFolder(mContext, file);
						} catch (NoEnoughSpaceException e) {
							LogHelper.e(TAG, null, e);
						}
				}
			} else if (((nResult & 2) == 2)
					&& ((nResult & 0x20) != 0x20)
					&& ((nResult & 0x10) == 0x10)) {
				List<TaskInfo> listFolder = mpTaskInfo.get(0);
				bFoundInTaskInfo = false;
				for (int i = 0; i < listFolder.size(); i++) {
					TaskInfo info = listFolder.get(i);
					if (info.getPhotoPathRemote().equals(key)) {
						bFoundInTaskInfo = true;
						break;
					}
				}
				if (!bFoundInTaskInfo) {
					resultValue.mResult = 2;
					resultValue.mDirType = 1;
					compareResult.add(resultValue);
				}
			}
		}

		Iterator<SyncTaskCompareResult> it = compareResult.iterator();
		while (it.hasNext() && !mCancel && LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
			SyncTaskCompareResult result = it.next();
			switch (result.mResult) {
			case 1:
				SharedFolder folder = new SharedFolder();
				folder.setFolderType(result.mDirType);
				folder.setSharePath(result.mSharePath);
				folder.setFolderPathRemote(result.mServerPath);
				folder.setCreateTime(result.mCreateTime);
				folder.setFolderName(result.mPhotoName);
				folder.setFolderInfo(result.mFolderInfo);
				folder.setSharerAccount(result.mSharerAccount);
				folder.setSharerName(result.mSharerName);
				// The folder row is written before any receiver data. Every receiver in the server
				// list is bound with its own status. The accounts are also collected for one
				// addReceiver call, which uses each account as the name too.
				db.addShareFolder(folder);

				List<ReceiverInfo> folderReceiverInfos = new ArrayList<ReceiverInfo>();
				List<ReceiveStatus> friendsStatus = (List<ReceiveStatus>) result.mObj;
				if (null != friendsStatus) {
					Iterator<ReceiveStatus> itStatus = friendsStatus.iterator();
					while (itStatus.hasNext()) {
						ReceiveStatus statusInfo = itStatus.next();
						ReceiverInfo rInfo = new ReceiverInfo();
						rInfo.setReceiverAccount(statusInfo.getAccount());
						rInfo.setReceiverName(statusInfo.getAccount());
						folderReceiverInfos.add(rInfo);

						FolderReceiver folderReceiver = new FolderReceiver();
						folderReceiver.setReceiverAccount(statusInfo.getAccount());
						folderReceiver.setReceiverState(statusInfo.getStatus());
						folderReceiver.setSharedPath(result.mSharePath);
						folderReceiver.setStateChangedTime(result.mCreateTime);
						db.bindReciver2Folder(folderReceiver);
					}
				}

				// A failure in addReceiver is logged, and the directory creation and UI refresh
				// still follow.
				try {
					if (!folderReceiverInfos.isEmpty())
						db.addReceiver(folderReceiverInfos);
				} catch (Exception e) {
					LogHelper.e(TAG, "doSharedFoldersCompareTask addReceiver throws exception", e);
				}
				String localPath = DirHelper.getDirInfo(mContext).getBaseDir()
						+ result.mServerPath;
				File file = new File(localPath);
				if (!FileHelper.isFileExist(file)) {
					try {
						FileHelper.createNewFolder(mContext, file);
					} catch (NoEnoughSpaceException e) {
						LogHelper.e(TAG, null, e);
					}
				}

				// The refresh uses the task item's paths, not the result's, and falls back to the
				// item's share path when it has no server path.
				if (mSyncTaskItem.mServerPath.isEmpty())
					UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mSharePath,
							1, 0);
				else
					UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mServerPath,
							1, 0);
				break;
			case 2:
				// Deletes the folder row, then the local directory from mLocalPath, and broadcasts
				// type 1 with flag 1. A database exception is logged without stopping the file
				// deletion.
				SharedFolder folderDel = new SharedFolder();
				folderDel.setFolderType(result.mDirType);
				folderDel.setSharePath(result.mSharePath);
				folderDel.setFolderPathRemote(result.mServerPath);
				try {
					db.delShareFolder(folderDel);
				} catch (Exception e) {
					LogHelper.e(TAG, "FOLDER_LOCAL_DELETE AllFolder throw exception ", e);
				}
				FileHelper.deleteFile(new File(result.mLocalPath));

				UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mServerPath,
						1, 1);
				break;
			}
		}
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doAllFolderCompareTask() end");
	}

	private void doSharedFolderFilesCompareTask() {
		ArrayList<FolderPhoto> serverFiles = null;
		try {
			serverFiles = (ArrayList<FolderPhoto>) mSyncTaskItem.mObject;
		} catch (Exception e) {
			LogHelper.e(TAG, null, e);
		}

		if (null != serverFiles) {
			DBFuncCollector db = new DBFuncCollector(mContext);
			if (!mSyncTaskItem.mSharePath.isEmpty()) {
				List<SharePhoto> localSharedFiles = db.getPhotoInfo(mSyncTaskItem.mSharePath,
						" ASC");
				Iterator<FolderPhoto> itServerFiles = serverFiles.iterator();
				HashMap<String, SyncTaskCompareResult> results = new HashMap<String, SyncTaskCompareResult>();
				while (itServerFiles.hasNext() && !mCancel) {
					boolean bExist = false;
					FolderPhoto serverSharedPhoto = itServerFiles.next();
					SyncTaskCompareResult comResult = new SyncTaskCompareResult();
					comResult.mServerPath = serverSharedPhoto.getPhotoPathRemote();
					comResult.mResult = 0;
					comResult.mPhotoName = serverSharedPhoto.getFileName();
					comResult.mFileMd5 = serverSharedPhoto.getMd5();
					comResult.mFileSize = serverSharedPhoto.getPhotoSize();
					comResult.mFileUrl = serverSharedPhoto.getPhotoUrl();
					comResult.mSharePath = mSyncTaskItem.mSharePath;
					comResult.mCreateTime = serverSharedPhoto.getCreateTime();
					comResult.mDirType = 3;
					comResult.mDisplayName = mSyncTaskItem.mDisplayName;
					if (mSyncTaskItem.mFrom == LocalCloudSync.FROM_PUSH_SCOPE)
						comResult.mFromPush = true;
					comResult.mSharerAccount = mSyncTaskItem.mShareAccount;
					String remotePath = serverSharedPhoto.getPhotoPathRemote();
					// The photo object is updated too, so the map key, the database match and the
					// stored mServerPath all use the rewritten path. For example, folder /P/s and
					// file a.jpg give /P/s/a.jpg.
					if (remotePath.contains("nsp://")) {
						comResult.mLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
								+ mSyncTaskItem.mServerPath + "/"
								+ serverSharedPhoto.getFileName();
						comResult.mServerPath = mSyncTaskItem.mServerPath + "/"
								+ serverSharedPhoto.getFileName();
						serverSharedPhoto.setPhotoPathRemote(comResult.mServerPath);
					} else {
						comResult.mLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
								+ serverSharedPhoto.getPhotoPathRemote();
					}
					if (!isUnderBaseDir(comResult.mLocalPath)) {
						LogHelper.i(TAG, "doSharedFolderFilesCompareTask skip file outside base dir");
						continue;
					}
					results.put(serverSharedPhoto.getPhotoPathRemote(), comResult);

					Iterator<SharePhoto> itLocalPhotos = localSharedFiles.iterator();
					while (itLocalPhotos.hasNext() && !mCancel) {
						SharePhoto localPhoto = itLocalPhotos.next();
						if (localPhoto.getDbankPath().equals(serverSharedPhoto.getPhotoPathRemote())) {
							bExist = true;
							break;
						}
					}
					// 132: only on the server, 68: on the server and in the local database
					if (!bExist) {
						comResult.mResult = 132;
						results.put(serverSharedPhoto.getPhotoPathRemote(), comResult);
					} else {
						comResult.mResult = 68;
						results.put(serverSharedPhoto.getPhotoPathRemote(), comResult);
					}
				}

				Iterator<SharePhoto> itLocalFiles = localSharedFiles.iterator();
				while (itLocalFiles.hasNext() && !mCancel) {
					SharePhoto localSharedPhoto = itLocalFiles.next();
					if (!results.containsKey(localSharedPhoto.getDbankPath())) {
						SyncTaskCompareResult comResult = new SyncTaskCompareResult();
						comResult.mServerPath = localSharedPhoto.getDbankPath();
						comResult.mLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
								+ localSharedPhoto.getDbankPath();
						comResult.mSharePath = mSyncTaskItem.mSharePath;
						// 72: only in the local database
						comResult.mResult = 72;
						comResult.mPhotoName = localSharedPhoto.getpName();
						comResult.mDirType = 3;
						comResult.mDisplayName = mSyncTaskItem.mDisplayName;
						if (mSyncTaskItem.mFrom == LocalCloudSync.FROM_PUSH_SCOPE)
							comResult.mFromPush = true;
						comResult.mSharerAccount = mSyncTaskItem.mShareAccount;
						results.put(localSharedPhoto.getDbankPath(), comResult);
					}
				}

				ArrayList<SyncTaskCompareResult> compareResult = new ArrayList<SyncTaskCompareResult>();
				Iterator<String> itResult = results.keySet().iterator();
				Map<Integer, List<TaskInfo>> mpTaskInfo = null;
				try {
					mpTaskInfo = db.getTaskInfo();
				} catch (Exception e) {
					LogHelper.e(TAG, null, e);
				}
				List<TaskInfo> taskDelInfos = null;
				List<TaskInfo> taskAddInfos = null;
				if (null != mpTaskInfo) {
					taskDelInfos = mpTaskInfo.get(1);
					taskAddInfos = mpTaskInfo.get(0);
				}
				// Both lists are scanned for every key, whichever branch later uses the result.
				while (itResult.hasNext() && !mCancel) {
					String key = itResult.next();
					SyncTaskCompareResult resultValue = results.get(key);
					int nResult = resultValue.mResult;
					boolean bFoundInAddTaskInfo = false;
					boolean bFoundInDelTaskInfo = false;
					int i = 0;
					if (null != taskDelInfos) {
						for (i = 0; i < taskDelInfos.size(); i++) {
							TaskInfo info = taskDelInfos.get(i);
							if (info.getPhotoPathRemote().equals(key)) {
								bFoundInDelTaskInfo = true;
								break;
							}
						}
					}

					if (null != taskAddInfos) {
						for (i = 0; i < taskAddInfos.size(); i++) {
							TaskInfo info = taskAddInfos.get(i);
							if (info.getPhotoPathRemote().equals(key)) {
								bFoundInAddTaskInfo = true;
								break;
							}
						}
					}

					// Same decisions as the received-file compare, except that a server-only file
					// goes straight to the handler when its thumbnail has more than 0 bytes, and
					// thumbnail paths come from the absolute mLocalPath without adding the base
					// directory.
					if ((nResult & 4) == 4) {
						if ((nResult & 0x80) == 0x80) {
							if (!bFoundInDelTaskInfo) {
								String thumbPath = resultValue.mLocalPath;
								StringBuffer sb = new StringBuffer();
								sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
								sb.append("_thumb");
								sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
								File file = new File(sb.toString());
								if (FileHelper.isFileExist(file)) {
									if (FileHelper.getFileSize(file) > 0) {
										resultValue.mResult = 5;
										resultValue.mDirType = 3;
										DownloadItem item = new DownloadItem();
										item.fileMD5 = resultValue.mFileMd5;
										item.fileUrl = resultValue.mFileUrl;
										item.savePath = resultValue.mLocalPath;
										item.fileSize = resultValue.mFileSize;
										item.fileName = resultValue.mPhotoName;
										item.dbankPath = resultValue.mServerPath;
										SyncTaskData.putDownLoadSharePhotoItems(item.savePath, resultValue);
										Message msg = mDownLoadHandler.obtainMessage();
										msg.what = 2;
										msg.arg1 = 0;
										msg.obj = item;
										mDownLoadHandler.sendMessage(msg);
									} else {

										FileHelper.deleteFile(file);
										resultValue.mResult = 5;
										resultValue.mDirType = 3;
										compareResult.add(resultValue);
									}
								} else {
									resultValue.mResult = 5;
									resultValue.mDirType = 3;
									compareResult.add(resultValue);
								}
							}

						} else if ((nResult & 0x40) == 0x40) {
							String thumbPath = resultValue.mLocalPath;
							StringBuffer sb = new StringBuffer();
							sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
							sb.append("_thumb");
							sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
							File file = new File(sb.toString());
							if (!FileHelper.isFileExist(file)) {
								resultValue.mResult = 5;
								resultValue.mDirType = 3;
								compareResult.add(resultValue);
							} else if (FileHelper.getFileSize(file) < 1) {
								FileHelper.deleteFile(file);
								resultValue.mResult = 5;
								resultValue.mDirType = 3;
								compareResult.add(resultValue);
							}
						}
					} else if ((nResult & 8) == 8) {

						// Local-only files (code 72) become action 8 unless a key-0 task-info
						// entry has the same remote path.
						if ((nResult & 0x80) != 0x80) {
							if ((nResult & 0x40) == 0x40) {
								if (!bFoundInAddTaskInfo) {
									resultValue.mResult = 8;
									compareResult.add(resultValue);
								}
							}
						}
					}
				}

				String localFolder = DirHelper.getDirInfo(mContext).getBaseDir()
						+ mSyncTaskItem.mServerPath;
				File file = new File(localFolder);
				if (!FileHelper.isFileExist(file)) {
					try {
						FileHelper.createNewFolder(mContext, file);
					} catch (NoEnoughSpaceException e) {
						LogHelper.e(TAG, null, e);
					}
				}

				Iterator<SyncTaskCompareResult> it = compareResult.iterator();
				List<FolderPhoto> lstDeletePhotos = new ArrayList<FolderPhoto>();
				ArrayList<DownloadItem> downList = new ArrayList<DownloadItem>();
				while (it.hasNext() && !mCancel
						&& LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
					SyncTaskCompareResult result = it.next();
					switch (result.mResult) {
					case 5:
						DownloadItem item = new DownloadItem();
						item.fileMD5 = result.mFileMd5;
						item.fileUrl = result.mFileUrl;
						// The save path is the absolute mLocalPath, and it is also the key for the
						// download map in the dedupe below.
						item.savePath = result.mLocalPath;
						item.fileSize = result.mFileSize;
						item.fileName = result.mPhotoName;
						item.dbankPath = result.mServerPath;
						if (LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "Add DownloadItem sharephoto: MD5:" + item.fileMD5
									+ " url:" + item.fileUrl + " savePath:" + item.savePath
									+ " fileSize:" + item.fileSize + " fileName:" + item.fileName
									+ " dbankPath:" + item.dbankPath);

						boolean mDownloading = false;
						File saveFile = new File(item.savePath);
						// Same dedupe and retry rule as the received-file compare, keyed by the
						// absolute local path in the share download map.
						if (!SyncTaskData.containsKeyDownLoadSharePhotoItems(item.savePath)) {
							if (!FileHelper.isFileExist(saveFile))
								SyncTaskData.putDownLoadSharePhotoItems(item.savePath, result);
							else
								mDownloading = true;
						} else {
							mDownloading = true;
							if (LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "DownloadItem sharephoto downloading savePath:"
										+ item.savePath);
						}

						if (!mDownloading) {
							downList.add(item);
						} else {
							SyncTaskCompareResult comResult = SyncTaskData
									.getDownLoadSharePhotoItems(item.savePath);
							if (null != comResult) {
								comResult.mDownloadTimes++;
								if (comResult.mDownloadTimes > MAXDOWNLOADTIMES) {
									comResult.mDownloadTimes = 0;
									downList.add(item);
								}
								SyncTaskData.putDownLoadSharePhotoItems(item.savePath, comResult);
							}
						}
						break;
					case 8:

						// mLocalPath is already absolute here, so the photo and its _thumb file
						// are deleted without adding the base directory.
						FileHelper.deleteFile(new File(result.mLocalPath));
						StringBuffer thumbPath = new StringBuffer();
						String path = result.mLocalPath;
						thumbPath.append(path.substring(0, path.lastIndexOf(".")));
						thumbPath.append("_thumb");
						thumbPath.append(path.substring(path.lastIndexOf(".")));
						FileHelper.deleteFile(new File(thumbPath.toString()));
						FolderPhoto photo = new FolderPhoto();
						photo.setPhotoPathRemote(result.mServerPath);
						photo.setSharedPath(result.mSharePath);
						lstDeletePhotos.add(photo);
						if (LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "doSharedFolderFilesCompareTask delete download task,"
									+ "savePath:" + result.mLocalPath + result.mServerPath);
						break;
					}
				}

				if (LocalCloudSync.getInstance().sharePhotoSwitchOn()
						&& !lstDeletePhotos.isEmpty()) {
					db.delPhoto(lstDeletePhotos);
					UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mServerPath,
							1, 1);
				}

				if (LocalCloudSync.getInstance().sharePhotoSwitchOn() && !downList.isEmpty()) {
					if (LogHelper.IS_LOG_OPEN)
						LogHelper.i(TAG, "DownLoadThumb SharedFiles Add Task size:"
								+ downList.size() + " ;serverPath:" + mSyncTaskItem.mServerPath
								+ ";time:" + System.currentTimeMillis());
					DownloadManager.getInstance().downloadThumbFile(downList, mDownLoadHandler,
							true, false, mContext);
				}

				if (LocalCloudSync.getInstance().sharePhotoSwitchOn()
						&& mSyncTaskItem.mFrom != LocalCloudSync.FROM_PUSH_SCOPE) {
					if (System.currentTimeMillis() - mTaskInfoStamp > 50 * 1000) {
						mTaskInfoStamp = System.currentTimeMillis();
						try {
							Message msg = LocalCloudSync.getTaskInfoHandler().obtainMessage();
							msg.what = LocalCloudSync.TASKINFOSTART;
							LocalCloudSync.getTaskInfoHandler().sendMessage(msg);
						} catch (Exception e) {
							LogHelper.e(TAG, null, e);
						}
					}
				}
			}
		}
	}

	/**
	 * The my-photo folder has no server list to compare; this only makes sure the base directory
	 * plus /Photoshare/myphoto exists.
	 */
	private void doMyPhotoFolderCompareTask() {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doMyPhotoFolderCompareTask begin compare my photo folder");

		String localFolder = DirHelper.getDirInfo(mContext).getBaseDir()
				+ "/Photoshare/myphoto";
		File file = new File(localFolder);
		if (!FileHelper.isFileExist(file)) {
			try {
				FileHelper.createNewFolder(mContext, file);
			} catch (NoEnoughSpaceException e) {
				LogHelper.e(TAG, null, e);
			}
		}

		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doMyPhotoFolderCompareTask end compare my photo folder");
	}

	/**
	 * Sorts newest first: comparing arg1 to arg0 reverses the natural order of the create-time
	 * values.
	 */
	private static class FolderPhotoCompararatorByTime implements Comparator<FolderPhoto> {

		@Override
		public int compare(FolderPhoto arg0, FolderPhoto arg1) {
			return arg1.getCreateTime().compareTo(arg0.getCreateTime());
		}
	}

	/**
	 * File-level compare for the account's own photo folder. The server list in mObject is sorted
	 * in place newest first and cut to the latest 1000 entries, while all local rows for the share
	 * path are loaded. Results are keyed by remote path, and local paths are absolute under
	 * /Photoshare/myphoto. Actions are gated by the my-photo switch and also delete rows from the
	 * MyPhotoInfo table.
	 */
	private void doMyPhotoFilesCompareTask() {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doMyPhotoFilesCompareTask begin my folder files compare");

		final int N = 1000;
		ArrayList<FolderPhoto> serverPhotos = null;
		try {
			serverPhotos = (ArrayList<FolderPhoto>) mSyncTaskItem.mObject;
		} catch (Exception e) {
			LogHelper.e(TAG, null, e);
		}
		if (null != serverPhotos) {
			Collections.sort(serverPhotos, new FolderPhotoCompararatorByTime());
			List<FolderPhoto> NServerPhotos;
			// Example: 1500 server photos keep indexes 0 to 999, the 1000 newest, while 999 photos
			// are used whole. subList returns a view of the sorted list, not a copy.
			if (serverPhotos.size() < N) {
				NServerPhotos = serverPhotos;
			} else {
				NServerPhotos = serverPhotos.subList(0, N);
			}

			DBFuncCollector db = new DBFuncCollector(mContext);
			List<SharePhoto> NLocalPhotos;
			StringBuilder tempNum = new StringBuilder();
			tempNum.append(N);
			// An empty share path is replaced in the item itself, so the database query and the
			// local-only results use the fixed my-photo path.
			if (mSyncTaskItem.mSharePath.isEmpty())
				mSyncTaskItem.mSharePath = "/Photoshare/myphoto";

			NLocalPhotos = db.getPhotoInfo(mSyncTaskItem.mSharePath,
					" DESC");
			Iterator<FolderPhoto> itServerPhotos = NServerPhotos.iterator();
			HashMap<String, SyncTaskCompareResult> results = new HashMap<String, SyncTaskCompareResult>();

			String localFolder = DirHelper.getDirInfo(mContext).getBaseDir()
					+ "/Photoshare/myphoto";
			File folder = new File(localFolder);
			if (!FileHelper.isFileExist(folder)) {
				try {
					FileHelper.createNewFolder(mContext, folder);
				} catch (NoEnoughSpaceException e) {
					LogHelper.e(TAG, null, e);
				}
			}
			while (itServerPhotos.hasNext() && !mCancel) {
				boolean bExist = false;
				FolderPhoto serverMyPhoto = itServerPhotos.next();
				SyncTaskCompareResult comResult = new SyncTaskCompareResult();
				comResult.mServerPath = serverMyPhoto.getPhotoPathRemote();
				comResult.mSharePath = "/Photoshare/myphoto";
				comResult.mResult = 0;
				comResult.mFileMd5 = serverMyPhoto.getMd5();
				comResult.mFileSize = serverMyPhoto.getPhotoSize();
				comResult.mFileUrl = serverMyPhoto.getPhotoUrl();
				comResult.mCreateTime = serverMyPhoto.getCreateTime();
				comResult.mDirType = 4;
				comResult.mPhotoName = serverMyPhoto.getFileName();
				// Only the file name is appended to the fixed folder, so every server photo maps
				// into the one local directory whatever its remote directory.
				comResult.mLocalPath = localFolder + "/" + serverMyPhoto.getFileName();
				if (!isUnderBaseDir(comResult.mLocalPath)) {
					LogHelper.i(TAG, "doMyPhotoFilesCompareTask skip file outside base dir");
					continue;
				}
				comResult.mDisplayName = mSyncTaskItem.mDisplayName;
				if (mSyncTaskItem.mFrom == LocalCloudSync.FROM_PUSH_SCOPE)
					comResult.mFromPush = true;
				comResult.mSharerAccount = mSyncTaskItem.mShareAccount;
				results.put(serverMyPhoto.getPhotoPathRemote(), comResult);

				Iterator<SharePhoto> itLocalPhotos = NLocalPhotos.iterator();
				while (itLocalPhotos.hasNext() && !mCancel) {
					SharePhoto localPhoto = itLocalPhotos.next();
					if (localPhoto.getDbankPath().equals(serverMyPhoto.getPhotoPathRemote())) {
						bExist = true;
						break;
					}
				}
				// 132: only on the server, 68: on the server and in the local database
				if (!bExist) {
					comResult.mResult = 132;
					results.put(serverMyPhoto.getPhotoPathRemote(), comResult);
				} else {
					comResult.mResult = 68;
					results.put(serverMyPhoto.getPhotoPathRemote(), comResult);
				}
			}
			Iterator<SharePhoto> itLocalPhotos = NLocalPhotos.iterator();
			while (itLocalPhotos.hasNext() && !mCancel) {
				SharePhoto localMyPhoto = itLocalPhotos.next();
				if (!results.containsKey(localMyPhoto.getDbankPath())) {
					SyncTaskCompareResult comResult = new SyncTaskCompareResult();
					comResult.mServerPath = localMyPhoto.getDbankPath();
					// 72: only in the local database
					comResult.mResult = 72;
					comResult.mFileMd5 = "";
					comResult.mCreateTime = Util.formatTimeAsGMT(localMyPhoto.getCreateTime());
					comResult.mDirType = 4;
					comResult.mPhotoName = "";
					comResult.mLocalPath = DirHelper.getDirInfo(mContext).getBaseDir()
							+ localMyPhoto.getDbankPath();
					comResult.mSharePath = mSyncTaskItem.mSharePath;
					comResult.mDisplayName = mSyncTaskItem.mDisplayName;
					if (mSyncTaskItem.mFrom == LocalCloudSync.FROM_PUSH_SCOPE)
						comResult.mFromPush = true;
					comResult.mSharerAccount = mSyncTaskItem.mShareAccount;
					results.put(localMyPhoto.getDbankPath(), comResult);
				}
			}

			ArrayList<SyncTaskCompareResult> compareResult = new ArrayList<SyncTaskCompareResult>();
			Iterator<String> itResult = results.keySet().iterator();
			Map<Integer, List<TaskInfo>> mpTaskInfo = db.getTaskInfo();
			List<TaskInfo> taskAddInfos = null;
			List<TaskInfo> taskDelInfos = null;
			if (null != mpTaskInfo) {
				taskDelInfos = mpTaskInfo.get(1);
				taskAddInfos = mpTaskInfo.get(0);
			}
			while (itResult.hasNext() && !mCancel) {
				String key = itResult.next();
				SyncTaskCompareResult resultValue = results.get(key);
				int nResult = resultValue.mResult;
				boolean bFoundInAddTaskInfo = false;
				boolean bFoundInDelTaskInfo = false;
				int i = 0;
				if (null != taskAddInfos) {
					for (i = 0; i < taskAddInfos.size(); i++) {
						TaskInfo info = taskAddInfos.get(i);
						if (info.getPhotoPathRemote().equals(key)) {
							bFoundInAddTaskInfo = true;
							break;
						}
					}
				}

				if (null != taskDelInfos) {
					for (i = 0; i < taskDelInfos.size(); i++) {
						TaskInfo info = taskDelInfos.get(i);
						if (info.getPhotoPathRemote().equals(key)) {
							bFoundInDelTaskInfo = true;
							break;
						}
					}
				}

				// A server-only file whose thumbnail exceeds 1 byte is sent straight to the
				// handler and recorded in the my-photo download map. A thumbnail of 0 or 1 bytes
				// is only deleted, with no download queued in this round. A missing thumbnail is
				// queued.
				if ((nResult & 4) == 4) {
					if ((nResult & 0x80) == 0x80) {
						if (!bFoundInDelTaskInfo) {
							String thumbPath = resultValue.mLocalPath;
							StringBuffer sb = new StringBuffer();
							sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
							sb.append("_thumb");
							sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
							File file = new File(sb.toString());
							if (FileHelper.isFileExist(file)) {

								if (FileHelper.getFileSize(file) > 1) {
									resultValue.mResult = 5;
									resultValue.mDirType = 4;
									DownloadItem item = new DownloadItem();
									item.fileMD5 = resultValue.mFileMd5;
									item.fileUrl = resultValue.mFileUrl;
									item.savePath = resultValue.mLocalPath;
									item.fileSize = resultValue.mFileSize;
									item.fileName = resultValue.mPhotoName;
									item.dbankPath = resultValue.mServerPath;
									SyncTaskData.putDownLoadMyPhotoItems(item.savePath, resultValue);
									Message msg = mDownLoadHandler.obtainMessage();
									msg.what = 2;
									msg.arg1 = 0;
									msg.obj = item;
									mDownLoadHandler.sendMessage(msg);
								} else {
									FileHelper.deleteFile(file);
								}
							} else {
								resultValue.mResult = 5;
								resultValue.mDirType = 4;
								compareResult.add(resultValue);
							}
						}

					} else if ((nResult & 0x40) == 0x40) {
						String thumbPath = resultValue.mLocalPath;
						StringBuffer sb = new StringBuffer();
						sb.append(thumbPath.substring(0, thumbPath.lastIndexOf(".")));
						sb.append("_thumb");
						sb.append(thumbPath.substring(thumbPath.lastIndexOf(".")));
						// For files on both sides, only a missing thumbnail triggers a download;
						// its size is not checked here.
						if (!FileHelper.isFileExist(new File(sb.toString()))) {
							resultValue.mResult = 5;
							resultValue.mDirType = 4;
							compareResult.add(resultValue);
						}
					}
				} else if ((nResult & 8) == 8) {

					// A local-only file is marked 7 when a key-0 task-info entry has the same
					// remote path, and 8 (delete) otherwise.
					if ((nResult & 0x80) != 0x80) {
						if ((nResult & 0x40) == 0x40) {
							if (bFoundInAddTaskInfo) {
								resultValue.mResult = 7;
								resultValue.mDirType = 4;
								compareResult.add(resultValue);
							} else {
								resultValue.mResult = 8;
								resultValue.mDirType = 4;
								compareResult.add(resultValue);
							}
						}
					}

				}
			}

			Iterator<SyncTaskCompareResult> it = compareResult.iterator();
			List<FolderPhoto> lstDeletePhotos = new ArrayList<FolderPhoto>();
			ArrayList<DownloadItem> downList = new ArrayList<DownloadItem>();
			// Actions here depend on the my-photo switch, not the share switch, and it is
			// rechecked before every entry.
			while (it.hasNext() && !mCancel && LocalCloudSync.getInstance().myPhotoSwitchOn()) {
				SyncTaskCompareResult result = it.next();
				switch (result.mResult) {
				case 5:
					DownloadItem item = new DownloadItem();
					item.fileMD5 = result.mFileMd5;
					item.fileUrl = result.mFileUrl;
					item.savePath = result.mLocalPath;
					item.fileSize = result.mFileSize;
					item.fileName = result.mPhotoName;
					item.dbankPath = result.mServerPath;
					result.mDirType = 4;
					if (LogHelper.IS_LOG_OPEN)
						LogHelper.i(TAG, "Add DownloadItem myphoto: MD5:" + item.fileMD5 + " url:"
								+ item.fileUrl + " savePath:" + item.savePath + " fileSize:"
								+ item.fileSize + " fileName:" + item.fileName + " dbankPath:"
								+ item.dbankPath);

					boolean mDownloading = false;
					File saveFile = new File(item.savePath);
					// The separate my-photo download map is used, so share and my-photo downloads
					// of the same path are tracked independently; the retry rule is the same.
					if (!SyncTaskData.containsKeyDownLoadMyPhotoItems(item.savePath)) {
						if (!FileHelper.isFileExist(saveFile))
							SyncTaskData.putDownLoadMyPhotoItems(item.savePath, result);
						else
							mDownloading = true;
					} else {
						mDownloading = true;
						if (LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "DownloadItem myphoto downloading savePath:"
									+ item.savePath);
					}

					if (!mDownloading) {
						downList.add(item);
					} else {
						SyncTaskCompareResult comResult = SyncTaskData
								.getDownLoadMyPhotoItems(item.savePath);
						if (null != comResult) {
							comResult.mDownloadTimes++;
							if (comResult.mDownloadTimes > MAXDOWNLOADTIMES) {
								comResult.mDownloadTimes = 0;
								downList.add(item);
							}
							SyncTaskData.putDownLoadMyPhotoItems(item.savePath, comResult);
						}
					}
					break;

				case 8:

					String localPath = result.mLocalPath;
					FileHelper.deleteFile(new File(localPath));
					StringBuffer thumbPath = new StringBuffer();
					thumbPath.append(localPath.substring(0, localPath.lastIndexOf(".")));
					thumbPath.append("_thumb");
					thumbPath.append(localPath.substring(localPath.lastIndexOf(".")));
					FileHelper.deleteFile(new File(thumbPath.toString()));

					FolderPhoto photo = new FolderPhoto();
					photo.setPhotoPathRemote(result.mServerPath);
					photo.setSharedPath(result.mSharePath);
					photo.setCreateTime(result.mCreateTime);
					photo.setMd5(result.mFileMd5);
					photo.setFileName(result.mPhotoName);
					photo.setPhotoSize(result.mFileSize);
					photo.setPhotoUrl(result.mFileUrl);

					// Each deleted photo is removed from MyPhotoInfo by remote path at once, and
					// is also collected with its full details for the batched delPhoto call after
					// the loop.
					db.delete(DBConstants.TableName.MyPhotoInfo,
							"PhotoPathR", result.mServerPath);
					lstDeletePhotos.add(photo);
					if (LogHelper.IS_LOG_OPEN)
						LogHelper.i(TAG, "doMineFolderFilesCompareTask delete download task,"
								+ "savePath:" + result.mLocalPath + result.mServerPath);

					break;
				}
			}

			// Unlike the share compares, the batched delete and its refresh (type 0, flag 1)
			// depend only on a non-empty list, not on the switch.
			if (!lstDeletePhotos.isEmpty()) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "doMyPhotoFilesCompareTask delPhoto begin:size "
							+ lstDeletePhotos.size());

				db.delPhoto(lstDeletePhotos);
				UIRefreshSender.sendFolderChange(mContext, mSyncTaskItem.mServerPath,
						0, 1);
			}

			if (!downList.isEmpty() && LocalCloudSync.getInstance().myPhotoSwitchOn()) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "DownLoadThumb MyPhotoFiles Add Task size:" + downList.size()
							+ " ; serverPath:" + mSyncTaskItem.mServerPath + ";time:"
							+ System.currentTimeMillis());
				// Both flags are true here, while the share compares pass true and false.
				DownloadManager.getInstance().downloadThumbFile(downList, mDownLoadHandler, true,
						true, mContext);
			}

			if (LocalCloudSync.getInstance().myPhotoSwitchOn()
					&& mSyncTaskItem.mFrom != LocalCloudSync.FROM_PUSH_SCOPE) {
				if (System.currentTimeMillis() - mTaskInfoStamp > 50 * 1000) {
					mTaskInfoStamp = System.currentTimeMillis();
					try {
						Message msg = LocalCloudSync.getTaskInfoHandler().obtainMessage();
						msg.what = LocalCloudSync.TASKINFOSTART;
						LocalCloudSync.getTaskInfoHandler().sendMessage(msg);
					} catch (Exception e) {
						LogHelper.e(TAG, null, e);
					}
				}
			}
			if (LogHelper.IS_LOG_OPEN)
				LogHelper.i(TAG, "doMyPhotoFilesCompareTask end my folder files compare");
		}
	}

	/**
	 * Runs the three folder-level compares in a fixed order against the same mObject: the my-photo
	 * directory first, then the in-share list, then the out-share list of the same
	 * ClientQueryShareRsp.
	 */
	private void doAllFoldersCompareTask() {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doAllFoldersCompareTask begin");

		doMyPhotoFolderCompareTask();
		doReceivedFoldersCompareTask();
		doSharedFoldersCompareTask();
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, "doAllFoldersCompareTask end");

	}

	/**
	 * Checks the gates, applies the throttle, marks the compare as started, then dispatches it. It
	 * returns without work when sync is paused, the task is cancelled, the item was cleared by
	 * onTaskResponse(0), or SyncTaskData has no state for the item's server path. A state entry
	 * must therefore exist before the task runs.
	 */
	@Override
	public void runTask() throws InterruptedException {
		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG,
					"runTask() Compare Begin" + LocalCloudSync.getInstance().paused() + mCancel);

		if (LocalCloudSync.getInstance().paused() || mCancel || null == mSyncTaskItem) {
			return;
		}

		SyncTaskState state = null;
		// Folder types 4 and 1 keep their state in the my-photo timestamp map, and every other
		// type in the share map. onTaskResponse uses the same split, so the begin and end stamps
		// land on one entry.
		if (mSyncTaskItem.mFolderType == 4
				|| mSyncTaskItem.mFolderType == 1) {
			try {
				state = SyncTaskData.getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
			} catch (Exception e) {
				LogHelper.e(TAG, null, e);
			}

		} else {
			try {
				state = SyncTaskData.getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
			} catch (Exception e) {
				LogHelper.e(TAG, null, e);
			}
		}
		if (null == state) {
			if (LogHelper.IS_LOG_OPEN)
				LogHelper.i(TAG,
						"CompareSync runTask() return null error!!!!!!!!! serverPath:"
								+ mSyncTaskItem.mServerPath + " sharePath:"
								+ mSyncTaskItem.mSharePath);
			return;
		}

		long lastBeginTimeStamp = state.mCompareBeginTimeStamp;
		long lastEndTimeStamp = state.mCompareEndTimeStamp;
		boolean forceCompare = mSyncTaskItem.mForceCompare;
		int nState = state.mState;
		// Push items (type 5) and forced items skip both checks below.
		if ((5 != mSyncTaskItem.mFolderType) && !forceCompare) {
			// 2: a compare is already running
			if (nState == 2) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, "runTask() Compare return cause in SyncTaskState.COMPAREBEGIN!!!!!");

				return;
			}

			// The last run is taken as the midpoint of its begin and end stamps. Example: begin
			// 1000 ms and end 3000 ms give 2000. With the 20-second period, a run at 15000 ms is
			// 13000 ms later and returns, while a run at 23000 ms proceeds. Type 1 uses 40
			// seconds. The check applies only after a completed run has recorded an end later than
			// its begin.
			if ((lastEndTimeStamp > lastBeginTimeStamp) && lastBeginTimeStamp > 0) {
				long currentTimeStamp = System.currentTimeMillis();
				long lastTimeStamp = (lastEndTimeStamp + lastBeginTimeStamp) / 2;
				long period = 20 * 1000;

				if (mSyncTaskItem.mFolderType == 1)
					period = 40 * 1000;

				if ((currentTimeStamp - lastTimeStamp) < period) {
					long actualperiod = currentTimeStamp - lastTimeStamp;
					if (LogHelper.IS_LOG_OPEN)
						LogHelper.i(TAG,
								"runTask() Compare return cause not long time!!!!!!!!!!!!!!!!! time1:"
										+ period + " ;time2:" + actualperiod);
					return;
				}

			}
		}

		// The state is fetched again and marked as started just before dispatch. If no entry is
		// found at this point, the compare still runs but no begin stamp is recorded.
		if (mSyncTaskItem.mFolderType == 4
				|| mSyncTaskItem.mFolderType == 1) {
			try {
				state = SyncTaskData.getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
				if (null != state) {
					state.mCompareBeginTimeStamp = System.currentTimeMillis();
					state.mState = 2;
					SyncTaskData.putMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath, state);
				}
			} catch (Exception e) {
			}

		} else {
			try {
				state = SyncTaskData.getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
				if (null != state) {
					state.mCompareBeginTimeStamp = System.currentTimeMillis();
					state.mState = 2;
					SyncTaskData.putMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath, state);
				}
			} catch (Exception e) {
				LogHelper.e(TAG, null, e);
			}

		}

		// Types 2, 3 and 4 run only while their switch is on, and mDirCompare chooses the
		// folder-level or the file-level compare. Type 1 always runs all folder compares, whose
		// share action loops check the switch themselves. Type 5 runs only for file-level items,
		// and other types do nothing.
		switch (mSyncTaskItem.mFolderType) {
		case 1:
			doAllFoldersCompareTask();
			break;
		case 2:
			if (LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
				if (mSyncTaskItem.mDirCompare)
					doReceivedFoldersCompareTask();
				else
					doReceivedFolderFilesCompareTask();
			}
			break;
		case 3:
			if (LocalCloudSync.getInstance().sharePhotoSwitchOn()) {
				if (mSyncTaskItem.mDirCompare)
					doSharedFoldersCompareTask();
				else
					doSharedFolderFilesCompareTask();
			}
			break;
		case 4:
			if (LocalCloudSync.getInstance().myPhotoSwitchOn()) {
				if (mSyncTaskItem.mDirCompare)
					doMyPhotoFolderCompareTask();
				else
					doMyPhotoFilesCompareTask();
			}
			break;
		case 5:
			if ((mSyncTaskItem.mDirCompare != true)) {
				doPushSpecialFolderCompareTask();
			}
			break;
		default:
		}
	}

	/**
	 * Only code 0 is handled: it stamps the end time, sets state 3 and clears mSyncTaskItem, which
	 * makes later runTask calls on this instance return at once. An existing state has its fields
	 * set without a new put, and a missing one is created with only the end stamp.
	 */
	@Override
	public void onTaskResponse(int code) {
		switch (code) {
		case 0:
			if (mSyncTaskItem != null) {

				SyncTaskState state = null;
				// Folder types 4 and 1 use the my-photo map here, as in runTask; every other type
				// uses the share map.
				if (mSyncTaskItem.mFolderType == 4 || mSyncTaskItem.mFolderType == 1) {
					try {
						state = SyncTaskData.getMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath);
					} catch (Exception e) {
						if (LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "mSyncTaskItem.mServerPath1" + e.toString());
					}
					try {
						if (null != state) {
							state.mCompareEndTimeStamp = System.currentTimeMillis();
							state.mState = 3;
						} else {
							state = new SyncTaskState();
							state.mCompareEndTimeStamp = System.currentTimeMillis();
							state.mState = 3;
							SyncTaskData.putMapTaskMyPhotoTimeStamp(mSyncTaskItem.mServerPath, state);
						}
					} catch (Exception e) {
						if (LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "mSyncTaskItem.mServerPath2" + e.toString());
					}

				} else {
					try {
						state = SyncTaskData.getMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath);
					} catch (Exception e) {
						LogHelper.e(TAG, null, e);
					}
					try {
						if (null != state) {
							state.mCompareEndTimeStamp = System.currentTimeMillis();
							state.mState = 3;
						} else {
							SyncTaskState state1 = new SyncTaskState();
							state1.mCompareEndTimeStamp = System.currentTimeMillis();
							state1.mState = 3;
							SyncTaskData.putMapTaskSharePhotoTimeStamp(mSyncTaskItem.mServerPath, state1);
						}
					} catch (Exception e) {
						LogHelper.e(TAG, "onTaskResponse mMapTaskSharePhotoTimeStamp ", e);
					}
				}
				mSyncTaskItem = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the flag that every compare loop checks, so a runTask that has not started returns at
	 * once.
	 */
	@Override
	public void onCancelTask() {
		mCancel = true;
	}

	/**
	 * The three timeout hooks do nothing, so this task sets up no timer of its own.
	 */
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
