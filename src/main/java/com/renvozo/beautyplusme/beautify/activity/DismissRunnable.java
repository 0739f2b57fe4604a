/*
 * Runs on the UI thread to close the progress dialog held by the parent taller load task.
 */
package com.renvozo.beautyplusme.beautify.activity;

class DismissRunnable implements Runnable {

    final TallerLoadRunnable parent;

    DismissRunnable(TallerLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.dialog.dismiss();
    }
}
