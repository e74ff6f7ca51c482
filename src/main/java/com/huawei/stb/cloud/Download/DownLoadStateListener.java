/*
 * Receives state and message codes for one media item's download, thumbnail or original.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.aidl.MediaInfo;

public interface DownLoadStateListener {
	public void downloadState(final int state,
			final int msg, final MediaInfo mediaInfo,
			final boolean isThumbnail);

}
