package com.elrovio.materialmanager.download.request;

/**
 * Follows one material download: start, progress in percent, success or error.
 */
public interface OnDownloadListener {

    void onStart();

    void onProgressChange(int percent);

    void onSuccess();

    void onError(Exception e);
}
