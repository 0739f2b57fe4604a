// Stand-in for the push SDK's globals: the application context it was started with.
package com.renvozo.pushkit;

import android.content.Context;

public class PushkitGlobals {
    public static Context context;
}
