/*
 * Frame callback for preview frames: a frame-start signal, raw byte data with its dimensions, and
 * a required-frame query.
 */
package com.renvozo.library.camera.node.callback;

import com.renvozo.library.camera.node.callback.base.FrameCallback;

import render.engine.frame.pipeline.core.annotation.FrameThread;

public interface PreviewFrameCallbacks extends FrameCallback {

    @FrameThread
    void onFrameStart();

    void onFrameData(byte[] data, int witdh, int height);

    boolean isFrameRequired();
}
