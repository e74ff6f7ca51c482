/*
 * Unit of work run by a TaskThread. The timeout timer is started just before runTask and stopped
 * on cancel, and onTaskResponse reports success or one of two timeout codes.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import java.util.TimerTask;

public interface TaskObject {
    public static final int RESPONSE_SUCCESS = 0;
    public static final int RESPONSE_TIMEOUT_ONRUN = 1; 
    public static final int RESPONSE_TIMEOUT_RUNNING = 2;
    
    public void runTask() throws InterruptedException;
       
    public void onTaskResponse(int rspCode);
    
    public void setTimeoutTask(TimerTask timeoutTask);
    
    public void startTimeoutTimer();
    public void stopTimeoutTimer();
    
    public void onCancelTask();
}
