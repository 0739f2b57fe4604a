/*
 * Loads five native libraries in a fixed order when the class is initialized, so subclasses such
 * as MTFilterGLRender have them before their native methods run. With a Context from
 * MteApplication it loads through ReLinker; without one it falls back to System.loadLibrary.
 * trySyncRunNativeMethod retries a native call once after reloading, if the first attempt fails
 * with UnsatisfiedLinkError.
 */
package com.renvozo.core;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public class FilterGLNativeBaseClass {
    static {
        loadFilterGLLibrary();
    }

    public static void loadFilterGLLibrary(){
        // The context only picks the loader; both branches load the same names in the same order.
        Context mContext = MteApplication.getInstance().getContext();
        if(mContext != null){
            // Each library gets its own try block, so a failure is printed and the remaining
            // libraries are still attempted; nothing is rethrown to the caller.
            try{
                ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "mttypes");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "android-skia");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "mtimageloader");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try{
                ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "gnustl_shared");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "filtergl");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }else{
            try{
                System.loadLibrary("mttypes");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                System.loadLibrary("android-skia");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                System.loadLibrary("mtimageloader");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try{
                System.loadLibrary("gnustl_shared");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                System.loadLibrary("filtergl");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    /**
     * Runs the runnable on the calling thread. On UnsatisfiedLinkError the libraries are loaded
     * again and the runnable runs a second time; a second failure propagates, and other throwables
     * propagate at once.
     */
    public static void trySyncRunNativeMethod(Runnable nativeRunnable){
        try{
            nativeRunnable.run();
        }catch (UnsatisfiedLinkError e){
            loadFilterGLLibrary();
            nativeRunnable.run();
        }
    }


}
