package com.elrovio.materialmanager.download;

import com.elrovio.materialmanager.DownloadTask;

/**
 * Follows one download from start to success, failure or cancel.
 */
public interface DownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, long downloadedBytes, long totalBytes);

    void onSuccess(DownloadTask task, String dstPath);

    void onFailure(DownloadTask task, Exception e);

    void onCancel(DownloadTask task);
}
