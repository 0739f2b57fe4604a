/*
 * Stretches a vertical band of an image as a step on a five-deep stack tagged ".Taller", built on
 * BaseStackProcessor. copyInputBitmaps replaces firstBitmap and secondBitmap with copies of the
 * stack's first and second images, and onProcess edits firstBitmap in place with the band and
 * strength from a TallerProcessorData. onAutoProcess always reports false.
 */
package com.elrovio.beautymain.nativecontroller;

import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;

import java.io.Serializable;

public class TallerProcessor extends BaseStackProcessor<Void, TallerProcessor.TallerProcessorData> {

    private static final String TAG = ".Taller";
    private static final int MAX_STACK_SIZE = 5;

    public TallerProcessor() {
        super(TAG, MAX_STACK_SIZE);
    }

    /**
     * Only params[0] is read, so an empty call throws; success is reported without checking the
     * stretch.
     */
    @Override
    protected boolean onProcess(TallerProcessorData... params) {
        float startRatioY = params[0].mStartRatioY;
        float endRatioY = params[0].mEndRatioY;
        float strength = params[0].mScale;
        ImageEditProcessor.stretchVerticle(firstBitmap, startRatioY, endRatioY, strength);
        return true;
    }

    /**
     * Returns false and leaves the current copies untouched when either stack image is missing;
     * otherwise recycles the old copies before replacing them.
     */
    public boolean copyInputBitmaps() {
        stack.syncImages();
        NativeBitmap firstBmp = stack.getFirstImage();
        NativeBitmap secondBmp = stack.getSecondImage();
        if (firstBmp != null && secondBmp != null) {
            if (firstBitmap != null) {
                firstBitmap.recycle();
            }
            if (secondBitmap != null) {
                secondBitmap.recycle();
            }
            firstBitmap = firstBmp.copy();
            secondBitmap = secondBmp.copy();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onAutoProcess(Void... params) {
        return false;
    }

    /**
     * The three values are passed unchanged to stretchVerticle as start, end and strength.
     */
    public static class TallerProcessorData implements Serializable {

        float mStartRatioY;
        float mEndRatioY;
        float mScale;

        public TallerProcessorData(float startRatioY, float endRatioY, float scale) {
            mStartRatioY = startRatioY;
            mEndRatioY = endRatioY;
            mScale = scale;
        }

    }
}
