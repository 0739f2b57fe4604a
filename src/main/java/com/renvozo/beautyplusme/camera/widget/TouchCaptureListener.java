/*
 * Saves the touch-to-take-picture checkbox state to CameraConfig, then reports it to the popup's
 * SettingListener if one is set. With no listener, the setting is still stored.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.widget.CompoundButton;

import app.settings.CameraConfig;

/*
 * Touch screen to take pictures
 * */
class TouchCaptureListener implements CompoundButton.OnCheckedChangeListener {
    final SettingPopupWindow settingPopupWindow;

    TouchCaptureListener(SettingPopupWindow settingPopupWindow) {
        this.settingPopupWindow = settingPopupWindow;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        CameraConfig.setSupportTouchTakePicture(settingPopupWindow.context, isChecked);
        if (null != settingPopupWindow.listener){
            settingPopupWindow.listener.onTouchCaptureChanged(isChecked);
        }
    }
}
