/*
 * Handles a tap on tv_dialog_refuse in the dialog from createNormalDialog. It calls the builder's
 * negative listener with BUTTON_NEGATIVE if one is set, then dismisses the dialog.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.DialogInterface;
import android.view.View;

import com.renvozo.beautyplusme.common.widget.CommonDialog;

class CommonDialogNegativeClickListener implements View.OnClickListener {

    final CustomDialog.CustomDialogBuilder builder;
    final CommonDialog dialog;

    CommonDialogNegativeClickListener(CustomDialog.CustomDialogBuilder builder,
            CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder at tap time, not copied at creation.
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
