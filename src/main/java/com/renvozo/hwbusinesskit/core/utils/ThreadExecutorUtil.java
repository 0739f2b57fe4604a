package com.renvozo.hwbusinesskit.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK的后台任务线程池
 */
public class ThreadExecutorUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
