package com.huawei.stb.cloud.Upload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.logic.model.UploadItem;
import com.huawei.hidisk.logic.upload.UploadManager;
import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.StringUtils;

/**
 * Upload management class
 * class to invoke upload interface common file upload component
 * 
 */

public class UploadMgr {

	 private static final String TAG = "UploadMgr";
	private CloudUploadProgressHandle uploadProgress = null;
	private static UploadMgr uploadMgr = null;
	private static Context mContext;
	private static Activity mActivity;

	private UploadMgr(Context context) {
		mContext = context;
	}

	/**
	 * Lazy singleton without locking. Only the first call's context is kept; later arguments are
	 * ignored.
	 */
	public static UploadMgr getInstant(Context context) {
		if (uploadMgr == null)
			uploadMgr = new UploadMgr(context);

		return uploadMgr;
	}

	/**
	 * Upload task
	 * upload
	 * @param Context context
	 * @param String filepath - file to be uploaded
	 * @param String  curpath - upload to the cloud catalog
	 * @param CloudUploadProgressHandle - progress bar to the handler
	 * @param long  location_x - location x
	 * @param long  location_y - location y
	 */
	public void upload(Context context, String filepath, String curpath,
			CloudUploadProgressHandle progressHandler, long location_x,
			long location_y) {
		Log.d("TAG", "upload start");
		// Only the latest handler is held, so the getters below describe the most recent upload.
		uploadProgress = progressHandler;
		uploadProgress.setContext(context);
		// The handler later passes FusionField.currentActivity to UploadManager.getInstance, so it
		// is filled here first.
		if (mContext != null)
			FusionField.currentActivity = mContext;
		// Remote folder is built as "/Netdisk/" + curpath + "/", e.g. "photos" gives
		// "/Netdisk/photos/". Coordinates are passed as decimal strings.
		UploadItem uploadItem = UploadManager.getInstance(context).upLoad(
				filepath, progressHandler, "/Netdisk/" + curpath + "/",
				"/Netdisk/", new StringBuilder(String.valueOf(location_x))
						.toString(), new StringBuilder(
						String.valueOf(location_y)).toString(), null);
		// handleMessage dereferences this item, so it must be attached before status messages are
		// processed.
		progressHandler.setUploadItem(uploadItem);
		Log.d("TAG", "upload end");
	}

	/**
	 * Cancel the current task to upload all tasks
	 */
	public void cancelAllUploadTask(Context context) {
		Log.d("TAG", "cancelAllUploadTask start");
		UploadManager.getInstance(context).cancelAllTask();
		Log.d("TAG", "cancelAllUploadTask end");
	}

	/**
	 * Cancel the single upload task
	 * @param String filePathName - filename to cancel the upload file
	 */
	public boolean cancelSingleUploadTask(Context context, String filePathName) {
		boolean  cancelResult = true;
		 Log.d(TAG, "cancelSingleUploadTask");

		// Empty paths and local files that no longer exist return false without calling the
		// manager.
		if((StringUtils.isEmpty(filePathName)) || (!FileBuilderUtil.isFileExists(filePathName))){
			return false;
		}

		 Log.d(TAG, "cancelSingleUploadTask end");
		if (context == null){
			  Log.d(TAG, "cancelSingleUploadTask context is null :" + FusionField.currentActivity);
			  cancelResult = false;
		}
		else{
			// Filled only when unset, so an existing value is kept.
			if(FusionField.currentActivity == null){
				FusionField.currentActivity = context;
			}
			 Log.d(TAG, "cancelSingleUploadTask end");
			cancelResult = UploadManager.getInstance(context).cancelSingleTask(
					filePathName);
		}
		return cancelResult;
	}

	/**
	 * Get upload status
	 */
	public int getUploadState() {
		// -1 when no upload has started, matching the handler's initial state.
		if (uploadProgress != null) {
			return uploadProgress.getUploadState();
		} else {
			return -1;
		}
	}

	/**
	 * get to upload file size
	 */
	public long getUploadFileSize() {
		// Requires a prior upload() so both the handler and its item exist.
		return uploadProgress.getUploadItem().fileSize;
	}

	/**
	 * get already uploaded file size
	 */
	public long getUploadSize() {
		return uploadProgress.getUploadItem().uploadLen;
	}

	/**
	 * get upload progress
	 */
	public int getProgress() {
		return uploadProgress.getProgress();
	}

	public CloudUploadProgressHandle getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(CloudUploadProgressHandle uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

}
