/*
 * Moves onto the UI thread with runOnUiThread, where LoadDataRunnable starts the guide shake, so
 * this runnable can be run from any thread.
 */
package com.renvozo.beautyplusme.flipped.activity;

class PostLoadRunnable implements Runnable{
    final FlippedPersonalActivity activity;

    PostLoadRunnable(FlippedPersonalActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new LoadDataRunnable(this));
    }
}
