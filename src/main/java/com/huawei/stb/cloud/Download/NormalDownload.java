/*
 * Downloads either the thumbnail or the main file of a MediaInfo into a cache file on the calling
 * thread, and reports the outcome through the inherited DownLoadStateListener. The constructor
 * picks the URL and clears the other one on the shared MediaInfo, then resolves the cache file.
 * run checks that file, asks HttpUtils for the size, issues a GET and copies 1024-byte chunks
 * until the counted bytes reach that size. It then stores the local path on the MediaInfo and
 * reports SUCCESS. Failures before or during transfer are reported as CANCEL with a reason;
 * cancel() only sets a flag that the copy loop polls.
 */
package com.huawei.stb.cloud.Download;

import android.util.Log;

import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.HttpUtils;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载实现类 正常下载实现文件下载 继承与DownloadFile 类
 * 
 */
public class NormalDownload extends DownloadFile {

    /**
     * Volatile because cancel() may be called from another thread while run is copying; it is
     * polled once per chunk.
     */
    private volatile boolean bCancel = false;

    private boolean mbIsThum = false;

    private MediaInfo mMediaInfo;

    private String mDownloadUrl;

    String localPath = null;

    /**
     * Set to null in the finally block once a stream was obtained, so a second call to run takes
     * the no-cache-file branch and reports REASON_CANCEL.
     */
    File file = null;

    /**
     * Fetched lazily from getDownLoadStateListener and reused for later reports in the same run.
     */
    DownLoadStateListener dlsl = null;

    private static final String TAG = "NormalDownload";

    /**
     * Connect timeout in milliseconds, used when mTimeout is zero or negative.
     */
    private static final int DEFAULT_TIMEO_OUT = 8000;

    // 超时时间 没有设置或者小于0时，采用默认超时时间
    private int mTimeout = 0;

    public NormalDownload(boolean isthum, MediaInfo mediainfo) {

        // Clearing the unused URL on the caller's MediaInfo means the object later passed to the
        // listener carries only the URL being fetched.
        if (isthum) {
            mDownloadUrl = mediainfo.getMediaThumbUrl();
            mediainfo.setMediaUrl(null);
            Log.e(TAG, "isThum is true ---mDownloadUrl ==" + mediainfo.getMediaThumbUrl());
        } else {
            mDownloadUrl = mediainfo.getMediaUrl();
            mediainfo.setMediaThumbUrl(null);
            Log.e(TAG, "isThum is false ---mDownloadUrl ==" + mediainfo.getMediaThumbUrl());
        }

        setIsThum(isthum);
        setMediaInfo(mediainfo);
        // Resolved after setIsThum so that isThum() already reflects this instance's choice of
        // thumbnail or main file.
        file = DownLoadFileMgr.getPreCacheFile(mediainfo, isThum());
        Log.e(TAG, "info thumuri ==" + getMediaInfo().getMediaThumbUrl());
    }

    @Override
    public void cancel() {
        setCancel(true);
    }

    @Override
    public void run() {

        Log.d(TAG, "run uri" + getMediaInfo().getMediaThumbUrl() + getMediaInfo().getMediaName());

        // No cache path (no media name, or a name outside the cache dir): a retry can't help.
        if (file == null) {
            Log.e(TAG, "cache file is null");
            dlsl = getDownLoadStateListener();
            if (dlsl != null) {
                dlsl.downloadState(Constant.DownLoadState.CANCEL, Constant.DownLoadState.REASON_CANCEL, getMediaInfo(), mbIsThum);
            }
            return;
        }
        // -2 signals that the size lookup failed; any other value is taken as the byte count that
        // marks completion.
        long fileSize = HttpUtils.getFileSize(mDownloadUrl);
        if (fileSize == -2) {
            Log.e(TAG, "getFileSize is fail");
            dlsl = getDownLoadStateListener();
            if (dlsl != null) {
                dlsl.downloadState(Constant.DownLoadState.CANCEL, Constant.DownLoadState.REASON_CONNECTION, getMediaInfo(), mbIsThum);
            }
            return;
        }
        Log.d(TAG, " Normal ! ");

        RandomAccessFile threadfile = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;
        int length = -1;
        byte[] buffer = new byte[1024];
        long downsize = 0;
        BufferedOutputStream out = null;

        try {

            URL url = new URL(mDownloadUrl);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty(
                "Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap,application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");

            // Writes the default back into mTimeout, so getTimeout reports 8000 after a run
            // without a positive timeout.
            mTimeout = mTimeout > 0 ? mTimeout : DEFAULT_TIMEO_OUT;
            conn.setConnectTimeout(mTimeout);
            Log.d(TAG, "time out ---" + mTimeout);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            inStream = conn.getInputStream();

            Log.d(TAG, "get stream");
            if (inStream == null) {
                Log.d(TAG, "get stream == null");
                dlsl = getDownLoadStateListener();
                if (dlsl != null) {
                    dlsl.downloadState(Constant.DownLoadState.CANCEL, Constant.DownLoadState.REASON_CONNECTION, getMediaInfo(), true);
                }
            }

            // FileOutputStream without append truncates an existing cache file, so every download
            // starts from byte zero; otherwise the path is taken from getCachePath.
            if (file.exists()) {
                out = new BufferedOutputStream(new FileOutputStream(file));
            } else {

                localPath = DownLoadFileMgr.getCachePath(mMediaInfo, isThum());

                file = new File(localPath);

                out = new BufferedOutputStream(new FileOutputStream(file));

            }

            Log.d(TAG, "start download nomalurl");
            while ((length = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                out.flush();
                downsize = downsize + length;

                // A cancel returns without calling the listener; the finally block still closes
                // the streams and the connection.
                if (isCancel()) {
                    Log.d(TAG, "download0 is cancel");
                    return;
                }

                // Completion is judged by count against the reported size, not by end of stream:
                // with fileSize 2500, reads of 1024, 1024 and 452 give 2500 and succeed. If the
                // stream ends short of the size, the loop exits without any listener call.
                if (downsize >= fileSize) {

                    Log.d(TAG, "download0 is complete" + length);
                    String localpath = null;
                    // The local path goes into the field that matches the kind downloaded, next to
                    // the remote URL the constructor kept.
                    if (isThum()) {

                        localpath = DownLoadFileMgr.getCachePath(mMediaInfo, true);
                        mMediaInfo.setMediaThumburlLocal(localpath);

                    } else {
                        localpath = DownLoadFileMgr.getCachePath(mMediaInfo, false);
                        mMediaInfo.setMediaUrlLocal(localpath);
                    }
                    Log.e(TAG, "downloadState" + mMediaInfo.getMediaThumbUrl());

                    if (dlsl == null) {
                        dlsl = getDownLoadStateListener();
                    }
                    if (dlsl != null) {
                        dlsl.downloadState(Constant.DownLoadState.SUCCESS, Constant.DownLoadState.ALL_DOWNLOADED, getMediaInfo(),
                            mbIsThum);
                    } else {
                        Log.e(TAG, "DownLoadStateListener is null");
                    }

                    break;
                } else {
                    Log.e(TAG, "normal offset == " + length);

                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            if (dlsl == null) {
                dlsl = getDownLoadStateListener();
            }
            if (dlsl != null) {
                dlsl.downloadState(Constant.DownLoadState.CANCEL, Constant.DownLoadState.REASON_CONNECTION, getMediaInfo(), mbIsThum);
            }
        } finally {
            // The output stream is closed only when an input stream was obtained; both are closed
            // in the same try, so an error closing the input skips closing the output.
            if (inStream != null) {
                try {
                    file = null;
                    inStream.close();
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (threadfile != null) {
                try {
                    threadfile.close();

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void setDownloadInfo(DownloadInfo downInfo) {

    }

    // 是否取消下载
    public boolean isCancel() {
        return bCancel;
    }

    public void setCancel(boolean bCancel) {
        this.bCancel = bCancel;
    }

    @Override
    public String getMediaUrl() {
        return mDownloadUrl;
    }

    /**
     * Always a single thread, since the whole file is fetched over one connection.
     */
    @Override
    public int getThreadNum() {
        return 1;
    }

    public MediaInfo getMediaInfo() {
        Log.d(TAG, "this :" + this + "  mediainfo ==" + mMediaInfo);
        return mMediaInfo;
    }

    public void setMediaInfo(MediaInfo mediainfo) {
        mMediaInfo = mediainfo;
        Log.d(TAG, "this :" + this + "  mediainfo ==" + mMediaInfo);
    }

    public boolean isThum() {
        return mbIsThum;
    }

    public void setIsThum(boolean isThum) {
        mbIsThum = isThum;

    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * The value goes straight to setConnectTimeout in run, which takes milliseconds; zero or
     * negative selects the 8000 default.
     */
    public void setTimeout(int timeOutSecond) {
        mTimeout = timeOutSecond;
    }

}
