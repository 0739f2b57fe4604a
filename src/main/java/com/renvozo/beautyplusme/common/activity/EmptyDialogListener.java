/*
 * Confirm-dialog listener whose confirm and cancel callbacks both do nothing, so neither button
 * triggers any action here.
 */
package com.renvozo.beautyplusme.common.activity;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class EmptyDialogListener implements ConfirmDialogListener {
    final ImageShareActivity activity;

    EmptyDialogListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
