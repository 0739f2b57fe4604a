package com.elrovio.widget.dialog.alert;

import common.base.BaseDialog;

/**
 * Positive button of an alert dialog.
 */
public interface DialogClickListener {
    void onClick(BaseDialog<?> dialog);
}
