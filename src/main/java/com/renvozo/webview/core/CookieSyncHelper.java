/*
 * Singleton around the SDK CookieSyncManager. createInstance must run before getInstance, which
 * throws IllegalStateException if no instance exists yet. Only the first createInstance uses its
 * Context, reduced to the application Context; later calls return the existing instance and ignore
 * their argument. startSync, stopSync and syncNow forward directly.
 */
package com.renvozo.webview.core;

import android.content.Context;

import com.tencent.smtt.sdk.CookieSyncManager;

public class CookieSyncHelper {

    private static CookieSyncHelper instance;

    private CookieSyncManager cookieSyncManager;

    private CookieSyncHelper(Context appContext) {
        cookieSyncManager = CookieSyncManager.createInstance(appContext.getApplicationContext());
    }

    public synchronized static CookieSyncHelper createInstance(Context appContext) {
        if (instance == null) {
            // getApplicationContext is applied here and again in the constructor, so an Activity
            // passed in is never held.
            instance = new CookieSyncHelper(appContext.getApplicationContext());
        }
        return instance;
    }


    public synchronized static CookieSyncHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CommonCookieSyncManager::createInstance() needs to be called before CommonCookieSyncManager::getInstance()");
        }
        return instance;
    }

    public void startSync() {
        cookieSyncManager.startSync();
    }

    public void stopSync() {
        cookieSyncManager.stopSync();
    }

    public void syncNow() {
        cookieSyncManager.sync();
    }

}
