/*
 * Click listener that dismisses the dialog it was built with; DialogUtils attaches it to the push
 * dialog's cancel button.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Dialog;
import android.view.View;

final class ViewDismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    ViewDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
