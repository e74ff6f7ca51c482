/*
 * Downloads a full-size photo into a file supplied by an IDownloadCallback, with pause and cancel
 * support, and reports start, success, progress, pause, cancel and errors back through that
 * callback. Tasks share one of two static queues, for own or shared photos, created lazily with
 * capacity argument 2, and sendTaskReq enqueues the task there. doTask wraps the inherited request
 * logic; readResponseData works out the expected length, streams the body into the file and sets
 * isDownloadSuccess only when every byte arrived. Cancel and pause are flags polled during the
 * read, and the interrupt handlers turn the resulting InterruptedException into the matching
 * callback instead of an error.
 */
package com.huawei.hicloud.photosharesdk.request.connection;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.broadcast.sender.ErrorSender;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.exception.SDUnavailableException;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.StringUtil;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskQueue;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 
 * <p>
 * 原图下载任务
 * </p>
 * 
 */
public class DownloadTask extends ConnectionTask {
	/**
	 * 我的照片原图下载队列
	 */
	public static TaskQueue downQueueofMyPhoto = null;

	/**
	 * 分享相册照片原图下载队列
	 */
	public static TaskQueue downQueueofSharePhoto = null;

	/**
	 * Set only at the very end of readDownloadData; doTask resets it before each run and reads it
	 * afterwards to choose success or error.
	 */
	protected boolean isDownloadSuccess = false;

	/**
	 * timerRead 读取数据超时
	 */
	Timer timerRead;

	/**
	 * 
	 * 设置数据刷新时间
	 */
	public int refresh_time = 3000;

	/**
	 * Context
	 */
	private Context context = null;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param httpCallback
	 * @param httpUrl
	 * @param isMyPhoto
	 */
	public DownloadTask(IHttpCallback httpCallback, String httpUrl, Context context, boolean isMyPhoto) {
		// 设置请求回调接口
		super(httpCallback);
		this.httpUrl = httpUrl;
		this.context = context;
		requestType = 1;

		if (isMyPhoto) {
			if (downQueueofMyPhoto == null) {
				downQueueofMyPhoto = new TaskQueue(2);
			}
		} else {
			if (downQueueofSharePhoto == null) {
				downQueueofSharePhoto = new TaskQueue(2);
			}
		}
	}

	@Override
	protected void doTask() throws Exception, Error {
		isDownloadSuccess = false;

		startDownloadCallback();

		super.doTask();

		// Runs only when super.doTask() returns normally and the data was read completely; a
		// return without data is reported as an error. Any exception thrown from it skips both.
		if (isDownloadSuccess) {
			successDownloadCallback();
		} else {
			setError("no data");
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
		super.readResponseData(httpResponse);
		// fileLenght is an inherited length that readDownloadData treats as the lowest expected
		// size.
		readDownloadData(fileLenght, httpResponse);
	}

	/**
	 * readDownloadData 读取下载数据
	 * 
	 * @param dataLen
	 * @param response
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void readDownloadData(long dataLen, HttpResponse response) throws IOException, InterruptedException {
		// 读取到数据，停止超时计时器
		stopTimeoutTimer();

		// 进行下载的情况需要获取数据长度
		Header header = response.getLastHeader("Content-Length");
		String contentLength = header != null ? header.getValue() : null;

		// 需要得到总长度
		if (contentLength != null && contentLength.length() > 0) {
			try {
				// A value that fails to parse is logged and contentLen keeps whatever it held
				// before.
				contentLen = Long.parseLong(contentLength.trim());
				if (LogHelper.IS_LOG_OPEN) {
					LogHelper.i("readDownloadData", "contentLen:" + contentLen);
				}
			} catch (Exception ex) {
				LogHelper.e("--- ConnectionTask ---", null, ex);
			}
		} else {
			header = response.getFirstHeader("content-range");
			String contentRage = header != null ? header.getValue() : null;
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("contentRange", "contentRange:" + contentRage);
			}
			if (contentRage != null) {
				// With no Content-Length, the total after '/' in content-range minus the resume
				// offset breakpoint gives the remaining length, e.g. "bytes 1000-4999/5000" with
				// breakpoint 1000 gives 4000.
				contentLen = Long.parseLong(StringUtil.split2(contentRage, "/")[1]) - breakpoint;
			}
		}

		try {
			// 得到可以下载的数据长度
			long isLen = is.available();
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("readDownloadData", " fileLenght:" + dataLen + " conentLen:" + contentLen + " isLen:"
						+ isLen);
			}

			// 计算所有长度中长度最大的，保证能够获取所有数据
			if (dataLen <= contentLen) {
				dataLen = contentLen;
			}
			// Example: fileLenght 0, contentLen 4000 and 512 bytes available leave dataLen at
			// 4000, and the download then succeeds only if exactly that many bytes are written.
			if (dataLen <= isLen) {
				dataLen = isLen;
			}
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("a: ", "breakpoint: " + breakpoint + " totalLen: " + (breakpoint + dataLen));
			}

			int buffLen = 0;
			byte[] buff = new byte[262144];

			file = ((IDownloadCallback) httpCallback).createFile(dataLen);
			// A file that cannot be created or opened is reported by createFile's exceptions, caught
			// below. A null file ends the read and isDownloadSuccess stays false.
			if (file == null) {
				return;
			}
			while (true) {
				buffLen = is.read(buff);
				if(buffLen == -1) {
					// End of stream counts as success only when the bytes written equal dataLen;
					// otherwise the callback deletes the partial file and the interrupt ends the
					// run.
					if (dataLen == downLen) {
						break;
					} else {
						((IDownloadCallback) httpCallback).deleteFailedFile();
						throw new InterruptedException();
					}
				}

				// Flags are checked before writing, so a pause or cancel stops the loop before
				// this buffer is written; a zero-byte read just loops, and a vanished base
				// directory aborts.
				if (canceled || paused) {
					throw new InterruptedException();
				} else if (buffLen <= 0) {
					continue;
				} else if (!new File(((IDownloadCallback) httpCallback).getBaseDir()).exists()) {
					throw new InterruptedException();
				}
				byte[] tempBuff = new byte[buffLen];
				System.arraycopy(buff, 0, tempBuff, 0, buffLen);

				// 写入本地文件
				int len = FileHelper.writeFile(file, tempBuff);
				// A -1 from writeFile is treated as a write failure.
				if (len == -1) {
					throw new IOException();
				}

				downLen += len;

				// Checked again after the write so a flag set during a slow write stops the loop
				// at once; timerRead is cancelled here as well.
				if (canceled || paused) {
					if (timerRead != null) {
						timerRead.cancel();
					}
					throw new InterruptedException();
				}
			}
		} catch (IOException e) {
			throw new IOException();
		} catch (SDUnavailableException e) {
			// 无效路径，发送目录错误广播
			this.responseCode = 1016;
			ErrorSender.sendDirError(context, DirSetting.getDir(context).getBaseDir());
			throw new InterruptedException("SDUnavailableException");
		} catch (NoEnoughSpaceException e) {
			// 空间不足，则发送广播
			this.responseCode = 1014;
			ErrorSender.sendNoSpaceError(context);
			throw new InterruptedException("NoSpaceException");
		}

		// A flag set after the last read still fails the run, so isDownloadSuccess is set only for
		// an uninterrupted, complete download.
		if (paused || canceled) {
			throw new InterruptedException();
		}
		isDownloadSuccess = true;
	}

	/**
	 * startDownloadCallback 下载回调开始
	 */
	private void startDownloadCallback() {
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).startDownloadCallback();
		}
	}

	/**
	 * successDownloadCallback 下载回调成功
	 */
	protected void successDownloadCallback() {

		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).successDownloadCallback();
		}
	}

	/**
	 * onCancelTask 取消任务
	 */
	public void onCancelTask() {
		super.onCancelTask();
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).canceledCallback();
		}
	}

	/**
	 * onPausedTask 暂停下载
	 */
	public void onPausedTask() {
		// Sets the flag the read loop polls, then notifies the callback; the interrupt handlers
		// also call it once a paused read has stopped.
		paused = true;
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).pausedCallback();
		}
	}

	/**
	 * setDataLength 实时显示下载长度动画
	 * 
	 * @param getLength
	 * @param totalLength
	 */
	public void setDataLength(long getLength, long totalLength) {
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).onProgressChanged(getLength, totalLength);
		}
	}

	/**
	 * Any other exception is reported as an error carrying its text.
	 */
	protected void hanlderException(Exception e) {
		setError(e.toString());
	}

	@Override
	protected void handlerInterruptedIOException(Exception e) {
		// Cancel and pause take precedence over the I/O failure, so an interruption after either
		// reports that state instead of an error.
		if (canceled) {
			onCancelTask();
		} else if (paused) {

			onPausedTask();
		} else {
			super.handlerInterruptedIOException(e);
		}
	}

	@Override
	protected void handlerInterruptedException(InterruptedException e) {
		if (canceled) {
			onCancelTask();
		} else if (paused) {
			onPausedTask();
		} else {
			// Besides the superclass handling, an interruption with neither flag set, such as an
			// incomplete stream or a disk error, is also reported through setError.
			super.handlerInterruptedException(e);
			setError(e.toString());
		}
	}

	/**
	 * handlerError
	 * 
	 * @param e
	 */
	protected void handlerError(Error e) {

		// Errors raised after isTimeOut is set are not passed to setError.
		if (!isTimeOut) {
			setError(e.toString());
		}
	}

	/**
	 * sendTaskReq 加入发送任务队列中
	 * 
	 * @return TaskHandle
	 */
	public TaskHandle sendTaskReq() {
		TaskHandle handle = null;

		// The queue is chosen by the callback's getIsMyphoto; priority gives addTask 0, otherwise
		// -1, and null comes back if that queue was never created.
		if (((IDownloadCallback) httpCallback).getIsMyphoto()) {
			if (downQueueofMyPhoto != null) {
				if (((IDownloadCallback) httpCallback).getPriority()) {
					handle = downQueueofMyPhoto.addTask(this, 0);
				} else {
					handle = downQueueofMyPhoto.addTask(this, -1);
				}
			}
		} else {
			if (downQueueofSharePhoto != null) {
				if (((IDownloadCallback) httpCallback).getPriority()) {
					handle = downQueueofSharePhoto.addTask(this, 0);
				} else {
					handle = downQueueofSharePhoto.addTask(this, -1);
				}
			}
		}
		return handle;
	}
}
