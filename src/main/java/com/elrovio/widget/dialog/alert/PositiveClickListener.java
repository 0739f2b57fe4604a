package com.elrovio.widget.dialog.alert;

/**
 * The positive button of a confirm dialog.
 */
public interface PositiveClickListener extends DialogClickListener {
}
