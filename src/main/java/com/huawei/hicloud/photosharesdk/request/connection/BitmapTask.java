/*
 * Downloads one thumbnail image over HTTP into a "_thumb" file beside a given photo path and
 * reports completion through an IBitmapCallback. The constructor lazily creates one of two static
 * task queues shared by all instances, one for the user's own photos and one for shared photos,
 * and sendTaskReq places the task in the queue its callback selects. Once the response arrives,
 * readResponseData lets the superclass run first and then streams the body to disk, checking the
 * byte count against Content-Length. cancelAllTask stops the threads of both queues at once.
 */
package com.huawei.hicloud.photosharesdk.request.connection;

import android.content.Context;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.broadcast.sender.ErrorSender;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.exception.SDUnavailableException;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskQueue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 
 * <p>
 * 用于读取Bitmap
 * </p>
 * 
 */
public class BitmapTask extends ConnectionTask {
	/**
	 * 最大的图片请求任务个数
	 */
	private static final int MAX_ICON_REQ_COUNT = 3;

	/**
	 * 我的照片缩略图下载队列
	 */
	public static TaskQueue bitmapQueueofMyPhoto = null;

	/**
	 * 分享的照片缩略图下载队列
	 */
	public static TaskQueue bitmapQueueofSharePhoto = null;
	/**
	 * Context
	 */
	private Context context = null;
	/**
	 * Full path of the photo; it must contain a '/' and a '.', because the thumbnail path and its
	 * parent directory are cut from it, and it is the value passed to onReceiveData.
	 */
	private String filePath;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param httpCallback
	 * @param httpUrl
	 */
	public BitmapTask(IHttpCallback httpCallback, String httpUrl, Context context, String filePath, boolean isMyphoto) {
		// 设置请求回调接口
		super(httpCallback);
		this.httpUrl = httpUrl;
		this.context = context;
		this.filePath = filePath;

		// Only the queue for this task's kind is created here, and only once; sendTaskReq returns
		// null for a kind whose queue was never created.
		if (isMyphoto) {
			if (bitmapQueueofMyPhoto == null) {
				bitmapQueueofMyPhoto = new TaskQueue(MAX_ICON_REQ_COUNT);
			}
		} else {
			if (bitmapQueueofSharePhoto == null) {
				bitmapQueueofSharePhoto = new TaskQueue(MAX_ICON_REQ_COUNT);
			}
		}
	}

	/**
	 * cancelAllTask 取消所有任务
	 */
	public static void cancelAllTask() {
		if (bitmapQueueofMyPhoto != null) {
			bitmapQueueofMyPhoto.terminateAllThread();
		}
		if (bitmapQueueofSharePhoto != null) {
			bitmapQueueofSharePhoto.terminateAllThread();
		}
	}

	/**
	 * 从请求中读取Response内容
	 * 
	 * @param httpResponse
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 * @throws InterruptedException
	 * @throws JSONException
	 */
	protected void readResponseData(HttpResponse httpResponse) throws Exception, IOException, InterruptedException,
			UnsupportedEncodingException, JSONException {
		// readBitmapData then reads from the inherited stream is, and skips straight to the
		// callback when that stream is null.
		super.readResponseData(httpResponse);
		readBitmapData(httpResponse);
	}

	/**
	 * readBitmapData 读取缩略图数据
	 * 
	 * @param response
	 * @throws InterruptedException
	 */
	private void readBitmapData(HttpResponse response) throws InterruptedException {
		if (is != null) {
			try {
				Header header = response.getLastHeader("Content-Length");
				// Without Content-Length (e.g. chunked) length is -2 and the body is read to its end.
				int length = header == null ? -2 : Integer.parseInt(header.getValue().trim());

				// A header value of exactly -1 skips writing and goes straight to the callback;
				// any other value, including the -2 for a missing header, downloads the body.
				if (length != -1) {
					byte[] temp = new byte[512];

					int destPos = 0;
					// Creates the parent directory of filePath when absent, e.g. /a/b for
					// /a/b/p.jpg.
					File filetemp = new File(filePath.substring(0, filePath.lastIndexOf("/")));
					if (!FileHelper.isFileExist(filetemp)) {
						filetemp.mkdirs();
					}
					StringBuffer sb = new StringBuffer();
					// Inserts _thumb before the extension: /a/b/p.jpg becomes /a/b/p_thumb.jpg.
					sb.append(filePath.substring(0, filePath.lastIndexOf(".")));
					sb.append("_thumb");
					sb.append(filePath.substring(filePath.lastIndexOf(".")));
					File f = new File(sb.toString());
					// Opening in rw mode creates the file when it is missing, so the check below
					// in practice tests only the length.
					file = new RandomAccessFile(f, "rw");

					// A thumbnail already on disk with exactly Content-Length bytes is reused
					// without reading the body; with a missing header the -2 never matches.
					if (f.exists() && f.length() == length) {
						if (LogHelper.IS_LOG_OPEN) {
							Log.e("readBitmapData", "file exists");
						}
						file.close();
						if (httpCallback != null) {
							((IBitmapCallback) httpCallback).onReceiveData(filePath);
						}
						return;
					}
					while (true) {
						int readLen = is.read(temp);
						if(readLen <= 0 || canceled) {		// 检测是否停止，防止用户因为网络卡从而点击取消没有响应
							break;
						}
						byte[] tempBuf = new byte[readLen];
						System.arraycopy(temp, 0, tempBuf, 0, readLen);
						try {
							// Write failures are broadcast but do not stop the loop, and destPos
							// still counts the bytes read.
							FileHelper.writeFile(file, tempBuf);
						} catch (SDUnavailableException e) {
							ErrorSender.sendDirError(context, DirSetting.getDir(context).getBaseDir());
						} catch (NoEnoughSpaceException e) {
							ErrorSender.sendNoSpaceError(context);
						}
						destPos = destPos + readLen;
					}
					file.close();
					// Without Content-Length only a cancel counts as failure; with it any mismatch
					// does, e.g. length 2048 but 1536 bytes read. The partial file is deleted and
					// the InterruptedException skips the final callback.
					if (header == null ? canceled : length != destPos) {
						f.delete();
						throw new InterruptedException();
					}
				}
			} catch (IOException e) {
				// 读取失败时忽略，仍然回调
			}
		}

		// Also reached when the stream is null or the length is -1, so the callback can fire with
		// no file written.
		if (httpCallback != null) {
			((IBitmapCallback) httpCallback).onReceiveData(filePath);
		}
	}

	/**
	 * sendTaskReq 加入发送任务队列中
	 * 
	 * @return TaskHandle
	 */
	public TaskHandle sendTaskReq() {
		TaskHandle handle = null;
		// The queue is chosen by the callback's own flag, not by the constructor's isMyphoto;
		// priority true passes 0 to addTask, false passes -1.
		if (((IBitmapCallback) httpCallback).getIsMyPhoto()) {
			if (bitmapQueueofMyPhoto != null) {
				if (((IBitmapCallback) httpCallback).getPriority()) {
					handle = bitmapQueueofMyPhoto.addTask(this, 0);
				} else {
					handle = bitmapQueueofMyPhoto.addTask(this, -1);
				}
			}
		} else {
			if (bitmapQueueofSharePhoto != null) {
				if (((IBitmapCallback) httpCallback).getPriority()) {
					handle = bitmapQueueofSharePhoto.addTask(this, 0);
				} else {
					handle = bitmapQueueofSharePhoto.addTask(this, -1);
				}
			}
		}
		return handle;
	}
}
