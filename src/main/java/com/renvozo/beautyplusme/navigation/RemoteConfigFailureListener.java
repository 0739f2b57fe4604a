/*
 * Handles failure of the remote-config fetch started in
 * NavigationActivity.updateFirebaseRemoteConfig. It prints the exception and logs three config
 * keys. Because the fetch failed, those reads return whatever the config already held, either the
 * XML defaults or values from earlier.
 */
package com.renvozo.beautyplusme.navigation;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class RemoteConfigFailureListener implements OnFailureListener {
    private final NavigationActivity activity;
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;

    RemoteConfigFailureListener(NavigationActivity activity,
                                FirebaseRemoteConfig firebaseRemoteConfig) {
        this.activity = activity;
        mFirebaseRemoteConfig = firebaseRemoteConfig;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        e.printStackTrace();
        Log.v("devlog", "onFailure = " + mFirebaseRemoteConfig.a("mobvista_app_wall_switch") + "," + mFirebaseRemoteConfig.e("firebase_analytics_sampling") + "," + mFirebaseRemoteConfig.e("segment_analytics_sampling"));
    }
}
