// Stand-in for the makeup engine's face lift setter (head scale in the native AR kernel): keeps
// the face lift type, its intensity (0 to 1, at most the maximum) and the maximum.
package com.elrovio.camera.effect.engine.setter;

public class FaceLiftEffectSetter extends DefaultEffectSetter {

    private final int type;
    private float intensity;
    private float maxIntensity = 1f;

    public FaceLiftEffectSetter(int type) {
        this.type = type;
    }

    public FaceLiftEffectSetter setDefaultIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setMaxIntensity(float maxIntensity) {
        this.maxIntensity = maxIntensity;
    }

    public int getType() {
        return type;
    }

    /** The intensity applied: the one set, but no more than the maximum. */
    public float getIntensity() {
        return Math.min(intensity, maxIntensity);
    }

    public float getMaxIntensity() {
        return maxIntensity;
    }
}
