package com.elrovio.util.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen that attached itself last (weakly, so it can still be destroyed).
 */
public class ActivityLifecycleHelper {

    private static final ActivityLifecycleHelper INSTANCE = new ActivityLifecycleHelper();

    private WeakReference<Activity> attached = new WeakReference<>(null);

    public static ActivityLifecycleHelper getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }
}
