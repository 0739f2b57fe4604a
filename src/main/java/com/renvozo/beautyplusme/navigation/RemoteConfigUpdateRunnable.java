/*
 * Task that NavigationActivity.scheduleRemoteConfigUpdate submits to the ThreadPool executor; it
 * runs updateFirebaseRemoteConfig off the main thread.
 */
package com.renvozo.beautyplusme.navigation;

class RemoteConfigUpdateRunnable implements Runnable {


    private final NavigationActivity activity;

    RemoteConfigUpdateRunnable(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateFirebaseRemoteConfig();
    }
}
