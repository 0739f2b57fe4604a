package com.renvozo.beautyplusme.camera.container.fragment;

import android.widget.CompoundButton;

import app.settings.CameraConfig;

/**
 * Saves the TouchTakePicture setting for the camera in use: the back camera's or the front camera's.
 */
class TouchTakePictureCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingComponent component;

    TouchTakePictureCheckListener(CameraSettingComponent component) {
        this.component = component;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (component.cameraInfo != null && Integer.parseInt(component.cameraInfo.getCameraId()) == 0) {
            CameraConfig.setSupportTouchTakePictureBack(buttonView.getContext(), isChecked);
        } else {
            CameraConfig.setSupportTouchTakePicture(buttonView.getContext(), isChecked);
        }
    }
}
