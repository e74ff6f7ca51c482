/*
 * Handle that ties a TaskObject to its TaskQueue and, once running, to the TaskThread executing
 * it. The queue sets the thread and state, and cancel acts on that state: it removes a waiting
 * task, stops a running one, or only releases the object.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import java.util.Iterator;

public class TaskHandleImpl implements TaskHandle {
    private TaskQueue taskQueue = null;
    private TaskObject taskObject = null;
    private TaskThread taskThread = null;
    private int state = TASK_STATE_INITIALIZE;
    
    protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject){
        this.taskQueue = taskQueue;
        this.taskObject = taskObject;
    }
    
    @Override
    public boolean cancel(Iterator<TaskHandle> taskItr) {
    	boolean removeTask = false;
		if (taskQueue == null) {
    		return removeTask;
    	}
    	
		if (taskObject != null) {
			taskObject.stopTimeoutTimer();
		}
    	
		switch (state) {
		case TASK_STATE_WAITING:
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("taskHandle","TASK_STATE_WAITING cancel");
			}
			// When the caller is already walking the queue it passes its iterator, and removal
			// goes through that iterator rather than through the queue beneath it.
			if (taskItr != null) {
				taskItr.remove();
			} else {
				removeTask = taskQueue.removeTask(this);
			}

			taskObject.onCancelTask();
			break;
		// Asks the queue to stop the worker thread running this handle, then reports the
		// cancellation to the object.
		case TASK_STATE_RUNNING: {
			taskQueue.terminateTaskRunning(taskThread, this);

			taskObject.onCancelTask();

			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("taskHandle","TASK_STATE_RUNNING cancel");
			}
			removeTask = true;
		}
			break;
		case TASK_STATE_FINISHED:
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.i("taskHandle","TASK_STATE_FINISHED cancel");
			}
			break;
		// An already-cancelled handle counts as removed, without calling onCancelTask again.
		case TASK_STATE_CANCEL:
			removeTask = true;
			break;
		default:
			break;
		}

		// Drop the reference to the task object
		taskObject = null;

		// After any cancel, getTaskObject returns null; TaskThread calls cancel(null) on finished
		// tasks only to stop the timer and release the object.
		return removeTask;
	}
    
    
    

    public TaskObject getTaskObject(){
        return taskObject;
    }
    
    protected TaskThread getTaskThread(){
        return taskThread;
    }
    
    protected void setTaskThread(TaskThread taskThread){
        this.taskThread = taskThread;
    }
    
    protected void setState(int state){
        this.state = state;
    }
    
    public  int getState(){
        return this.state;
    }
}
