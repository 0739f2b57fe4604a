package com.elrovio.widget.dialog.alert;

/**
 * The positive button of a dialog made by AlertDialogUtils.Builder.
 */
public interface OnDialogClickListener extends DialogClickListener {
}
