/*
 * Gives the component framework a new FilterCameraContainer on each create call, with
 * camera_container as its container id.
 */
package com.renvozo.beautyplusme.camera.container;

import com.android.component.mvp.fragment.container.ActivityContainer;
import com.renvozo.beautyplusme.R;

public final class FilterContainerFactory implements ActivityContainer<FilterCameraContainer> {

    @Override
    public final FilterCameraContainer create() {
        return new FilterCameraContainer();
    }

    @Override
    public final int getContainerId() {
        return R.id.camera_container;
    }
}
