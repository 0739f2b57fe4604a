/*
 * Decides whether to show the share dialog or ask for the phone-state permission first, based on a
 * preference flag.
 */
package com.renvozo.beautyplusme.common.activity;

import app.common.callback.StartStopCallback;
import app.settings.SettingPreferences;

class ShareCheckCallback implements StartStopCallback {
    final ImageShareActivity activity;

    ShareCheckCallback(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // onStart marks the request as done and skips the permission prompt.
        SettingPreferences.setHasRequestImei(this.activity, true);
        this.activity.showShareDialog();
    }

    @Override
    public void onStop() {
        // The first onStop without a prior request only asks for the permission and sets the flag,
        // so the share dialog shows on a later call.
        if (!SettingPreferences.hasRequestImei(this.activity)) {
            this.activity.requestPhoneStatePermission();
            SettingPreferences.setHasRequestImei(this.activity, true);
            return;
        }
        this.activity.showShareDialog();
    }
}
