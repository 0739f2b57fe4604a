/*
 * Hides the album tip view when it is visible. A view already gone or invisible is left alone, so
 * running this more than once changes nothing.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

class HideHintRunnable implements Runnable {
    final FlippedPersonalActivity activity;

    HideHintRunnable(FlippedPersonalActivity activity){
        this.activity = activity;
    }
    @Override
    public void run () {

        if (activity.albumTipView.getVisibility() == View.VISIBLE) {
            activity.albumTipView.setVisibility(View.GONE);
        }
    }
}
