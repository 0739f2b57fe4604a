// Stand-in for the native image library's set-up (it points the JNI engines at their model
// folder): it keeps the folder and has nothing else to start.
package com.renvozo.mtlab.beautyplus.system;

import android.content.Context;

public class MTlabLibraryConfig {

    private static String modelPath;

    public static void init(Context context, String path) {
        modelPath = path;
    }

    /** The native libraries: nothing to load here. */
    public static void loadLibraries() {
    }
}
