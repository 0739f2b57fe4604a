/*
 * Handles the result of the presenter's access-token login: on success it stores the returned
 * account data, records account type "2" against the presenter's activity and installs a no-op
 * request handler, while on failure it installs the default request handler instead.
 */
package app.camera.presenter;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

import app.account.AccountManager;
import app.account.network.DataService;
import app.account.request.DataRequestManager;
import app.account.request.DefaultRequestHandler;
import app.account.request.NoopRequestHandler;

/**
 * 账户登录回调
 */
class AccountLoginCallback implements DataService.LoginCallback {
    final FilterCameraPresenter presenter;

    AccountLoginCallback(FilterCameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AccountDataBean bean) {
        AccountManager.saveAccountData(bean);
        AccountManager.saveAccountType(presenter.activity, "2");
        DataRequestManager.getInstance().setHandler(new NoopRequestHandler());
    }

    @Override
    public void onFailure() {
        DataRequestManager.getInstance().setHandler(new DefaultRequestHandler());
    }
}
