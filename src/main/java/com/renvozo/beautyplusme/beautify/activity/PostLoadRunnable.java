/*
 * UI-thread follow-up to a save: it closes the save dialog, marks that a save was requested, and
 * then opens the share screen. If an ad is shown and deferral is enabled, it stores the share
 * arguments in the activity's pending fields instead.
 */
package com.renvozo.beautyplusme.beautify.activity;

class PostLoadRunnable implements Runnable {

    final SaveImageRunnable parent;
    final boolean success;

    PostLoadRunnable(SaveImageRunnable parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        if (null != parent.dialog && parent.dialog.isShowing()) {
            parent.dialog.dismiss();
        }
        parent.activity.saveRequested = true;
        // While the ad dialog is up, keep the arguments for when it is dismissed
        if (parent.activity.adShown && parent.activity.deferSaveEnabled) {
            // ResultDismissListener later replays these pending values.
            parent.activity.pendingNeedSave = parent.loaded;
            parent.activity.pendingSavePath = parent.activity.savePath;
            parent.activity.pendingShareFlag = success;
            parent.activity.pendingSaveToGallery = parent.reopen;
        } else {
            parent.activity.openShareActivity(parent.loaded, parent.activity.savePath, success, parent.reopen);
        }
    }
}
