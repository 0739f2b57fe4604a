/*
 * Builds a top-to-bottom linear gradient through five colors for a shape drawable. The shape calls
 * resize with its size whenever its size changes.
 */
package com.renvozo.beautyplusme.common.widget;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * The button reference is stored but is not used by resize.
 */
class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    final FloatingActionButton button;
    final int colorStart;
    final int colorSecond;
    final int colorMiddle;
    final int colorFourth;
    final int colorEnd;

    GradientShaderFactory(FloatingActionButton button, int colorStart, int colorSecond, int colorMiddle, int colorFourth, int colorEnd) {
        this.button = button;
        this.colorStart = colorStart;
        this.colorSecond = colorSecond;
        this.colorMiddle = colorMiddle;
        this.colorFourth = colorFourth;
        this.colorEnd = colorEnd;
    }

    @Override
    public Shader resize(int width, int height) {

        // The gradient runs along the vertical center line. For a height of 100, the color stops
        // sit at y = 0, 20, 50, 80 and 100. CLAMP repeats the edge colors beyond those ends.
        return new LinearGradient(width / 2, 0, width / 2, height,
                new int[]{colorStart, colorSecond, colorMiddle, colorFourth, colorEnd},
                new float[]{0f, 0.2f, 0.5f, 0.8f, 1f}, Shader.TileMode.CLAMP);

    }
}
