package com.elrovio.materialmanager;

import com.elrovio.materialmanager.download.task.ModelDownloadTask;
import com.elrovio.util.TaskExecutor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Downloads engine models one after another on the network executor; a URL is either queued,
 * downloading, or neither.
 */
public class ModelDownloader {

    private final Set<String> queued = new HashSet<>();
    private final Set<String> downloading = new HashSet<>();
    private final Map<String, ModelDownloadTask> tasks = new HashMap<>();

    public synchronized boolean isQueued(String url) {
        return queued.contains(url);
    }

    public synchronized boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    public synchronized void addTask(final ModelDownloadTask task) {
        if (queued.contains(task.getUrl()) || downloading.contains(task.getUrl())) {
            return;
        }
        queued.add(task.getUrl());
        tasks.put(task.getUrl(), task);
        TaskExecutor.executeNetwork(() -> {
            synchronized (ModelDownloader.this) {
                if (!queued.remove(task.getUrl())) {
                    return;
                }
                downloading.add(task.getUrl());
            }
            try {
                task.download();
            } finally {
                synchronized (ModelDownloader.this) {
                    downloading.remove(task.getUrl());
                    tasks.remove(task.getUrl());
                }
            }
        });
    }

    /** Drops a queued download, or stops a running one. */
    public synchronized void cancel(String url) {
        queued.remove(url);
        ModelDownloadTask task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }
}
