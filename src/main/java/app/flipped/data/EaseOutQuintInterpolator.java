/*
 * Ease-out curve f(x) = (x - 1)^5 + 1, which maps 0 to 0, 0.5 to 0.96875 and 1 to 1.
 */
package app.flipped.data;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        input -= 1.0f;
        return (input * input * input * input * input + 1.0f);
    }
}
