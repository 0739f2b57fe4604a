/*
 * Sits between the capture listeners and the caller's callback. Each of the four result methods
 * runs the base implementation, clears the capturer's capturing flag, and then forwards to the
 * caller's listener if one is set. CameraCapturer also calls it directly with null results when
 * the preview is not running.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import engine.camera.task.CameraCallbacks;
import render.pipeline.core.arch.engine.producer.CaptureInfo;

class CaptureListenerProxy extends CameraCallbacks.CaptureResultCallback {
    final CameraCapturer capturer;

    CaptureListenerProxy(CameraCapturer manager) {
        super();
        this.capturer = manager;
    }

    @Override
    public void onEffectCaptured(@Nullable Bitmap frame, int frameId, CaptureInfo.Extras bundle) {
        super.onEffectCaptured(frame, frameId, bundle);
        // The flag is cleared before forwarding, so the listener already sees isCapturing as
        // false. When both kinds were requested, the first result to arrive clears it while the
        // other is still pending.
        capturer.capturing.set(false);

        // A null listener is allowed; the result is then dropped after the flag is cleared.
        if (capturer.listener != null) {
            capturer.listener.onEffectCaptured(frame, frameId, bundle);
        }
    }

    @Override
    public void onEffectCaptured(@Nullable MTCamera.Frame frame, int frameId, CaptureInfo.Extras bundle) {
        super.onEffectCaptured(frame, frameId, bundle);
        capturer.capturing.set(false);
        if (capturer.listener != null) {
            capturer.listener.onEffectCaptured(frame, frameId, bundle);
        }
    }

    @Override
    public void onOriginalCaptured(@Nullable Bitmap frame, int frameId, CaptureInfo.Extras bundle) {
        super.onOriginalCaptured(frame, frameId, bundle);
        capturer.capturing.set(false);
        if (capturer.listener != null) {
            capturer.listener.onOriginalCaptured(frame, frameId, bundle);
        }
    }

    @Override
    public void onOriginalCaptured(@Nullable MTCamera.Frame frame, int frameId, CaptureInfo.Extras bundle) {
        super.onOriginalCaptured(frame, frameId, bundle);
        capturer.capturing.set(false);
        if (capturer.listener != null) {
            capturer.listener.onOriginalCaptured(frame, frameId, bundle);
        }
    }
}
