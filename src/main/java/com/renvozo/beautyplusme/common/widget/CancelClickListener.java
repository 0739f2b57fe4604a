/*
 * Click handler for the dialog's cancel button: it closes the dialog first, then tells the
 * builder's callback, if one is set, that the user cancelled.
 */
package com.renvozo.beautyplusme.common.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FlippedSendDialog.Builder builder;
    final FlippedSendDialog dialog;

    CancelClickListener(FlippedSendDialog.Builder builder, FlippedSendDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed even when no callback is set, so the button always closes it.
        dialog.dismiss();
        if (builder.callback != null) {
            builder.callback.onCancel();
        }
    }
}
