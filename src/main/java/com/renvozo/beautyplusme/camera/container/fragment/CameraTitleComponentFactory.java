/*
 * Builds CameraTitleComponent instances for the component framework. It also registers, under the
 * ContainerCallback behavior, a BehaviorConfig bound to the camera_title_layout view id with a
 * false flag.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.AbstractComponentProvider;
import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;

public final class CameraTitleComponentFactory
        extends AbstractComponentProvider<CameraTitleComponent> {

    public CameraTitleComponentFactory() {
        behaviorConfigs.put(ContainerCallback.class, new BehaviorConfig(R.id.camera_title_layout, false));
    }

    @Override
    public final CameraTitleComponent createPresenter() {
        return new CameraTitleComponent();
    }

}
