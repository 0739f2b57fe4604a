package com.renvozo.beautyplusme.common.widget;

/**
 * Told which button of a confirm dialog was pressed.
 */
public interface ConfirmDialogListener {

    void onConfirm();

    void onCancel();
}
