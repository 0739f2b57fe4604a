package com.elrovio.materialmanager.download;

import com.elrovio.materialmanager.ModelDownloader;

/**
 * Holds the app's downloaders.
 */
public class DownloadManager2 {

    private static final DownloadManager2 INSTANCE = new DownloadManager2();
    private final ModelDownloader modelDownloader = new ModelDownloader();

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    public ModelDownloader getModelDownloader() {
        return modelDownloader;
    }
}
