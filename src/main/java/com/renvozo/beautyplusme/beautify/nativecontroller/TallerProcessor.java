/*
 * Applies a vertical stretch to a private full-size copy of the image: applyParams passes a
 * TallerProcessorData's start ratio, end ratio and scale to stretchVerticle and records a new
 * state in a five-entry stack under .Taller. run returns false because execute does.
 * refreshBitmaps reloads the working copies from the manager's current stack state.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;

import java.io.Serializable;

public class TallerProcessor extends StackedProcessor<Void, TallerProcessor.TallerProcessorData> {
    private static final String cacheKey = ".Taller";
    private static final int STACK_SIZE = 5;

    public TallerProcessor() {
        super(cacheKey, STACK_SIZE);
    }

    @Override
    protected boolean applyEffect(TallerProcessorData... objects) {
        TallerProcessorData data = objects[0];
        ImageEditProcessor.stretchVerticle(sourceBitmap, data.mStartRatioY, data.mEndRatioY, data.mScale);
        return true;
    }

    @Override
    protected boolean execute(Void... voids) {
        return false;
    }

    /**
     * Has the manager reload from its stack first, then replaces both working copies. Returns
     * false and keeps the old copies when either manager bitmap is missing; the backup is not
     * renewed.
     */
    public boolean refreshBitmaps() {
        manager.refreshBitmaps();
        NativeBitmap mNativeRealBitmap = manager.getRealBitmap();
        NativeBitmap mNativeSaveBitmap = manager.getShowBitmap();
        if (mNativeRealBitmap != null && mNativeSaveBitmap != null) {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            sourceBitmap = mNativeRealBitmap.copy();
            resultBitmap = mNativeSaveBitmap.copy();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Holds the three stretchVerticle arguments for one applyParams call.
     */
    public static class TallerProcessorData implements Serializable {
        public float mStartRatioY;
        public float mEndRatioY;
        public float mScale;

        public TallerProcessorData(float rsy, float rey, float s) {
            mStartRatioY = rsy;
            mEndRatioY = rey;
            mScale = s;
        }
    }
}
