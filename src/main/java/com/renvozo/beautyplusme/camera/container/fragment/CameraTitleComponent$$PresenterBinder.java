/*
 * Creates a CameraTitlePresenter and hands it the component as its view. It then stores the
 * presenter in the component's mCameraTitlePresenter field, which every presenter call in
 * CameraTitleComponent goes through.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraTitlePresenter;

public final class CameraTitleComponent$$PresenterBinder implements PresenterBinder<CameraTitleComponent> {

    @Override
    public void bindPresenter(CameraTitleComponent presenter) {
        CameraTitlePresenter cameraTitlePresenter = new CameraTitlePresenter();
        cameraTitlePresenter.setView(presenter);
        presenter.mCameraTitlePresenter = cameraTitlePresenter;
    }

}
