package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

/**
 * Makes CameraFilterLevelComponent, the filter level slider, in R.id.camera_filter_level_layout of the camera container.
 */
public final class CameraFilterLevelComponentProvider extends AbstractComponentProvider<CameraFilterLevelComponent> {

    public CameraFilterLevelComponentProvider() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_filter_level_layout, false));
    }

    @Override
    public final CameraFilterLevelComponent createPresenter() {
        return new CameraFilterLevelComponent();
    }
}
