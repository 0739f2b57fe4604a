package com.elrovio.widget.dialog.alert;

import common.base.BaseDialog;

/**
 * Negative button, or cancel, of an alert dialog.
 */
public interface DialogCancelListener {
    void onClick(BaseDialog<?> dialog);
}
