package com.elrovio.camera.mvp.presenter.makeup;

import com.elrovio.camera.param.MakeupParam;

import java.util.HashMap;

/**
 * Applies a set of makeup materials (by makeup type) to the camera's makeup engine: the params
 * and how they are applied are set first, apply() hands them over and tells the callback.
 */
public class MakeupApplier {

    /** Told when a makeup set has been applied. */
    public interface EffectCallback {
        void onMakeupApplied();
    }

    private HashMap<Integer, MakeupParam> makeupParams = new HashMap<>();
    private HashMap<Integer, MakeupParam> applied = new HashMap<>();
    private int applyType;
    private EffectCallback callback;

    public MakeupApplier setMakeupParams(HashMap<Integer, MakeupParam> makeupParams) {
        this.makeupParams = makeupParams == null ? new HashMap<Integer, MakeupParam>() : makeupParams;
        return this;
    }

    public MakeupApplier setApplyType(int applyType) {
        this.applyType = applyType;
        return this;
    }

    public MakeupApplier setCallback(EffectCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Applies the params set; the callback is told once. */
    public void apply() {
        applied = new HashMap<>(makeupParams);
        EffectCallback done = callback;
        callback = null;
        if (done != null) {
            done.onMakeupApplied();
        }
    }

    /** Takes all makeup off. */
    public void reset() {
        makeupParams = new HashMap<>();
        applied = new HashMap<>();
    }

    public HashMap<Integer, MakeupParam> getApplied() {
        return applied;
    }

    public int getApplyType() {
        return applyType;
    }
}
