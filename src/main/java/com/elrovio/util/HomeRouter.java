package com.elrovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Goes back to the home screen: an existing home is brought to the top (the screens above it
 * close), else a new one opens; the calling screen closes.
 */
public class HomeRouter {

    private static final String HOME = "com.elrovio.home.NewHomeActivity";

    public static void backToHome(Context context) {
        Intent intent = new Intent().setClassName(context, HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
