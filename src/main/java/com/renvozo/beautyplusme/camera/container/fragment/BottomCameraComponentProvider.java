package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

/**
 * Makes BottomCameraComponent, the bottom bar (shutter, filters, switch), in R.id.camera_bottom_layout of the camera container.
 */
public final class BottomCameraComponentProvider extends AbstractComponentProvider<BottomCameraComponent> {

    public BottomCameraComponentProvider() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_bottom_layout, false));
    }

    @Override
    public final BottomCameraComponent createPresenter() {
        return new BottomCameraComponent();
    }
}
