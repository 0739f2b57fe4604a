/*
 * Handles a tap on btn_positive's partner btn_negative in the dialog from create(). It calls the
 * builder's negative listener with BUTTON_NEGATIVE when set, then dismisses the dialog.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.DialogInterface;
import android.view.View;

class CustomDialogNegativeClickListener implements View.OnClickListener {

    final CustomDialog.CustomDialogBuilder builder;
    final CustomDialog dialog;

    CustomDialogNegativeClickListener(CustomDialog.CustomDialogBuilder builder,
            CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder at tap time, so a null listener only skips the
        // callback.
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
