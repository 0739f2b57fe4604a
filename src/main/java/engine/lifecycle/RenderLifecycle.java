/*
 * Lifecycle the controller installs on the resource engine. On start it attaches the resource
 * engine to the render engine's handler and session. Its barrier wait stops the render engine, the
 * first step after EngineController.releaseEglCore stops resource; the other hooks are empty.
 */
package engine.lifecycle;

import android.os.Handler;

import app.media.graphics.render.egl.EngineSession;
import app.media.graphics.render.engine.annotation.ThreadBound;

/**
 * Description:RenderLifecycle
 */
class RenderLifecycle implements EngineLifecycle {

    final EngineController controller;

    RenderLifecycle(EngineController controller) {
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
        controller.resource.attach(controller.render.getHandler(), controller.render.session);
    }

    @Override
    public void onStop() {

    }

    @ThreadBound
    @Override
    public void awaitBarrier() {
        controller.render.onStop();
    }
}
