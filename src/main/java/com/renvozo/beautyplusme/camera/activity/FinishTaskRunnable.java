/*
 * Runs finishWithImagePath. If that throws, the exception is printed and the result becomes
 * RESULT_CANCELED. In both cases DismissDialogRunnable is then posted to close the waiting dialog.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.app.Activity;

class FinishTaskRunnable
  implements Runnable
{
  final PictureEffectActivity activity;

  FinishTaskRunnable(PictureEffectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    try
    {
      this.activity.finishWithImagePath();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.activity.setResult(Activity.RESULT_CANCELED);
    }
    // Posting through runOnUiThread lets this runnable itself run on a background thread while the
    // dialog is still touched only on the UI thread.
    this.activity.runOnUiThread(new DismissDialogRunnable(this));
  }
}
