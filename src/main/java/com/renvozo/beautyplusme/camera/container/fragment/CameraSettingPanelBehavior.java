package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.library.camera.MTCamera;

/**
 * The camera settings panel as the camera presenter reaches it.
 */
public interface CameraSettingPanelBehavior extends Behavior {
    void setCameraSettingView(MTCamera.CameraInfo cameraInfo);

    boolean hasAddLighten();
}
