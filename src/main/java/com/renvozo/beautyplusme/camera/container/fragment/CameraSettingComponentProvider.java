package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

/**
 * Makes CameraSettingComponent, the settings panel, shown from the title bar, in R.id.camera_setting_layout of the camera container, hidden at first.
 */
public final class CameraSettingComponentProvider extends AbstractComponentProvider<CameraSettingComponent> {

    public CameraSettingComponentProvider() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_setting_layout, true));
    }

    @Override
    public final CameraSettingComponent createPresenter() {
        return new CameraSettingComponent();
    }
}
