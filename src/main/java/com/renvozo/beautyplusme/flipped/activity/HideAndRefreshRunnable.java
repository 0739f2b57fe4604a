/*
 * Runs on the UI thread when a delete request ends. It hides the sending overlay and starts the
 * card scale-out, reaching the activity through TopicStatusCallback's holder.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

class HideAndRefreshRunnable implements Runnable{
    final TopicStatusCallback holder;
    HideAndRefreshRunnable(TopicStatusCallback h){
        this.holder = h;
    }

    @Override
    public void run() {
        holder.holder.activity.sendingLayout.setVisibility(View.GONE);
        holder.holder.activity.animateCardScaleOut();
    }
}
