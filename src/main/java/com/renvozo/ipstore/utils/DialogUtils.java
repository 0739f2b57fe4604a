package com.renvozo.ipstore.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Native dialogs of the store pages.
 */
public class DialogUtils {

    public static void showAlertDialog(Activity activity, int titleId, int messageId, int positiveId, int tipsId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(activity.getString(messageId))
                .setPositiveButton(positiveId, null)
                .show();
    }
}
