/*
 * Handles the policy dialog, and both buttons stop it from showing again. Confirming ends with
 * onStop when device-ID consent is already stored, and otherwise opens the device-ID dialog;
 * cancelling calls onStart and leaves consent unchanged.
 */
package app.flipped.data;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

import app.settings.SettingPreferences;

class PolicyDialogListener implements ConfirmDialogListener {
    final FlippedDialogHelper holder;

    PolicyDialogListener(FlippedDialogHelper flippedDialogHelper) {
        holder = flippedDialogHelper;
    }

    @Override
    public void onConfirm() {
        SettingPreferences.setShouldShowPolicy(holder.activity, false);
        if (SettingPreferences.isCanCollectDeviceId(holder.activity)) {
            holder.callback.onStop();
        } else {
            holder.showAgreeDialog();
        }
    }

    @Override
    public void onCancel() {
        SettingPreferences.setShouldShowPolicy(holder.activity, false);
        holder.callback.onStart();
    }
}
