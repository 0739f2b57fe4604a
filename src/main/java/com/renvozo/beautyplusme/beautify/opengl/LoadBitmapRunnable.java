/*
 * Replaces the image shown by the renderer with a new bitmap. It frees the old GL texture, records
 * the bitmap size, uploads the new texture, rebuilds the vertices and passes the new geometry to
 * the current filter group. Because it creates and deletes GL textures, it needs the renderer's GL
 * context to be current when it runs.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.graphics.Bitmap;

import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;

class LoadBitmapRunnable implements Runnable{
    final ImageRenderer renderer;
    final Bitmap bitmap;
    final boolean keepAspect;

    LoadBitmapRunnable(ImageRenderer renderer, Bitmap bitmap, boolean keepAspect) {
        this.renderer = renderer;
        this.bitmap = bitmap;
        this.keepAspect = keepAspect;
    }

    @Override
    public void run() {
        // The old texture is deleted before `textureId` is overwritten; otherwise its handle would
        // be lost.
        GlResourceUtils.deleteTexture(renderer.textureId);
        // Size is stored first because `recalculateVertices` and `setTextureParams` below read
        // these fields.
        renderer.imageWidth = bitmap.getWidth();
        renderer.imageHeight = bitmap.getHeight();
        renderer.textureId = GlResourceUtils.loadTexture(bitmap, keepAspect);
        renderer.recalculateVertices();
        // The ratios are passed as height ratio then width ratio, matching the argument order
        // `SetTuneRunnable` uses.
        renderer.tuneGroup.setTextureParams(renderer.imageWidth, renderer.imageHeight, renderer.heightRatio, renderer.widthRatio);
        // Only a `BaseTuneGroup` gets its framebuffers rebuilt for the new image size.
        if (renderer.tuneGroup instanceof BaseTuneGroup) {
            ((BaseTuneGroup) renderer.tuneGroup).initFramebuffers();
        }
    }
}
