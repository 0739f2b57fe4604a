/*
 * UI-thread task that asks the share activity to load its native ad again after a failed load.
 */
package com.renvozo.beautyplusme.common.activity;

class RetryAdLoadRunnable implements Runnable {
    final RetryAdListener parent;

    RetryAdLoadRunnable(RetryAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.loadNativeAd();
    }
}
