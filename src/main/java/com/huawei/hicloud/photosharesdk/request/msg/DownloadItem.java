/*
 * Plain holder for one file to download: its name, save path, remote path, MD5, size and URL, plus
 * an optional TaskHandle for the pool task attached to it.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;

public class DownloadItem {
	public String fileName;
	public String savePath;
	public String dbankPath;
	public String fileMD5;
	public long fileSize;
	public String fileUrl;
	
    protected TaskHandle taskhandle = null;
    
    public TaskHandle getTaskHandle(){
        return taskhandle;
    }
    
    public void setTaskHandle(TaskHandle task){
        this.taskhandle = task;
    }
	
	/**
	 * Builds a one-line summary of the six data fields and leaves out the task handle; 256 is only
	 * the builder's starting capacity.
	 */
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("DownloadItem [");
        sb.append("fileName=").append(fileName);
        sb.append(", savePath=").append(savePath);
        sb.append(", dbankPath=").append(dbankPath);
        sb.append(", fileMD5=").append(fileMD5);
        sb.append(", fileSize=").append(fileSize);
        sb.append(", fileUrl=").append(fileUrl);
        return sb.toString();
    }
	
}
