/*
 * Posted for an unsuccessful result. It chooses a dialog from the error code and then always hides
 * the sending layout.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.view.View;

class ShareFailureRunnable
  implements Runnable
{
  final ShareCallbackAdapter callback;
  final int errorCode;

  ShareFailureRunnable(ShareCallbackAdapter callback, int errorCode)
  {
    this.callback = callback;
    this.errorCode = errorCode;
  }

  @Override
  public void run()
  {
    // Code 10202 opens the sign-up dialog in place of the failure dialog; any other code shows the
    // failure result.
    if (10202 == this.errorCode)
      this.callback.listener.activity.showSignUpDialog();
    else
      this.callback.listener.activity.showFlippedResultDialog(false);
    this.callback.listener.activity.sendingFlippedLayout.setVisibility(View.GONE);
  }
}
