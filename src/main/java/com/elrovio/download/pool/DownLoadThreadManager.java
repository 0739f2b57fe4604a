/*
 * Keeps the list of download tasks and runs up to five DownLoadThread workers on a fixed thread
 * pool to drive them. Adding or resuming a task may start one more worker, and workers pull work
 * through getFreeTask, which locks a task and marks it running under this object's monitor, so
 * concurrent callers cannot take the same free task. Pause and resume only change a task's state;
 * workers notice the change on their next pass and call back. A closed task is removed from the
 * list and passed to the DownLoadThreadManagerListener.
 */
package com.elrovio.download.pool;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadThreadManager implements DownLoadThread.DownLoadThreadCallback {

    /**
     * Used as both the core and maximum pool size, and as the cap on workers in checkThreads.
     */
    private final int maxThreads = 5;
    private ThreadPoolExecutor executor;
    private DownLoadThreadManagerListener thread;

    /**
     * Copy-on-write, so workers and callers can iterate while tasks are added or removed.
     */
    private List<DownLoadTask> tasks = new CopyOnWriteArrayList<>();

    private final String logTag = "DownLoadThreadManager";

    public DownLoadThreadManager(DownLoadThreadManagerListener thread) {
        this.thread = thread;
        //核心线程数与最大线程数一样，则是一个定长的线程池

        executor = new ThreadPoolExecutor(maxThreads, maxThreads, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * createWorkThread
     */
    private void createWorkThread() {
        Log.v(logTag, ">>> createWorkThread() <<<");

        DownLoadThread t = new DownLoadThread(this);
        // The pool starts a new thread for the worker while it has fewer than five; otherwise the
        // worker waits in the queue for a free thread.
        executor.execute(t);
    }


    /**
     * getTask
     *
     * @param id id
     */
    public DownLoadTask getTask(int id) {
        // Linear search by id; null when no task has it.
        if (tasks != null) {
            for (DownLoadTask task : tasks) {

                if (task.getTaskID() == id) {

                    Log.v(logTag, ">>> getTask(id) <<<");

                    return task;
                }
            }
        }

        return null;
    }

    public synchronized boolean pauseTask(int id) {

        Log.v(logTag, ">>> notityPauseTask(id) <<<");

        if (tasks != null) {
            for (DownLoadTask task : tasks) {

                if (task.getTaskID() == id) {

                    Log.v(logTag, "notigyPauseTask() -  请求暂停 id：" + task.getTaskID());

                    // PAUSE is set whatever the current state. A worker holding the task reports
                    // it through notifyTaskPaused on its next pass; a task no worker holds is
                    // simply left unclaimed, as getFreeTask picks only free or finished tasks.
                    task.setState(DownLoadTask.STATE_PAUSE);
                    return true;
                }
            }
        }

        return false;
    }

    public synchronized boolean resumeTask(int id) {

        Log.v(logTag, ">>> notityResumeTask(id) <<<");

        if (tasks != null) {
            for (DownLoadTask task : tasks) {

                if (task.getTaskID() == id) {

                    Log.v(logTag, "notityResumeTask() -  请求恢复 id：" + task.getTaskID());

                    // STATE_FREE makes the task claimable by getFreeTask again, and checkThreads
                    // may start a worker for it.
                    task.setState(DownLoadTask.STATE_FREE);
                    checkThreads();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * notifyPauseTask
     *
     * @param pauseTask pauseTask
     */
    @Override
    public void notifyTaskPaused(DownLoadTask pauseTask) {

        Log.v(logTag, ">>> notifyPauseTask(task) <<<");

        if (pauseTask != null) {
            Log.d(logTag, "任务被暂停 id：" + pauseTask.getTaskID());

            if (this.thread != null) {
                this.thread.onTaskPaused(pauseTask);
            }
        }
    }

    /**
     * notifyRecycle
     *
     * @param recycleThread recycleThread
     */
    @Override
    public void notifyThreadRecycle(DownLoadThread recycleThread) {

        Log.v(logTag, ">>> notifyRecycle(thread) <<<");

        if (recycleThread != null) {
            // Called from the worker's own loop just before it exits; remove only affects the
            // executor's queue if the worker is still waiting there.
            recycleThread.requestStop();
            recycleThread.interrupt();

            executor.remove(recycleThread);
        }
    }

    public int getTaskCount() {
        return tasks.size();
    }

    /**
     * notifyCloseTask
     *
     * @param closeTask closeTask
     */
    @Override
    public void notifyTaskClosed(DownLoadTask closeTask) {

        Log.v(logTag, ">>> notifyCloseTask(task) <<<");

        if (closeTask != null) {
            // Removal matches by id through DownLoadTask.equals, so once closed, a task with that
            // id can be added again.
            closeTask.setState(DownLoadTask.STATE_FINISH);
            tasks.remove(closeTask);

            if (this.thread != null) {
                this.thread.onTaskClosed(closeTask);
            }
        }
    }

    /**
     * addTask
     *
     * @param newTask newTask
     */
    public void addTask(DownLoadTask newTask) {

        // A task whose id is already listed is ignored, with no callback.
        for(DownLoadTask downLoadTask: tasks){
            if(downLoadTask.getTaskID()==newTask.getTaskID()){
                //已经存在该ID
                Log.d(logTag,"已经存在该ID的任务 id:"+newTask.getTaskID());
                return;
            }
        }

        // notifyAll wakes any thread waiting on the list's monitor; the add itself is already
        // thread-safe.
        synchronized (tasks) {
            Log.v(logTag, ">>> addTask(newTask) <<<");
            tasks.add(newTask);
            tasks.notifyAll();
        }

        checkThreads();

    }

    /**
     * checkThreads
     */
    private void checkThreads() {

        Log.v(logTag, ">>> checkThreads() <<<");

        int workThreadCount = getWorkThreadCount();
        Log.v(logTag, "checkThreads() -- workThreadCount:" + workThreadCount);

        int taskCount = tasks.size();

        // Starts at most one worker per call: when none is active, or when the active count is
        // below both the cap and the task count. Example: 2 active with 3 tasks starts one; 3
        // active with 3 tasks starts none.
        if (workThreadCount == 0 ||
                (workThreadCount < maxThreads && workThreadCount < taskCount)) {

            createWorkThread();
        }
    }

    /**
     * getWorkThreadCount
     */
    private int getWorkThreadCount() {

        Log.v(logTag, ">>> getWorkThreadCount() <<<");

        // Counts pool threads currently running a worker, not workers still waiting in the queue.
        return executor.getActiveCount();
    }


    @Override
    public synchronized DownLoadTask getFreeTask() {
        // Returns the first unlocked task that is free, locked and marked running, or the first
        // unlocked finished task, locked but left finished so the worker closes and removes it.
        // Null sends the worker into its idle wait.
        if (tasks != null) {
            for (DownLoadTask task : tasks) {

                if (!task.isLocked() && DownLoadTask.STATE_FREE == task.getState()) {
                    //未被锁且状态为空闲
                    task.lock();
                    task.setState(DownLoadTask.STATE_RUNNING);
                    Log.v(logTag, ">>> getFreeTask() -- id:" + task.getTaskID());
                    return task;
                }

                if (!task.isLocked() && DownLoadTask.STATE_FINISH == task.getState()) {

                    task.lock();
                    return task;
                }
            }
        }

        return null;
    }


    /**
     * Called from worker threads, not from the thread that added or paused the task.
     */
    public interface DownLoadThreadManagerListener {

        void onTaskPaused(DownLoadTask pauseTask);

        void onTaskClosed(DownLoadTask closeTask);
    }
}
