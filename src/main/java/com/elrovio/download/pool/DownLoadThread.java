/*
 * A pool worker that claims one task at a time from its callback and drives it by calling the
 * task's run over and over, one chunk per call, with no pause between steps. Each pass reads the
 * task's state: a pause or finish hands the task back through the callback and unlocks it, so the
 * worker can claim another. With nothing to do it polls every 200 ms and, after 30 seconds idle,
 * asks the callback to recycle it and exits. The stopped flag ends the loop from outside and is
 * also set whenever run returns.
 */
package com.elrovio.download.pool;

import android.util.Log;

public class DownLoadThread extends Thread {


    private final String logTag = "DownLoadThread.java";


    private DownLoadThreadCallback callback;





    /**
     * Idle time before the worker gives itself up; the count restarts whenever a task is handled.
     */
    private final int idleTimeoutMs = 1000 * 30;

    private boolean stopped = false;

    private DownLoadTask currentTask = null;

    public DownLoadThread(DownLoadThreadCallback callback) {
        this.callback = callback;
    }
    public void requestStop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void run() {
        try {
            Log.v(logTag, "下载线程 -- 开始运行");

            //idle 是空闲的意思
            long idle = 0;
            while (true) {
                if (stopped || Thread.currentThread().isInterrupted()) {
                    break;
                }



                // A task is requested only when none is held; getFreeTask locks what it returns,
                // so the next call does not hand it out again.
                if (null != callback&&null==currentTask) {

                     currentTask = callback.getFreeTask();

                }


                if (null != currentTask) {
                    if (DownLoadTask.STATE_PAUSE == currentTask.getState()) {

                        Log.v(logTag, "下载线程 -- 暂停运行ing");

                        if (callback != null) {
                            callback.notifyTaskPaused(currentTask);
                        }

                        // The paused task is released so resumeTask can free it later; this worker
                        // goes back to looking for work.
                        currentTask.unlock();
                        currentTask = null;
                        idle = 0;

                    } else if (DownLoadTask.STATE_FINISH == currentTask.getState()) {

                        Log.v(logTag, "下载线程 -- 终止运行ing");

                        // notifyTaskClosed removes the task from the manager's list; with no
                        // callback the finished task stays held by this worker.
                        if (callback != null) {
                            callback.notifyTaskClosed(currentTask);

                            currentTask.unlock();
                            currentTask = null;
                        }
                        idle = 0;

                    } else if (DownLoadTask.STATE_RUNNING == currentTask.getState()) {

                        Log.v(logTag, "下载线程 -- 任务运行ing");

                        // run copies at most one chunk, so pause and finish are checked again on
                        // the very next pass.
                        currentTask.lock();
                        currentTask.run();

                        // 任务仍为当前任务，下一轮继续读取数据
                        idle = 0;

                    } else {
                        // Reached when the task's state was reset to STATE_FREE while held, for
                        // example by resumeTask; releasing it lets getFreeTask claim it again.
                        Log.v(logTag, "未知状态 -- state:" + currentTask.getState());

                        currentTask.unlock();
                        currentTask = null;
                        idle = 0;
                    }

                } else {
                    // The first empty pass only records the time; later passes sleep 200 ms each
                    // until more than 30 seconds have gone by.
                    if (idle == 0) {
                        idle = System.currentTimeMillis();

                    } else {
                        sleep(200);

                        long now = System.currentTimeMillis();
                        if (now - idle > idleTimeoutMs) {

                            if (callback != null) {
                                callback.notifyThreadRecycle(this);
                            }

                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error from the task, or an interrupted sleep, lands here; the held task goes
            // back through notifyTaskPaused and is unlocked, and the interrupt flag is set again
            // for the pool thread.
            Log.e(logTag, "任务线程出现异常", e);

            if (currentTask != null && callback != null) {
                callback.notifyTaskPaused(currentTask);
                currentTask.unlock();
                currentTask = null;
            }

            Thread.currentThread().interrupt();

        } finally {
            stopped = true;
        }
    }

    /**
     * Implemented by DownLoadThreadManager; every call comes from the worker's own pool thread.
     */
    public interface DownLoadThreadCallback {

        DownLoadTask getFreeTask();

        /**
         * 通知任务已暂停
         *
         * @param recycleTask 被暂停的任务
         */
        void notifyTaskPaused(DownLoadTask recycleTask);

        /**
         * 通知线程空闲超时，需要回收
         *
         * @param recycleThread 被回收的线程
         */
        void notifyThreadRecycle(DownLoadThread recycleThread);

        /**
         * 通知任务已结束
         *
         * @param recycleTask 结束的任务
         */
        void notifyTaskClosed(DownLoadTask recycleTask);
    }
}
