/*
 * Double-tap zoom. It picks the next zoom stop and animates scale and translation over 50 steps 4
 * ms apart so that the tapped point stays under the finger. The caller sets `isAnimating` before
 * starting, and this runnable clears it only after writing the exact final matrix. The loop does
 * not check either flag, so it always runs to completion.
 */
package com.renvozo.beautyplusme.beautify.opengl;

class ZoomToPointRunnable implements Runnable {
    final MTGLBaseListener listener;
    final float targetX;
    final float targetY;

    ZoomToPointRunnable(MTGLBaseListener listener, float targetX, float targetY) {
        this.listener = listener;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        // Stops go 2.5 below 2.5, 5 below 5, and otherwise 1. For example, scale 1 goes to 2.5,
        // and 3 goes to 5.
        final float finalScale = listener.getCurrentScale() < 2.5f ? 2.5f : (listener.getCurrentScale() < 5.0f ? 5.0f : 1f);

        final float diffScale = (finalScale - listener.getCurrentScale()) / 50f;
        final float curTranslateX = listener.getTranslateX();
        final float curTranslateY = listener.getTranslateY();
        final float curScale = listener.getCurrentScale();
        // Target translation is p - (p - t) / s × final. With p 0.4, t 0, s 1 and final 2.5 this
        // is -0.6, so each step adds -0.012.
        final float diffTranslateX = (targetX - (targetX - curTranslateX) / curScale * finalScale - curTranslateX) / 50f;
        final float diffTranslateY = (targetY - (targetY - curTranslateY) / curScale * finalScale - curTranslateY) / 50f;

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
        }
        // Exact final values replace the stepped approximation.
        listener.setScaleValue(finalScale);
        listener.setTranslateX(targetX - (targetX - curTranslateX) / curScale * finalScale);
        listener.setTranslateY(targetY - (targetY - curTranslateY) / curScale * finalScale);
        listener.onTransformChanged();
        listener.queueRender();
        // Cleared last, so other gestures and animations treat the zoom as running until the
        // matrix is final.
        listener.isAnimating = false;
    }
}
