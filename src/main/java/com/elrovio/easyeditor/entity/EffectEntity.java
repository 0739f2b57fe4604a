package com.elrovio.easyeditor.entity;

/**
 * One adjustment of the easy editor and how strongly it is applied (between the effect's floor
 * and upper bound).
 */
public class EffectEntity {

    private final EditEffectEnum effect;
    private float value;

    public EffectEntity(EditEffectEnum effect) {
        this.effect = effect;
    }

    public EditEffectEnum getEffect() {
        return effect;
    }

    public int getId() {
        return effect.getId();
    }

    public float getValue() {
        return value;
    }

    /** Held to the effect's range. */
    public void setValue(float value) {
        this.value = Math.max(effect.getFloor(), Math.min(effect.getUpper(), value));
    }

    public boolean hasEffect() {
        return value != 0f;
    }
}
