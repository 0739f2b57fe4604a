/*
 * Routes the inherited sourceBitmap to FaceSlimProcessor. applyEffect unpacks one FaceSlimParams
 * into a source point, target point, strength and level for renderProc. execute takes a Float
 * strength and relies on the manager's InterPoint. Both pass the processor's boolean back to the
 * base.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.graphics.PointF;

import com.renvozo.core.processor.FaceSlimProcessor;

public class FaceSlimController extends StackedProcessor<Float, FaceSlimController.FaceSlimParams> {
    private static final int SLIM_TYPE = 5;
    private static final String SLIM_TAG = ".Slim";

    public FaceSlimController() {
        super(SLIM_TAG, SLIM_TYPE);
    }

    @Override
    protected boolean applyEffect(FaceSlimParams... params) {
        // Only params[0] is read: an empty call throws ArrayIndexOutOfBoundsException, and extra
        // arguments are ignored.
        FaceSlimParams param = params[0];
        PointF source = param.getSourcePoint();
        PointF target = param.getTargetPoint();
        float strength = param.getStrength();
        int level = param.getLevel();
        return FaceSlimProcessor.renderProc(sourceBitmap, source,
                target, strength, level);
    }

    @Override
    protected boolean execute(Float... params) {
        // Auto mode uses the inherited manager's InterPoint instead of user-picked points.
        return FaceSlimProcessor.autoSlimFace(sourceBitmap,
                manager.getInterPoint(), params[0]);
    }

    /**
     * Holder for one manual slim stroke from sourcePoint to targetPoint, with fields set only in
     * the constructor. Both PointF objects are kept by reference, so later changes to them reach
     * renderProc.
     */
    public static class FaceSlimParams {
        private PointF sourcePoint;
        private PointF targetPoint;
        private float strength;
        private int level;

        public FaceSlimParams(PointF sourcePoint, PointF targetPoint, float strength, int level) {
            this.sourcePoint = sourcePoint;
            this.targetPoint = targetPoint;
            this.strength = strength;
            this.level = level;
        }

        public PointF getTargetPoint() {
            return targetPoint;
        }

        public int getLevel() {
            return level;
        }

        public float getStrength() {
            return strength;
        }

        public PointF getSourcePoint() {
            return sourcePoint;
        }
    }
}
