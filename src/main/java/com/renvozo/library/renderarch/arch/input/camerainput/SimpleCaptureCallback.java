/*
 * Receives the effect result of a capture and forwards it through the proxy's onEffectCaptured
 * with the stored frameId. It always calls releaseCapture, since it exists only when an effect was
 * requested, and in that case CaptureFrameCallback leaves the release to it.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Bitmap;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraMirrorPrefs;

import render.pipeline.core.arch.engine.annotation.CaptureThread;
import engine.camera.task.CameraCallbacks;
import render.pipeline.core.arch.engine.producer.CaptureInfo;

class SimpleCaptureCallback implements CameraCallbacks.CaptureResultListener {
    final boolean fbo;
    final int width;
    final int height;
    final int frameId;
    final CameraCapturer capturer;

    SimpleCaptureCallback(CameraCapturer manager, boolean isUseFboStandard, int outputWidth, int outputHeight, int frameId) {
        this.capturer = manager;
        this.fbo = isUseFboStandard;
        this.width = outputWidth;
        this.height = outputHeight;
        this.frameId = frameId;
    }

    @Override
    @CaptureThread
    public void onBitmapCaptured(Bitmap frame, Object metaData) {
        // The capture is released before the bitmap is processed.
        capturer.host.releaseCapture();

        // The bitmap is rotated and scaled just as on the original path, but frames are forwarded
        // unchanged.
        frame = CameraMirrorPrefs.rotate(frame, 0f, true);

        final boolean isVertical = true;
        frame = CameraMirrorPrefs.scale(frame, width, height, isVertical);
        // metaData is cast to CaptureInfo.Extras, so any other type throws a ClassCastException.
        capturer.callbackProxy.onEffectCaptured(frame, frameId, (CaptureInfo.Extras) metaData);
    }

    @Override
    public boolean isFbo() {
        return fbo;
    }

    @Override
    @CaptureThread
    public void onFrameCaptured(MTCamera.Frame frame, Object metaData) {
        capturer.host.releaseCapture();
        capturer.callbackProxy.onEffectCaptured(frame, frameId, (CaptureInfo.Extras) metaData);
    }
}
