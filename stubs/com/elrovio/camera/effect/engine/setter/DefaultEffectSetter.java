// Stand-in for the makeup engine's effect setter (hands one effect's parameters to the native AR
// kernel): here it only keeps whether the effect is on.
package com.elrovio.camera.effect.engine.setter;

public class DefaultEffectSetter {

    private boolean enabled;

    public DefaultEffectSetter setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
