/*
 * Removes skin spots on a private full-size copy of the manager's image and records states in a
 * five-entry stack under .Acne. execute runs automatic removal at a float strength with the
 * manager's faces and points, and applyEffect runs the optimised pass with a caller-supplied
 * bitmap.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.graphics.Bitmap;

import com.renvozo.core.processor.RemoveSpotsProcessor;

public class AcneProcessor extends StackedProcessor<Float, Bitmap> {

    private static final String cacheKey = ".Acne";

    private static final int STACK_SIZE = 5;

    public AcneProcessor() {
        super(cacheKey, STACK_SIZE);
    }

    RemoveSpotsProcessor spotsProcessor = new RemoveSpotsProcessor();

    @Override
    protected boolean applyEffect(Bitmap... objects) {
        // Works on sourceBitmap in place; applyParams then rescales it into resultBitmap and
        // pushes a new state.
        RemoveSpotsProcessor.removeSpotsOptimize(sourceBitmap, objects[0]);
        return true;
    }

    @Override
    protected boolean execute(Float... objects) {
        float sp = objects[0];
        return RemoveSpotsProcessor.autoRemoveSpots2(sourceBitmap, manager.getFaceData(),
                manager.getInterPoint(),
                sp, true);
    }
}
