/*
 * Binds a CameraSettingComponent to a new CameraSettingPresenter: it gives the presenter the
 * component as its view and stores the presenter in the component's package-private field.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraSettingPresenter;

public final class CameraSettingComponent$$PresenterBinder implements PresenterBinder<CameraSettingComponent> {
    @Override
    public void bindPresenter(final CameraSettingComponent component) {
        final CameraSettingPresenter targetPresenter = new CameraSettingPresenter();
        targetPresenter.setView(component);
        component.mCameraSettingPresenter = targetPresenter;
    }
}
