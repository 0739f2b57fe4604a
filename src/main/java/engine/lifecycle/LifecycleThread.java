/*
 * Wraps an Android HandlerThread with a handler that passes each message to the overridable
 * onMessage. Calls must go createThread, then startThread, which builds the handler from the
 * thread's looper. quitThread clears queued work, quits the thread and nulls both fields.
 * sendEmpty and post drop work silently while no handler exists.
 */
package engine.lifecycle;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Description:LifecycleThread
 */
public class LifecycleThread {

    private HandlerThread thread = null;
    private final String threadName;

    private ThreadHandler handler;

    public LifecycleThread(String threadName) {
        this.threadName = threadName;
    }

    public ThreadHandler getHandler() {
        return handler;
    }

    public void sendEmpty(int what) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void onMessage(Message msg) {

    }

    public void post(Runnable runnable){
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public boolean isCurrentThread() {
        // False before startThread runs the thread and after quitThread nulls it.
        return Thread.currentThread() == thread;
    }

    public void createThread() {
        thread = new HandlerThread(threadName, android.os.Process.THREAD_PRIORITY_FOREGROUND);
    }

    public void quitThread() {
        // Queued work is removed first; quitSafely (API 18+) then finishes messages already due,
        // while older versions quit at once.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        handler = null;
        thread = null;
    }

    public void startThread() {
        thread.start();
        // getLooper blocks until the started thread has its looper, so the handler is bound to
        // that thread.
        handler = new ThreadHandler(thread.getLooper());
    }

    class ThreadHandler extends Handler {

        public ThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    }
}
