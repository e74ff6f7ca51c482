package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.Util.HttpUtils;
import com.huawei.stb.cloud.Util.Log;

/**
 * A download split into fragments that MultiFileDownload threads fill: each tells this object when
 * its fragment is complete, or that the download was cancelled with a state code.
 */
public class BreakPointDownload {
    private static final String TAG = "BreakPointDownload";
    private int mCompletedFragments;
    private int mCancelState;

    /**
     * The length of the file at url, or -2 when the server does not give it.
     */
    public static long getFileSize(String url) {
        return HttpUtils.getFileSize(url);
    }

    public synchronized void downLoadCompleteListen() {
        mCompletedFragments++;
        Log.D(TAG, "fragments complete: " + mCompletedFragments);
    }

    public synchronized void cancel(int state) {
        mCancelState = state;
        Log.D(TAG, "cancelled, state " + mCancelState);
    }
}
