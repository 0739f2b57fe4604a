package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

/**
 * Makes CameraComponent, the preview, in R.id.camera_component_layout of the camera container.
 */
public final class CameraComponentProvider extends AbstractComponentProvider<CameraComponent> {

    public CameraComponentProvider() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_component_layout, false));
    }

    @Override
    public final CameraComponent createPresenter() {
        return new CameraComponent();
    }
}
