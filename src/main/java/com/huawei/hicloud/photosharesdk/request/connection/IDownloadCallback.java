package com.huawei.hicloud.photosharesdk.request.connection;

import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.exception.SDUnavailableException;

import java.io.RandomAccessFile;

/**
 * 下载回调接口类
 * 
 */
public interface IDownloadCallback {
	/**
	 * startDownloadCallback
	 */
	void startDownloadCallback();

	/**
	 * successDownloadCallback
	 */
	void successDownloadCallback();

	/**
	 * deleteFailedFile
	 */
	void deleteFailedFile();

	/**
	 * canceledCallback
	 */
	void canceledCallback();

	/**
	 * pausedCallback
	 */
	void pausedCallback();

	/**
	 * onProgressChanged
	 * 
	 * @param getLength
	 * @param totalLength
	 */
	void onProgressChanged(long getLength, long totalLength);

	/**
	 * getBaseDir
	 * 
	 * @return String
	 */
	String getBaseDir();

	/**
	 * getPriority
	 * 
	 * @return
	 */
	boolean getPriority();

	/**
	 * getIsMyphoto
	 * 
	 * @return
	 */
	boolean getIsMyphoto();

	/**
	 * createFile 私有数据区创建文件
	 * 
	 * @param mLength
	 * @return
	 * @throws SDUnavailableException 
	 * @throws NoEnoughSpaceException 
	 */
	RandomAccessFile createFile(long mLength) throws SDUnavailableException, NoEnoughSpaceException;

}
