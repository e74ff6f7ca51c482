/*
 * Holds the parameters of one download: media item, target directory, file and cell lengths, and
 * fragment list. Each field has a plain getter and setter with no checks.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.List;

public class DownloadInfo {

	private int mCellLength;

	private int mFileLength;

	public int getCellLength() {
		return mCellLength;
	}

	public String getDownLoadDir() {
		return mDownLoadDir;
	}

	public List<FragmentInfo> getFragmentInfoList() {
		return mFrgmtInfoList;
	}

	public int getFileLength() {
		return mFileLength;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public static boolean isSupportContinueDownload() {
		return mbSupportContinueDownload;
	}

	public void setCellLength(int newVal){
		mCellLength = newVal;
	}

	public void setDownLoadDir(String newVal){
		mDownLoadDir = newVal;
	}

	public void setFragmentInfoList(List<FragmentInfo> newVal){
		mFrgmtInfoList = newVal;
	}

	public void setFileLength(int newVal){
		mFileLength = newVal;
	}

	public void setMediaInfo(MediaInfo newVal){
		mediaInfo = newVal;
	}
	
	/**
	 * This writes a static field, so the value changes for every DownloadInfo and not only this
	 * one. It starts as true.
	 */
	public void setSupportContinueDownload(boolean newVal){
		mbSupportContinueDownload = newVal;
	}

	private MediaInfo mediaInfo;

	private String mDownLoadDir = null;

	private List<FragmentInfo> mFrgmtInfoList = null;

	private static boolean mbSupportContinueDownload = true;
}
