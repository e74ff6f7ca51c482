/*
 * Ties an image watcher to the service lifecycle. On creation it registers a
 * MediaImageContentObserver on external MediaStore images, including descendant URIs, and hands it
 * the shared static handler. On destruction it calls the observer's static emptyResourceAndStop
 * and then unregisters it. A handler message with what 0 runs a camera scan, calling prepareScan
 * before beginScan. The static startService and stopService helpers let callers control it with
 * only a Context.
 */
package com.huawei.hicloud.photosharesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.huawei.hicloud.photosharesdk.database.ovserver.MediaImageContentObserver;
import com.huawei.hicloud.photosharesdk.logic.CameraScanner;

public class MainService extends Service {
	private MediaImageContentObserver mImageObserver;
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 must carry a Context in obj, or the cast fails; other codes
			// are ignored.
			switch (msg.what) {
			case 0:
				Context context = (Context) msg.obj;
				CameraScanner.prepareScan();
				CameraScanner.beginScan(context);
				break;

			default:

			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.registerImageObserver(mHandler);
	}

	private void registerImageObserver(Handler mHandler) {
		mImageObserver = new MediaImageContentObserver(getApplicationContext(),
				mHandler);
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				mImageObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mImageObserver!=null){
			MediaImageContentObserver.emptyResourceAndStop();
			getContentResolver().unregisterContentObserver(mImageObserver);
		}
	}
	
	public static void startService(Context context){
		Intent intent = new Intent ();
		intent.setClass(context, MainService.class);
		context.startService(intent);
	}

	public static void stopService(Context context){
		Intent intent = new Intent ();
		intent.setClass(context, MainService.class);
		context.stopService(intent);
	}
	
}
