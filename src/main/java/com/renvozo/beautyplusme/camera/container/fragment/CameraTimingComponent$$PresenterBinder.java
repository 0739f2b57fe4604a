/*
 * Binds a CameraTimingComponent to a new CameraTimingPresenter: it sets the component as the
 * presenter's view and stores the presenter in the component's mPresenter field.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraTimingPresenter;

public final class CameraTimingComponent$$PresenterBinder implements PresenterBinder<CameraTimingComponent> {
    @Override
    public void bindPresenter(final CameraTimingComponent component) {
        final CameraTimingPresenter targetPresenter = new CameraTimingPresenter();
        targetPresenter.setView(component);
        component.mPresenter = targetPresenter;
    }
}
