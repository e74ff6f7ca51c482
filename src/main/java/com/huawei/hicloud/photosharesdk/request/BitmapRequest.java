/*
 * Downloads one image for a DownloadItem and reports the outcome to the handler as a RETURN_BITMAP
 * message carrying that item. If mBitmapUrlCache already holds a URL for the item's path,
 * initDownBitmap calls startDownload with it at once. Otherwise it runs a ResizeImageRequest that
 * receives this object and is sized to the thumbnail width and height from DirSetting.
 * startDownload sets httpRequestUrl and runs this request, whose connection task is a BitmapTask
 * writing to the item's savePath. Every result path removes the request from DownloadManager, and
 * cancelDownBitmap stops whichever step is in progress.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.request.connection.BitmapTask;
import com.huawei.hicloud.photosharesdk.request.connection.ConnectionTask;
import com.huawei.hicloud.photosharesdk.request.connection.IBitmapCallback;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/* 接口：BitmapRequest 说明 下载图片
 */
public class BitmapRequest extends Request implements IBitmapCallback {

	/**
	 * Assigned only in createConnectionTask, so it stays null until a download connection has been
	 * created.
	 */
	BitmapTask bitmapTask;

	ResizeImageRequest getImgDownUrlReq;

	TaskHandle getUrlTaskHandle = null;

	/**
	 * Returned by getPriority and also passed on to the ResizeImageRequest.
	 */
	private boolean topPriotity = false;
	
	// 在handler回调时会使用到原始的数据
	private DownloadItem originalDownItem = null;

	public BitmapRequest(Handler handler, boolean topPriotity,
			boolean isMyPhoto, Context context) {
		super(handler, CommonConstants.NSP_URL);
		this.topPriotity = topPriotity;
		this.isMyPhoto = isMyPhoto;
		this.context = context;
		setHttpType(1);

	}

	@Override
	public boolean getPriority() {
		return topPriotity;
	}

	@Override
	public boolean getIsMyPhoto() {
		return isMyPhoto;
	}
	
	/**
	 * Once cancelDownBitmap sets this, startDownload ignores any URL that arrives later.
	 */
	public boolean cancel;
	/**
	 * 根据图片的Dbank路径，获取网路图片
	 * 
	 * @param downItem
	 */
	public void initDownBitmap(DownloadItem downItem) {
		// Kept for the result messages and for the savePath that createConnectionTask reads, so
		// initDownBitmap must run before a connection task is created.
		this.originalDownItem = downItem;
		
		// 下载地址已缓存时直接下载，否则先获取下载地址
		if (CommonConstants.mBitmapUrlCache.isCached(downItem.dbankPath)) {
			startDownload(CommonConstants.mBitmapUrlCache.get(downItem.dbankPath));
		} else {
			getImgDownUrlReq = new ResizeImageRequest(this, topPriotity,
					isMyPhoto, context);
			getImgDownUrlReq.setFileInfo(downItem);
			getImgDownUrlReq.setWidth(DirSetting.getDir(context)
					.getAbbr_size().getWidth());
			getImgDownUrlReq.setHeight(DirSetting.getDir(context)
					.getAbbr_size().getHeight());
			getUrlTaskHandle = getImgDownUrlReq.getJSONResponse();
		}
	}

	/**
	 * 取消图片的下载
	 * 
	 */
	public void cancelDownBitmap() {
		// The flag is set first so that a URL delivered while the cancel is in progress is still
		// ignored by startDownload.
		cancel = true;
		DownloadManager.getInstance().removeBitmapRequest(this);
		if (getUrlTaskHandle != null) {
			getUrlTaskHandle.cancel(null);
		}
		getImgDownUrlReq = null;
		if(bitmapTask!=null) {
			bitmapTask.cancelTask();
			bitmapTask = null;
		}
	}

	/**
	 * 创建ConnectionTask
	 */
	@Override
	protected ConnectionTask createConnectionTask() {
		bitmapTask = new BitmapTask(this, httpRequestUrl, context,
				originalDownItem.savePath, isMyPhoto);
		return bitmapTask;
	}

	@Override
	public void onReceiveData(String path) {
		DownloadManager.getInstance().removeBitmapRequest(this);
		if(originalDownItem!=null)
			handler.sendMessage(handler.obtainMessage(
					CommonConstants.RETURN_BITMAP, 0, 0,
							originalDownItem));
	}

	@Override
	protected void appendMainBody() {

		this.paramsters = new ArrayList<>();

		// The download sends only the service token and an empty cname, unlike the signed nsp
		// parameter sets built by the other requests.
		this.paramsters.add(new BasicNameValuePair("token", AccountHelper
				.getAccountInfo(context).getServiceToken()));
		this.paramsters.add(new BasicNameValuePair("cname", ""));

	}

	// 下载图片执行
	public void startDownload(String url) {
		if(!cancel){
			httpRequestUrl = url;
			getJSONResponse();
			// The URL lookup request is dropped once the download itself has been started.
			getImgDownUrlReq = null;
		}
	}

	@Override
	public void onConnError(int errcode, String error_msg) {
		// Connection errors and other errors both report arg1 1 with NETWORK_ERROR in arg2, while
		// timeouts report NETWORK_TIMEOUT_ERROR.
		DownloadManager.getInstance().removeBitmapRequest(this);
		if(handler != null)
			this.handler.sendMessage(handler.obtainMessage(
					CommonConstants.RETURN_BITMAP, 
					1, CommonConstants.NETWORK_ERROR,originalDownItem));
	}

	@Override
	public void onError(int errType, String error_msg) {
		DownloadManager.getInstance().removeBitmapRequest(this);
		if(handler != null)
			this.handler.sendMessage(handler.obtainMessage(
					CommonConstants.RETURN_BITMAP, 
					1, CommonConstants.NETWORK_ERROR,originalDownItem));
	}

	@Override
	public void onTimeOut(int errcode, String error_msg) {
		DownloadManager.getInstance().removeBitmapRequest(this);
		if(handler != null)
			this.handler.sendMessage(handler.obtainMessage(
				CommonConstants.RETURN_BITMAP, 
				1, CommonConstants.NETWORK_TIMEOUT_ERROR,originalDownItem));
		
	}

	private void clearRequest() {
		originalDownItem = null;
		if (connectTask != null) {
			cancelRequestTask(); // 因为已经执行了网络连接，所以需要取消任务
		}
	}
}
