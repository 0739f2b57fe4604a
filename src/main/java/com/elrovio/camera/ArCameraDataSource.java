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

        public float getStartProgress() {
            return start;
        }

        public float getEndProgress() {
            return end;
        }

        /** A split point is marked at the segment's end. */
        public boolean hasEndMark() {
            return split;
        }
    }

    // The AR use of a recording, read by its video statistics (ArAnalyAgent)

    private int arMaterialId;
    private float duration;
    private java.util.List<com.renvozo.template.bean.Filter> useFilters;
    private java.util.List<Long> arMaterialIds;
    private boolean useAr;
    private boolean travelAr;
    private boolean detectSkeleton;
    private boolean videoReward;
    private boolean ipAr;

    public int getArMaterialId() {
        return arMaterialId;
    }

    public float getDuration() {
        return duration;
    }

    public java.util.List<com.renvozo.template.bean.Filter> getUseFilters() {
        return useFilters;
    }

    public java.util.List<Long> getArMaterialIds() {
        return arMaterialIds;
    }

    public boolean isUseAr() {
        return useAr;
    }

    public boolean hasTravelAr() {
        return travelAr;
    }

    public boolean hasDetectSkeleton() {
        return detectSkeleton;
    }

    public boolean isVideoReward() {
        return videoReward;
    }

    public boolean isIpAr() {
        return ipAr;
    }
}
