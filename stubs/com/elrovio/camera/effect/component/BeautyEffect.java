// Stand-in for the native effect engine's skin beauty effect: it keeps whether it is on, its
// strength, beauty type and the options switched on; the GPU drawing is not done here.
package com.elrovio.camera.effect.component;

import com.elrovio.camera.effect.EffectRenderer;

import java.util.HashSet;
import java.util.Set;

public class BeautyEffect implements EffectRenderer.Effect {

    private final EffectRenderer.Stage stage = new EffectRenderer.Stage("BeautyEffect");
    private boolean enabled;
    private float intensity;
    private int beautyType;
    private final Set<Integer> enabledOptions = new HashSet<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        stage.setEnabled(enabled);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setBeautyType(int beautyType) {
        this.beautyType = beautyType;
    }

    public void setEffectEnabled(@BeautyOption.Type int effect, boolean enabled) {
        if (enabled) {
            enabledOptions.add(effect);
        } else {
            enabledOptions.remove(effect);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getBeautyType() {
        return beautyType;
    }

    public boolean isEffectEnabled(int effect) {
        return enabledOptions.contains(effect);
    }

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderSegment() {
        return stage;
    }
}
