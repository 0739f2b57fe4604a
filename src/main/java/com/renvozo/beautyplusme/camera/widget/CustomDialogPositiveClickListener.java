/*
 * Handles a tap on btn_positive in the dialog from create(). It calls the builder's positive
 * listener with BUTTON_POSITIVE when set, then dismisses the dialog.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.DialogInterface;
import android.view.View;

class CustomDialogPositiveClickListener implements View.OnClickListener {

    final CustomDialog.CustomDialogBuilder builder;
    final CustomDialog dialog;

    CustomDialogPositiveClickListener(CustomDialog.CustomDialogBuilder builder,
            CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs first, while the dialog is still showing.
        if (builder.positiveListener != null) {
            builder.positiveListener
                    .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
