/*
 * Operations a presenter can call on the main camera view: camera-open and preview-start events,
 * error tips, the focus view and the take-photo view's visibility.
 */
package com.renvozo.beautyplusme.camera.container.view;

import com.android.component.mvp.presenter.view.PresenterView;
import com.renvozo.library.camera.MTCamera;

/**
 * 相机主逻辑容器view接口
 */
public interface CameraView extends PresenterView {
    void onCameraOpenSuccess(MTCamera.CameraInfo cameraConfig);

    void visibleTakePhotoView(int visibility);

    void setSwitchEffectVignetteBlurAnalysed(boolean analysed);

    void onCameraPreviewStart();

    void showCameraErrorTips();

    void showFocusView();
}
