/*
 * Surface view reset callback that posts StartTallerRunnable to the UI thread to launch the taller
 * screen once the reset finishes.
 */
package com.renvozo.beautyplusme.beautify.activity;

import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;

class RenderCallback implements MTGLSurfaceView.ResetCallback {

    final BeautyMainActivity activity;

    RenderCallback(BeautyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResetFinished() {
        activity.runOnUiThread(new StartTallerRunnable(this));
    }
}
