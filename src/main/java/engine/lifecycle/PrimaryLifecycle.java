/*
 * Lifecycle the controller installs on the render engine. On start it attaches the render engine
 * to the primary engine's handler and session, then notifies the capture callback if one is set.
 * Its barrier wait stops the primary engine, continuing the stop chain; the other hooks are empty.
 */
package engine.lifecycle;

import android.os.Handler;

import app.media.graphics.render.egl.EngineSession;
import app.media.graphics.render.engine.annotation.ThreadBound;

/**
 * Description:PrimaryLifecycle
 */
class PrimaryLifecycle implements EngineLifecycle {
    final EngineController controller;

    PrimaryLifecycle(EngineController controller) {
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

    @ThreadBound
    @Override
    public void onStart() {
        controller.render.attach(controller.primary.getHandler(), controller.primary.getRenderApi());
        if (controller.captureCallback != null) {
            controller.captureCallback.onComplete();
        }
    }

    @Override
    public void onStop() {

    }

    @ThreadBound
    @Override
    public void awaitBarrier() {
        controller.primary.onStop();
    }
}
