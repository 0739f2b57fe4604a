/*
 * Bridges card selection to the activity. Selecting an item stores its position, id, layout and
 * name and enters delete mode, while selecting an index leaves it. The stored id, name and
 * position are later read by FlippedPersonalLoginListener, TopicStatusCallback and
 * ListRefreshAnimatorListener.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.widget.RelativeLayout;

import app.common.callback.LayoutCallback;

class TopicLoadCallback implements LayoutCallback {
    final FlippedPersonalActivity activity;

    TopicLoadCallback(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, String id, RelativeLayout layout, String name) {
        // All four fields are set before enterDeleteMode runs.
        activity.currentPosition = position;
        activity.personalShareText = id;
        activity.cardView = layout;
        activity.nickname = name;
        activity.enterDeleteMode();
    }

    @Override
    public void onIndexSelected(int index) {
        activity.exitDeleteMode();
    }
}
