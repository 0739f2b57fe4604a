/*
 * Abstracts posting work to an engine's handler thread and checking whether the caller is already
 * on it.
 */
package engine.lifecycle.api;

import android.os.Handler;

/**
 * Description:EngineHandlerHost
 */

public interface EngineHandlerHost {

    void post(Runnable runnable);

    void postDelayed(Runnable runnable);

    /**
     * 返回当前线程是否是Handler线程
     */
    boolean isCurrentThread();

    Handler getHandler();
}
