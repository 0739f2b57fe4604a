package com.renvozo.webcore.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The web core's single background thread, for policy requests and crash reports.
 */
public class WebCoreHelper {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
