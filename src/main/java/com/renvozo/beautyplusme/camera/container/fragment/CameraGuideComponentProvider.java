package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

/**
 * Makes CameraGuideComponent, the guide, shown when asked, in R.id.camera_guide_layout of the camera container, hidden at first.
 */
public final class CameraGuideComponentProvider extends AbstractComponentProvider<CameraGuideComponent> {

    public CameraGuideComponentProvider() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_guide_layout, true));
    }

    @Override
    public final CameraGuideComponent createPresenter() {
        return new CameraGuideComponent();
    }
}
