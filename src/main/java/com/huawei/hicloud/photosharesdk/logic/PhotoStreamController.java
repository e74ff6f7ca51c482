/*
 * Turns the photo-stream scanning service on and off and limits how often it restarts, using the
 * static lastActiveTime. Opening and closing both write the current time as the timeline. Starting
 * does nothing while the stream switch is off, and it runs a camera scan plus the service at most
 * once per refresh period.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.service.MainService;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;

public class PhotoStreamController {

	/**
	 * The minimum gap in milliseconds between two scan-and-service starts.
	 */
	private static final long refreshPeriod = 60000L;// 一分钟刷新一次

	private static long lastActiveTime = 0;

	private PhotoStreamController() {

	}

	/**
	 * 修改时间线+活动界面刷新
	 * @param context
	 */
	public static void openPhotoStream(Context context) {

		SharedPreferenceUtil.TimeLineUtil.writeTimeLineToFile(context, System.currentTimeMillis());

		startPhotoStream(context);
	}

	/**
	 * 活动界面刷新
	 * @param context
	 */
	public static void startPhotoStream(Context context) {

		if (!SwitchHelper.getSwitchInfo(context).getPhotoStreamSwitch()) { // 和照片流开关绑定
			return;
		}

		long now = System.currentTimeMillis();

		// Calls made within 60000 ms of the last run are ignored; lastActiveTime is set only after
		// the scan and service start.
		if (now - lastActiveTime >= refreshPeriod) {

			CameraScanner.prepareScan();

			CameraScanner.beginScan(context);

			MainService.startService(context);

			lastActiveTime = System.currentTimeMillis();
		}
	}

	/**
	 * 关闭服务
	 * @param context
	 */
	public static void closePhotoStream(Context context) {

		// Resetting to 0 lets the next startPhotoStream run at once instead of waiting out the
		// period.
		lastActiveTime = 0;

		SharedPreferenceUtil.TimeLineUtil.writeTimeLineToFile(context, System.currentTimeMillis());

		MainService.stopService(context);

	}
}
