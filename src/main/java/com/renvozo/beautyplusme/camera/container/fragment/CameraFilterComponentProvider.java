package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

/**
 * Makes CameraFilterComponent, the filter panel, shown by showFilters, in R.id.camera_filter_layout of the camera container, hidden at first.
 */
public final class CameraFilterComponentProvider extends AbstractComponentProvider<CameraFilterComponent> {

    public CameraFilterComponentProvider() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_filter_layout, true));
    }

    @Override
    public final CameraFilterComponent createPresenter() {
        return new CameraFilterComponent();
    }
}
