package com.elrovio.camera;

/**
 * What a video recording of the camera is made of.
 */
public class ArCameraDataSource {

    /**
     * One recorded piece of a video, as fractions (0 to 1) of the longest video; split marks the
     * pause after it.
     */
    public static class RecordSegment {
        public float start;
        public float end;
        public boolean split;
    }
}
