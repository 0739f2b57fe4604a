/*
 * Runnable posted on account success; it checks attachment at run time, because the view may
 * detach between posting and running, and only then calls onAccountFollowed with the bean.
 */
package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

class AccountUpdateTask implements Runnable {
    final AccountStateCallback callback;
    final AccountDataBean bean;

    AccountUpdateTask(AccountStateCallback callback, AccountDataBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        if (callback.controller.isViewAttached()) {
            callback.controller.view.onAccountFollowed(bean);
        }
    }
}
