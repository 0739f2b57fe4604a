/*
 * Relays errors from ErrorNotifier to the engine's errorListener, passing on the same code and
 * message.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import render.pipeline.core.arch.engine.ErrorNotifier;

class ErrorListener implements ErrorNotifier.ErrorCallback {
    final CameraInputEngine engine;

    ErrorListener(CameraInputEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onError(int code, String msg) {
        // error code 16 also disables the render source before forwarding
        if (code == 16) {
            engine.renderSource.setEnabled(false);
        }
        // Forwarding happens for every code; for code 16 it happens after the render source has
        // been disabled.
        engine.errorListener.onError(code, msg);
    }
}
