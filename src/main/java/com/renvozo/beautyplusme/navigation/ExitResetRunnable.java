/*
 * Posted by NavigationActivity.handleBackPress after 2000 ms to clear backPressedOnce and end the
 * double-press exit window.
 */
package com.renvozo.beautyplusme.navigation;

class ExitResetRunnable implements Runnable {


    private final NavigationActivity activity;

    ExitResetRunnable(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
