/*
 * A confirm-dialog listener whose two callbacks are both empty, so neither choice triggers any
 * action.
 */
package com.renvozo.beautyplusme.camera.activity;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class NoOpListener implements ConfirmDialogListener {

    final PictureEffectActivity activity;

    NoOpListener(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
