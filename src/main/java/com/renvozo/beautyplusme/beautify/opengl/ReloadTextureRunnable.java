/*
 * Swaps the GL texture for a new bitmap while leaving the stored image size, vertices and filter
 * parameters unchanged, unlike `LoadBitmapRunnable`. It makes GL calls, so it needs the renderer's
 * GL context.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.graphics.Bitmap;

import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;

class ReloadTextureRunnable implements Runnable{
    final ImageRenderer renderer;
    final Bitmap bitmap;
    final boolean keepAspect;

    ReloadTextureRunnable(ImageRenderer renderer, Bitmap bitmap, boolean keepAspect) {
        this.renderer = renderer;
        this.bitmap = bitmap;
        this.keepAspect = keepAspect;
    }

    @Override
    public void run() {
        // The old texture is freed before `textureId` is overwritten, so its handle is not lost.
        GlResourceUtils.deleteTexture(renderer.textureId);
        renderer.textureId = GlResourceUtils.loadTexture(bitmap,keepAspect);
    }
}
