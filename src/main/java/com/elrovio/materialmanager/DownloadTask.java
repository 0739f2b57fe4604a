package com.elrovio.materialmanager;

import com.elrovio.materialmanager.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One file to download from a URL to a path. Its callbacks (success with the file's path,
 * progress in bytes, error) and its listener are told on the downloading thread.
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

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String path;
    private SuccessCallback successCallback;
    private ProgressCallback progressCallback;
    private ErrorCallback errorCallback;
    private DownloadListener downloadListener;
    private volatile boolean cancelled;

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

    public void cancel() {
        cancelled = true;
    }

    /** Downloads on the calling thread; true when the file is complete. */
    public boolean download() {
        if (downloadListener != null) {
            downloadListener.onStart(this);
        }
        File target = new File(path);
        File partial = new File(path + ".part");
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long max = response.body().contentLength();
                long current = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[16384];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        if (max > 0) {
                            if (progressCallback != null) {
                                progressCallback.onProgress(this, current, max);
                            }
                            if (downloadListener != null) {
                                downloadListener.onProgress(this, current, max);
                            }
                        }
                    }
                }
            }
            if (cancelled) {
                partial.delete();
                if (downloadListener != null) {
                    downloadListener.onCancel(this);
                }
                return false;
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot move " + partial + " to " + target);
            }
            if (successCallback != null) {
                successCallback.onSuccess(this, path);
            }
            if (downloadListener != null) {
                downloadListener.onSuccess(this, path);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            partial.delete();
            if (errorCallback != null) {
                errorCallback.onError(this, e);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(this, e);
            }
            return false;
        }
    }
}
