/*
 * Routes the inherited sourceBitmap to EyeZoomProcessor. applyEffect unpacks one EyeZoomParams
 * into center, strength and level for renderProc. execute takes only a Float strength and relies
 * on the manager's InterPoint. Both hand the processor's boolean back to the base unchanged.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.graphics.PointF;

import com.renvozo.core.processor.EyeZoomProcessor;

public class EyeEnlargeController extends StackedProcessor<Float, EyeEnlargeController.EyeZoomParams> {
    private static final int EYE_ENLARGE_TYPE = 5;
    private static final String EYE_ENLARGE_TAG = ".EyesEnlarge";

    public EyeEnlargeController() {
        super(EYE_ENLARGE_TAG, EYE_ENLARGE_TYPE);
    }

    @Override
    protected boolean applyEffect(EyeZoomParams... params) {
        // Only the first argument is read: extra ones are ignored, and an empty call throws
        // ArrayIndexOutOfBoundsException.
        EyeZoomParams param = params[0];
        PointF pointF = param.getCenter();
        float strength = param.getStrength();
        int level = param.getLevel();
        return EyeZoomProcessor.renderProc(sourceBitmap, pointF, strength, level);
    }

    @Override
    protected boolean execute(Float... params) {
        // Auto mode depends on the inherited manager's InterPoint instead of a user-picked point.
        return EyeZoomProcessor.autoZoomEye(sourceBitmap, manager.getInterPoint(), params[0]);
    }

    /**
     * Holder for one manual zoom whose fields are set only in the constructor. The center PointF
     * is kept by reference, so changing that object afterwards changes what renderProc receives.
     */
    public static class EyeZoomParams {
        private PointF center;
        private float strength;
        private int level;

        public EyeZoomParams(PointF center, float strength, int level) {
            this.center = center;
            this.strength = strength;
            this.level = level;
        }

        public PointF getCenter() {
            return center;
        }

        public int getLevel() {
            return level;
        }

        public float getStrength() {
            return strength;
        }
    }
}
