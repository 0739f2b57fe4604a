package com.renvozo.beautyplusme.common.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Calls the builder's positive listener, if any, with DialogInterface.BUTTON_POSITIVE (-1), then
 * always dismisses.
 */
class AlertDialogPositiveListener implements View.OnClickListener
{
    final SimpleAlertDialog.SimpleAlertDialogBuilder builder;
    final SimpleAlertDialog dialog;

    AlertDialogPositiveListener(SimpleAlertDialog.SimpleAlertDialogBuilder paramSimpleAlertDialogBuilder, SimpleAlertDialog paramSimpleAlertDialog)
    {
        this.builder = paramSimpleAlertDialogBuilder;
        this.dialog = paramSimpleAlertDialog;
    }

    @Override
    public void onClick(View paramView)
    {
        if (this.builder.positiveListener != null)
            this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
