/*
 * On dialog dismissal, replays a deferred share with the pending values stored by PostLoadRunnable
 * when a save was requested and a pending path exists. Otherwise it turns deferral off.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

class ResultDismissListener implements DialogInterface.OnDismissListener {

    final BeautyMainActivity activity;

    ResultDismissListener(BeautyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (activity.pendingSavePath != null && !TextUtils.isEmpty(activity.pendingSavePath) && activity.saveRequested) {
            activity.openShareActivity(activity.pendingNeedSave, activity.pendingSavePath, activity.pendingShareFlag, activity.pendingSaveToGallery);
        } else {
            // With deferral off, PostLoadRunnable opens the share screen at once on later saves.
            activity.deferSaveEnabled = false;
        }
    }
}
