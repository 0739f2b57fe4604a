package com.renvozo.beautyplusme.camera.container.fragment;

import android.widget.CompoundButton;

import app.settings.CameraConfig;

/**
 * Saves the Lighten setting for the camera in use (the back camera's or the front camera's) and
 * hands it to the component, whose hasAddLighten the shots read.
 */
class LightenCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingComponent component;

    LightenCheckListener(CameraSettingComponent component) {
        this.component = component;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        component.isAddLighten = isChecked;
        if (component.cameraInfo != null && Integer.parseInt(component.cameraInfo.getCameraId()) == 0) {
            CameraConfig.setSupportLightenBack(buttonView.getContext(), isChecked);
        } else {
            CameraConfig.setSupportLighten(buttonView.getContext(), isChecked);
        }
    }
}
