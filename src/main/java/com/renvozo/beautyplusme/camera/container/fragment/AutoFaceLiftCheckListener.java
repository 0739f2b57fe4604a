package com.renvozo.beautyplusme.camera.container.fragment;

import android.widget.CompoundButton;

import app.settings.CameraConfig;

/**
 * Saves the AutoFaceLift setting for the camera in use: the back camera's or the front camera's.
 */
class AutoFaceLiftCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingComponent component;

    AutoFaceLiftCheckListener(CameraSettingComponent component) {
        this.component = component;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (component.cameraInfo != null && Integer.parseInt(component.cameraInfo.getCameraId()) == 0) {
            CameraConfig.setCameraSettingSmartBeautyBack(buttonView.getContext(), isChecked);
        } else {
            CameraConfig.setCameraSettingSmartBeauty(buttonView.getContext(), isChecked);
        }
    }
}
