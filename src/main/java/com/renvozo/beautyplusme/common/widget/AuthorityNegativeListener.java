/*
 * Handles a click on an AuthorityDialog's negative button: it calls the builder's negativeListener
 * with BUTTON_NEGATIVE when one is set, then dismisses the dialog whether or not a listener ran.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.DialogInterface;
import android.view.View;

class AuthorityNegativeListener implements View.OnClickListener {
    final AuthorityDialog.AuthorityDialogBuilder builder;
    final AuthorityDialog dialog;

    AuthorityNegativeListener(AuthorityDialog.AuthorityDialogBuilder builder, AuthorityDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // Read from the builder at click time rather than captured at create(), so a later builder
        // change is picked up.
        if (this.builder.negativeListener != null)
            this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        this.dialog.dismiss();
    }
}
