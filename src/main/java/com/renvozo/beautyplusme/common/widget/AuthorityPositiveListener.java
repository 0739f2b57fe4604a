package com.renvozo.beautyplusme.common.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Calls the builder's positive listener, if any, with DialogInterface.BUTTON_POSITIVE (-1), then
 * always dismisses.
 */
class AuthorityPositiveListener implements View.OnClickListener
{
    final AuthorityDialog.AuthorityDialogBuilder builder;
    final AuthorityDialog dialog;

    AuthorityPositiveListener(AuthorityDialog.AuthorityDialogBuilder paramAuthorityDialogBuilder, AuthorityDialog paramAuthorityDialog)
    {
        this.builder = paramAuthorityDialogBuilder;
        this.dialog = paramAuthorityDialog;
    }

    @Override
    public void onClick(View paramView)
    {
        if (this.builder.positiveListener != null)
            this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
