/*
 * Wraps one native pen engine instance behind a long handle. The constructor creates it with
 * nCreate, every public method forwards to the matching native method with nativePointer as the
 * first argument, and finalize frees it. Most methods return the native boolean unchanged.
 * MtPenGLSurfaceView queues most of these calls on the GL thread, and its ScaleListener calls the
 * scale and translate methods.
 */
package com.renvozo.mtlab.beautyplus.magicpen;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

public class NativeGLMagicPen {
    public static final int PEN_MODE_0 = 0;
    public static final int PEN_MODE_1 = 1;
    public static final int PEN_MODE_2 = 2;
    public static final int PEN_MODE_3 = 3;
    public static final int PEN_MODE_4 = 4;
    public static final int PEN_MODE_5 = 5;
    public static final int PEN_MODE_6 = 6;
    public static final int PEN_MODE_7 = 7;
    public static final int PEN_MODE_8 = 8;
    public static final int PEN_MODE_9 = 9;
    public static final int PEN_MODE_10 = 10;
    public static final int PEN_MODE_11 = 11;
    public static final int PEN_MODE_12 = 12;
    public static final int PEN_MODE_13 = 13;
    public static final int PEN_MODE_14 = 14;
    /**
     * Handle from nCreate; it is zero once finalize has run.
     */
    private long nativePointer = 0;

    private native long nCreate();

    private native boolean nFinalize(long nativeInstance);

    private native boolean nOnSurfaceCreated(long nativeInstance);

    private native boolean nOnSurfaceChanged(long nativeInstance, int width, int height);

    private native boolean nOnDrawFrame(long nativeInstance, float frame);

    private native boolean nOnFingerDown(long nativeInstance, float x, float y);

    private native boolean nOnFingerMove(long nativeInstance, float x, float y);

    private native boolean nRedo(long nativeInstance);

    private native boolean nUndo(long nativeInstance);

    private native boolean nCanUndo(long nativeInstance);

    private native boolean nCanRedo(long nativeInstance);

    private native boolean nHasProcess(long nativeInstance);

    private native boolean nSetParticleColor(long nativeInstance, int a, int r, int g, int b);

    private native boolean nBackgroundInit(long nativeInstance, long bitmap);

    private native boolean nBackgroundInit_bitmap(long nativeInstance, Bitmap bitmap);

    private native boolean nResetTransLate(long nativeInstance);

    private native boolean nScale(long nativeInstance, float scale);

    private native boolean nScaleWithFocus(long nativeInstance, float scale, float focusX, float focusY);

    private native boolean nScaleWithFocusNoLimit(long nativeInstance, float scale, float focusX, float focusY);

    private native boolean nTranslate(long nativeInstance, float x, float y);

    private native boolean nTranslateInCenter(long nativeInstance, float x, float y);

    private native boolean nTranslateInOrigin(long nativeInstance, float x, float y);

    private native boolean nGetTranslateInOrigin(long nativeInstance, float[] translateValues);

    private native boolean nMosaicPenInit(long nativeInstance, float[] values, String maskImagePath,
                                          String parameterPath, int penType, boolean isFromAsset);

    private native boolean nMagicPenInit(long nativeInstance, float[] values, String str1, String str2, int fRatio);

    private native boolean nMagicColorPenInit(long pointer, float[] val, String path, int imageLayout);

    private native boolean nSetDensity(long nativeInstance, float density);

    private native boolean nSetMagicPenSize(long nativeInstance, float size);

    private native boolean nSetMosaicPenSize(long nativeInstance, float size);

    private native boolean nRenderForSave_path(long nativeInstance, String path);

    private native boolean nRenderForSave(long RenderForSave, long bitmap);

    private native Bitmap nRenderForSave_bitmap(long nativeInstance);

    private native boolean nRenderToView(long nativeInstance);

    private native boolean nGLRelease(long nativeInstance);

    private native boolean nRelease(long nativeInstance);

    private native boolean nSetBackgroundColor(long nativeInstance, int argb, int red, int green, int blue);

    private native boolean nShowOriginalTexture(long nativeInstance, boolean isShow);

    public NativeGLMagicPen() {
        nativePointer = nCreate();
    }

    /**
     * Frees the native instance and then zeroes the handle, so that calls made afterwards pass 0
     * rather than a freed handle.
     */
    @Override
    protected void finalize() throws Throwable {
        nFinalize(nativePointer);
        nativePointer = 0;
        super.finalize();
    }

    public boolean onSurfaceCreated() {
        return nOnSurfaceCreated(nativePointer);
    }

    public boolean onSurfaceChanged(int width, int height) {
        return nOnSurfaceChanged(nativePointer, width, height);
    }

    public boolean onDrawFrame(float frame) {
        return nOnDrawFrame(nativePointer, frame);
    }

    public boolean onFingerDown(float x, float y) {
        return nOnFingerDown(nativePointer, x, y);
    }

    public boolean onFingerMove(float x, float y) {
        return nOnFingerMove(nativePointer, x, y);
    }

    public boolean redo() {
        return nRedo(nativePointer);
    }

    public boolean undo() {
        return nUndo(nativePointer);
    }

    public boolean canUndo() {
        return nCanUndo(nativePointer);
    }

    public boolean canRedo() {
        return nCanRedo(nativePointer);
    }

    public boolean hasProcess() {
        return nHasProcess(nativePointer);
    }

    public boolean setParticleColor(int a, int r, int g, int b) {
        return nSetParticleColor(nativePointer, a, r, g, b);
    }

    /**
     * Passes the NativeBitmap's own native handle, so bitmap must be non-null. setBackgroundBitmap
     * instead passes the Android Bitmap object itself.
     */
    public boolean setBackground(NativeBitmap bitmap) {
        return nBackgroundInit(nativePointer, bitmap.nativeInstance());
    }

    public boolean setBackgroundBitmap(Bitmap bitmap) {
        return nBackgroundInit_bitmap(nativePointer, bitmap);
    }

    public boolean scale(float scale) {
        return nScale(nativePointer, scale);
    }

    public boolean scaleWithFocus(float scale, float focusX, float focusY) {
        return nScaleWithFocus(nativePointer, scale, focusX, focusY);
    }

    /**
     * MtPenGLSurfaceView passes an absolute accumulated scale, with focus y already flipped to a
     * bottom-up origin.
     */
    public boolean scaleWithFocusNoLimit(float scale, float focusX, float focusY) {
        return nScaleWithFocusNoLimit(nativePointer, scale, focusX, focusY);
    }

    /**
     * Relative move; the view passes its focus delta with y negated.
     */
    public boolean translate(float delta_x, float delta_y) {
        return nTranslate(nativePointer, delta_x, delta_y);
    }

    public boolean translateInCenter(float delta_x, float delta_y) {
        return nTranslateInCenter(nativePointer, delta_x, delta_y);
    }

    /**
     * The view passes absolute offsets here: zero to reset, or values corrected from
     * getTranslateInOrigin.
     */
    public boolean translateInOrigin(float delta_x, float delta_y) {
        return nTranslateInOrigin(nativePointer, delta_x, delta_y);
    }

    /**
     * Fills the caller's array; the view passes a float[2] and reads x from index 0 and y from
     * index 1.
     */
    public boolean getTranslateInOrigin(float[] translateValues) {
        return nGetTranslateInOrigin(nativePointer, translateValues);
    }

    /**
     * The last argument is the config's pen type from the view, forwarded to the native call.
     */
    public boolean initMagicPen(float[] val, String firstPath, String secondPath, int imageLayout) {
        return nMagicPenInit(nativePointer, val, firstPath, secondPath, imageLayout);
    }

    /**
     * The view passes null values, a null path and -1 for the default color pen.
     */
    public boolean initMagicColorPen(float[] val, String s, int imageLayout) {
        return nMagicColorPenInit(nativePointer, val, s, imageLayout);
    }

    public boolean initMosaicPen(float[] values, String maskImagePath, String parameterPath,
                                 int penType, boolean isFromAsset) {
        return nMosaicPenInit(nativePointer, values, maskImagePath, parameterPath, penType, isFromAsset);
    }

    public boolean setDensity(float density) {
        return nSetDensity(nativePointer, density);
    }

    public boolean setMagicPenSize(float val) {
        return nSetMagicPenSize(nativePointer, val);
    }

    public boolean setMosaicPenSize(float val) {
        return nSetMosaicPenSize(nativePointer, val);
    }

    public boolean renderToFile(String tempfile_path) {
        return nRenderForSave_path(nativePointer, tempfile_path);
    }

    public Bitmap getRenderedBitmap() {
        return nRenderForSave_bitmap(nativePointer);
    }

    /**
     * Allocates an empty NativeBitmap and has the engine render into it through its handle. The
     * native result is discarded, so the bitmap is returned even if that render reports false.
     */
    public NativeBitmap createSaveBitmap() {
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
        nRenderForSave(nativePointer, nativeBitmap.nativeInstance());
        return nativeBitmap;
    }

    public boolean renderToView() {
        return nRenderToView(nativePointer);
    }

    public boolean glRelease() {
        return nGLRelease(nativePointer);
    }

    public boolean release() {
        return nRelease(nativePointer);
    }

    /**
     * The view passes raw 0..255 channel values; it normalizes them only for its own clear color.
     */
    public boolean setBackgroundColor(int argb, int red, int green, int blue) {
        return nSetBackgroundColor(nativePointer, argb, red, green, blue);
    }

    /**
     * The native result is discarded.
     */
    public void showOriginalTexture(boolean isShow) {
        nShowOriginalTexture(nativePointer, isShow);
    }
}
