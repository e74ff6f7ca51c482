/*
 * A Thread implementing IDownloadFile whose overrides return only null, zero or nothing, so
 * starting it ends at once. It only stores a DownLoadStateListener for later retrieval.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.PreCache.IPreCachePolicy;

public class DownloadFile  extends Thread implements IDownloadFile {
	
	public DownLoadStateListener mDownLoadStateListen = null;
	
	@Override
	public String getDownLoadItemName() {
		return null;
	}

	@Override
	public int getThreadNum() {
		return 0;
	}
	
	@Override
	public int getAccountId() {
		return 0;
	}

	@Override
	public String getMediaUrl() {
		return null;
	}
	
	@Override
	public void cancel() {

		return;
	}
	
	@Override
	public void run()
	{
		return;
	}
	

	@Override
	public void setPreCachePolicy(IPreCachePolicy policy) {
		
	}
	
	/**
	 * Keeps a single listener, replacing any earlier one; passing null clears it.
	 */
	public void registerDownLoadState(DownLoadStateListener DownloadState)
	{
		mDownLoadStateListen = DownloadState;
	}

	public DownLoadStateListener getDownLoadStateListener()
	{
		return mDownLoadStateListen;
	}
}
