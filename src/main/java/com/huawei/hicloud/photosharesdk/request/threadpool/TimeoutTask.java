/*
 * Timer callback that enforces a task's timeout. A task still waiting is removed from the queue
 * and told RESPONSE_TIMEOUT_ONRUN, and a running one has its thread stopped and is told
 * RESPONSE_TIMEOUT_RUNNING. Other states are left alone.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

	private TaskQueue taskQueue = null;
	private TaskHandleImpl taskHandle = null;

	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}

	@Override
	public void run() {
		if (taskHandle == null || taskQueue == null) {
			return;
		}

		switch (taskHandle.getState()) {
		case TaskHandle.TASK_STATE_WAITING: {
			taskQueue.removeTask(taskHandle);
			taskHandle.getTaskObject().onTaskResponse(
					TaskObject.RESPONSE_TIMEOUT_ONRUN);
			break;
		}
		case TaskHandle.TASK_STATE_RUNNING: {
			TaskObject taskObject = taskHandle.getTaskObject();
			// The state is read again after the object is taken, because the task may have
			// finished or been cancelled in the meantime; a cancelled handle returns a null
			// object.
			if (taskObject == null
					|| taskHandle.getState() != TaskHandle.TASK_STATE_RUNNING) {
				break;
			}
			taskQueue.terminateTaskRunning(taskHandle.getTaskThread(),
					taskHandle);
			taskObject.onTaskResponse(
					TaskObject.RESPONSE_TIMEOUT_RUNNING);
			break;
		}
		default: {
			break;
		}
		}
	}
}
