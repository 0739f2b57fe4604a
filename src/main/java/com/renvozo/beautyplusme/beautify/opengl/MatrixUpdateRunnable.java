/*
 * Queued by `queueRender` onto the GL thread. It passes the listener's current model matrix to the
 * renderer's texture-coordinate update and requests a frame.
 */
package com.renvozo.beautyplusme.beautify.opengl;

class MatrixUpdateRunnable  implements Runnable {
    final MTGLBaseListener listener;

    MatrixUpdateRunnable(MTGLBaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.renderer.setTextureCoords(listener.modelMatrix);
        listener.surfaceView.requestRender();
    }
}
