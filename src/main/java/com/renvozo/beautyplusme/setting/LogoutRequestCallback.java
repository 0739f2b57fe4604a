/*
 * Receives the result of the request sent by SettingPresenter.logout. On success it stores the
 * returned account data with account type "2", sets a no-op global request handler and refreshes
 * the settings screen. On failure it only restores the default handler and leaves stored account
 * data as it was.
 */
package com.renvozo.beautyplusme.setting;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import app.account.AccountManager;
import app.account.network.DataService;
import app.account.request.DataRequestManager;
import app.account.request.DefaultRequestHandler;
import app.account.request.NoopRequestHandler;

class LogoutRequestCallback implements DataService.LoginCallback {

    final SettingPresenter presenter;

    LogoutRequestCallback(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AccountDataBean data) {
        AccountManager.saveAccountData(data);
        AccountManager.saveAccountType(presenter.activity, "2");
        DataRequestManager.getInstance().setHandler(new NoopRequestHandler());
        // Posted to the UI thread because onViewCreated updates the login button view.
        presenter.activity.runOnUiThread(presenter::onViewCreated);
    }

    @Override
    public void onFailure() {
        DataRequestManager.getInstance().setHandler(new DefaultRequestHandler());
    }
}
