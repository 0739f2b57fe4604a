package com.renvozo.webview.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the web view library.
 */
public class WebViewUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }
}
