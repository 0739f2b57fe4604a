package com.elrovio.camera.mvp.presenter.effect;

import com.elrovio.camera.mvp.presenter.makeup.MakeupApplier;

/**
 * The effect hand-over's callbacks: told when the makeup set is applied and when an effect changes.
 */
public interface EffectApplier {

    interface EffectCallback extends MakeupApplier.EffectCallback {
        void onEffectChanged(int effect);
    }
}
