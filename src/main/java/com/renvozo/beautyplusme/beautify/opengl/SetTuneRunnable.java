/*
 * Swaps the renderer's filter. It stores the new filter, destroys the old one, initializes the new
 * one, makes its program current, and passes it the surface size and the image geometry. These are
 * GL calls, so it needs the renderer's GL context.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.opengl.GLES20;

import com.renvozo.beautyplusme.beautify.tune.BaseGlFilter;

class SetTuneRunnable implements Runnable{
    final ImageRenderer renderer;
    final BaseGlFilter tune;


    SetTuneRunnable(ImageRenderer renderer, BaseGlFilter tune) {
        this.renderer = renderer;
        this.tune = tune;
    }

    @Override
    public void run() {
        BaseGlFilter oldTuneGroup = renderer.tuneGroup;
        // The new filter is stored before the old one is destroyed, so the field is never left
        // pointing at a destroyed filter.
        renderer.tuneGroup = this.tune;
        if (oldTuneGroup != null) {
            oldTuneGroup.destroy();
        }
        // `tune` must not be null; it is dereferenced here without a check.
        renderer.tuneGroup.init();
        GLES20.glUseProgram(renderer.tuneGroup.getProgram());
        renderer.tuneGroup.setImageSize(renderer.surfaceWidth, renderer.surfaceHeight);
        renderer.tuneGroup.setTextureParams(renderer.imageWidth, renderer.imageHeight, renderer.heightRatio, renderer.widthRatio);
    }
}
