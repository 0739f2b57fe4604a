package com.elrovio.camera;

import android.graphics.Bitmap;

/**
 * The confirm screen's capture state: the processed picture, whether AI beauty is applied (and
 * animating in), and the screen mode. Back is not taken while the AI beauty animation runs.
 */
public class CaptureStateController {

    private Bitmap effectBitmap;
    private boolean aiBeautyOn;
    private boolean animating;
    private boolean fullScreen;

    public void setEffectBitmap(Bitmap bitmap) {
        effectBitmap = bitmap;
    }

    public boolean isAiBeautyOn() {
        return aiBeautyOn;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** True when back was taken here (the AI beauty animation runs). */
    public boolean handleBackPressed() {
        return animating;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
