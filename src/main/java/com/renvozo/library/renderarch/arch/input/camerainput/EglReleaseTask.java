/*
 * A Runnable that logs a lifecycle line and releases the engine's EGL core. Unlike RenderStopTask,
 * it does not stop the render partner or the render source, and it does not wait on the barrier.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import com.renvozo.library.camera.util.Logger;

class EglReleaseTask implements Runnable {
    final CameraInputEngine engine;

    EglReleaseTask(CameraInputEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (Logger.isEnabled()) {
            Logger.d(engine.getTag(), " [LifeCycle]releaseEglCore in other render source");
        }
        engine.eglCore.release();
    }
}
