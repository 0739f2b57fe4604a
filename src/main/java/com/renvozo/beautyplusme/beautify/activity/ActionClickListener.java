/*
 * Forwards every click on the view it is attached to straight to the activity's onActionClick
 * handler.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final BeautyMainActivity activity;

    ActionClickListener(BeautyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }
}
