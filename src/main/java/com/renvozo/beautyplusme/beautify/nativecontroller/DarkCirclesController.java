/*
 * Routes the inherited sourceBitmap to RemoveBlackEyeProcessor. The manual path passes it with a
 * caller-given Bitmap. The auto path passes it with the manager's face data, its InterPoint and a
 * Float strength.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.graphics.Bitmap;

import com.renvozo.core.processor.RemoveBlackEyeProcessor;

public class DarkCirclesController extends StackedProcessor<Float, Bitmap> {
    private static final int DARK_CIRCLES_TYPE = 5;
    private static final String DARK_CIRCLES_TAG = ".DarkCircles";

    public DarkCirclesController() {
        super(DARK_CIRCLES_TAG, DARK_CIRCLES_TYPE);
    }

    @Override
    protected boolean applyEffect(Bitmap... params) {
        // Only params[0] is read, and an empty call throws ArrayIndexOutOfBoundsException.
        return RemoveBlackEyeProcessor.removeBlackEye(sourceBitmap, params[0]);
    }

    @Override
    protected boolean execute(Float... params) {
        return RemoveBlackEyeProcessor.autoRemoveBlackEye(sourceBitmap, manager.getFaceData(),
                manager.getInterPoint(), params[0]);
    }
}
