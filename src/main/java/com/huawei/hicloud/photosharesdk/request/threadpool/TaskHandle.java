/*
 * Handle to a queued or running task. It exposes a state from the TASK_STATE constants and the
 * wrapped TaskObject, and cancel takes an iterator so a caller can remove it while iterating.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import java.util.Iterator;

public interface TaskHandle {
    public static final int TASK_STATE_INITIALIZE = 0;
    public static final int TASK_STATE_WAITING = 1;
    public static final int TASK_STATE_RUNNING = 2;
    public static final int TASK_STATE_FINISHED = 3;
    public static final int TASK_STATE_CANCEL = 4;
    public static final int TASK_STATE_CANCELRUNNING = 5;
    
    public int getState();
    public TaskObject getTaskObject();
    public boolean cancel(Iterator<TaskHandle> taskItr);
}
