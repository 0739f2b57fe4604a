/*
 * Process-wide holder for an application Context used by the native wrappers. The context comes
 * from init or, lazily in getContext, by reflection on BaseApplication.getApplication(), which
 * yields the base context. Class initialization loads the mttypes library, through ReLinker when a
 * context is found and through System.loadLibrary otherwise.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.types.NDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取application上下文
 */

@Keep
public class MteApplication {

    private Context context = null;

    /**
     * Stays false during static initialization, so the getContext call made there does not log an
     * error; set to true once loading has been tried.
     */
    private static boolean needPrintfError = false;

    static{
        // Static init calls getInstance() on its own class, which creates the singleton and tries
        // the reflective lookup before the library loads.
        Context mContext = getInstance().getContext();
        try {
            if(mContext != null){
                ReLinker.loadLibrary(getInstance().getContext(), "mttypes");
            }else{
                System.loadLibrary("mttypes");
            }
        }catch (Throwable  e){
            // A load failure is only logged, and class initialization still completes.
            Log.e("loadMTTypesLibrary", "System loadLibrary error");
        }
        needPrintfError = true;
    }

    private static MteApplication application;

    /**
     * Any Throwable during creation is printed and the method returns null, so callers may receive
     * null.
     */
    public static MteApplication getInstance(){
        try {
            if(application == null){
                newInstance();
            }
            return application;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    private static Object mSyncLock;
    /**
     * Synchronized and checked again inside, so the instance and mSyncLock are created once,
     * together; the lock exists whenever the instance does.
     */
    private static synchronized MteApplication newInstance() {
        if (application == null) {
            application = new MteApplication();
            mSyncLock = new Object();
        }
        return application;
    }

    /**
     * 获取Context
     */
    public Context getContext(){

        // The lookup is retried on every call while context is null. Reflection failures are
        // ignored silently and leave context null.
        if(context == null){
            // Look up the application through BaseApplication.getApplication() by reflection
            try {
                Class RouterClass = Class.forName("com.renvozo.library.application.BaseApplication");
                if(RouterClass != null){
                    try {
                        Method method = RouterClass.getMethod("getApplication");
                        if(method != null){
                            try {
                                Application app = (Application)method.invoke(null);
                                if(app != null){
                                    // Writes to context go through mSyncLock, the same lock init
                                    // uses.
                                    synchronized (mSyncLock) {
                                        context = app.getBaseContext();
                                    }
                                }
                            } catch (IllegalAccessException e) {
                            } catch (InvocationTargetException e) {
                            }
                        }
                    } catch (NoSuchMethodException e) {
                    }
                }
            } catch (ClassNotFoundException e) {
            }

            // After static init, each call that still finds no context logs an error.
            if(context == null && needPrintfError) {
                NDebug.e("ERROR: please setContext for MteApplication.");
            }
        }
        return context;
    }

    /**
     * Writes to the singleton's field, not to this, so the singleton is updated even if init is
     * called on another instance.
     */
    public void init(Context ctx) {
        synchronized (mSyncLock) {
            application.context = ctx;
        }

    }
}
