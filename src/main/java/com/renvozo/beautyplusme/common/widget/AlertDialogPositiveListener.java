/*
 * Handles a click on a SimpleAlertDialog's positive button: it calls the builder's positive
 * listener with BUTTON_POSITIVE when one is set, then dismisses the dialog.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.DialogInterface;
import android.view.View;

class AlertDialogPositiveListener implements View.OnClickListener
{
    final SimpleAlertDialog.SimpleAlertDialogBuilder builder;
    final SimpleAlertDialog dialog;

    AlertDialogPositiveListener(SimpleAlertDialog.SimpleAlertDialogBuilder builder, SimpleAlertDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The listener is read from the builder at click time, so one set on the builder after
        // create() is still called.
        if (this.builder.positiveListener != null)
            this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
