/*
 * Gives a BottomCameraComponent a new BottomPresenter. The presenter takes the component as its
 * view, and the component keeps the presenter in its package-visible field, which its onCreate and
 * initView need.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.BottomPresenter;

public final class BottomCameraComponent$$PresenterBinder implements PresenterBinder<BottomCameraComponent> {
    @Override
    public void bindPresenter(BottomCameraComponent view) {
        BottomPresenter presenter = new BottomPresenter();
        presenter.setView(view);
        view.mBottomPresenter = presenter;
    }
}
