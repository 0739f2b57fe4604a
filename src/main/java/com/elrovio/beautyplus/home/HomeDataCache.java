package com.elrovio.beautyplus.home;

import android.app.Activity;
import android.app.AlertDialog;

import com.elrovio.widget.dialog.DialogListener;

/**
 * Home data shared across screens; shows the shortcut (promotion) dialog of a creative.
 */
public class HomeDataCache {

    private static final HomeDataCache INSTANCE = new HomeDataCache();

    public static HomeDataCache getInstance() {
        return INSTANCE;
    }

    public void showShortcutDialog(final Activity activity, final int creativeId,
                                   final DialogListener.ShortcutDialogListener listener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(activity, creativeId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onClose();
                    }
                })
                .show();
    }
}
