package com.renvozo.beautyplusme.flipped.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the personal photo pager, made by a builder: effect 'a' (97) fades pages
 * between minValue and maxValue percent, effect 'b' (98) tilts them by angle per page; pages past
 * the holder's visible count are hidden.
 */
public class FlippedPageTransformer implements ViewPager.PageTransformer {
    private static final int EFFECT_ALPHA = 97;
    private static final int EFFECT_ROTATE = 98;

    public interface FloatBoxHolder {
        int getVisibleCount();
    }

    private boolean alpha, rotate;
    private float angle;
    private int mode;
    private int minValue = 0, maxValue = 100;
    private FloatBoxHolder holder;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        if (holder != null && Math.abs(position) >= holder.getVisibleCount()) {
            page.setAlpha(0f);
            return;
        }
        if (alpha) {
            page.setAlpha((maxValue - (maxValue - minValue) * offset) / 100f);
        }
        if (rotate) {
            // mode 1 tilts only pages leaving to the left; any other mode tilts both sides.
            page.setRotation(mode == 1 && position > 0 ? 0f : angle * Math.max(-1f, Math.min(1f, position)));
        }
    }

    public static class Builder {
        private final FlippedPageTransformer transformer = new FlippedPageTransformer();

        public Builder addEffects(int[] effects) {
            for (int effect : effects) {
                if (effect == EFFECT_ALPHA) transformer.alpha = true;
                if (effect == EFFECT_ROTATE) transformer.rotate = true;
            }
            return this;
        }

        public Builder setAngle(int angle) {
            transformer.angle = angle;
            return this;
        }

        public Builder setMode(int mode) {
            transformer.mode = mode;
            return this;
        }

        public Builder setFloatBoxHolder(FloatBoxHolder holder) {
            transformer.holder = holder;
            return this;
        }

        public Builder setMinValue(int value) {
            transformer.minValue = value;
            return this;
        }

        public Builder setMaxValue(int value) {
            transformer.maxValue = value;
            return this;
        }

        public FlippedPageTransformer build() {
            return transformer;
        }
    }
}
