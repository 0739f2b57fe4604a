package com.elrovio.widget.dialog.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.ActivityStackManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The album's alert dialogs. Dialogs without a given activity go over the top one; nothing is
 * shown when there is none or it is finishing.
 */
public class DialogFactory {

    public interface OnClickListener {
        void onClick(DialogInterface dialog);
    }

    private static final Map<Activity, WeakReference<AlertDialog>> SHOWING = new WeakHashMap<>();

    public static boolean hasShowingDialog(Activity activity) {
        WeakReference<AlertDialog> ref = SHOWING.get(activity);
        AlertDialog dialog = ref != null ? ref.get() : null;
        return dialog != null && dialog.isShowing();
    }

    private static AlertDialog show(Activity activity, AlertDialog.Builder builder) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        SHOWING.put(activity, new WeakReference<>(dialog));
        return dialog;
    }

    private static Activity top() {
        return ActivityStackManager.getInstance().getTopActivity();
    }

    public static AlertDialog showMessageDialog(String message, String positive) {
        Activity activity = top();
        if (activity == null) {
            return null;
        }
        return show(activity, new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> dialog.dismiss()));
    }

    public static AlertDialog showConfirmDialog(String message, String positive, OnClickListener positiveListener,
                                                String negative) {
        Activity activity = top();
        if (activity == null) {
            return null;
        }
        return show(activity, new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss()));
    }

    /** Why storage is needed; OK asks for it again. */
    public static AlertDialog showPermissionRequestDialog(Activity activity, int requestCode, String[] permissions) {
        return show(activity, new AlertDialog.Builder(activity)
                .setMessage(R.string.storage_permission_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }));
    }

    /** Storage was refused for good; closing the dialog calls the listener. */
    public static AlertDialog showPermissionRejectedDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        return show(activity, new AlertDialog.Builder(activity)
                .setMessage(R.string.storage_permission_tip)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(listener));
    }

    public static AlertDialog showStorageGuideDialog(Activity activity) {
        return show(activity, new AlertDialog.Builder(activity)
                .setMessage(R.string.storage_permission_tip)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()));
    }

    /** Opens this app's settings page, where the permission can be given. */
    public static AlertDialog showStorageSettingsDialog(Activity activity) {
        return show(activity, new AlertDialog.Builder(activity)
                .setMessage(R.string.storage_permission_tip)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }));
    }
}
