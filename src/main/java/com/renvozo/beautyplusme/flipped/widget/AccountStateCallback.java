/*
 * Handles account error and success reports for a TopicListPresenter by posting work to its
 * handler.
 */
package com.renvozo.beautyplusme.flipped.widget;

import app.account.callback.AccountErrorListener;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

class AccountStateCallback implements AccountErrorListener {
    final TopicListPresenter controller;

    AccountStateCallback(TopicListPresenter controller) {
        this.controller = controller;
    }

    @Override
    public void onError(int code) {
        // Only code 10202 is acted on, and only if the view is attached when the error arrives;
        // every other code is ignored.
        if (code == 10202) {
            if (controller.isViewAttached()) {
                controller.handler.post(new AccountRefreshTask(this));
            }
        }
    }

    @Override
    public void onSuccess(AccountDataBean data) {
        // Posted without an attachment check; AccountUpdateTask checks attachment when it runs
        // instead.
        controller.handler.post(new AccountUpdateTask(this, data));
    }
}
