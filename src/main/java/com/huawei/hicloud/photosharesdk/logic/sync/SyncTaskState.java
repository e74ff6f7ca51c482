/*
 * Tracks a sync task's phase as one of four int constants, numbered 0 to 3 in the order the phases
 * are described, plus a timestamp for each phase.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

/**
 * 定义端云同步任务的状态
 *
 */
class SyncTaskState
{
    /**
     * 相册刚插入，代表任务还没开始
     */
    public static final int INITED = 0;

    /**
     * 查询版本的请求任务已经处理请求，端云对比的线程池
     * 正在运行，如果有请求失败要从任务队列中剔除
     */
    public static final int REQUESTBEGIN = 1;

    /**
     * 端云对比开始状态，如果出端云对比失败的情况，
     * 需要撤除任务队列，如果是超时失败尝试更新任务队列中的优先
     * 级，再次执行端云对比操作
     */
    public static final int COMPAREBEGIN = 2;

    /***
     * 端云对比结束，任务结束
     */
    public static final int COMPAREEND = 3;

    /**
     * Starts at INITED; nothing here checks that it holds one of the four constants.
     */
    public int mState = INITED;

    /***
     * 请求开始的时间戳
     */
    public long mRequestTimeStamp = 0;

    /**
     * 端云对比开始的时间戳
     */
    public long mCompareBeginTimeStamp = 0;

    /**
     * 端云对比结束的时间戳
     */
    public long mCompareEndTimeStamp = 0;
}
