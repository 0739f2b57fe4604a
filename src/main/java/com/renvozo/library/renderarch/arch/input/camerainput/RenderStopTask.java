/*
 * Shuts rendering down in order: it stops the render partner, then the render source, then
 * releases the EGL core, and finally waits on the engine's barrier so the other parties can meet
 * it there.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import com.renvozo.library.camera.util.Logger;

import java.util.concurrent.BrokenBarrierException;

class RenderStopTask implements Runnable {
    final CameraInputEngine engine;

    RenderStopTask(CameraInputEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.renderPartner.stop();
        if (Logger.isEnabled()) {
            Logger.d(engine.getTag(), " [LifeCycle]renderPartner stop");
        }

        engine.renderSource.stop();
        if (Logger.isEnabled()) {
            Logger.d(engine.getTag(), " [LifeCycle]releaseEglCore");
        }
        engine.eglCore.release();
        try {
            // Blocks until every party of the barrier arrives. An interruption or a broken barrier
            // is printed and the task ends without rethrowing.
            engine.barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }
}
