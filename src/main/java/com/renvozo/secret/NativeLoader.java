/*
 * Loads the mtcrypt native library when the class is first initialized and again whenever a
 * MtSecret wrapper retries. With a Context from ContextHolder it uses ReLinker, otherwise
 * System.loadLibrary. A ReLinker failure does not fall back to System.loadLibrary. Link errors are
 * only logged, so callers find out when the next native call fails.
 */
package com.renvozo.secret;

import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeLoader {

    public static void loadLibrary() {
        if (ContextHolder.context != null) {
            try {
                ReLinker.loadLibrary(ContextHolder.context, "mtcrypt");
                return;
            } catch (UnsatisfiedLinkError e) {
                Log.e("loadSecretLibrary", "ReLinker loadLibrary error");
            }
        } else {
            try {
                System.loadLibrary("mtcrypt");
            } catch (UnsatisfiedLinkError e) {
                Log.e("loadSecretLibrary", "System loadLibrary error");
            }
        }

    }

    static {
        loadLibrary();
    }
}
