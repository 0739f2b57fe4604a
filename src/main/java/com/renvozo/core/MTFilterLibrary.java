/*
 * Static entry point for initializing the native filter library. Class initialization loads the
 * native libraries through FilterGLNativeBaseClass. ndkInit stores the application Context, finds
 * the installed APK path and calls nativeInit with both. getAssetManager prefers that stored
 * context, falls back to MteApplication's context, and returns null when neither exists.
 */
package com.renvozo.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.annotation.Keep;

@Keep
public class MTFilterLibrary {

    /**
     * Set only by ndkInit; getAssetManager reads it.
     */
    private static Context applicationContext = null;

    /**
     * Loads the native filter libraries when the class is loaded.
     */
    static{
        FilterGLNativeBaseClass.loadFilterGLLibrary();
    }

    /**
     * Gets the AssetManager
     * @return AssetManager
     */
    public static AssetManager getAssetManager() {
        // Order of lookup: the stored context first, then MteApplication's context. For example,
        // before ndkInit has run and with no context found by MteApplication, the result is null.
        return (applicationContext == null) ?
                ((MteApplication.getInstance().getContext() == null) ? null : MteApplication.getInstance().getContext().getAssets())
                : applicationContext.getAssets();
    }


    /**
     * ndk initializes
     * @param context context
     */
    public static boolean ndkInit(Context context) {
        // A null context returns false and leaves any earlier stored context in place.
        if (context == null) {
            return false;
        } else {
            // The application context is stored, so the static field holds no reference to the
            // caller's own context.
            applicationContext = context.getApplicationContext();
        }

        // get apk path
        PackageManager applicationPackageManager = context.getPackageManager();
        String apkPath = null;
        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo =
                    applicationPackageManager.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                apkPath = appInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, init stops with a RuntimeException instead
            // of returning false.
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        // initialization
        boolean result = false;
        // Exceptions from nativeInit are printed and produce false; Errors are not caught.
        try {
            result = nativeInit(applicationContext, apkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Native initialization of the filter library
     * @param aObject transfer context
     * @param apkPath transfer APK path
     */
    private static native boolean nativeInit(Context aObject, String apkPath);
}
