package com.elrovio.statistics;

import com.elrovio.camera.fastcapture.SelfiePhotoData;

import java.util.HashMap;

/**
 * Reports a saved selfie: how it was saved (the confirm action) and where the photo came from.
 */
public class PhotoStatistics {

    public static void reportSave(int action, SelfiePhotoData photoData) {
        if (photoData == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(4);
        params.put("action", String.valueOf(action));
        params.put("source", photoData.ismFromAlbum() ? "album" : "camera");
        StatisticsAgent.logEventWithParams("selfie_photo_save", params);
    }
}
