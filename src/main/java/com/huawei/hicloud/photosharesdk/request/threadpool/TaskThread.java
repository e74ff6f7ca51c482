/*
 * Worker thread of a TaskQueue that repeatedly takes a task, runs it and reports the result,
 * adjusting the queue's idle count as it goes. It leaves its loop when the pool has more threads
 * than allowed, when no task arrives within the queue's idle wait, or when it is interrupted after
 * being marked for termination. On exit it unregisters itself from the queue.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import java.util.Iterator;

public class TaskThread extends Thread {
    private TaskQueue taskQueue = null;
    private boolean isTerminate = false;
    private Iterator<TaskThread> itr = null;
    
    protected TaskThread(TaskQueue taskQueue){
        this.taskQueue = taskQueue;
    }
    
    @Override
    public void run() {
        TaskHandleImpl task = null;
        taskQueue.increaseIdleCount();
        loop: while(true){
            try {
                // Checked before each task, so a thread above a lowered limit exits instead of
                // taking more work.
                if(taskQueue.getThreadCount() > taskQueue.getMaxThreadCount()){
                    break;
                }
                
                task = taskQueue.obtainTask(this);                
                if(task == null){
                    break loop;
                }    
                
                // Pairs with the increase at start or after the previous task; the thread counts
                // as busy while this task runs.
                taskQueue.decreaseIdleCount();
                
                // Records whether the idle count was already raised for this task, so that a
                // RuntimeException from onTaskResponse or cancel does not raise it twice.
                boolean idleCounted = false;
                try {
                    TaskObject object = task.getTaskObject();
                    if(object != null){
                        object.startTimeoutTimer();
                        object.runTask();
                        task.setState(TaskHandle.TASK_STATE_FINISHED);
                        taskQueue.increaseIdleCount();
                        idleCounted = true;
                        object.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
                        // For a finished task, cancel(null) only stops the timer and drops the
                        // task object.
                        task.cancel(null);
                        
                    }
                } catch (RuntimeException e) {
                    // A task that fails with an unchecked exception ends, and the thread keeps
                    // serving.
                    if(!idleCounted){
                        task.setState(TaskHandle.TASK_STATE_FINISHED);
                        taskQueue.increaseIdleCount();
                    }
                    task.cancel(null);
                } catch (InterruptedException e) {
                    // An interrupt while the thread is not marked for termination abandons the
                    // current task, marks the thread idle again and goes back for the next task.
                    if(!isTerminate()){
                        taskQueue.increaseIdleCount();
                        continue;
                    }
                    
                    break loop;
                }
                
            } catch (InterruptedException e) {
                break loop;
            }
        }   
        
        taskQueue.decreaseIdleCount();        
        // Passes the iterator stored by setTerminate, or null if it was never set.
        taskQueue.deleteThread(this, itr);
    }
    
    /**
     * Both values are set under one lock, so isTerminate and the stored iterator are seen as a
     * pair.
     */
    public void setTerminate(boolean isTerminate, Iterator<TaskThread> itr){
        synchronized(this){
            this.isTerminate = isTerminate;
            this.itr = itr;
        }
    }
    
    public synchronized boolean isTerminate(){
        return this.isTerminate;
    }
    
}
