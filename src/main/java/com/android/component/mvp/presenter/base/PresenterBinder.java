/*
 * Generated per host class; PresenterInjector loads it and calls bindPresenter.
 */
package com.android.component.mvp.presenter.base;

public interface PresenterBinder<V> {
    void bindPresenter(V host);
}
