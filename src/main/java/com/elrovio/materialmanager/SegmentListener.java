package com.elrovio.materialmanager;

/**
 * Hears about a segmentation model's download: its progress, and its state (1 success, 2 failure,
 * 3 cancel, 4 started or progressing) with the module that asked for it.
 */
public interface SegmentListener<T> {
    void onSegmentProgress(T entity, int progress);

    void onSegmentProgress(T entity, int state, String message);
}
