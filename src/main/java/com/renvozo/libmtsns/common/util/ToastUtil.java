package com.renvozo.libmtsns.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from the sharing library; init gives it the context to show them in.
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
