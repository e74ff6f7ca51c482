/*
 * Downloads one remote file into a local file named savePath plus ".tmp", in two steps.
 * initDownload asks a GetFileInfoRequest for the file's URL and size, and that request's response
 * calls startDownload, which stores both and starts the transfer. When the connection task is
 * created, a shorter partial local file makes it resume with a RANGE header, and a file as large
 * or larger is deleted first. Results go to the handler with what 255: arg1 0 on success, or arg1
 * 1 with arg2 505 or 520 on failure. Every ending callback then clears the item and cancels any
 * connection task.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.exception.SDUnavailableException;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.connection.ConnectionTask;
import com.huawei.hicloud.photosharesdk.request.connection.DownloadTask;
import com.huawei.hicloud.photosharesdk.request.connection.IDownloadCallback;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;

import java.io.File;
import java.io.RandomAccessFile;

public class DownloadFileRequest extends Request implements IDownloadCallback {

	private DownloadItem item;

	private boolean isMyPhoto = true;
	
	private boolean topPriotity = false;

	public DownloadFileRequest(DownloadItem item, boolean topPriotity, Context context, boolean ismyPhoto) {
		// No handler is passed here; each callback checks for a null handler before posting.
		super(null);

		this.item = item;
		this.topPriotity = topPriotity;
		this.context = context;
		toDbank = true;
		isMyPhoto = ismyPhoto;
		setHttpType(1);
	}

	public void setItem(DownloadItem item) {
		this.item = item;
	}

	public String getSavePath() {
		return item.savePath;
	}
	
	@Override
    public boolean getPriority() {
        return this.topPriotity;
    }

	/**
	 * For example, 4000 bytes already held of 10000 gives the header value "bytes=4000-10000".
	 */
	public void setBreakPointHeader(long getLength, long totalLength) {
		StringBuffer sb = new StringBuffer("bytes=");
		sb.append(getLength);
		sb.append("-");
		sb.append(totalLength);
		header.put("RANGE", sb.toString());
	}

	/**
	 * Used only between initDownload and startDownload; startDownload sets it back to null.
	 */
	GetFileInfoRequest getUrlReq;

	public void initDownload(String path) {
		getUrlReq = new GetFileInfoRequest(this, CommonConstants.NSP_URL,context, isMyPhoto);
		// The path is sent as a one-element JSON array string, so "/a/b.jpg" becomes ["/a/b.jpg"].
		getUrlReq.setFileInfo("[\"" + path + "\"]");
		getUrlReq.setHandler(handler);
		getUrlReq.getJSONResponse();
	}

	public void startDownload(String url,Long fileSize) {
		this.httpRequestUrl = url;
		// fileSize must be set before getJSONResponse, because createConnectionTask compares the
		// local size against it.
		this.item.fileSize = fileSize;		
		this.item.setTaskHandle(getJSONResponse());
		getUrlReq = null;
	}

	@Override
	protected ConnectionTask createConnectionTask() {
		ConnectionTask task = new DownloadTask(this, httpRequestUrl,
				context, isMyPhoto);

		// For example, with fileSize 8000: a local size of 0 starts fresh; 3000 resumes from 3000;
		// 8000 or more deletes the file and starts without a break point.
		long localSize = FileHelper.getLocalFileSize(item.savePath,context);

		if (localSize != 0 && localSize < item.fileSize) {
			task.setBreakPoint(localSize);
			setBreakPointHeader(localSize, item.fileSize);
		} else if (localSize != 0 && localSize >= item.fileSize) {
			FileHelper.deleteFile(item.savePath);
		}

		return task;
	}

	@Override
	public void onConnError(int errorCode, String errorMessage) {

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					255,
					1,
			        505,
					this.item));
		}
		// item is cleared only after the message is built, so the message still holds the item.
		clearRequest();
	}

	@Override
	public void onTimeOut(int errorCode, String errorMessage) {
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					255,
					1,
					520, this.item));
		}
		clearRequest();

	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					255,
					1,
				    505,
					this.item));
		}
		clearRequest();
	}

	@Override
	public void startDownloadCallback() {
	    
	}

	@Override
	public void canceledCallback() {
		clearRequest();
	    
	}

	@Override
	public void onProgressChanged(long getLength, long totalLength) {
	    
		
	}

	/**
	 * After this call item is null, so getSavePath, deleteFailedFile and resetFileName must not
	 * run later. The task is cancelled only if one was created.
	 */
	private void clearRequest()
	{
		item = null;
		if(connectTask != null){
			super.cancelRequestTask();	
		}
	}

	@Override
	public void pausedCallback() {
		
		clearRequest();
	}

	@Override
	public void successDownloadCallback() {
	    
		// Success is judged by the length of the .tmp file against the size from the info request.
		// For example, 7000 of 8000 bytes is reported as error 505, while 8000 proceeds.
		File tempFile = new File(item.savePath + ".tmp");
		
		long size = tempFile.length();
		if(size <item.fileSize){
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("DownSuccess", "item.fileSize=="+item.fileSize);
				LogHelper.i("DownSuccess", "item.savePath=="+new File(item.savePath).length());
			}
			// onError posts the failure and clears the request itself, so nothing more is needed
			// here.
			onError(505, "incomplete download");
		}else{
			// This runs before the success message is posted, so the file step is done when the
			// receiver handles it.
			resetFileName();	

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						255,
						0, 0, this.item));
			}
			
			clearRequest();
		}
	}

	@Override
	protected void appendMainBody() {
		
	}

	@Override
	public RandomAccessFile createFile(long fileSize)
			throws SDUnavailableException,
			NoEnoughSpaceException {

		/* file用于存放创建的临时文件 */
		File file = null;

		/* randowf用于操作指定文件 */
		RandomAccessFile randowf = null;
		// NoEnoughSpaceException is rethrown unchanged. Any other failure is logged and wrapped in
		// SDUnavailableException, so callers see only these two types.
		try {
			/* 创建接收文件的临时文件 */
			file = FileHelper.createFile(item.savePath + ".tmp",context);

			/* 创建用于保存数据的文件 */
			randowf = new RandomAccessFile(file, "rw");
		} catch (NoEnoughSpaceException e) {
			throw e;
		} catch (Exception e) {
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.d("ConnectionTask:  ", item.toString()); // NLS-IGNORE
			}

			LogHelper.e("ConnectionTask:  ", "", e); // NLS-IGNORE
			throw new SDUnavailableException(e.toString());
		}
		return randowf;
	}

	@Override
	public boolean getIsMyphoto() {
		return isMyPhoto;
	}

	@Override
	public String getBaseDir() {
		return DirSetting.getDir(context).getBaseDir();
	}

	@Override
	public void deleteFailedFile()
	{
		// Only the .tmp file is removed; File.delete returns false rather than throwing if it does
		// not exist.
		File file = new File(item.savePath + ".tmp");
		file.delete();   //删除失败的文件
	}

	public void resetFileName()
	{
		FileHelper.resetFileName(item.savePath + ".tmp");
	}
}
