/*
 * Mutable record of one file upload: local path, file name, remote target path, size, MD5 and
 * creation time, plus the UploadFileTask, progress handler and TaskHandle attached to it. All
 * fields are public, so the accessors are extra ways to reach them and guard nothing.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.huawei.hicloud.photosharesdk.request.connection.UploadFileTask;
import com.huawei.hicloud.photosharesdk.request.connection.UploadProgressHandler;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;

public class UploadItem {	
    /**
     * Creation time is kept as a String, not as a number.
     */
    public String createTime;

	public String fileLocalPath;
	
	public String fileName;
	public String upToDbankPath;
	public UploadFileTask task;
	public UploadProgressHandler handler;
	public long fileSize;
	
	/**
	 * MD5 starts as an empty string, while the other reference fields start null.
	 */
	public String fileMD5 = "";
	
	/**
	 * Handle of the pool task for this upload, read and written through getmTashHandle and
	 * setmTashHandle.
	 */
	public TaskHandle mTashHandle;
	
    public String getCreateTime()
    {
        return createTime;
    }
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    /**
     * getUpPath and setUpPath read and write upToDbankPath under a shorter name.
     */
    public String getUpPath() {
        return upToDbankPath;
    }
	public void setUpPath(String upPath) {
		this.upToDbankPath = upPath;
	}
	public UploadFileTask getTask() {
		return task;
	}
	public void setTask(UploadFileTask task) {
		this.task = task;
	}
	public UploadProgressHandler getHandler() {
		return handler;
	}
	public void setHandler(UploadProgressHandler handler) {
		this.handler = handler;
	}
	/**
	 * getLength/setLength and getFileSize/setFileSize both work on fileSize. The length pair is
	 * final, so a subclass cannot make the two pairs disagree.
	 */
	public final long getLength() {
		return fileSize;
	}
	public final void setLength(long length) {
		this.fileSize = length;
	}
    public TaskHandle getmTashHandle() {
        return mTashHandle;
    }
    public void setmTashHandle(TaskHandle mTashHandle) {
        this.mTashHandle = mTashHandle;
    }
    public String getFileLocalPath()
    {
        return fileLocalPath;
    }
    public void setFileLocalPath(String filePath)
    {
        this.fileLocalPath = filePath;
    }
    public String getFileName()
    {
        return fileName;
    }
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    public long getFileSize()
    {
        return fileSize;
    }
    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }	
}
