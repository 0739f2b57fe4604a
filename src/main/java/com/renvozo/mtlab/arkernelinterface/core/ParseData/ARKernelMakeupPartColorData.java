/*
 * Wraps a native makeup color record behind a long handle, which it either creates itself or takes
 * from a caller. The alpha, opacity and RGBA getters read fresh values from native on each call
 * and cache them in fields. The opacity and RGBA setters write both the field and the native side.
 * colorID is kept only in Java. clearData frees the native object at most once, guarded by
 * nativeReleased, and finalize calls it as well.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParseData;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

public class ARKernelMakeupPartColorData extends ARKernelInterfaceNativeBasicClass {
    /**
     * Handle that every native call below receives; it is fixed at construction.
     */
    private final long nativeInstance;
    /**
     * Held only on the Java side and never sent to native; stays 0 until setColorID.
     */
    private long colorID = 0;
    private int defaultAlpha = 100;
    private float opacity = 1.0f;
    /**
     * Starts as four 1.0 values and is replaced by the array native returns in the adopting
     * constructor and in getRGBA.
     */
    private float[] RGBA = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Set by clearData so that a second clearData, or a later finalize, skips nFinalizer.
     */
    private boolean nativeReleased = false;


    public ARKernelMakeupPartColorData() {
        super();
        this.nativeInstance = nCreate();
    }

    /**
     * Frees the native object on the first call only; later calls do nothing.
     */
    public void clearData() {
        if (!nativeReleased) {
            nFinalizer(nativeInstance);
            nativeReleased = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!nativeReleased) {
                clearData();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Adopts an existing handle and copies alpha, RGBA and opacity from it; colorID keeps its
     * default of 0.
     */
    public ARKernelMakeupPartColorData(long instance) {
        nativeInstance = instance;
        defaultAlpha = nGetMakeupColorAlpha(nativeInstance);
        RGBA = nGetMakeupColorRGBA(nativeInstance);
        opacity = nGetMakeupColorOpacity(nativeInstance);
    }

    /**
     * Reads native on each call, so the cached defaultAlpha is only as fresh as the last getter
     * call.
     */
    public int getAlpha() {
        defaultAlpha = nGetMakeupColorAlpha(nativeInstance);
        return defaultAlpha;
    }

    public long getColorID() {
        return colorID;
    }

    public float getOpacity() {
        opacity = nGetMakeupColorOpacity(nativeInstance);
        return opacity;
    }

    public float[] getRGBA() {
        RGBA = nGetMakeupColorRGBA(nativeInstance);
        return RGBA;
    }

    /**
     * Success here means the native object reports that it holds a color.
     */
    public boolean isParseSuccess() {
        return nHaveColor(nativeInstance);
    }

    public void setColorID(long colorID) {
        this.colorID = colorID;
    }


    /**
     * Keeps the field and the native value in step; no range check is made on Java's side.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        nSetMakeupColorOpacity(nativeInstance, opacity);
    }

    public void setRGBA(float[] RGBA) {
        nSetMakeupColorRGBA(nativeInstance, RGBA);
        this.RGBA = RGBA;
    }

    private static native long nCreate();

    private static native void nFinalizer(long nativeInstance);

    private static native int nGetMakeupColorAlpha(long nativeInstance);

    private static native float nGetMakeupColorOpacity(long nativeInstance);

    private static native float[] nGetMakeupColorRGBA(long nativeInstance);

    private static native boolean nHaveColor(long nativeInstance);

    private static native void nSetMakeupColorAlpha(long nativeInstance, int defaultAlpha);

    private static native void nSetMakeupColorOpacity(long nativeInstance, float opacity);

    private static native void nSetMakeupColorRGBA(long nativeInstance, float[] RGBA);
}
