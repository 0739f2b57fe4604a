package com.renvozo.ipstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Where the store starts and sets up its screens, so the host can follow them.
 */
public class ActivityHooks {

    public static void hookActivityCreate(Activity activity) {
        Logger.debug("store screen created: " + activity.getClass().getSimpleName());
    }

    public static void hookStartActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
