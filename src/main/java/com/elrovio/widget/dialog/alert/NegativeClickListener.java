package com.elrovio.widget.dialog.alert;

/**
 * The negative button of a confirm dialog.
 */
public interface NegativeClickListener extends DialogClickListener {
}
