/*
 * Handles a tap on tv_dialog_accept in the dialog from createNormalDialog. It calls the builder's
 * positive listener with BUTTON_POSITIVE when set, then dismisses the dialog.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.DialogInterface;
import android.view.View;

import com.renvozo.beautyplusme.common.widget.CommonDialog;

class CommonDialogPositiveClickListener implements View.OnClickListener {

    final CustomDialog.CustomDialogBuilder builder;
    final CommonDialog dialog;

    CommonDialogPositiveClickListener(CustomDialog.CustomDialogBuilder builder,
            CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs before dismiss, so it still sees the dialog while it is
        // showing.
        if (builder.positiveListener != null) {
            builder.positiveListener
                    .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
