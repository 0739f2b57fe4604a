/*
 * Callbacks the home presenter uses to drive the screen: fragment, onboarding overlay and expired
 * dialog.
 */
package com.renvozo.beautyplusme.home.activity;

import com.android.component.mvp.presenter.view.PresenterView;

public interface HomeView extends PresenterView {
    void showFragment();

    void onBording();

    void dismissExpiredDialog();

    void dismissOnBoringLike();
}
