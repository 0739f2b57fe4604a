package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.beautyplusme.camera.render.BeautyRendererProxy;
import com.renvozo.beautyplusme.camera.render.BlurRendererProxy;
import com.renvozo.beautyplusme.camera.render.DarkCornerRendererProxy;
import com.renvozo.beautyplusme.camera.render.MTFilterRendererProxy;
import com.renvozo.library.camera.MTCamera;

import java.util.List;

/**
 * The camera preview component as its siblings reach it: the camera, its renderers, the shutter,
 * the flash and the preview ratio.
 */
public interface CameraPreviewBehavior extends Behavior {
    MTCamera camera();

    MTCamera.CameraInfo cameraInfo();

    void chooseTakePicture(String path);

    DarkCornerRendererProxy getDarkCornerRenderer();

    BeautyRendererProxy getMTBeautyRender();

    BlurRendererProxy getMTBlurRender();

    MTFilterRendererProxy getMTFilterRender();

    List<String> getSupportedFlashModes();

    boolean isFlashSupported();

    boolean isFrontCameraOpen();

    void setFilterAlpha(int alpha);

    MTCamera.AspectRatio switchCameraRatio();

    void switchEffectVignetteBlurAnalytics();

    void switchFlash(String flashMode);

    void takeJpegPicture();
}
