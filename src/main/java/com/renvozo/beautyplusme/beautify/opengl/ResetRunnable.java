/*
 * Animates the model matrix back to identity over 50 steps 4 ms apart on a worker thread, using
 * per-step changes computed once from the starting values. It ends with an exact identity matrix,
 * the transform hook, a render, the callback, and clearing `isResetting`. If a double-tap zoom
 * starts, it stops after the current step, still calling the callback and clearing the flag.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.opengl.Matrix;

class ResetRunnable implements Runnable {
    final MTGLBaseListener listener;
    final MTGLSurfaceView.ResetCallback callback;

    ResetRunnable(MTGLBaseListener listener, MTGLSurfaceView.ResetCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {
        // For example, scale 3 gives (1 - 3) / 50 = -0.04 per step.
        final float diffScale = (1f - listener.getCurrentScale()) / 50f;
        final float diffTranslateX = -listener.getTranslateX() / 50f;
        final float diffTranslateY = -listener.getTranslateY() / 50f;
        int animStep = 0;
        while (animStep < 50) {
            listener.setScaleValue(listener.getCurrentScale() + diffScale);
            listener.setTranslateX(listener.getTranslateX() + diffTranslateX);
            listener.setTranslateY(listener.getTranslateY() + diffTranslateY);
            listener.queueRender();
            animStep += 1;
            try {
                Thread.sleep(4L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If a double-tap zoom is running, the reset stops early; the callback still runs and
            // isResetting is cleared.
            if (listener.isAnimating) {
                if (callback != null) {
                    callback.onResetFinished();
                }
                listener.isResetting = false;
                return;
            }
        }
        // Setting exact identity removes the float drift of the 50 steps, so `isIdentityTransform`
        // then holds.
        Matrix.setIdentityM(listener.modelMatrix, 0);
        listener.onTransformChanged();
        listener.queueRender();
        // The callback runs on this worker thread, not on the UI thread.
        if (callback != null) {
            callback.onResetFinished();
        }
        listener.isResetting = false;
    }
}
