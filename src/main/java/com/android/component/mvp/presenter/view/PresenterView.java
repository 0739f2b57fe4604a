/*
 * Empty marker type required of BasePresenter's view parameter.
 */
package com.android.component.mvp.presenter.view;

public interface PresenterView {
}
