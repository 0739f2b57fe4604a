/*
 * Posted task that sends the share activity back to the home screen by calling openHome.
 */
package com.renvozo.beautyplusme.common.activity;

class ImageShareCloseRunnable implements Runnable {
    final ImageShareActivity activity;

    ImageShareCloseRunnable(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.openHome();
    }
}
