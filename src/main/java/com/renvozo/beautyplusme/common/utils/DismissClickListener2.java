package com.renvozo.beautyplusme.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the given dialog when the view is clicked.
 */
final class DismissClickListener2 implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
