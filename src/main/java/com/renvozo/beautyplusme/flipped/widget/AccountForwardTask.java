/*
 * Runnable posted by AccountCallback on login success; when run it passes the account bean to the
 * view's onAccountUpdated, without checking whether the view is attached.
 */
package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

class AccountForwardTask implements Runnable {
    final AccountCallback callback;
    final AccountDataBean bean;

    AccountForwardTask(AccountCallback callback, AccountDataBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        callback.controller.view.onAccountUpdated(bean);
    }
}
