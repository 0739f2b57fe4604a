/*
 * Passes producer frame-flow events to the engine. Successful frames go to engine.producer.
 * Failures notify the render partner and return the frame to the camera partner, and frame
 * requests are passed to the camera partner. Start and restart set producerRunning and re-check
 * input; stop clears it and asks the engine to stop.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.text.TextUtils;

import com.renvozo.library.camera.util.Logger;

import render.pipeline.core.arch.engine.annotation.FrameFlowThread;
import render.pipeline.core.arch.engine.frame.flow.data.FrameData;
import render.pipeline.core.arch.engine.producer.ProducerPartner;

class ProducerFrameFlowListener implements ProducerPartner.FrameFlowListener {
    final CameraInputEngine engine;

    ProducerFrameFlowListener(CameraInputEngine engine) {
        this.engine = engine;
    }

    @Override
    @FrameFlowThread
    public void onFinish(int resultCode, FrameData frameData) {
        // A result code of 0 counts as success.
        if (resultCode == 0) {
            engine.producer.handleFrame(frameData);
        } else {
            Logger.e(engine.getTag(), "Producer frameFlowListener onFinish resultCode:" + resultCode);
            // The render partner is told of the failure before the frame is recycled.
            engine.renderPartner.notifyFrameFailed(resultCode, frameData);
            engine.cameraPartner.recycleFrame(frameData);
        }
    }

    @Override
    public void onStart() {
        engine.producerRunning = true;
        engine.checkInput();
    }

    @Override
    public void onRestart() {
        engine.producerRunning = true;
        engine.checkInput();
    }

    @Override
    public void onStop() {
        engine.producerRunning = false;
        engine.requestStop();
    }

    @Override
    @FrameFlowThread
    public void onFrameRequest() {
        engine.cameraPartner.requestFrame();
    }

    @Override
    @FrameFlowThread
    public void onError(int resultCode, FrameData frameData, String error) {
        // Unlike the camera listener, this never stops the camera. With a null frame, only the
        // message may be logged.
        if (frameData != null) {
            engine.renderPartner.notifyFrameFailed(resultCode, frameData);
            engine.cameraPartner.recycleFrame(frameData);
        }

        if (Logger.isEnabled()) {
            if (!TextUtils.isEmpty(error)) {
                Logger.e(engine.renderPartner.getTag(), error);
            }
        }
    }

}
