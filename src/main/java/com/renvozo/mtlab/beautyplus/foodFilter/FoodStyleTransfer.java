/*
 * Runs a native food image filter through two handles: a resource instance built from a resource
 * directory and a food object built from that instance. Call initialize first, then applyEffect on
 * bitmaps, then destroy, which releases both handles and zeroes them. Each native call that fails
 * with UnsatisfiedLinkError reloads the libraries and retries once, and a second failure
 * propagates. applyLut uses neither handle; it applies food.png from the resource directory
 * through FilterProcessor.
 */
package com.renvozo.mtlab.beautyplus.foodFilter;

import android.graphics.Bitmap;
import android.util.Log;

import common.framework.loader.AccountHelper;

import com.renvozo.core.processor.FilterProcessor;

import java.io.File;

public class FoodStyleTransfer {
    private static final String logTag = FoodStyleTransfer.class.getSimpleName();

    /**
     * Zero before initialize and after destroy; both handles are passed to Release together.
     */
    private long             foodHandle = 0;
    private long             resourceHandle = 0;
    private String           resourcePath;

    static {
        loadNativeLibraries();
    }

    /**
     * Each library load has its own try, so one failure does not stop the others. The exception is
     * yuv and beautyplusJNI, which share a try, so a failed yuv load skips beautyplusJNI. Failures
     * are only logged.
     */
    private static void loadNativeLibraries() {
        try {
            AccountHelper.loadLibrary("gnustl_shared");
        }
        catch (Throwable e) {
            Log.e(logTag, "load gnustl_shared fail");
        }
        try {
            AccountHelper.loadLibrary("c++_shared");
        }
        catch (Throwable e) {
            Log.e(logTag, "load c++_shared fail");
        }
        try {
            AccountHelper.loadLibrary("yuv");
            AccountHelper.loadLibrary("beautyplusJNI");
        }
        catch (Throwable e) {
            Log.e(logTag, "load yuv beautyplusJNI fail");
        }
    }

    /**
     * The resource handle is created first because CreateFoodObj takes it as input; resourcePath
     * is stored for applyLut.
     */
    public void initialize(String resPath) {
        resourcePath = resPath;
        try {
            resourceHandle = CreateResourceInstance(resourcePath);
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "CreateResourceInstance fail, try again");
            loadNativeLibraries();
            resourceHandle = CreateResourceInstance(resourcePath);
        }
        try {
            foodHandle = CreateFoodObj(resourceHandle);
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "CreateFoodObj fail, try again");
            loadNativeLibraries();
            foodHandle = CreateFoodObj(resourceHandle);
        }
    }

    /**
     * The style int is passed through unchanged as the native effect type.
     */
    public void applyEffect(Bitmap bitmap, int style) {

        try {
            RunEffect(foodHandle, bitmap, style);
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "RunEffect fail, try again");
            loadNativeLibraries();
            RunEffect(foodHandle, bitmap, style);
        }
    }

    /**
     * For example, resPath "/data/res" gives "/data/res/food.png". If that file is missing, the
     * method logs and returns, leaving the bitmap unchanged; otherwise the LUT is applied at full
     * strength 1.0.
     */
    public void applyLut(Bitmap bitmap) {
        String res = resourcePath + "/food.png";

        if (!new File(res).exists()) {
            Log.e(logTag, "基准图文件不存在");
            return;
        }

        FilterProcessor.renderLutProc(bitmap, res, 1.0f);
    }

    /**
     * The handles are zeroed only if Release returns; an exception thrown on the retry leaves them
     * set.
     */
    public void destroy() {
        try {
            Release(foodHandle, resourceHandle);
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "Release fail, try again");
            loadNativeLibraries();
            Release(foodHandle, resourceHandle);
        }
        foodHandle = 0;
        resourceHandle = 0;
    }

    private native long CreateResourceInstance(final String resPath);

    private native long CreateFoodObj(final long resourceInstance);

    private native void Release(final long foodInstance, final long resourceInstance);

    private native void RunEffect(final long foodInstance, final Bitmap bitmap, final int effectType);
}
