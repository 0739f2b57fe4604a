/*
 * Stand-in for ReLinker (a native library loader, not served by a registry here): it loads the
 * library with System.loadLibrary, which throws UnsatisfiedLinkError where the .so is absent, as
 * on this host.
 */
package com.getkeepsafe.relinker;

import android.content.Context;

public class ReLinker {

    public interface Logger {
        void log(String message);
    }

    private static final ReLinker INSTANCE = new ReLinker();

    public static ReLinker b() {
        return INSTANCE;
    }

    public static void loadLibrary(Context context, String library) {
        System.loadLibrary(library);
    }
}
