/*
 * Stand-in for Firebase App Indexing's user actions: there is no index service, so start (a) and
 * end (b) of an action are written to the log.
 */
package com.google.firebase.appindexing;

import android.util.Log;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions a() {
        return INSTANCE;
    }

    public void a(Action action) {
        Log.i("FirebaseUserActions", "start " + action.name + " " + action.url);
    }

    public void b(Action action) {
        Log.i("FirebaseUserActions", "end " + action.name + " " + action.url);
    }
}
