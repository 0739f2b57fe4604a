package com.elrovio.materialmanager;

import com.elrovio.download.DownloadManagerClient;
import com.elrovio.download.model.DownloadFileBean;
import com.elrovio.materialmanager.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import core.framework.app.AppContextHolder;

/**
 * One file to download from a URL to a path. Its callbacks (success with the file's path,
 * progress, error) and its listener are told on the downloading thread.
 */
public class DownloadTask {

    public interface SuccessCallback {
        void onSuccess(DownloadTask task, String filePath);
    }

    public interface ProgressCallback {
        void onProgress(DownloadTask task, long current, long max);
    }

    public interface ErrorCallback {
        void onError(DownloadTask task, Exception error);
    }

    private static final int TIMEOUT_MS = 30000;
    private static final int RESEND_MS = 1000;

    private final String url;
    private final String path;
    private SuccessCallback successCallback;
    private ProgressCallback progressCallback;
    private ErrorCallback errorCallback;
    private DownloadListener downloadListener;
    private volatile boolean cancelled;
    private final BlockingQueue<int[]> replies = new LinkedBlockingQueue<>();

    protected DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public static DownloadTask create(String url, String path) {
        return new DownloadTask(url, path);
    }

    public DownloadTask onSuccess(SuccessCallback callback) {
        successCallback = callback;
        return this;
    }

    public DownloadTask onProgress(ProgressCallback callback) {
        progressCallback = callback;
        return this;
    }

    public DownloadTask onError(ErrorCallback callback) {
        errorCallback = callback;
        return this;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /** Stops the download in the pool and forgets its state; download() then answers cancelled. */
    public void cancel() {
        cancelled = true;
        DownloadManagerClient.getInstance().cancelDownload(AppContextHolder.getContext(), path.hashCode());
        replies.add(new int[]{5, 0});
    }

    /**
     * Downloads through the app's download service and its pool (DownloadManagerClient), which
     * keeps the download's state in the download table under one id per target file; waits on
     * the calling thread (never the main thread, where the service's replies arrive) and tells
     * the callbacks there. True when the file is complete.
     */
    public boolean download() {
        if (downloadListener != null) {
            downloadListener.onStart(this);
        }
        final int id = path.hashCode();
        DownloadManagerClient client = DownloadManagerClient.getInstance();
        DownloadManagerClient.MessageListener listener = msg -> {
            if (msg.getData().getInt("_id") == id) {
                replies.add(new int[]{msg.what, msg.getData().getInt("progress")});
            }
        };
        client.addListener(listener);
        DownloadFileBean request = new DownloadFileBean(id, new File(path).getName(), path, url, TIMEOUT_MS);
        boolean sent = client.isConnected();
        client.addDownload(AppContextHolder.getContext(), request);
        try {
            boolean answered = false;
            long silentMs = 0;
            while (true) {
                // a request made before the client is bound to the service is dropped, so it is
                // sent again once the client is bound; the pool gives up on a silent connection
                // after its timeout and says so
                int[] reply = replies.poll(RESEND_MS, TimeUnit.MILLISECONDS);
                if (reply == null) {
                    silentMs += RESEND_MS;
                    if (silentMs < 2 * TIMEOUT_MS) {
                        if (!answered && !sent) {
                            sent = client.isConnected();
                            client.addDownload(AppContextHolder.getContext(), request);
                        }
                        continue;
                    }
                    reply = new int[]{1, -201};
                }
                answered = true;
                silentMs = 0;
                if (cancelled) {
                    new File(path).delete();
                    if (downloadListener != null) {
                        downloadListener.onCancel(this);
                    }
                    return false;
                }
                if (reply[0] == 2) {
                    if (successCallback != null) {
                        successCallback.onSuccess(this, path);
                    }
                    if (downloadListener != null) {
                        downloadListener.onSuccess(this, path);
                    }
                    return true;
                }
                if (reply[1] < 0) {
                    // the pool reports a failed download (HTTP error, bad content, lost
                    // connection) as progress -201
                    IOException error = new IOException("download failed: " + url);
                    if (errorCallback != null) {
                        errorCallback.onError(this, error);
                    }
                    if (downloadListener != null) {
                        downloadListener.onFailure(this, error);
                    }
                    return false;
                }
                if (progressCallback != null) {
                    progressCallback.onProgress(this, reply[1], 100);
                }
                if (downloadListener != null) {
                    downloadListener.onProgress(this, reply[1], 100);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            client.removeListener(listener);
        }
    }
}
