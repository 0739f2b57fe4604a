/*
 * Loads the effect core native libraries when the class is first initialized and forwards setup
 * calls to them. ndkInit caches the application context and passes it, with its asset manager, to
 * the native init. getAssetManager returns assets from that cached context or from one found by
 * reflection. setLogLevel forwards a level as its enum ordinal. The cached context is the state
 * shared by ndkInit and getAssetManager.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.getkeepsafe.relinker.ReLinker;

import core.foundation.natives.LibraryLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class MTRtEffectConfigJNI {
    private static Context applicationContext = null;

    /**
     * return the app's asset manager
     * @return the asset manager of the application context
     */
    public static AssetManager getAssetManager(){
        // The context is resolved only once; after ndkInit or a successful lookup here, later
        // calls skip reflection.
        if (applicationContext == null){
            Class<?> baseApplicationClass = null;
            try {
                baseApplicationClass = Class.forName("com.renvozo.library.application.BaseApplication");
            } catch (ClassNotFoundException e) {
                // class not present; leave the context unset
            }
            if (baseApplicationClass != null){
                Method getBaseContextMtd = null;
                try {
                    // invoke(null) below requires getApplication to be static; each failed lookup
                    // step is swallowed and leaves the context null.
                    getBaseContextMtd = baseApplicationClass.getMethod("getApplication");
                } catch (NoSuchMethodException e) {
                    // method not present; leave the context unset
                }
                if (getBaseContextMtd != null){
                    Application application = null;
                    try {
                        application = (Application) getBaseContextMtd.invoke(null);
                    } catch (IllegalAccessException e) {
                        // invocation failed; leave the context unset
                    } catch (InvocationTargetException e) {
                        // invocation failed; leave the context unset
                    }
                    if (application != null){
                        applicationContext = application.getBaseContext();
                    }
                }
            }
        }
        return applicationContext.getAssets();
    }

    public static boolean ndkInit(Context context)
    {
        AssetManager manager = null;
        if(null != context){
            applicationContext = context.getApplicationContext();

            manager = context.getAssets();
            try {
                // If the native init throws an Exception, the libraries are loaded again and init
                // is retried once; an exception from the retry reaches the caller.
                return nInit(context,manager);
            }catch (Exception e){
                loadLibrary();
                return nInit(context,manager);
            }
        }

        // A null context returns false and leaves the cached context unchanged.
        return false;
    }

    // set log level
    public enum MTRtEffectLogLevel {
        /**
         * setLogLevel sends the ordinal, so the declared order is the value native code receives:
         * ALL is 0 and OFF is 7, and reordering constants changes the levels.
         */
        MTRTEFFECT_LOG_LEVEL_ALL,     // 全部
        MTRTEFFECT_LOG_LEVEL_VERBOSE, // 详细
        MTRTEFFECT_LOG_LEVEL_DEBUG,   // 调试
        MTRTEFFECT_LOG_LEVEL_INFO,    // 信息
        MTRTEFFECT_LOG_LEVEL_WARN,    // 警告
        MTRTEFFECT_LOG_LEVEL_ERROR,   // 错误
        MTRTEFFECT_LOG_LEVEL_FATAL,   // 致命错误
        MTRTEFFECT_LOG_LEVEL_OFF      // 关闭
    }

    private static native boolean nInit(Context context, AssetManager manager);

    public static void setLogLevel(MTRtEffectLogLevel log_level)
    {
        nSetLogLevel(log_level.ordinal());
    }

    private static native void nSetLogLevel(int val);

    public static ReLinker.Logger logger;

    static {
        logger = new ReLinker.Logger() {
            @Override
            public void log(String message) {
                Log.d("relinker", message);
            }
        };
        // Runs on first use of the class, so the libraries are loaded before any native method
        // here is called.
        loadLibrary();
    }

    public static void loadLibrary()
    {
        // The two C++ runtime libraries are optional and any Throwable from them is ignored;
        // failures loading yuv or mtrteffectcore propagate, and from the static initializer they
        // fail class initialization.
        try{
            LibraryLoader.load("gnustl_shared");
        } catch (Throwable e){
            // optional library; ignore if missing
        }
        try{
            LibraryLoader.load("c++_shared");
        } catch (Throwable e){
            // optional library; ignore if missing
        }
        LibraryLoader.load("yuv");
        LibraryLoader.load("mtrteffectcore");
    }

}
