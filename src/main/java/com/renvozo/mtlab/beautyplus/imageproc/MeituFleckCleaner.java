/*
 * Static bridge to a native fleck-removal effect. The class initializer loads the native libraries
 * and logs failures without throwing. removeFleck passes source and destination bitmaps, an
 * operation code, a parameter array and a GPU flag to one native call, and logs a debug line when
 * that call reports failure.
 */
package com.renvozo.mtlab.beautyplus.imageproc;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.core.types.NDebug;

public class MeituFleckCleaner {
    static {
        try {
            System.loadLibrary("gnustl_shared");
        } catch (Throwable throwable) {
            Log.e("MeituFleckCleaner", "gnustl_shared load fail");
            throwable.printStackTrace();
        }
        try {
            System.loadLibrary("c++_shared");
        } catch (Throwable throwable) {
            Log.e("MeituFleckCleaner", "c++_shared load fail");
            throwable.printStackTrace();
        }
        // yuv and beautyplusJNI share one try, so a failed yuv load also skips beautyplusJNI.
        try {
            System.loadLibrary("yuv");
            System.loadLibrary("beautyplusJNI");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Returns native's result unchanged; a false result only adds a debug log line.
     */
    public static boolean removeFleck(Bitmap srcBitmap, Bitmap destBitmap, int operation, float[] params, boolean enableGPU) {
        boolean result = nativeRunEffect(srcBitmap, destBitmap, operation, params, enableGPU);
        if (!result) {
            NDebug.d(NDebug.TAG, "Fail to clean fleck!");
        }
        return result;
    }
    
    private static native boolean nativeRunEffect(Bitmap srcBitmap, Bitmap destBitmap, int operation, float[] params, boolean enableGPU);
}
