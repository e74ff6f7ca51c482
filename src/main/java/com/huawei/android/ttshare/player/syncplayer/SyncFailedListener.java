/*
 * Callback that receives sync failures and their messages.
 */
package com.huawei.android.ttshare.player.syncplayer;

public interface SyncFailedListener {
	public void OnFaild(ESyncType type,SyncFaildMessage value);
}
