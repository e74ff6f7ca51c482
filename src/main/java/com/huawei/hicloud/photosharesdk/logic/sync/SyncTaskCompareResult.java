/*
 * Holds one comparison outcome for a photo or folder: mResult keeps the outcome code, and the
 * other public fields carry the file, folder and sharer metadata that go with it.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

class SyncTaskCompareResult {
    /** 未知*/
    public static final int RESULT_UNKNOWN = 0x00;
    /** 本地增加了文件夹*/
    public static final int FOLDER_LOCAL_CREATE = 0x01;
    /** 本地删除了文件夹*/
    public static final int FOLDER_LOCAL_DELETE = 0x02;
    /** 服务器增加了文件夹*/
    public static final int FOLDER_SERVER_CREATE = 0x03;
    /** 服务器删除了文件夹*/
    public static final int FOLDER_SERVER_DELETE = 0x04;
    /** 本地增加了文件，需要上传云空间*/
    public static final int LOCAL_FILE_UPLOAD = 0x07;
    /** 本地删除了文件，需要删除云空间*/
    public static final int LOCAL_FILE_DELETE = 0x08;

    /**
     * SERVER_* values overlap the codes above (0x01 is both FOLDER_LOCAL_CREATE and
     * SERVER_FOLDER_EXIST), so a value is only meaningful when you know which group it came from.
     */
    public static final int SERVER_FOLDER_EXIST = 0x01;

    public static final int SERVER_FOLDER_NONE = 0x02;

    public static final int SERVER_FILE_EXIST = 0x04;

    public static final int SERVER_FILE_DOWNLOAD = 0x05;

    public static final int SERVER_FILE_DELETE = 0x06;

    public static final int SERVER_FILE_NONE = 0x08;

    /**
     * DB_* values are single bits above 0x08, so OR-ing one with a SERVER_* value cannot collide,
     * for example SERVER_FILE_EXIST | DB_FILE_NONE = 0x04 | 0x80 = 0x84.
     */
    public static final int DB_FOLDER_EXIST = 0x10;
    public static final int DB_FOLDER_NONE = 0x20;
    public static final int DB_FILE_EXIST = 0x40;
    public static final int DB_FILE_NONE = 0x80;


    public String mPhotoName = "";
    public String mLocalPath = "";
    public String mServerPath = "";
    public String mSharePath = "";
    public int mResult = RESULT_UNKNOWN;
    /**
     * Starts at -1 until a directory type is assigned.
     */
    public int mDirType = -1;
    public String mFileMd5 = "";
    public String mFileUrl = "";
    public long mFileSize = 0;
    public String mCreateTime = "";
    public String mFolderInfo = "";
    public String mSharerAccount = "";
    public String mSharerName = "";
    public String mReceivers = "";
    public Object mObj = null;
    public int mThumbFailTimes = 0;
    public boolean mFromPush = false;
    public String mDisplayName = "";
    public int mDownloadTimes = 0;// 下载次数
}
