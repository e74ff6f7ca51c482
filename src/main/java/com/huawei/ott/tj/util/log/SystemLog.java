/*
 * Debug-gated logger that passes each message straight to the Android system log and holds nothing
 * to release.
 */
package com.huawei.ott.tj.util.log;

import com.huawei.ott.tj.util.Log;

public class SystemLog extends Log {
	@Override
	protected int printLog(int level, String tag, String msg) {
		if (!isDebug) {
			return -1;
		}

		return android.util.Log.println(level, tag, msg);
	}

	@Override
	protected void clearResource() {

	}
}
