package com.elrovio.materialmanager.download.task;

import com.elrovio.materialmanager.DownloadTask;

/**
 * The download of an engine model file.
 */
public abstract class ModelDownloadTask extends DownloadTask {

    protected ModelDownloadTask(String url, String path) {
        super(url, path);
    }
}
