/*
 * Handles the confirm dialog's buttons. Confirming opens the account guide screen with the
 * refresh_album extra set to true; cancelling does nothing.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class AccountGuideListener
  implements ConfirmDialogListener
{
  final PictureEffectActivity activity;

  AccountGuideListener(PictureEffectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onConfirm()
  {
    Intent intent = new Intent(this.activity, AccountGuideActivity.class);
    intent.putExtra("refresh_album", true);
    this.activity.startActivity(intent);
    // Called right after startActivity, so the fade animation applies to this launch.
    this.activity.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
  }

  @Override
  public void onCancel()
  {
  }
}
