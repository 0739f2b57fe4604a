package com.renvozo.mtlab.beautyplus.magicpen;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

/**
 * A view that paints with the native pen on a background picture: strokes, pen set-up, undo and
 * redo, and reading the painted picture back.
 */
public interface MagicPenView {
    void fingerDown(float x, float y);

    void fingerMove(float x, float y);

    void renderToView(float x, float y);

    boolean canUndo();

    boolean canRedo();

    void initBackground(NativeBitmap bitmap, MtPenGLSurfaceView.NativeBackgroundCallback callback);

    void initBackgroundBitmap(Bitmap bitmap, MtPenGLSurfaceView.BitmapBackgroundCallback callback);

    void initMosaicPen(MtPenGLSurfaceView.MosaicType mosaicType, String path, boolean isFromAssets,
                       String maskImagePath, String parameterPath, MtPenGLSurfaceView.ConfigLoadCallback callback);

    void setMtPenSize(float size);

    void initMagicPen(String path, boolean isFromAssets, String material, MtPenGLSurfaceView.ConfigLoadCallback callback);

    void setDensity(float density);

    void undo(MtPenGLSurfaceView.UndoCallback callback);

    void loadConfig(String path, boolean isFromAsset, String material, MtPenGLSurfaceView.ConfigLoadCallback callback);

    void redo(MtPenGLSurfaceView.RedoCallback callback);

    void setParticleColor(int a, int r, int g, int b);

    boolean hasProcess();

    void requestPenRender();

    void saveBitmap(MtPenGLSurfaceView.NativeBitmapCallback callback);

    void renderBitmap(MtPenGLSurfaceView.BitmapCallback callback);

    void setBackgroundColor(int argb, int red, int green, int blue);
}
