/*
 * Decides whether a stop asks for the phone-state permission or shows the send-flipped dialog. A
 * stored flag ensures the permission request happens only once.
 */
package com.renvozo.beautyplusme.camera.activity;

import app.common.callback.StartStopCallback;
import app.settings.SettingPreferences;

class ProcessCallback implements StartStopCallback {

    private final PictureEffectActivity activity;

    ProcessCallback(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Starting marks the request as done, so a later onStop never asks for the permission.
        SettingPreferences.setHasRequestImei(activity, true);
        activity.showSendFlippedDialog();
    }

    @Override
    public void onStop() {
        // The first stop with the flag unset asks for permission and sets the flag. Every later
        // stop shows the dialog.
        if (!SettingPreferences.hasRequestImei(activity)) {
            activity.requestPhoneStatePermission();
            SettingPreferences.setHasRequestImei(activity, true);
        } else {
            activity.showSendFlippedDialog();
        }
    }
}
