/*
 * Lifecycle the controller installs on the primary engine. Every hook is empty except
 * awaitBarrier, which arrives at the controller's two-party barrier and so lets releaseEglCore,
 * which is waiting on the other side, return.
 */
package engine.lifecycle;

import android.os.Handler;

import app.media.graphics.render.egl.EngineSession;

import java.util.concurrent.BrokenBarrierException;

/**
 * Description:BarrierLifecycle
 */
class BarrierLifecycle implements EngineLifecycle {

    final EngineController controller;

    BarrierLifecycle(EngineController controller) {
        this.controller = controller;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onFrame(EngineSession session) {
        // Do Nothing
    }

    @Override
    public void onStop() {

    }

    @Override
    public void awaitBarrier() {
        // Interrupts and broken barriers are printed, not rethrown.
        try {
            controller.barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {

    }
}
