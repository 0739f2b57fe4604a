/*
 * Creates a HomePresenter for a HomeActivity, links the activity as its view, and stores it in the
 * activity's mPresenter field.
 */
package com.renvozo.beautyplusme.home.activity;

import com.android.component.mvp.presenter.base.PresenterBinder;

public final class HomeActivity$$PresenterBinder implements PresenterBinder<HomeActivity> {
    @Override
    public void bindPresenter(HomeActivity target) {
        HomePresenter presenter = new HomePresenter();
        presenter.setView(target);
        target.mPresenter = presenter;
    }
}
