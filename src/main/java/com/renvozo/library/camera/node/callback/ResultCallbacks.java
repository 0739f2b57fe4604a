/*
 * Camera callback that receives a ProcessResult, alongside two deprecated start and stop hooks.
 * All three methods are annotated FrameThread and return nothing.
 */
package com.renvozo.library.camera.node.callback;

import com.renvozo.library.camera.node.callback.base.CameraCallback;

import render.engine.frame.pipeline.core.annotation.FrameThread;
import render.engine.frame.pipeline.core.data.model.ProcessResult;

public interface ResultCallbacks extends CameraCallback {

    @FrameThread
    void onResult(ProcessResult mResult);

    @Deprecated
    @FrameThread
    void onOldStart();

    @Deprecated
    @FrameThread
    void onOldStop();
}
