/*
 * Runs a plain HTTP request and hands the whole response body, as bytes, to an IRequestCallback.
 * Tasks share one of two private static queues, for own or shared photos, created lazily with
 * capacity argument 3 by the first constructor call of each kind. sendTaskReq adds the task to the
 * queue that the callback's getIsMyPhoto selects. The normal and the error response paths read the
 * body the same way, so the callback also receives the bodies of error responses.
 */
package com.huawei.hicloud.photosharesdk.request.connection;

import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 普通请求任务，读取返回数据并回调
 * 
 * 
 */
public class RequestTask extends ConnectionTask {
	/**
	 * 最大的请求任务个数
	 */
	private static final int maxCount = 3;

	/**
	 * 我的照片请求队列
	 */
	private static TaskQueue myPhotoQueue = null;

	/**
	 * 分享相册请求队列
	 */
	private static TaskQueue sharePhotoQueue = null;

	/**
	 * 构造函数
	 * 
	 * @param httpCallback
	 *            IHttpCallback
	 * @param httpUrl
	 *            String
	 * @param timeout
	 *            int
	 */
	public RequestTask(IHttpCallback httpCallback, String httpUrl, int timeout, boolean isMyPhoto) {
		super(httpCallback);
		this.httpUrl = httpUrl;
		this.timeout = timeout;

		if (isMyPhoto) {
			if (myPhotoQueue == null) {
				myPhotoQueue = new TaskQueue(maxCount);
			}
		} else {
			if (sharePhotoQueue == null) {
				sharePhotoQueue = new TaskQueue(maxCount);
			}
		}
	}

	/**
	 * 从错误请求中读取Response内容
	 * 
	 * @param httpResponse
	 * @throws InterruptedException
	 * @throws JSONException
	 */
	protected void readErrorResponse(HttpResponse httpResponse) throws InterruptedException, JSONException, Exception {
		// After the superclass has processed the error response, its body is still delivered
		// through onReceiveData.
		super.readErrorResponse(httpResponse);
		readUserFormatData(fileLenght);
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
		super.readResponseData(httpResponse);
		readUserFormatData(fileLenght);
	}


	/**
	 * 读取返回的数据
	 * 
	 * @param dataLen
	 *            long
	 * @throws InterruptedException
	 * @throws Exception
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void readUserFormatData(long dataLen) throws Exception, InterruptedException, UnsupportedEncodingException,
			JSONException {

		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] d = new byte[262144];
			while (true) {
				// Reads 256 KiB at a time until end of stream; cancel is checked before and after
				// each write, and a cancel throws InterruptedException, so the collected bytes are
				// dropped and no callback is made.
				int ch = is.read(d);
				if (ch == -1) {
					break;
				} else if (canceled) {
					byte[] data = bos.toByteArray();
					bos.close();
					throw new InterruptedException();
				}
				bos.write(d, 0, ch);
				if (canceled) {
					byte[] data = bos.toByteArray();
					bos.close();
					throw new InterruptedException();
				}
			}

			// An empty body gives a zero-length array, which is still passed to the callback.
			byte[] data = bos.toByteArray();

			// 添加回调信息
			if (httpCallback != null) {
				((IRequestCallback) httpCallback).onReceiveData(data);
			}

		} finally {
			// Closing here also covers the early throws, where the stream was already closed once.
			if (bos != null) {
				bos.close();
			}
		}

	}


	/**
	 * sendTaskReq 加入发送任务队列中
	 * 
	 * @return TaskHandle
	 */
	public TaskHandle sendTaskReq() {
		TaskHandle handle = null;
		
		if (((IRequestCallback) httpCallback).getIsMyPhoto()) {
			if (myPhotoQueue != null) {
				// Top priority passes 0 to addTask, otherwise -1; null is returned when the
				// selected queue was never created.
				if (((IRequestCallback) httpCallback).getTopPriority()) {
					handle = myPhotoQueue.addTask(this, 0);
				} else {
					handle = myPhotoQueue.addTask(this, -1);
				}
			}
		} else {
			if (sharePhotoQueue != null) {
				if (((IRequestCallback) httpCallback).getTopPriority()) {
					handle = sharePhotoQueue.addTask(this, 0);
				} else {
					handle = sharePhotoQueue.addTask(this, -1);
				}
			}
		}
		return handle;
	}

}
