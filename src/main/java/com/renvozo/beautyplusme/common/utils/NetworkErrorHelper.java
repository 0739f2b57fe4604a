/*
 * Shows network problems to the user. showNetworkError maps an error code to a message and shows a
 * dialog with a settings button and a cancel button. The settings button is handled by
 * DialogSettingsListener and the cancel button by DialogFinishListener. Both receive the same
 * finish flag, so either button can close the activity. checkNetworkAvailable tests the network
 * type and shows a toast when the check fails.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;
import android.content.Context;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

public class NetworkErrorHelper {
    public static void showNetworkError(Activity activity, int errorCodeWhat) {
        // The short form never finishes the activity on click.
        showNetworkError(activity, errorCodeWhat, false);
    }

    public static void showNetworkError(Activity activity, int errorCodeWhat, boolean finishWhenClicked) {
        try {
            // Codes other than -5, -2, -3 and -4 keep this default message.
            String info = activity.getString(R.string.unable_network);
            if (errorCodeWhat == -5) {
                info = activity.getString(R.string.no_support_wap);
            } else if (errorCodeWhat == -2) {
                info = activity.getString(R.string.check_network);
            } else if (errorCodeWhat == -3) {
                info = activity.getString(R.string.no_start_network);
            } else if (errorCodeWhat == -4) {
                info = activity.getString(R.string.check_network_exception);
            }
            // The dialog text is the chosen message followed by the network-setup hint; the third
            // button is null, and the error code is passed on to pick the settings screen.
            AppTools.showThreeButtonDialog(activity, activity.getString(R.string.prompt), info + activity.getString(R.string.for_network_setup), activity.getString(R.string.setting), new DialogSettingsListener(finishWhenClicked, activity, errorCodeWhat), activity.getString(R.string.cancel), new DialogFinishListener(finishWhenClicked, activity), null, false);
        } catch (Exception exception) {
            // Any exception while building the dialog is printed and swallowed, so the caller
            // continues without a dialog.
            exception.printStackTrace();
        }
    }

    public static boolean checkNetworkAvailable(Context context) {
        // Only a network type of 1 counts as available; any other value shows the unable-network
        // toast and returns false.
        if (NetworkUtils.getNetworkType(context) == 1) {
            return true;
        }
        ToastUtils.showToast(context, R.string.unable_network);
        return false;
    }
}
