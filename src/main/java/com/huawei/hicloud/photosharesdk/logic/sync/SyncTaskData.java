/*
 * Process-wide static registry that the sync code shares. It holds a FIFO queue of request IDs,
 * ID-to-SyncTaskItem maps for my-photo and share-photo tasks, path-keyed download candidates,
 * per-path request states (RequestFileListTask writes these), unaccepted-notify stamps and
 * received folders. A task is queued by storing its item under an ID and adding that ID to the
 * queue; RequestFileListTask pops the ID with getAndRemoveRequestIDLst and looks the item up by
 * it. The maps are ConcurrentHashMaps, so each single call is atomic, but a containsKey followed
 * by get is two separate operations. The ID list is a plain ArrayList that every method here locks
 * on.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.util.Log;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ReturnShareInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class SyncTaskData {
	/**
	 * Front of the queue is index 0; every access goes through synchronized (mRequestIDLst), and
	 * any new accessor must keep that.
	 */
	private static ArrayList<Integer> mRequestIDLst = new ArrayList<Integer>();
	/**
	 * Keyed by the same task IDs that the queue holds.
	 */
	private static ConcurrentHashMap<Integer, SyncTaskItem> mRequestMyPhotoTaskItems = new ConcurrentHashMap<Integer, SyncTaskItem>();
	private static ConcurrentHashMap<Integer, SyncTaskItem> mRequestSharePhotoTaskItems = new ConcurrentHashMap<Integer, SyncTaskItem>();

	private static ConcurrentHashMap<String, SyncTaskCompareResult> mDownLoadMyPhotoItems = new ConcurrentHashMap<String, SyncTaskCompareResult>();
	private static ConcurrentHashMap<String, SyncTaskCompareResult> mDownLoadSharePhotoItems = new ConcurrentHashMap<String, SyncTaskCompareResult>();

	/**
	 * Keyed by server path. ConcurrentHashMap throws NullPointerException on a null key or value,
	 * so a null path fails in these accessors.
	 */
	private static ConcurrentHashMap<String, SyncTaskState> mMapTaskMyPhotoTimeStamp = new ConcurrentHashMap<String, SyncTaskState>();
	private static ConcurrentHashMap<String, SyncTaskState> mMapTaskSharePhotoTimeStamp = new ConcurrentHashMap<String, SyncTaskState>();

	/**
	 * Per-folder-path Long stamps; a get for an absent path returns null rather than 0.
	 */
	private static ConcurrentHashMap<String, Long> mUnAcceptedNotifyStamp = new ConcurrentHashMap<String, Long>();

	private static ConcurrentHashMap<String, ReturnShareInfo> mReceivedFolders = new ConcurrentHashMap<String, ReturnShareInfo>();

	/**
	 * Static-only holder; no instances.
	 */
	private SyncTaskData() {}

	public static boolean containsKeyMapTaskSharePhotoTimeStamp(String key) {
		return mMapTaskSharePhotoTimeStamp.containsKey(key);
	}

	public static void clearMapTaskSharePhotoTimeStamp() {
		mMapTaskSharePhotoTimeStamp.clear();
	}

	public static void removeMapTaskSharePhotoTimeStamp(String key) {
		mMapTaskSharePhotoTimeStamp.remove(key);
	}

	public static SyncTaskState getMapTaskSharePhotoTimeStamp(String key) {
		return mMapTaskSharePhotoTimeStamp.get(key);
	}

	/**
	 * Returns the state previously stored under the key, or null if there was none.
	 */
	public static SyncTaskState putMapTaskSharePhotoTimeStamp(String key, SyncTaskState syncTaskState) {
		return mMapTaskSharePhotoTimeStamp.put(key, syncTaskState);
	}

	public static boolean containsKeyMapTaskMyPhotoTimeStamp(String key) {
		return mMapTaskMyPhotoTimeStamp.containsKey(key);
	}

	public static void clearMapTaskMyPhotoTimeStamp() {
		mMapTaskMyPhotoTimeStamp.clear();
	}

	public static void removeMapTaskMyPhotoTimeStamp(String key) {
		mMapTaskMyPhotoTimeStamp.remove(key);
	}

	public static SyncTaskState getMapTaskMyPhotoTimeStamp(String key) {
		return mMapTaskMyPhotoTimeStamp.get(key);
	}

	public static SyncTaskState putMapTaskMyPhotoTimeStamp(String key, SyncTaskState syncTaskState) {
		return mMapTaskMyPhotoTimeStamp.put(key, syncTaskState);
	}

	public static boolean containsKeyDownLoadSharePhotoItems(String key) {
		return mDownLoadSharePhotoItems.containsKey(key);
	}

	public static void putDownLoadSharePhotoItems(String key, SyncTaskCompareResult syncTaskCompareResult) {
		mDownLoadSharePhotoItems.put(key, syncTaskCompareResult);
	}

	public static SyncTaskCompareResult getDownLoadSharePhotoItems(String key) {
		return mDownLoadSharePhotoItems.get(key);
	}

	public static void removeDownLoadSharePhotoItems(String key) {
		mDownLoadSharePhotoItems.remove(key);
	}

	public static void clearDownLoadSharePhotoItems() {
		mDownLoadSharePhotoItems.clear();
	}

	public static boolean containsKeyDownLoadMyPhotoItems(String key) {
		return mDownLoadMyPhotoItems.containsKey(key);
	}

	public static void putDownLoadMyPhotoItems(String key, SyncTaskCompareResult syncTaskCompareResult) {
		mDownLoadMyPhotoItems.put(key, syncTaskCompareResult);
	}

	public static SyncTaskCompareResult getDownLoadMyPhotoItems(String key) {
		return mDownLoadMyPhotoItems.get(key);
	}

	public static void removeDownLoadMyPhotoItems(String key) {
		mDownLoadMyPhotoItems.remove(key);
	}

	public static void clearDownLoadMyPhotoItems() {
		mDownLoadMyPhotoItems.clear();
	}

	public static void clearRequestSharePhotoTaskItems() {
		mRequestSharePhotoTaskItems.clear();
	}

	public static SyncTaskItem getRequestSharePhotoTaskItems(int key) {
		return mRequestSharePhotoTaskItems.get(key);
	}

	public static void removeRequestSharePhotoTaskItems(int key) {
		mRequestSharePhotoTaskItems.remove(key);
	}

	public static void putRequestSharePhotoTaskItems(int key, SyncTaskItem syncTaskItem) {
		mRequestSharePhotoTaskItems.put(key, syncTaskItem);
	}

	public static void clearMyRequestPhotoTaskItems() {
		mRequestMyPhotoTaskItems.clear();
	}

	public static SyncTaskItem getRequestMyPhotoTaskItems(int key) {
		return mRequestMyPhotoTaskItems.get(key);
	}

	public static void removeRequestMyPhotoTaskItems(int key) {
		mRequestMyPhotoTaskItems.remove(key);
	}

	public static void putRequestMyPhotoTaskItems(int key, SyncTaskItem syncTaskItem) {
		mRequestMyPhotoTaskItems.put(key, syncTaskItem);
	}

	public static void putUnAcceptedNotifyStamp(String folderPath, Long stamp) {
		mUnAcceptedNotifyStamp.put(folderPath, stamp);
	}

	public static void clearUnAcceptedNotifyStamp() {
		mUnAcceptedNotifyStamp.clear();
	}

	public static boolean containsKeyUnAcceptedNotifyStamp(String folderPath) {
		return mUnAcceptedNotifyStamp.containsKey(folderPath);
	}

	public static Long getUnAcceptedNotifyStamp(String folderPath) {
		return mUnAcceptedNotifyStamp.get(folderPath);
	}

	public static void removeUnAcceptedNotifyStamp(String folderPath) {
		mUnAcceptedNotifyStamp.remove(folderPath);
	}

	/**
	 * Inserts at the given position, shifting later IDs back: index 0 puts the task at the head.
	 * An index larger than the size throws IndexOutOfBoundsException.
	 */
	public static void addRequestIDLst(int index, int taskId) {
		synchronized (mRequestIDLst) {
			mRequestIDLst.add(index, taskId);
		}
	}

	public static void clearRequestIDLst() {
		synchronized (mRequestIDLst) {
			mRequestIDLst.clear();
		}
	}

	public static void addRequestIDLst(int taskId) {
		synchronized (mRequestIDLst) {
			mRequestIDLst.add(taskId);
		}
	}

	/**
	 * requestId is an Integer, so remove(requestId) removes by value rather than by index; passing
	 * an int would remove by position instead. The break right after removing stops the for-each
	 * before it hits a ConcurrentModificationException, and it means only the first match goes.
	 */
	public static void removeRequestIDLst(int taskId) {
		synchronized (mRequestIDLst) {
			for (Integer requestId : mRequestIDLst) {
				if (requestId == taskId) {
					mRequestIDLst.remove(requestId);
					break;
				}
			}
		}
	}

	/**
	 * Example: a queue of [7, 3] returns 7 and leaves [3]; an empty queue returns -1, so a real
	 * task ID must never be negative.
	 */
	public static int getAndRemoveRequestIDLst() {
		int mTaskID = -1;
		synchronized (mRequestIDLst) {
			if (mRequestIDLst.isEmpty()) {
				if (LogHelper.IS_LOG_OPEN) {
					Log.i("LocalCloudSync", "RequestFileList runTask list isEmpty!!!");
				}
			} else {
				mTaskID = mRequestIDLst.get(0);
				mRequestIDLst.remove(0);
			}
		}
		return mTaskID;
	}

	/**
	 * Keyed by server path; a second call with the same path replaces the earlier ReturnShareInfo.
	 */
	public static void addReceivedFolders(String serverpath, ReturnShareInfo shareInfo) {
		mReceivedFolders.put(serverpath, shareInfo);
	}

	public static ReturnShareInfo getReceivedFolders(String serverpath) {
		return mReceivedFolders.get(serverpath);
	}

	public static void clearReceivedFolders() {
		mReceivedFolders.clear();
	}
}
