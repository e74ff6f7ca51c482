package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.aidl.MediaInfo;

public interface DownLoadStateListener {
	public void downloadState(final int downloadSpeed,
			final int cachedSize, final MediaInfo mediaInfo,
			final boolean isThumbnail);

}
