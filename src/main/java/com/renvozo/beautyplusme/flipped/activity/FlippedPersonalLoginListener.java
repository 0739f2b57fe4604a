/*
 * Confirm-dialog handler for deleting a personal photo. Confirming shows the sending overlay and
 * asks FlippedDataHelper to delete the photo whose id is in personalShareText, with
 * TopicStatusCallback handling the reply.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

import app.flipped.data.FlippedDataHelper;
import app.settings.SettingPreferences;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class FlippedPersonalLoginListener implements ConfirmDialogListener {
    final FlippedPersonalActivity activity;

    FlippedPersonalLoginListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.sendingLayout.setVisibility(View.VISIBLE);
        FlippedDataHelper.getInstance().deletePhoto(activity.personalShareText, new TopicStatusCallback(this));
    }

    @Override
    public void onCancel() {
        // Cancelling undoes delete mode only while the personal-card-selected preference is set.
        // It clears that preference, hides the delete button and turns pager swiping back on.
        if (SettingPreferences.isPersonalCardSelected(activity)) {
            SettingPreferences.setPersonalCardSelected(activity, false);
            activity.exitDeleteMode();
            activity.deleteButton.setVisibility(View.INVISIBLE);
            activity.viewPager.setCanScroll(true);
        }
    }
}
