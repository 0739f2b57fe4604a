/*
 * Camera callback contract for preview start and stop, preview and picture size changes, flash,
 * scene and focus mode changes, picture taking and focus progress. Thread annotations state where
 * each method is declared to run: FrameThread, CameraThread or AnyThread, and some methods have
 * none. Size arguments are marked NonNull; onFlashModeApplied also receives the camera.
 */
package com.renvozo.library.camera.node.callback;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.callback.base.CameraCallback;

import render.engine.frame.pipeline.core.annotation.CameraThread;
import render.engine.frame.pipeline.core.annotation.FrameThread;

public interface CameraControlCallbacks extends CameraCallback {

    @FrameThread
    void onStartPreview();

    @FrameThread
    void onPreviewSizeChanged(@NonNull MTCamera.Size previewSize);

    @AnyThread
    void onSizesChanged(@NonNull MTCamera.Size previewSize, @NonNull MTCamera.Size pictureSize);

    @CameraThread
    void onFlashModeChanged(MTCamera.FlashMode mFlashMode);

    @CameraThread
    void onFlashModeApplied(MTCamera camera, MTCamera.FlashMode mFlashMode);

    void onSceneModeChanged(String sceneMode);

    @CameraThread
    void onStopPreview();

    void onFocusModeChanged(String mFocusMode);

    void onTakePicture();

    @CameraThread
    void onCaptureDone();

    @FrameThread
    void onCameraIdle();

    @CameraThread
    void onFocusStart();

    @CameraThread
    void onFocusEnd();

    @CameraThread
    void onFocusCancel();

    void onFocusLocked();

}
