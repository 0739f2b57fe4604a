/*
 * Dismiss listener that refreshes CameraSettingActivity's quality label from the stored level
 * after ImageQualityDialog closes, whether by cancel or by a pick.
 */
package com.renvozo.beautyplusme.setting;

import android.content.DialogInterface;

class ImageQualityDismissListener implements DialogInterface.OnDismissListener {

    final CameraSettingActivity activity;

    ImageQualityDismissListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.updateImageQualityText();
    }
}
