/*
 * Wires a component to a fresh CameraFilterPresenter: the presenter gets the component as its
 * view, and the component keeps the presenter in mPresenter.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraFilterPresenter;

public final class CameraFilterComponent$$PresenterBinder implements PresenterBinder<CameraFilterComponent> {
	
	@Override
	public void bindPresenter(CameraFilterComponent caller) {
		CameraFilterPresenter $implementer = new CameraFilterPresenter();
		$implementer.setView(caller);
		caller.mPresenter = $implementer;
	}
}
