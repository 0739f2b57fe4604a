/*
 * Click listener for the "setting" button of the network-error dialog. If finishOnClick is set, it
 * first finishes the activity. It then opens a system settings screen chosen from the error code
 * and the API level.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class DialogSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final int errorCode;
    final boolean finishOnClick;

    DialogSettingsListener(boolean finishOnClick, Activity activity, int errorCode) {
        this.finishOnClick = finishOnClick;
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.finishOnClick) {
            this.activity.finish();
        }
        // Code -5 opens APN settings. Other codes open wireless settings on API 10 or lower, and
        // the general settings screen on later versions.
        Intent intent = this.errorCode == -5 ? new Intent("android.settings.APN_SETTINGS") : Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? new Intent("android.settings.WIRELESS_SETTINGS") : new Intent("android.settings.SETTINGS");
        this.activity.startActivityForResult(intent, 0);
    }
}
