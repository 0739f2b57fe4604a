/*
 * Holds the one static Context that NativeLoader uses to load the native library.
 */
package com.renvozo.secret;

import android.content.Context;

public class ContextHolder {

    protected static Context context;

    public static void setContext(Context c) {
        context = c;
    }

}
