/*
 * Task queue that, when a worker takes the head task, also drops later queued handles whose task
 * objects equal it, so that repeated work runs once.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import java.util.ArrayList;
import java.util.Iterator;

public class MergeTaskQueue extends TaskQueue {
    private int mMaxMerge = 0;
    
    public MergeTaskQueue(int maxThreadCount) {
        super(maxThreadCount);
        mMaxMerge = 10;
    }
    
    public MergeTaskQueue(int maxThreadCount, int maxMerge)
    {
        super(maxThreadCount);
        mMaxMerge = maxMerge;
    }
    
    @Override
    protected TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
        TaskHandleImpl task = null;
        synchronized(tasks){
            if(tasks.isEmpty()){
                tasks.wait(maxIdleTime);
            }
            if(!tasks.isEmpty()){
                task = (TaskHandleImpl)tasks.poll();
                TaskObject taskObj = task.getTaskObject();
                
                Iterator<TaskHandle> it = tasks.iterator();
                ArrayList<TaskHandle> dels = new ArrayList<TaskHandle>();
                int mMerged = 0;
                while(it.hasNext() && mMerged < mMaxMerge){
                    TaskHandle handler = it.next();
                    if(handler.getTaskObject().equals(taskObj))
                        dels.add(handler);
                    
                    mMerged++;
                }                
                tasks.removeAll(dels);
            }
        }
        
        // The running state and thread are set after the lock is released, once the handle has
        // left the queue.
        if(task != null){
            task.setTaskThread(thread);
            task.setState(TaskHandle.TASK_STATE_RUNNING);
        }
            
        return task;
    }
    
}
