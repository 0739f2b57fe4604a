/*
 * Runs a native image enhancement model on Android bitmaps or on NativeBitmap objects.
 * Construction logs the model file's MD5 and creates a native handle from the path, the
 * EnhanceType ordinal and the GPU, NCNN and encryption flags. Before each process call, an EGL
 * environment is created and initialized if there is none or it reports itself invalid; it is then
 * kept for later calls. The native processor returns a boolean that is passed back to the caller.
 * finalize frees the handle, and NDebug logs the elapsed times.
 */
package com.renvozo.mtlab.beautyplus.imageproc;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.beautyplus.opengl.MTlabEglEnvironment;
import com.renvozo.mtlab.beautyplus.system.MTlabLibraryConfig;
import com.renvozo.secret.FileMd5;

import java.io.File;

public class MTlabImageAiEnhance {
    public static final String MODEL_DIR = "imageproc/imageEnhance/models";
    public static final String MODEL_FILE_NAME = "GeneralEnhanceModelFile_10bit.bin";
    /**
     * Created lazily by the process methods and reused until isValid reports false, at which point
     * a new one replaces it.
     */
    private MTlabEglEnvironment eglEnvironment = null;
    /**
     * Set once by either constructor and passed to every native call, including nativeFinalize.
     */
    private final long nativeHandle;
    
    static {
        try {
            MTlabLibraryConfig.loadLibraries();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Same as the five-argument form with bNCNNFlag and bEncrypt set to false. The ordinal is what
     * reaches native: TYPE_GENERATE is 0 and TYPE_HDR is 1.
     */
    public MTlabImageAiEnhance(String modelFilePath, MTlabImageAiEnhance.EnhanceType type, boolean bRunGPU) {
        String modelFileMd5 = FileMd5.getFileMD5(new File(modelFilePath));
        Log.i("MTlabImageAiEnhance", "abc 1, Enhance Model Md5=" + modelFileMd5);
        NDebug.d(NDebug.TAG, "MTlabImageAiEnhance constructor run " + type.toString() + "  runGPU(GL) = " + bRunGPU);
        nativeHandle = nativeCreate(modelFilePath, type.ordinal(), bRunGPU, false, false);
    }
    
    public MTlabImageAiEnhance(String modelFilePath, MTlabImageAiEnhance.EnhanceType type, boolean bRunGPU, boolean bNCNNFlag, boolean bEncrypt) {
        String modelFileMd5 = FileMd5.getFileMD5(new File(modelFilePath));
        Log.i("MTlabImageAiEnhance", "abc 2, Enhance Model Md5=" + modelFileMd5);
        NDebug.d(NDebug.TAG, "MTlabImageAiEnhance constructor run " + type.toString() + "  runGPU(GL) = " + bRunGPU + "bNCNNFlag = " + bNCNNFlag + "bEncrypt = " + bEncrypt);
        nativeHandle = nativeCreate(modelFilePath, type.ordinal(), bRunGPU, bNCNNFlag, bEncrypt);
    }
    
    /**
     * The timer starts before the EGL setup, so the logged total includes any environment
     * creation. protect is passed through unchanged.
     */
    public boolean processBitmap(Bitmap bitmap, float protect) {
        long startTimestamp = System.currentTimeMillis();
        if (this.eglEnvironment == null || !this.eglEnvironment.isValid()) {
            this.eglEnvironment = new MTlabEglEnvironment();
            this.eglEnvironment.init();
            NDebug.d(NDebug.TAG, "MTlabImageAiEnhance processEffect glInit use " + (System.currentTimeMillis() - startTimestamp) + "ms");
        }
        
        boolean result = nativeProcessBitmap(nativeHandle, bitmap, protect);
        NDebug.d(NDebug.TAG, "MTlabImageAiEnhance processEffect total use " + (System.currentTimeMillis() - startTimestamp) + "ms");
        return result;
    }
    
    /**
     * Calls super.finalize before freeing the native handle; any error from nativeFinalize is
     * printed, not rethrown.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            nativeFinalize(nativeHandle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Passes the NativeBitmap's own long handle to native instead of a Java Bitmap; the EGL
     * handling and timing match processBitmap.
     */
    public boolean processNativeBitmap(NativeBitmap bitmap, float protect) {
        long startTimestamp = System.currentTimeMillis();
        if (this.eglEnvironment == null || !this.eglEnvironment.isValid()) {
            this.eglEnvironment = new MTlabEglEnvironment();
            this.eglEnvironment.init();
            NDebug.d(NDebug.TAG, "MTlabImageAiEnhance processEffect glInit use " + (System.currentTimeMillis() - startTimestamp) + "ms");
        }
        
        boolean result = nativeProcessNativeBitmap(nativeHandle, bitmap.nativeInstance(), protect);
        NDebug.d(NDebug.TAG, "MTlabImageAiEnhance processEffect total use " + (System.currentTimeMillis() - startTimestamp) + "ms");
        return result;
    }
    
    private static native long nativeCreate(String modelFilePath, int type, boolean bRunGPU, boolean bNCNNFlag, boolean bEncrypt);
    
    private static native void nativeFinalize(long nativeHandle);
    
    private static native boolean nativeProcessBitmap(long nativeHandle, Bitmap bitmap, float protect);
    
    private static native boolean nativeProcessNativeBitmap(long nativeHandle, long outBitmap, float protect);
    
    /**
     * Native receives the ordinal, so the declaration order fixes the codes; the name string
     * appears only in logs through toString.
     */
    public enum EnhanceType {
        TYPE_GENERATE("Common"),
        TYPE_HDR("HDR");
        
        private String name;
        
        EnhanceType(String name) {
            this.name = name;
        }
        
        public String toString() {
            return this.name;
        }
    }
}
