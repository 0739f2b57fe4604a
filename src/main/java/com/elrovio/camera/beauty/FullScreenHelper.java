package com.elrovio.camera.beauty;

import app.settings.CameraConfig;

import com.elrovio.camera.fastcapture.SelfiePhotoData;

/**
 * Tells whether a photo is shown full screen: a camera shot taken at the 16:9 ratio. Album photos
 * are never full screen.
 */
public class FullScreenHelper {

    private final SelfiePhotoData data;

    private FullScreenHelper(SelfiePhotoData data) {
        this.data = data;
    }

    public static FullScreenHelper from(SelfiePhotoData data) {
        return new FullScreenHelper(data);
    }

    public boolean isFullScreen() {
        return data != null && !data.ismFromAlbum()
                && data.mTakePictureRatio == CameraConfig.PICTURE_RATIO_16_9;
    }
}
