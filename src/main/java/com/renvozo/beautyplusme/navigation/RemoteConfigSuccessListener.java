/*
 * Handles success of the remote-config fetch started in
 * NavigationActivity.updateFirebaseRemoteConfig. It first calls a() on the config and only then
 * logs a set of keys, so the logged values are the ones in place after that call. The stored
 * activity reference is not read here.
 */
package com.renvozo.beautyplusme.navigation;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class RemoteConfigSuccessListener implements OnSuccessListener<Void> {
    private final NavigationActivity activity;
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;

    RemoteConfigSuccessListener(NavigationActivity activity,
                                FirebaseRemoteConfig firebaseRemoteConfig){

        this.activity = activity;
        mFirebaseRemoteConfig = firebaseRemoteConfig;
    }

    @Override
    public void onSuccess(Void aVoid) {
        mFirebaseRemoteConfig.a();

        Log.e("devlog", "onSuccess: " + mFirebaseRemoteConfig.f("ad_appwall_home"));
        Log.v("devlog", "onSuccess = " + mFirebaseRemoteConfig.a("mobvista_app_wall_switch") + "," + mFirebaseRemoteConfig.e("firebase_analytics_sampling") + "," + mFirebaseRemoteConfig.e("segment_analytics_sampling")+","+mFirebaseRemoteConfig.a("roi_firebase_statistics_switch")+","+mFirebaseRemoteConfig.a("roi_segment_statistics_switch"));
    }
}
