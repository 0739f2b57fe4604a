package com.elrovio.camera.montage;

import com.elrovio.statistics.StatisticsAgent;

/**
 * Montage statistics.
 */
public class MontageTracker {

    /** The face area guide was shown (the user is to put the face in it). */
    public static void trackFaceArea() {
        StatisticsAgent.trackEvent("montage_face_area_show");
    }
}
