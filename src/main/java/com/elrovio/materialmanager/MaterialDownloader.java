package com.elrovio.materialmanager;

import com.elrovio.util.TaskExecutor;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs material downloads on the network executor, one task per URL at a time, and remembers
 * which URLs finished.
 */
public class MaterialDownloader {

    private final Set<String> downloading = new HashSet<>();
    private final Set<String> completed = new HashSet<>();

    public synchronized boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    public synchronized boolean isCompleted(String url) {
        return completed.contains(url);
    }

    public synchronized void enqueue(final DownloadTask task) {
        if (!downloading.add(task.getUrl())) {
            return;
        }
        TaskExecutor.executeNetwork(() -> {
            boolean done = task.download();
            synchronized (MaterialDownloader.this) {
                downloading.remove(task.getUrl());
                if (done) {
                    completed.add(task.getUrl());
                }
            }
        });
    }
}
