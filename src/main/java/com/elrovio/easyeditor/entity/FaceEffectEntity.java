package com.elrovio.easyeditor.entity;

/**
 * One face effect of the easy editor and its strength (between the effect's floor and upper
 * bound), starting at the effect's default.
 */
public class FaceEffectEntity {

    private final FaceEffectEnum effect;
    private float value;

    public FaceEffectEntity(FaceEffectEnum effect) {
        this.effect = effect;
        this.value = effect.getDefaultAlpha();
    }

    public FaceEffectEnum getEffect() {
        return effect;
    }

    public int getId() {
        return effect.getId();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(effect.getFloor(), Math.min(effect.getUpper(), value));
    }
}
