package com.elrovio.camera.beauty;

import android.graphics.Bitmap;

import com.elrovio.camera.fastcapture.SelfiePhotoData;

/**
 * The camera's GL renderer of a shot that the confirm screen shows in local mode. None is running
 * unless the camera set one (getInstance is null then).
 */
public class GlRenderer {

    private static GlRenderer sInstance;

    private SelfiePhotoData photoData;
    private RenderCallback renderCallback;

    public static synchronized GlRenderer getInstance() {
        return sInstance;
    }

    public SelfiePhotoData getPhotoData() {
        return photoData;
    }

    public void setRenderCallback(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public boolean savePicture() {
        return photoData != null && new FaceProcessor().savePicture(photoData.getGlEffectBitmap(), null, photoData, null);
    }

    public interface RenderCallback {
        void onRendered(Bitmap ar);
    }
}
