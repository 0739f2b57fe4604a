package com.renvozo.ipstore.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The store library's background thread.
 */
public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void runOnBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
