/*
 * Animates the image's translation back so that its edges meet the view edges after a pan or pinch
 * leaves a border showing. It reads the listener's corner-visibility checks. Those checks only
 * reflect the current matrix after `isAnyCornerVisible` has run, which `settleTransform` does
 * before it starts this runnable. A target offset is chosen per axis, then the translation moves
 * in 50 equal steps 4 ms apart on its own thread, queueing a GL matrix update each step, and
 * finally snaps to the target. It stops at once if a double-tap zoom or a reset animation begins.
 */
package com.renvozo.beautyplusme.beautify.opengl;

class BoundsSettleRunnable implements Runnable{
    final MTGLBaseListener listener;

    BoundsSettleRunnable(MTGLBaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        float diffTranslateX;
        float rebotX ;

        // 水平偏移矫正界限
        if (listener.isLeftVisible() && listener.isRightVisible()) {
            rebotX = 0;
            diffTranslateX = (0f - listener.getTranslateX()) / 50f;
        } else if (listener.isRightVisible()) {
            // Target for the right edge combines the current scale with `getScaleFactorY`. For
            // example, scale 2 with factor 1 gives target 1 - 2 = -1. A product of 1 or less gives
            // target 0.
            rebotX = listener.getCurrentScale() * listener.getScaleFactorY() > 1f ? 1f - listener.getCurrentScale() * listener.getScaleFactorY() : 0;
            diffTranslateX = (rebotX - listener.getTranslateX()) / 50f;
        } else if (listener.isLeftVisible()) {
            // Mirror of the right-edge case. Scale 2 with factor 1 gives target +1.
            rebotX = listener.getCurrentScale() * listener.getScaleFactorY() > 1f ? listener.getCurrentScale() * listener.getScaleFactorY() - 1f : 0;
            diffTranslateX = (rebotX - listener.getTranslateX()) / 50f;
        } else {
            rebotX = 0;
            diffTranslateX = 0;
        }

        float rebotY;
        float diffTranslateY;
        // 垂直偏移矫正界限
        if (listener.isTopVisible() && listener.isBottomVisible()) {
            rebotY = 0;
            diffTranslateY = (0f - listener.getTranslateY()) / 50f;
        } else if (listener.isBottomVisible()) {
            rebotY = listener.getCurrentScale() * listener.getScaleFactorX() > 1f ? listener.getCurrentScale() * listener.getScaleFactorX() - 1f : 0;
            diffTranslateY = (rebotY - listener.getTranslateY()) / 50f;
        } else if (listener.isTopVisible()) {
            rebotY = listener.getCurrentScale() * listener.getScaleFactorX() > 1f ? 1f - listener.getCurrentScale() * listener.getScaleFactorX() : 0;
            diffTranslateY = (rebotY - listener.getTranslateY()) / 50f;
        } else {
            rebotY = 0f;
            diffTranslateY = 0f;
        }
        // Each step adds 1/50 of the distance measured at the start. The increments are fixed, so
        // any concurrent change to the matrix is not corrected for.
        int animStep = 0;
        while (animStep < 50) {
            // Checked every step so that a newer double-tap or reset animation owns the matrix
            // without this thread also writing to it.
            if (listener.isAnimating || listener.isResetting) {
                return;
            }
            if (diffTranslateX != 0) {
                listener.setTranslateX(listener.getTranslateX() + diffTranslateX);
            }
            if (diffTranslateY != 0) {
                listener.setTranslateY(listener.getTranslateY() + diffTranslateY);
            }
            listener.queueRender();
            animStep += 1;
            try {
                Thread.sleep(4L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Snaps to the exact target to remove float drift from the 50 additions. A target of 0 is
        // not written, so that axis keeps the value the steps produced.
        if (rebotX != 0) {
            listener.setTranslateX(rebotX);
        }
        if (rebotY != 0) {
            listener.setTranslateY(rebotY);
        }
        listener.queueRender();
    }
}
