/*
 * Receives the original-frame result of a capture, as a Bitmap or a camera Frame, and forwards it
 * with the stored frameId through the capturer's proxy. When no effect capture accompanies it, it
 * also calls releaseCapture on the host.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Bitmap;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraMirrorPrefs;
import com.renvozo.library.camera.util.Logger;

import render.pipeline.core.arch.engine.annotation.CaptureThread;
import engine.camera.task.CameraCallbacks;
import render.pipeline.core.arch.engine.producer.CaptureInfo;

class CaptureFrameCallback implements CameraCallbacks.CaptureResultListener {
    final boolean fbo;
    /**
     * True when an effect listener was also created for the same capture. In that case this
     * callback never calls releaseCapture.
     */
    final boolean effect;
    final int width;
    final int height;
    final int frameId;
    final CameraCapturer capturer;

    CaptureFrameCallback(CameraCapturer manager, boolean isUseFboStandard, boolean isEffect, int outputWidth, int outputHeight, int frameId) {
        this.capturer = manager;
        this.fbo = isUseFboStandard;
        this.effect = isEffect;
        this.width = outputWidth;
        this.height = outputHeight;
        this.frameId = frameId;
    }

    @Override
    @CaptureThread
    public void onBitmapCaptured(Bitmap frame, Object metaData) {
        if (!effect) {
            if (Logger.isEnabled()) {
                Logger.d("CameraCapturer", " after capture frame.");
            }

            // The capture is released before the bitmap is rotated and scaled.
            capturer.host.releaseCapture();
        }

        final boolean isVertical = true;
        // The bitmap is rotated by 0 degrees and then scaled to width x height. metaData is cast
        // to CaptureInfo.Extras, so any other type throws a ClassCastException.
        frame = CameraMirrorPrefs.rotate(frame, 0f, true);
        frame = CameraMirrorPrefs.scale(frame, width, height, isVertical);
        capturer.callbackProxy.onOriginalCaptured(frame, frameId, (CaptureInfo.Extras) metaData);
    }

    @Override
    public boolean isFbo() {
        return fbo;
    }

    @Override
    @CaptureThread
    public void onFrameCaptured(MTCamera.Frame frame, Object metaData) {
        if (!effect) {
            capturer.host.releaseCapture();
        }
        // Frames are forwarded without rotating or scaling.
        capturer.callbackProxy.onOriginalCaptured(frame, frameId, (CaptureInfo.Extras) metaData);
    }
}
