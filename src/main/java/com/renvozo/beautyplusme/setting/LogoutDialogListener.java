/*
 * Handles the logout confirmation dialog's buttons: both buttons close the dialog through the
 * presenter's view, and only confirming goes on to the presenter's logout request.
 */
package com.renvozo.beautyplusme.setting;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class LogoutDialogListener implements ConfirmDialogListener {

    final SettingPresenter presenter;

    LogoutDialogListener(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        presenter.getView().dismissDialog();
        presenter.logout();
    }

    @Override
    public void onCancel() {
        presenter.getView().dismissDialog();
    }
}
