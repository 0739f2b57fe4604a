/*
 * Registers CameraTimingComponent with the component framework. The constructor binds it to the
 * ContainerCallback behavior with the camera_timing_layout view id and a false flag, and
 * createPresenter returns a new component on each call.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

public final class CameraTimingComponentFactory extends AbstractComponentProvider<CameraTimingComponent> {

    public CameraTimingComponentFactory() {
        // 绑定的Behavior
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_timing_layout, false));
    }

    @Override
    public final CameraTimingComponent createPresenter() {
        return new CameraTimingComponent();
    }
}
