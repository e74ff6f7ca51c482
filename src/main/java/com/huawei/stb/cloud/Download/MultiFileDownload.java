/*
 * Copies one byte range of a larger download from an already-opened stream into a shared file, as
 * its own thread. run seeks a RandomAccessFile to the range's start, copies 4096-byte chunks, and
 * writes the advancing start position back into the shared FragmentInfo after each chunk, so
 * progress survives the thread. It reports to the owning BreakPointDownload once the inclusive end
 * is passed, or when a cancel is seen. The stream is closed on every exit path, including when
 * there is nothing to copy.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.Util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.URL;

public class MultiFileDownload extends Thread {
    private DataInputStream mStream;
    private BreakPointDownload mDownloadFile;
    private String TAG = "DownLoadPartFile";
    private URL mDownloadUrl;
    private FragmentInfo mFragmentInfo;
    /**
     * Volatile so that a setCancel from another thread is seen by the copy loop, which checks it
     * only after each chunk has been written and recorded.
     */
    private volatile boolean bCancel = false;
    private static int BYTE_NUM = 4096;
    private File mFileSave;

    public MultiFileDownload(FragmentInfo fragmentInfo, DataInputStream inputStream, File fileSaveDir,
            BreakPointDownload filedownload) {
        mFragmentInfo = fragmentInfo;
        mFileSave = fileSaveDir;
        mDownloadFile = filedownload;
        mStream = inputStream;
    }

 

    @Override
    public void run() {
        RandomAccessFile threadfile = null;
        byte[] buffer = new byte[BYTE_NUM];
        if (null == mFragmentInfo) {
            Log.E(TAG, "START END INFO IS NULL");
            closeStream();
            return;
        }
        // 分段起点
        long startPos = mFragmentInfo.getStartPos();
        // 分段终点
        long endPos = mFragmentInfo.getEndPos();
        // A range whose start is not below its end is treated as already done, and only the stream
        // is closed.
        if (mFragmentInfo.getStartPos() < mFragmentInfo.getEndPos()) {
            try {
                
                if (mStream == null) {
                     Log.D(TAG, "connect fail");
                    return;
                }
                // Mode "rw" creates the file if it is missing and keeps existing bytes, so other
                // ranges written into the same file are not truncated; the seek places this range
                // at its offset.
                threadfile = new RandomAccessFile(mFileSave, "rw");
                threadfile.seek(startPos);
                Log.D(TAG, "download2 is excuteing"+ buffer);
                int offer;
                while ((offer= mStream.read(buffer)) != -1) {
                    threadfile.write(buffer, 0, offer);
                    startPos = startPos + offer;
                    // Recording progress after every write keeps the FragmentInfo's start at the
                    // first byte not yet stored, so a later run can resume from that point.
                    mFragmentInfo.setStartPos(startPos);
                    // The end position is inclusive: a range of 0..4095 completes once startPos
                    // reaches 4096, after which the owner is notified and the loop stops.
                    if (startPos >= endPos+1) {
                        Log.D(TAG, "download0 is complete----");
                        mDownloadFile.downLoadCompleteListen();
                        break;
                    }
                    // Cancel is checked only after the chunk is written, so up to one buffer of
                    // data may land after the request; the owner is told through cancel(4).
                    if (isCancel()) {
                        Log.D(TAG, "download0 is cancel");
                        mDownloadFile.cancel(4);
                        break;
                    }

                }
                
              Log.E(TAG, "offer is == -1 ? ==="+startPos+":"+endPos);  
            } catch (ProtocolException ex) {
                Log.E(TAG, "ProtocolException" + ex.getLocalizedMessage());
                ex.printStackTrace();

            } catch (IOException ex) {
                Log.E(TAG, "IOException" + ex.getLocalizedMessage());
                ex.printStackTrace();
            } finally {
                // Runs after completion, cancel, end of stream or an IOException alike, closing
                // the stream and then the file; close errors are printed and ignored.
                if (mStream != null) {
                    try {
                        mStream.close();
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
            }
        } else {
            closeStream();
        }

    }

    /**
     * Used on the paths that never open the file, so the caller's stream is still released there.
     */
    private void closeStream() {
        if (mStream != null) {
            try {
                mStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isCancel() {
        return bCancel;
    }

    public void setCancel(boolean bCancel) {
        this.bCancel = bCancel;
    }

    public URL getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(URL downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public File getFileSave() {
        return mFileSave;
    }

    public void setFileSaveDir(File fileSave) {
        mFileSave = fileSave;
    }

    public FragmentInfo getFragmentInfo() {
        return mFragmentInfo;
    }

    public void setFragmentInfo(FragmentInfo fragmentInfo) {
        mFragmentInfo = fragmentInfo;
    }

}
