/*
 * Saves the auto face-lift checkbox state as CameraConfig's smart beauty setting, then tells the
 * popup's SettingListener, if one is set. The setting is written first, so the callback already
 * sees the new stored value.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.widget.CompoundButton;

import app.settings.CameraConfig;

/**
 * Auto face-lift
 * */
class AutoFaceLiftListener implements CompoundButton.OnCheckedChangeListener {
    final SettingPopupWindow settingPopupWindow;

    AutoFaceLiftListener(SettingPopupWindow settingPopupWindow) {
        this.settingPopupWindow = settingPopupWindow;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CameraConfig.setCameraSettingSmartBeauty(settingPopupWindow.context, isChecked);
        if (null != settingPopupWindow.listener){
            settingPopupWindow.listener.onFaceLiftChanged(isChecked);
        }
    }
}
