package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;

import com.renvozo.beautyplusme.app.ActivityStackManager;

/**
 * Closes every open screen but the given one, before it starts a screen afresh.
 */
public class ActivityClearer {

    public static void clear(Activity keep) {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.removeActivity(keep);
        manager.finishAllActivities();
        manager.pushActivity(keep);
    }
}
