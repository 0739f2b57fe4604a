/*
 * Forwards a click on the fragment dialog's positive button to the listener that
 * AlertDialogFragment stored during onAttach, passing the fragment itself.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.DialogInterface;

class AlertPositiveListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment dialog;

    AlertPositiveListener(AlertDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        this.dialog.listener.onPositiveClick(this.dialog);
    }
}
