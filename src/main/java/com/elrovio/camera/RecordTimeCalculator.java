package com.elrovio.camera;

import java.util.List;

/**
 * The recorded length of a capture: each segment holds the part of the mode's longest recording
 * (start and end progress, 0 to 1) that it covers.
 */
public class RecordTimeCalculator {

    /** Longest gif capture (mode 1), in ms. */
    public static final long GIF_MAX_DURATION = 3000;
    /** Longest video or movie capture (modes 2 and 3), in ms. */
    public static final long VIDEO_MAX_DURATION = 15000;

    public static long calculate(List<ArCameraDataSource.RecordSegment> segments, int cameraMode) {
        if (segments == null || segments.isEmpty()) {
            return 0;
        }
        float progress = 0f;
        for (ArCameraDataSource.RecordSegment segment : segments) {
            progress += Math.max(0f, segment.getEndProgress() - segment.getStartProgress());
        }
        long max = cameraMode == 1 ? GIF_MAX_DURATION : VIDEO_MAX_DURATION;
        return (long) (Math.min(1f, progress) * max);
    }
}
