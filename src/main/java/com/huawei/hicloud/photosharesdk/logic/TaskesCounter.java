/*
 * Counts outstanding tasks in a shared AtomicInteger. setTaskCount overwrites the count, and each
 * countDownTask call decrements it, resuming the media image observer through
 * MediaImageContentObserver.tryResumeObserve when it reaches zero.
 */
package com.huawei.hicloud.photosharesdk.logic;

import com.huawei.hicloud.photosharesdk.database.ovserver.MediaImageContentObserver;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <br>任务计数器
 */
public class TaskesCounter {
    /**
     * 日志TAG.
     */
    private static final String TAG = "TasksCounter";

    /**
     * 任务计数器.
     */
    private static AtomicInteger count = new AtomicInteger();

    /**
     * <br>私有构造函数
     */
    private TaskesCounter() {

    }

    /**
     * 设置任务计数.
     * 
     * @param countNumber
     *            计数
     */
    public static void setTaskCount(int countNumber) {
        // Setting the count, even to zero, never triggers the resume; only countDownTask does.
        count.set(countNumber);
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.v(TAG, "Taskes counts: " + countNumber);
        }
    }

    /**
     * 任务数递减.
     */
    public static void countDownTask() {
        // Only the decrement that lands exactly on 0 resumes the observer. With a count of 2, the
        // second call resumes it, and a third call goes to -1 with no further resume.
        if (count.decrementAndGet() == 0) {
            // 恢复观察者
            tasksFinished();
        }

        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.v(TAG, "Taskes counts : " + count.get());
        }
    }

    /**
     * 任务完成.
     */
    private static void tasksFinished() {
        // 恢复观察者
        MediaImageContentObserver.tryResumeObserve();
    }
}
