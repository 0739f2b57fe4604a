package com.elrovio.widget.dialog.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.elrovio.widget.dialog.alert.DialogCancelListener;
import com.renvozo.beautyplusme.R;

import common.base.BaseDialog;

/**
 * Dialogs for a refused permission: ask again, send the user to the app's settings, or just say
 * it was refused. The listener runs when the user closes the dialog without going on.
 */
public class AlertDialogUtils {

    /** The permission was refused for good: the positive button opens this app's settings. */
    public static BaseDialog<?> showSettingDialog(final Activity activity, DialogCancelListener onClose) {
        return com.elrovio.widget.dialog.alert.AlertDialogUtils.showTwoButtonDialog(
                activity.getString(R.string.camera_permission_denied), null, activity.getString(R.string.go_settings),
                dialog -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }, activity.getString(R.string.cancel), onClose, false);
    }

    public static BaseDialog<?> showDeniedDialog(Activity activity, DialogCancelListener onClose) {
        return com.elrovio.widget.dialog.alert.AlertDialogUtils.showAlertDialog(
                activity.getString(R.string.camera_permission_denied), activity.getString(R.string.ok),
                dialog -> {
                    dialog.dismiss();
                    onClose.onClick(dialog);
                }, null, null, onClose);
    }

    /** Explains the permissions; the positive button asks for them again with requestCode. */
    public static BaseDialog<?> showRequestDialog(final Activity activity, final int requestCode, final String[] permissions,
                                                  DialogCancelListener onCancel) {
        return com.elrovio.widget.dialog.alert.AlertDialogUtils.showTwoButtonDialog(
                activity.getString(R.string.need_permission_to_selfie), null, activity.getString(R.string.permission_btn_text),
                dialog -> {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }, activity.getString(R.string.cancel), onCancel, false);
    }
}
