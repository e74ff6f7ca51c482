/*
 * Carries what one download needs. The constructor copies the name, URL, account id and size out
 * of a MediaInfo and records whether the thumbnail is wanted. The copied fields are a snapshot
 * taken at construction: setMediaInfo swaps the object but does not refresh them, and each setter
 * changes only its own field.
 */
package com.huawei.stb.cloud.Util;

import com.huawei.stb.cloud.aidl.MediaInfo;

public class DownLoadParam {
	
	private int mAccountId; // 下载用户的accountId
	private String mDownloadUrl;
	private String mFileSaveDir;
	private String mFileName;

	/**
	 * Static and shared by every instance; only this class could assign it and it never does, so
	 * getThreadNum always returns 4.
	 */
	private static int MTHREADNUM = 4;
	
	private MediaInfo mMediaInfo; // mediainfo object
	
	/**
	 * Stored as text, exactly as MediaInfo supplies it.
	 */
	private String mFileSize;     // file size 
	
	private boolean mIsThumb; // is download thumb
	
	public int getThreadNum() {
		return MTHREADNUM;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String mDownloadUrl) {
		this.mDownloadUrl = mDownloadUrl;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getFileSaveDir() {
		return mFileSaveDir;
	}

	public void setFileSaveDir(String mFileSaveDir) {
		this.mFileSaveDir = mFileSaveDir;
	}
	
	public int getAccountId() {
		return mAccountId;
	}

	public void setAccountId(int mAccountId) {
		this.mAccountId = mAccountId;
	}

	/**
	 * info must not be null because it is dereferenced at once. mFileSaveDir stays null until
	 * setFileSaveDir is called.
	 */
	public DownLoadParam(MediaInfo info, boolean isThumb) {
		this.mMediaInfo = info;
		// media name
		this.mFileName = info.getMediaName();
		// media url
		this.mDownloadUrl = info.getMediaUrl();
		this.mAccountId = info.getAccountId();
		// media size
		this.mFileSize = info.getMediaSize();
		// is download thumb
		this.mIsThumb = isThumb;
	}

	public MediaInfo getMediaInfo() {
		return mMediaInfo;
	}

	public void setMediaInfo(MediaInfo mMediaInfo) {
		this.mMediaInfo = mMediaInfo;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public void setFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}

	public boolean isThumb() {
		return mIsThumb;
	}

	public void setIsThumb(boolean mIsThumb) {
		this.mIsThumb = mIsThumb;
	}
	
}
