/*
 * Gives a CameraComponent a new CameraPresenter: the presenter takes the component as its view,
 * and the component keeps it in mCameraPresenter before its lifecycle calls use it.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraPresenter;

public final class CameraComponent$$PresenterBinder implements PresenterBinder<CameraComponent> {
    @Override
    public void bindPresenter(CameraComponent view) {
        CameraPresenter presenter = new CameraPresenter();
        presenter.setView(view);
        view.mCameraPresenter = presenter;
    }
}
