package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.BitmapRequest;
import com.huawei.hicloud.photosharesdk.request.DownloadFileRequest;
import com.huawei.hicloud.photosharesdk.request.MultiResizeImageRequest;
import com.huawei.hicloud.photosharesdk.request.connection.DownloadTask;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that starts file and thumbnail downloads and cancels them by stream type.
 */
public class DownloadManager {
	
	private static DownloadManager instance;
	
	/**
	 * A copy-on-write list lets the cancel methods iterate over a snapshot while other threads add
	 * and remove requests.
	 */
	private CopyOnWriteArrayList<BitmapRequest> bitMapReqList = new CopyOnWriteArrayList<BitmapRequest>();
	
	private DownloadManager(){
		
	}
	
	/**
	 * The single instance is created lazily on the first call.
	 */
	public static DownloadManager getInstance(){
		if(instance==null){
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * 
	 * @param downList 下载文件(url和路径)
	 * @param handler 回调函数
	 * @param topPriotity 是否高优先级队列
	 * @param isMyPhoto　是否我的照片流
	 * @param context
	 */
	public void downloadFile(ArrayList<DownloadItem> downList, Handler handler, boolean topPriotity, boolean isMyPhoto,Context context){

		for(DownloadItem item:downList){

			File file = new File(item.savePath);
			// Items whose save file already exists are skipped, so they are not downloaded again.
			if(file!=null&&!file.exists()){
				DownloadFileRequest dfReq = new DownloadFileRequest(item,topPriotity,context,isMyPhoto);
				dfReq.setHandler(handler);
				dfReq.setFusionCode(255);
				// With a known URL and a non-zero size, the download starts at once. Otherwise it
				// starts from the dbank path.
				if(item.fileUrl!=null&&item.fileSize!=0){
					dfReq.startDownload(item.fileUrl, item.fileSize);
				}
				else{
					dfReq.initDownload(item.dbankPath);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param downitem 下载文件(url和路径)
	 * @param handler 回调函数
	 * @param topPriotity 是否高优先级队列
	 * @param isMyPhoto　是否我的照片流
	 * @param context
	 */
	public void downloadFile(DownloadItem downitem, Handler handler, boolean topPriotity, boolean isMyPhoto,Context context){

			File file = new File(downitem.savePath);
			if(file!=null&&!file.exists()){
				DownloadFileRequest dfReq = new DownloadFileRequest(downitem,topPriotity,context,isMyPhoto);
				dfReq.setHandler(handler);
				dfReq.setFusionCode(255);
				if(downitem.fileUrl!=null&&downitem.fileSize!=0){
					dfReq.startDownload(downitem.fileUrl, downitem.fileSize);
				}
				else{
					dfReq.initDownload(downitem.dbankPath);
				}
			}
	}

	public void downloadThumbFile(ArrayList<DownloadItem> downList, Handler handler, boolean topPriotity, boolean isMyPhoto,Context context){
		for(DownloadItem fileItem:downList){

			String savePath = fileItem.savePath;
			StringBuffer sb = new StringBuffer();
			// "_thumb" is inserted before the last dot, e.g. "/x/a.jpg" becomes "/x/a_thumb.jpg".
			// savePath must contain a dot, or substring throws.
			sb.append(savePath.substring(0, savePath.lastIndexOf(".")));
			sb.append("_thumb");
			sb.append(savePath.substring(savePath.lastIndexOf(".")));
			File file = new File(sb.toString());

			if(file!=null&&!file.exists()){
				BitmapRequest bitmapReq = new BitmapRequest(handler,topPriotity,isMyPhoto,context);
				// The request is kept until it ends so the cancel methods can reach it; it is added
				// before it starts, as it may end at once.
				bitMapReqList.add(bitmapReq);
				bitmapReq.setHandler(handler);
				bitmapReq.initDownBitmap(fileItem);
				bitmapReq.setFusionCode(270);
			}
		}
	}

	/**
	 * Called by a bitmap request once it has ended or been cancelled, so the list keeps only the
	 * requests still under way.
	 */
	public void removeBitmapRequest(BitmapRequest bitmapReq){
		bitMapReqList.remove(bitmapReq);
	}

	/**
	 * 批量获取缩略图下载链接
	 * @param downList
	 * @param isMyPhoto
	 * @param context
	 */
	public void getThumbUrl(String downList, boolean isMyPhoto,Context context){
		if (LogHelper.IS_LOG_OPEN) {
			// This logs the length of the string, not a count of items.
			LogHelper.i("DownLoadManager","listSize:" + downList.length() + isMyPhoto);
		}
		MultiResizeImageRequest mrir = new MultiResizeImageRequest(isMyPhoto,context);
		mrir.setFileInfo(downList);
		mrir.setWidth(DirHelper.getDirInfo(context).getAbbr_size().getWidth());
		mrir.setHeight(DirHelper.getDirInfo(context).getAbbr_size().getHeight());
		mrir.getJSONResponse();
	}
	
	/**
	 * 取消所有下载任务
	 */
	public void cancelAllTask(){
		// Each queue may be null if it was never created, so each is checked.
		if(DownloadTask.downQueueofMyPhoto!=null){
			DownloadTask.downQueueofMyPhoto.terminateAllThread();		
		}
		
		if(DownloadTask.downQueueofSharePhoto!=null){
			DownloadTask.downQueueofSharePhoto.terminateAllThread();			
		}
		
		for(BitmapRequest bitReq:bitMapReqList){
			bitReq.cancelDownBitmap();
		}
	}	
	
	/**
	 * 取消我的照片流下载任务
	 */
	public void cancelMyPhotoTask(){
		if(DownloadTask.downQueueofMyPhoto!=null){
			DownloadTask.downQueueofMyPhoto.terminateAllThread();		
		}

		for(BitmapRequest bitReq:bitMapReqList){
			// Only my-photo-stream bitmap requests are cancelled here; cancelSharePhotoTask
			// cancels the rest.
			if(bitReq.getIsMyPhoto()==true){
				bitReq.cancelDownBitmap();
			}
		}
	}	
	
	/**
	 * 取消分享照片流下载任务
	 */
	public void cancelSharePhotoTask(){
		if(DownloadTask.downQueueofSharePhoto!=null){
			DownloadTask.downQueueofSharePhoto.terminateAllThread();			
		}
		
		for(BitmapRequest bitReq:bitMapReqList){
			if(bitReq.getIsMyPhoto()==false){
				bitReq.cancelDownBitmap();
			}
		}
	}

}
