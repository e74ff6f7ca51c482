/*
 * Finds camera photos taken after a stored time line and hands them to MyPhotoStreamLogic as
 * upload tasks. prepareScan pauses the media image observer before a scan. beginScan runs a
 * ScanTask that reads and converts the entities in the background, then passes any tasks to
 * processScanedData on the main thread. The observer is resumed here only when the scan finds
 * nothing.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.hicloud.photosharesdk.database.MediaImageDatabaseHelper;
import com.huawei.hicloud.photosharesdk.database.dao.ImageEntity;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.database.ovserver.MediaImageContentObserver;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.helper.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相机照片自动扫描类
 * 扫描数据库，然后添加到我的照片流
 * 
 *
 */
public class CameraScanner {
	
	private static final String TAG = "CameraScanner";
	
	/**
	 * Private Constructor. Cannot be created
	 */
	private CameraScanner() {
		// Do nothing
	}
	
	/**
	 * 暂停对图片数据库的观察，并恢复变化状态
	 */
	public static void prepareScan() {
		// Observing is paused before the change state is restored, so changes made during the scan
		// do not start another scan.
		MediaImageContentObserver.pauseObserve();
		MediaImageContentObserver.restoreChangeState();
	}
	
	/**
	 * 开始扫描数据库
	 * 
	 * @param context
	 */
	public static void beginScan(Context context) {
		// A new task is needed on each call, since an AsyncTask instance can run only once; the
		// serial executor keeps scans from overlapping.
		ScanTask scanTask = new ScanTask();
		scanTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	/**
	 * 提交到后台异步执行扫描，把获取的数据转换为任务信息
	 * 
	 *
	 */
	private static class ScanTask extends AsyncTask<Void, Void, List<TaskInfo>> {
		
		/**
		 * Set in doInBackground and read later in onPostExecute, which runs after it.
		 */
		private Context context;

		@Override
		protected List<TaskInfo> doInBackground(Void... Params) {
			context = ApplicationContext.getContext();
			List<ImageEntity> images = scan(context);
			// Stays the shared empty list when nothing new is found, which onPostExecute checks
			// before doing any work.
			List<TaskInfo> tasks = Collections.emptyList();
			if (images.isEmpty()) {
				// 如果数据库无新添加的照片，重新恢复对照片流数据库的观察
				MediaImageContentObserver.tryResumeObserve();
			} else {
				// 把数据库读取到的照片对象转换为任务信息对象，用于添加到我的照片流
				tasks = images2TaskInfos(context, images);
			}
			return tasks;
		}
		
		@Override
		protected void onPostExecute(List<TaskInfo> tasks) {
			if (!tasks.isEmpty()) {
				processScanedData(context, tasks);
			}
		}
	}
	
	/**
	 * 扫描数据库的实现
	 * 1. 读取上次扫描的时间线
	 * 2. 通过时间线扫描数据库
	 * 
	 * @param context
	 * @return
	 */
	private static List<ImageEntity> scan(Context context) {
		// The comparison is strict, so with a time line of 1000 an image taken at 1000 is skipped
		// and one taken at 1001 is returned.
		long timeLine = SharedPreferenceUtil.TimeLineUtil.readTimeLineFromFile(context);
		List<ImageEntity> images = MediaImageDatabaseHelper.getCameraEntities(context, "datetaken>?", 
				new String[] {String.valueOf(timeLine)});
		if (LogHelper.IS_LOG_OPEN) {
			LogHelper.d(TAG, "time line: " + timeLine);
			LogHelper.d(TAG, "system time: " + System.currentTimeMillis());
			LogHelper.d(TAG, images.toString());
		}
		
		return images;
	}
	
	/**
	 * 把图片实体数据转换为任务信息对象，用于添加到我的照片流中
	 * 
	 * @param context
	 * @param images
	 * @return
	 */
	private static List<TaskInfo> images2TaskInfos(Context context, List<ImageEntity> images) {
		List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
		for (ImageEntity imageEntity : images) {
			TaskInfo taskInfo = new TaskInfo();
			taskInfo.setCreateTime(Util.formatTimeAsGMT(imageEntity.getImageDate()));
			taskInfo.setCurrentStage(1);
			taskInfo.setOperationType(0);
			// Only the local path and a scan name are set; no remote path is given here, unlike in
			// AddPhotoThread.
			taskInfo.setPhotoName(FileHelper.getNewNameForScan(context, imageEntity
					.getImageDisplayName()));
			taskInfo.setPhotoPathLocal(imageEntity.getImagePath());
			taskInfos.add(taskInfo);
		}

		return taskInfos;
	}
	
	/**
	 * 把扫描得到的任务添加到我的照片流
	 * 
	 * @param context
	 * @param taskInfos
	 */
	private static void processScanedData(Context context, List<TaskInfo> taskInfos) {
		if (LogHelper.IS_LOG_OPEN) {
			LogHelper.i(TAG, taskInfos.toString());
		}
		// Runs from onPostExecute, so the tasks are handed over on the main thread.
		MyPhotoStreamLogic myPhotoStreamLogic = MyPhotoStreamLogic.getInstance();
		myPhotoStreamLogic.addTaskInfoFromCamera(context, taskInfos);
	}
}
