package com.elrovio.materialmanager;

/**
 * Whether the camera's extension material (the human segment model that the movie and anime
 * effects need) still has to be downloaded.
 */
public class MaterialDownloadChecker {

    public static boolean needsDownload() {
        return !ImageSegmentExecutor.isHumanModelReady();
    }
}
