/*
 * Passes camera frame-flow events to the CameraInputEngine. Finished frames go to the render
 * partner, and frames with a nonzero step are recycled to the camera partner. Start and restart
 * set the engine's cameraRunning flag and re-check input; stop clears the flag and asks the engine
 * to stop.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.text.TextUtils;

import com.renvozo.library.camera.util.Logger;

import render.pipeline.core.arch.engine.annotation.FrameFlowThread;
import render.pipeline.core.arch.engine.frame.FrameMonitor;
import render.pipeline.core.arch.engine.frame.flow.data.FrameData;

class CameraFrameFlowListener implements CameraPartner.FrameFlowListener {
    final CameraInputEngine engine;

    CameraFrameFlowListener(CameraInputEngine engine) {
        this.engine = engine;
    }

    @Override
    @FrameFlowThread
    public void onFinish(int step, FrameData frameData) {
        // Step 0 counts as success. Any other value is logged and the frame goes back to the
        // camera partner, so it is not sent on for rendering.
        if (step == 0) {
            engine.renderPartner.handleFrame(frameData);
        } else {
            Logger.e(engine.getTag(), "CameraInputEngine frameFlowListener onFinish resultCode:" + step);
            engine.cameraPartner.recycleFrame(frameData);
        }
    }

    @Override
    @FrameFlowThread
    public void notifyFrameRender(FrameData frameData) {
        FrameMonitor frameMonitor = frameData.monitor;
        if (frameMonitor != null) {
            frameMonitor.record("One_Frame_Handle");
        }
    }

    @Override
    public void onStart() {
        // onStart and onRestart behave the same way.
        engine.cameraRunning = true;
        engine.checkInput();
    }

    @Override
    public void onRestart() {
        engine.cameraRunning = true;
        engine.checkInput();
    }

    @Override
    public void onStop() {
        engine.cameraRunning = false;
        engine.requestStop();
    }

    @Override
    @FrameFlowThread
    public void onError(int resultCode, FrameData frameData, String error) {
        // a result code of -2 keeps the camera running
        if (resultCode != -2) {
            engine.stopCamera();
        }
        // A non-null frame is recycled whatever the result code. The message is logged only when
        // logging is on and the text is non-empty.
        if (frameData != null) {
            engine.cameraPartner.recycleFrame(frameData);
        }

        if (Logger.isEnabled()) {
            if (!TextUtils.isEmpty(error)) {
                Logger.e(engine.cameraPartner.getTag(), error);
            }
        }
    }
}
