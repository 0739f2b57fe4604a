/*
 * Creates a fresh FilterCameraPresenter, sets the activity as its view and stores it in
 * mPresenter. This has to happen before FilterCameraActivity.onCreate uses mPresenter.
 */
package com.renvozo.beautyplusme.camera.activity;

import com.android.component.mvp.presenter.base.PresenterBinder;

import app.camera.presenter.FilterCameraPresenter;

public final class FilterCameraActivity$$PresenterBinder
  implements PresenterBinder<FilterCameraActivity>
{
  @Override
  public void bindPresenter(FilterCameraActivity activity)
  {
    FilterCameraPresenter presenter = new FilterCameraPresenter();
    presenter.setView(activity);
    activity.mPresenter = presenter;
  }
}
