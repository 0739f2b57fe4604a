/*
 * Dialog button listener for discarding edits: it logs a discard analytics event against the
 * application context, then finishes the activity.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.content.DialogInterface;

import app.analytics.FirebaseEventLogger;

import com.renvozo.library.application.BaseApplication;

class DiscardClickListener implements DialogInterface.OnClickListener {

    final BeautyMainActivity activity;

    DiscardClickListener(BeautyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The event is logged with no extra parameters, before the activity is finished.
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "beautify_discard", null);
        activity.finish();
    }
}
