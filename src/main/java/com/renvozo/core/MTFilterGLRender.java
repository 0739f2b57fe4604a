/*
 * Java handle for one native filter renderer. The constructor creates a native instance and stores
 * its address in nativeInstance; each public method forwards that address with its arguments to a
 * matching native call, and finalize frees it. Initializing the parent class loads the native
 * libraries first, and the constructor goes through trySyncRunNativeMethod, so a missing link
 * causes one reload and retry. Filter data and face data are passed as their own native addresses,
 * with 0 for null. Render calls also pass falpha, which starts at 1.
 */
package com.renvozo.core;

import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.WorkerThread;

import com.renvozo.core.types.FaceData;
import com.renvozo.parse.FilterData;

@Keep
public class MTFilterGLRender extends FilterGLNativeBaseClass {
    // 整型数据指针
    protected long nativeInstance = 0;
    /**
     * Alpha sent with each renderToTexture call; its initial value is 1.
     */
    protected float falpha = 1.f;

    /**
     * The anonymous Runnable writes the outer field, so nativeInstance is set once the constructor
     * returns, unless both attempts throw.
     */
    public MTFilterGLRender() {
        trySyncRunNativeMethod(new Runnable() {
            public final void run(){
                nativeInstance = nCreate();
            }
        });
    }

    /**
     * Runs on the finalizer thread during garbage collection. The native instance is freed, the
     * field is zeroed, and super.finalize runs even if nFinalizer throws.
     */
    protected void finalize() throws Throwable
    {
        try {
            nFinalizer(nativeInstance);
            nativeInstance = 0;
        } finally {
            super.finalize();
        }
    }


    @WorkerThread
    public int renderToTexture(int textureIdIn, int textureIdOut, int width, int height, int orientation, int rotationStatus) {
        return nRenderToOutTexture(nativeInstance, textureIdIn, textureIdOut, width, height, orientation, rotationStatus,falpha);
    }

    /**
     * Only forwards to nGLRelease; nativeInstance keeps its address, and only finalize frees the
     * instance through nFinalizer.
     */
    public void glRelease() {
        nGLRelease(nativeInstance);
    }

    public void changeUniformValue(final int encryptKey, final String fragmentJson, final float[] uniformJsonArray, final int paramIndex) {
        nChangeUniformValue(nativeInstance, encryptKey, fragmentJson, uniformJsonArray, paramIndex);
    }

    protected void isNeedBlurAlongMask(boolean isBlur) {
        nIsNeedBlurAlongMask(nativeInstance, isBlur);
    }


    private void setRenderAlpha(float filterAlpha) {
        falpha = filterAlpha;
    }

    public void setDisPlayView(RectF display_rect) {
        // The RectF is copied into a float array in left, top, right, bottom order; for example
        // RectF(0, 0, 720, 1280) becomes [0, 0, 720, 1280].
        float[] rects = new float[4];
        rects[0] = display_rect.left;
        rects[1] = display_rect.top;
        rects[2] = display_rect.right;
        rects[3] = display_rect.bottom;

        nSetDisPlayView(nativeInstance, rects);
    }

    public boolean setFilterData(final FilterData filterData) {
        // A null filterData is passed to native code as address 0 instead of being skipped.
        if (filterData != null)
            return nSetFilterData(nativeInstance, filterData.nativeInstance);
        return nSetFilterData(nativeInstance, 0);
    }

    public void setOrientation(final int orientation) {
        nSetOrientation(nativeInstance, orientation);
    }

    @WorkerThread
    public void setBodyTexture(final int textureId) {
        nSetFabbyTexture(nativeInstance, textureId);
    }


    /**
     * Same pattern as setFilterData: a null faceData is sent as address 0.
     */
    public void setFaceData(final FaceData faceData) {
        if (faceData != null)
            nSetFaceData(nativeInstance, faceData.nativeInstance());
        else
            nSetFaceData(nativeInstance, 0);
    }

    public void setFilterScaleType(MTFilterType.MTFilterScaleType aFilterScaleType) {
        // Enum-to-native mapping: 1:1 sends 3, 4:3 sends 1, 16:9 sends 2, and any other value
        // sends the initial 0.
        int filterScaleType = 0;
        switch (aFilterScaleType) {
            case Filter_Scale_1_1: {
                filterScaleType = 3;
                break;
            }
            case Filter_Scale_4_3: {
                filterScaleType = 1;
                break;
            }
            case Filter_Scale_16_9: {
                filterScaleType = 2;
                break;
            }
            default:
                break;
        }

        nSetFilterScaleType(nativeInstance, filterScaleType);
    }


    public void isNeedEyeMouthMask(boolean isneed) {
        nIsNeedEyeMouthMask(nativeInstance, isneed);
    }

    /**
     * Forwards texture size and count to native code and returns its success flag.
     */
    public boolean preLoadMaterialTexture(int textureSize, int textureCount) {
        return nPreLoadMaterialTexture(nativeInstance, textureSize, textureCount);
    }

    public void setSubbrushMaskTexture(int texture) {
        nSetSubbrushMaskTexture(nativeInstance, texture);
    }

    private native void nFinalizer(long instance);

    private native long nCreate();

    private native int nRenderToOutTexture(long instance, int textureIdIn, int textureIdOut, int width, int height, int orientation, int rotationStatus,float alpha);

    private native void nGLRelease(long instance);

    private native void nChangeUniformValue(long instance, final int encryptKey, final String fragmentJson, final float[] uniformJsonArray, final int paramIndex);

    private native void nIsNeedBlurAlongMask(long instance, boolean isBlur);

    private native void nSetDisPlayView(long instance, float[] display_rect);

    private native void nSetOrientation(long instance, int orientation);

    private native void nSetFabbyTexture(long instance, final int texture);

    private native boolean nSetFilterData(long instance, long filterData);

    private native void nSetFaceData(long instance, long nativeInstance);

    private native void nSetFilterScaleType(long instance, int scaleType);

    private native void nIsNeedEyeMouthMask(long instance, boolean isneed);

    private native boolean nPreLoadMaterialTexture(long instance, int texture_size, int texture_count);

    private native void nSetSubbrushMaskTexture(long instance, int mask_texture);
}
