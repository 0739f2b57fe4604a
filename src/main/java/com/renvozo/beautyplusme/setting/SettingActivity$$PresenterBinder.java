/*
 * Creates a new SettingPresenter for a SettingActivity, attaches the activity as the presenter's
 * view, and stores the presenter in the activity's mPresenter field.
 */
package com.renvozo.beautyplusme.setting;

import com.android.component.mvp.presenter.base.PresenterBinder;

public final class SettingActivity$$PresenterBinder implements PresenterBinder<SettingActivity> {
    @Override
    public void bindPresenter(SettingActivity target) {
        SettingPresenter settingPresenter = new SettingPresenter();
        settingPresenter.setView(target);
        target.mPresenter = settingPresenter;
    }
}
