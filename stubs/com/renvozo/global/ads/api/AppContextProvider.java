/*
 * Stand-in for the in-house ad exchange SDK's application context (that SDK's core is not in the project): the running application.
 */
package com.renvozo.global.ads.api;

import android.content.Context;

import core.framework.app.AppContextHolder;

public class AppContextProvider {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
