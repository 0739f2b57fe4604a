/*
 * Lazily creates one shared cached thread pool, using double-checked locking on the volatile
 * field, and runs submitted tasks on it.
 */
package app.util2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static volatile Executor executor;

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
