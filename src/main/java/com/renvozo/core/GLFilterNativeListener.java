/*
 * Relays native filter errors to a single Java callback. The private static onErrorStaticCallBack
 * forwards to the singleton, which reports an error only when needCallBack is true, a callback is
 * set, and the type is not ERROR_NONE. @Keep keeps the class and its members from being removed or
 * renamed by code shrinking.
 */
package com.renvozo.core;

import android.support.annotation.Keep;
import android.util.Log;

@Keep
public class GLFilterNativeListener {
    /**
     * Static yet set through the instance method setNeedCallBack; it defaults to true and is
     * shared process-wide.
     */
    private static boolean needCallBack = true;

    /**
     * Values for the filterType argument; ERROR_NONE (0) is never forwarded to the callback.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_LOAD_MATERIAL = 1;
    public static final int ERROR_LOAD_SHADER = 2;
    public static final int ERROR_REALTIME_RENDER = 3;


    /**
     * holds the Singleton GLFilterNativeListener instance
     */
    private static class NativeListenerHolder {
        // private constructor
        private NativeListenerHolder() {}
        // unique instance
        private static final GLFilterNativeListener listenerInstance = new GLFilterNativeListener();
    }


    public static boolean getNeedCallBack() {
        return needCallBack;
    }


    public interface GLFilterListenerErrorCallback {
        void filterListenerErrorCall(int errorSubCode,int errorCode,String errorStr);
    }

    private GLFilterListenerErrorCallback mFilterListenerErrorCallback = null;

    private GLFilterNativeListener() {}

    public static GLFilterNativeListener instance() {
        return NativeListenerHolder.listenerInstance;
    }

    /**
     * needCallBack is checked first, then the callback. With a callback set, a type of 0 is
     * dropped silently; with no callback, an error is logged for any type.
     */
    private void onErrorCallBack(int filterType, int errorSubCode,String errorStr) {
        if (!needCallBack) {
            Log.e("filterGl", "Please set setNeedCallBack First");
            return;
        }
        if (mFilterListenerErrorCallback != null) {
            // filterType goes into the callback's first parameter, errorSubCode into the second
            // and errorStr into the third.
            if (filterType != ERROR_NONE)
                mFilterListenerErrorCallback.filterListenerErrorCall(filterType, errorSubCode, errorStr);
        } else {
            Log.e("filterGl", "Please set FilterListenerErrorCallback First");
        }
    }

    private static void onErrorStaticCallBack(int filterType, int errorSubCode,String errorStr) {
        GLFilterNativeListener.instance().onErrorCallBack(filterType, errorSubCode, errorStr);
    }


    /**
     * Replaces any earlier callback, since only one is held at a time;
     * removeFilterListenerErrorCallback resets it to null.
     */
    public void setFilterListenerErrorCallback(GLFilterListenerErrorCallback lit) {
        mFilterListenerErrorCallback = lit;
    }

    public void removeFilterListenerErrorCallback() {
        mFilterListenerErrorCallback = null;
    }


    public void setNeedCallBack(boolean needCallBack) {
        GLFilterNativeListener.needCallBack = needCallBack;
    }
}
