/*
 * Logs two analytics events each time the filter dialog is dismissed. The first event has no
 * parameters. The second carries a filterid, but only for the four filter counts matched below.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.library.application.BaseApplication;
import app.analytics.FirebaseEventLogger;

class FilterDismissListener implements DialogInterface.OnDismissListener {

    private final PictureEffectActivity activity;

    FilterDismissListener(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedfilter_selfie_apply", null);
        Bundle bundle = new Bundle();
        if (activity.currentFilter != null) {
            // Counts 635 to 638 map in order to ids "1" to "4". Any other count, or a null filter,
            // sends the event with an empty bundle.
            switch (activity.currentFilter.getCount()) {
                case 635:
                    bundle.putString("filterid", "1");
                    break;
                case 636:
                    bundle.putString("filterid", "2");
                    break;
                case 637:
                    bundle.putString("filterid", "3");
                    break;
                case 638:
                    bundle.putString("filterid", "4");
                    break;
                default:
                    break;
            }
        }
        FirebaseEventLogger.logEvent(BeautyPlusMeApplication.getInstance(), "easter_selfie_apply", bundle);
    }
}
