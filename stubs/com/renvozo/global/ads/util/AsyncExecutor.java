/*
 * Stand-in for the in-house ad exchange SDK's background executor (that SDK's core is not in the project): a small thread pool.
 */
package com.renvozo.global.ads.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask<Object, Object, Object> task) {
        task.executeOnExecutor(POOL);
    }

    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }
}
