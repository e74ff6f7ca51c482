/*
 * Runs submitted tasks on a worker pool that grows on demand: addTask wraps each task in a handle,
 * queues it and adds a worker when queued tasks outnumber idle ones, and workers take handles
 * through obtainTask. The tasks list's monitor guards the queue and the threads list's monitor
 * guards pool membership; where both are held, tasks is taken first.
 */
package com.huawei.hicloud.photosharesdk.request.threadpool;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Task queue served by at most maxThreadCount worker threads. addTask with priority 0 puts the task
 * at the head, any other value at the tail. Idle workers leave after maxIdleTime without work.
 */
public class TaskQueue {
    private static final String TAG = "TaskQueue";

    protected final LinkedList<TaskHandle> tasks = new LinkedList<TaskHandle>();

    /**
     * Milliseconds obtainTask waits on an empty queue before returning null; 60 000 unless a
     * subclass changes it.
     */
    protected long maxIdleTime = 60 * 1000L;

    private final List<TaskThread> threads = new ArrayList<TaskThread>();

    private int maxThreadCount;

    private int idleCount = 0;

    public TaskQueue(int maxThreadCount) {
        // Values below 1 become 1, so 0 or -5 still give one worker.
        this.maxThreadCount = maxThreadCount < 1 ? 1 : maxThreadCount;
    }

    public TaskHandle addTask(TaskObject taskObject, int priority) {
        TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
        handle.setState(TaskHandle.TASK_STATE_WAITING);
        // Attached before the handle is queued, so no worker can take the task without it.
        taskObject.setTimeoutTask(new TimeoutTask(this, handle));
        synchronized (tasks) {
            if (priority == 0) {
                tasks.addFirst(handle);
            } else {
                tasks.addLast(handle);
            }
            // One notify is enough, since each added task needs one woken worker.
            tasks.notify();
        }
        synchronized (threads) {
            // For example, with a cap of 3, one worker that is idle and two tasks queued, 1 < 2
            // and 1 < 3, so a second worker starts.
            if (getIdleCount() < tasks.size() && threads.size() < maxThreadCount) {
                TaskThread thread = new TaskThread(this);
                threads.add(thread);
                thread.start();
            }
        }
        return handle;
    }

    protected TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
        TaskHandleImpl task = null;
        synchronized (tasks) {
            if (tasks.isEmpty()) {
                // A notify, the timeout or an interrupt ends the wait; an interrupt throws
                // InterruptedException to the caller.
                tasks.wait(maxIdleTime);
            }
            // Checked again because the wait may end with nothing queued, and then null is
            // returned.
            if (!tasks.isEmpty()) {
                task = (TaskHandleImpl) tasks.poll();
            }
        }
        if (task != null) {
            task.setTaskThread(thread);
            task.setState(TaskHandle.TASK_STATE_RUNNING);
        }
        return task;
    }

    public boolean removeTask(TaskHandle handle) {
        synchronized (tasks) {
            // Running tasks are no longer in the list, since obtainTask polls them off, so only
            // waiting ones can be removed.
            boolean removed = tasks.remove(handle);
            if (removed && handle instanceof TaskHandleImpl) {
                ((TaskHandleImpl) handle).setState(TaskHandle.TASK_STATE_CANCEL);
            }
            return removed;
        }
    }

    /** Stops the thread running the given task; the thread then leaves the pool. */
    public void terminateTaskRunning(TaskThread thread, TaskHandleImpl handle) {
        if (handle != null) {
            handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
        }
        if (thread != null) {
            synchronized (threads) {
                // The flag is set before the interrupt, so it is already in place when the thread
                // wakes.
                thread.setTerminate(true, null);
            }
            thread.interrupt();
        }
    }

    /** Drops every waiting task and stops every worker. */
    public void terminateAllThread() {
        synchronized (tasks) {
            for (TaskHandle handle : tasks) {
                ((TaskHandleImpl) handle).setState(TaskHandle.TASK_STATE_CANCEL);
            }
            tasks.clear();
        }
        synchronized (threads) {
            Iterator<TaskThread> itr = threads.iterator();
            while (itr.hasNext()) {
                TaskThread thread = itr.next();
                thread.setTerminate(true, null);
                thread.interrupt();
            }
        }
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "terminateAllThread");
        }
    }

    protected void deleteThread(TaskThread thread, Iterator<TaskThread> itr) {
        synchronized (threads) {
            if (itr != null) {
                // Removing through the caller's iterator keeps that caller's walk over threads
                // from failing with ConcurrentModificationException.
                itr.remove();
            } else {
                threads.remove(thread);
            }
        }
        // A task may have come in while this thread was leaving.
        synchronized (tasks) {
            if (!tasks.isEmpty()) {
                synchronized (threads) {
                    if (threads.size() < maxThreadCount) {
                        TaskThread t = new TaskThread(this);
                        threads.add(t);
                        t.start();
                    }
                }
            }
        }
    }

    protected synchronized void increaseIdleCount() {
        idleCount++;
    }

    protected synchronized void decreaseIdleCount() {
        idleCount--;
    }

    public synchronized int getIdleCount() {
        return idleCount;
    }

    public int getThreadCount() {
        synchronized (threads) {
            return threads.size();
        }
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }
}
