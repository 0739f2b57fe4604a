/*
 * Keeps process-wide singletons: the application context, a lazily created helper, and a storage
 * object that can only be built once setAppContext has run.
 */
package com.renvozo.webcore.core;

import android.content.Context;

public class CoreHolder {
    private static Context appContext;
    private static CoreStorage storage;
    private static WebCoreHelper helper;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized static WebCoreHelper getHelper() {
        if (helper == null) {
            helper = new WebCoreHelper();
        }
        return helper;
    }

    /**
     * Returns null until the context is set; once built, the storage is kept even if the context
     * is replaced later.
     */
    public synchronized static CoreStorage getStorage() {
        if (storage == null && appContext != null) {
            storage = new CoreStorage(appContext);
        }
        return storage;
    }
}
