package com.elrovio.materialmanager.download;

import com.elrovio.materialmanager.DownloadTask;
import com.elrovio.materialmanager.ModelDownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the app's downloaders.
 */
public class MaterialDownloadManager {

    private static final MaterialDownloadManager INSTANCE = new MaterialDownloadManager();
    private final ModelDownloader modelDownloader = new ModelDownloader();
    private final TaskQueue syncLookQueue = new TaskQueue();

    public static MaterialDownloadManager getInstance() {
        return INSTANCE;
    }

    public ModelDownloader getModelDownloader() {
        return modelDownloader;
    }

    /** The look material downloads. */
    public TaskQueue getSyncLookQueue() {
        return syncLookQueue;
    }

    /** Cancels the download kept under this tag (a material's online id), waiting or running. */
    public void cancel(int tag) {
        syncLookQueue.cancel(tag);
    }

    /**
     * Downloads by tag: added as waiting, running once started, gone when done or cancelled.
     */
    public static class TaskQueue {

        private final Map<Integer, DownloadTask> waiting = new ConcurrentHashMap<>();
        private final Map<Integer, DownloadTask> running = new ConcurrentHashMap<>();

        /** False when a download with this tag is already queued. */
        public synchronized boolean add(int tag, DownloadTask task) {
            if (waiting.containsKey(tag) || running.containsKey(tag)) {
                return false;
            }
            waiting.put(tag, task);
            return true;
        }

        /** False when the download was cancelled before it started. */
        public synchronized boolean start(int tag) {
            DownloadTask task = waiting.remove(tag);
            if (task == null) {
                return false;
            }
            running.put(tag, task);
            return true;
        }

        public synchronized void finish(int tag) {
            running.remove(tag);
        }

        public synchronized void cancel(int tag) {
            DownloadTask task = waiting.remove(tag);
            if (task == null) {
                task = running.remove(tag);
            }
            if (task != null) {
                task.cancel();
            }
        }

        public int getWaitingCount() {
            return waiting.size();
        }

        public int getRunningCount() {
            return running.size();
        }
    }
}
