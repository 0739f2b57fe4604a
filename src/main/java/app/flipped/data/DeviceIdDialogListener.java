/*
 * Handles the device-ID consent dialog that FlippedDialogHelper.showAgreeDialog opens. Either
 * button stops the policy prompt from showing again and stores whether device IDs may be
 * collected, then reports onStop through the helper's callback.
 */
package app.flipped.data;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

import app.settings.SettingPreferences;

class DeviceIdDialogListener implements ConfirmDialogListener {
    final FlippedDialogHelper holder;

    DeviceIdDialogListener(FlippedDialogHelper flippedDialogHelper) {
        holder = flippedDialogHelper;
    }

    @Override
    public void onConfirm() {
        SettingPreferences.setShouldShowPolicy(holder.activity, false);
        SettingPreferences.setCanCollectDeviceId(holder.activity, true);
        holder.callback.onStop();
    }

    @Override
    public void onCancel() {
        SettingPreferences.setShouldShowPolicy(holder.activity, false);
        SettingPreferences.setCanCollectDeviceId(holder.activity, false);
        holder.callback.onStop();
    }
}
