package com.renvozo.library.renderarch.arch.input.camerainput;

/**
 * An input of the render pipeline whose output has a ratio (height over width) that the camera's
 * config may set.
 */
public abstract class RatioInput {
    private float outputRatio = 4f / 3f;

    public void setOutputRatio(float ratio) {
        this.outputRatio = ratio;
    }

    public float getOutputRatio() {
        return outputRatio;
    }
}
