/*
 * Data holder for one device-cloud sync task. All of its state is in public mutable fields with
 * defaults, and its only logic is toString.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

/**
 * 定义端云同步任务
 *
 */
class SyncTaskItem
{

    /**
     * Private, so other code sees the default folder type only as 0. mFrom also starts at 0, the
     * value its own comment ties to the user's own album.
     */
    private static final int UNKNOWN = 0; //目录默认类型
    /**
     * 任务的唯一标识
     */
    public int mTaskID;

    /**
     * dbank 中的路径，如/photoshare/myshare/id/photoshare,/center/alb/2014/01/.jpg
     */
    public String mServerPath = "";

    /**
     * 目录类型
     */
    public int mFolderType = UNKNOWN;

    /**
     * 是否需要请求
     */
    public boolean mNeedRequest = false;

    /**
     * 请求对象
     */
    public Object mObject = null;

    /**
     * 任务的优先级
     */
    public int mPriortity = 0;

    /**
     * 时间戳，作为优先级的一部分
     */
    public long mTimeStamp = 0;

    /***
     * 上次同步任务的组员相册ID， UNKNOWN代表自己的相册
     */
    public int mFrom = 0;

    /**
     * 任务是否失败，失败的会被丢，到防止到失败队列里面
     */
    public boolean mFailed = false;

    /**
     * 重试次数，当任务失败的时候如果重试次数小于默认值，将该任务添加到任务队列
     */
    public int mRetryTimes = 0;

    /**
     * 分享目录，如果是自己的相册，存为"";或者中控的路径
     */
    public String mSharePath = "";

    /**
     * 相册目录的local path
     */
    public String mLocalPath = "";

    /**
     * 总变更推送的变更类型，在推送的时候如果大量变更就全局比较，否则就部分比较
     */
    public int mPushChangeType = -1;

    /**
     * 任务是否需要目录比较，=true表端云对比的时候需要整个目录比较
     */
    public boolean mDirCompare = false;

    /**
     * 分享目录的dbank账号或邮箱或手机号
     */
    public String mShareAccount = "";

    /**
     * 分享目录的昵称
     */
    public String mNickName = "";

    /**
     * 分享目录的所有者显示的名字
     */
    public String mDisplayName = "";

    /**
     * 是否强制比较，还是走服务器的时间戳
     */
    public boolean mForceCompare = false;

    /**
     * 任务的错误码
     */
    public int mErrorCode = 0;

    /**
     * Prints seven fields only. Task ID, priority, timestamp, retry count, failure flag, account,
     * names and error code are left out, so log lines from this method cannot show them.
     */
    @Override public String toString()
    {
        StringBuffer buffer = new StringBuffer("SyncTaskItem:");
        buffer.append("mServerPath:").append(mServerPath);
        buffer.append(";mFolderType:").append(mFolderType);
        buffer.append(";mLocalPath:").append(mLocalPath);
        buffer.append(";mSharePath:").append(mSharePath);
        buffer.append(";mDirCompare:").append(mDirCompare);
        buffer.append(";mNeedRequest:").append(mNeedRequest);
        buffer.append(";mForceCompare:").append(mForceCompare);
        return buffer.toString();
    }
}
