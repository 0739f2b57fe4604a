/*
 * Runnable posted by AccountStateCallback for error code 10202; it shows the view's empty-list
 * state without checking attachment again.
 */
package com.renvozo.beautyplusme.flipped.widget;

class AccountRefreshTask implements Runnable {
    final AccountStateCallback callback;

    AccountRefreshTask(AccountStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.view.onEmptyList();
    }
}
