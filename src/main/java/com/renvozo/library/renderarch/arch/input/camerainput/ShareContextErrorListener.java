/*
 * On a shared-context failure, lets the render partner handle it first and then reports error code
 * 18 with a fixed message to the engine's error listener.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import render.pipeline.core.arch.engine.annotation.ContextThread;
import render.pipeline.core.arch.engine.context.SharedContext;

class ShareContextErrorListener implements SharedContext.OnErrorListener {
    final CameraInputEngine engine;

    ShareContextErrorListener(CameraInputEngine engine) {
        this.engine = engine;
    }

    @Override
    @ContextThread
    public void onShareContextError() {
        engine.renderPartner.handleShareContextError();
        engine.errorListener.onError(18, "Share context error");
    }

}
