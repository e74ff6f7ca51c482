/*
 * Counts the direct children of one directory and picks a media record to represent it, and offers
 * a static check of how many of a directory's children are in a selection set. The constructor
 * runs the scan once, so the counts and item info reflect the directory at that moment, though the
 * setters can overwrite the counts later. Child files are looked up in the media store by absolute
 * path, and the first image, video or audio file that has a row there supplies the item info.
 */
package com.huawei.android.ttshare.ui;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class DirectoryProperty {
    private File mCurrentFile;
    
    private int mFileNumber;

    private int mDirectoryNumber;
    
    /**
     * Not filled by the scan; it stays 0 until a caller sets it.
     */
    private int mFileShareNumber;
    
    /**
     * Not filled by the scan; it stays 0 until a caller sets it.
     */
    private int mShareNumber;
    
    /**
     * Stays null unless a child file's media store lookup returns a row, and is set at most once
     * per scan.
     */
    private DLNAListItemInfo itemInfo;
    
    public final static String DIRECTORY = "directory";
    
    public DirectoryProperty(File currentFile) {
        this.mCurrentFile = currentFile;
        initFiled();
    }

    /**
     * Returns 0 when the selection is empty or the directory has no children, 2 when every direct
     * child is selected, 1 when only some are, and 3 when none are; for example 4 children with 2
     * in the set give 1, and 4 with all 4 give 2. Only direct children are matched, so selected
     * files deeper down do not count.
     */
    public static int checkDirSelectStatus(File mCurrentDirectory, HashSet<File> operationSet) {
        int ret = 0;
        int selectFileNum = 0;
        // An empty set returns 0 before the directory is listed, so a directory with children but
        // no selection gets 0 here, not 3.
        if (operationSet.size() == 0) {
            return ret;
        }
        ArrayList<File> subFiles = FileUtil.getSubFiles(mCurrentDirectory);
        for (File file : subFiles) {
            if (operationSet.contains(file)) {
                selectFileNum++;
            }
        }
        if (selectFileNum != 0) {
            if (selectFileNum == subFiles.size()) {
                ret = 2;
            } else {
                ret = 1;
            }
        } else {
            if (subFiles.size() != 0) {
                ret = 3;
            }
        }
        return ret;
    }
    
    /**
     * 初始化文件目录属性
     * */
    private void initFiled() {
        // A null or non-directory leaves both counts at 0 and itemInfo null.
        if (mCurrentFile == null || !mCurrentFile.isDirectory()) {
            return;
        }
        // Anything that is not a plain file, not only a real directory, is counted as a directory.
        for (File file : FileUtil.getSubFiles(mCurrentFile)) {
            if (file.isFile()) {
                mFileNumber ++;
                synchronized (file) {
                    // Once one file has produced item info, later files skip the media store
                    // query, so the first match in listing order wins.
                    if (itemInfo == null) {
                        DebugLog.d("LFCA", file.getAbsolutePath());
                        String fileType = FileUtil.getFileType(file);
                        // Files of any other type are counted but never looked up.
                        if (fileType.equals("image")) {
                            List<DLNAImageInfo> imageFromMediaStoreByDataPath = DLNAProvider.getImageFromMediaStoreByDataPath(DlnaApplication.getsContext(),
                                    file.getAbsolutePath());
                            DebugLog.i("LFCA", "imageFromMediaStoreByDataPath:" + imageFromMediaStoreByDataPath);
                            // A file with no media store row leaves itemInfo null, so the next
                            // image, video or audio child is tried.
                            if (imageFromMediaStoreByDataPath != null && imageFromMediaStoreByDataPath.size() > 0) {
                                itemInfo = DLNAInfoUtil.convert(imageFromMediaStoreByDataPath.get(0));
                            }
                        } else if (fileType.equals("video")) {
                            List<DLNAVideoInfo> videoFromMediaStoreByDataPath = DLNAProvider.getVideoFromMediaStoreByDataPath(DlnaApplication.getsContext(),
                                    file.getAbsolutePath());
                            DebugLog.i("LFCA", "videoFromMediaStoreByDataPath:" + videoFromMediaStoreByDataPath);
                            if (videoFromMediaStoreByDataPath != null && videoFromMediaStoreByDataPath.size() > 0) {
                                itemInfo = DLNAInfoUtil.convert(videoFromMediaStoreByDataPath.get(0));
                            }
                        } else if (fileType.equals("audio")) {
                            List<DLNAAudioInfo> audioFromMediaStoreByDataPath = DLNAProvider.getAudioFromMediaStoreByDataPath(DlnaApplication.getsContext(),
                                    file.getAbsolutePath());
                            DebugLog.i("LFCA", "audioFromMediaStoreByDataPath:" + audioFromMediaStoreByDataPath);
                            if (audioFromMediaStoreByDataPath != null && audioFromMediaStoreByDataPath.size() > 0) {
                                itemInfo = DLNAInfoUtil.convert(audioFromMediaStoreByDataPath.get(0));
                            }
                        }
                    }
                }
            } else {
                mDirectoryNumber ++;
            }
        }
    }

    public int getmFileNumber() {
        return mFileNumber;
    }

    /**
     * 获取当前文件夹下的所有目录和文件的数量
     */
    public int getAllFileNumber() {
        // Sum of the two counts from the scan, or of whatever values the setters last stored.
        return mDirectoryNumber + mFileNumber;
    }
    
    public void setmFileNumber(int mFileNumber) {
        this.mFileNumber = mFileNumber;
    }

    public int getmDirectoryNumber() {
        return mDirectoryNumber;
    }

    public void setmDirectoryNumber(int mDirectoryNumber) {
        this.mDirectoryNumber = mDirectoryNumber;
    }

    public int getmFileShareNumber() {
        return mFileShareNumber;
    }

    public void setmFileShareNumber(int mFileShareNumber) {
        this.mFileShareNumber = mFileShareNumber;
    }

    public int getmShareNumber() {
        return mShareNumber;
    }

    public void setmShareNumber(int mShareNumber) {
        this.mShareNumber = mShareNumber;
    }

    public DLNAListItemInfo getDLNAListItemInfo() {
        return itemInfo;
    }
}
