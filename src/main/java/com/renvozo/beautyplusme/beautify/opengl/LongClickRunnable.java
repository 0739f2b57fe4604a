/*
 * Posted with a 400 ms delay on each first-finger down. If `cancelLongPress` has not removed it by
 * then, it fires the long-press start callback and switches to LONG_CLICK mode, which makes the
 * listener ignore a second finger and report the long-press end on release.
 */
package com.renvozo.beautyplusme.beautify.opengl;

class LongClickRunnable implements Runnable {
    final MTGLBaseListener listener;

    LongClickRunnable(MTGLBaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.gestureListener.onLongPressStart();
        listener.touchMode = MTGLBaseListener.TouchMode.LONG_CLICK;
    }
}
