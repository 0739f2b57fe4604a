/*
 * Pulls the scale back to exactly 8 after a pinch ends above it, keeping the point under the last
 * pinch midpoint fixed on screen. The final translation is computed once from the starting state,
 * approached in 50 steps 4 ms apart, then set exactly. It returns early, without the final snap,
 * if a double-tap zoom or reset starts.
 */
package com.renvozo.beautyplusme.beautify.opengl;

class ZoomToMaxRunnable implements Runnable {

    final MTGLBaseListener listener;

    ZoomToMaxRunnable(MTGLBaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // For example, scale 10 gives (8 - 10) / 50 = -0.04 per step.
        final float diffScale = (8f - listener.getCurrentScale()) / 50f;

        final float curTranslateX = listener.getTranslateX();
        final float curTranslateY = listener.getTranslateY();
        final float curScale = listener.getCurrentScale();

        // Target is m - (m - t) / s × 8. With m 0.2, t 0 and s 10 that is 0.2 - 0.16 = 0.04, so
        // each step adds 0.0008.
        final float diffTranslateX = (listener.currentMidPoint.x - (listener.currentMidPoint.x - curTranslateX) / curScale * 8f - curTranslateX) / 50f;
        final float diffTranslateY = (listener.currentMidPoint.y - (listener.currentMidPoint.y - curTranslateY) / curScale * 8f - curTranslateY) / 50f;

        int animStep = 0;
        while (animStep < 50) {
            if (listener.isAnimating || listener.isResetting) {
                return;
            }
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
        // Final values are written exactly, removing the drift from the stepped additions.
        listener.setScaleValue(8f);
        listener.setTranslateX(listener.currentMidPoint.x - (listener.currentMidPoint.x - curTranslateX) / curScale * 8f);
        listener.setTranslateY(listener.currentMidPoint.y - (listener.currentMidPoint.y - curTranslateY) / curScale * 8f);
        listener.onTransformChanged();
        listener.queueRender();
    }
}
