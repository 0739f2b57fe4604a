/*
 * Receives the share request's outcome, which may arrive off the UI thread, so every UI change is
 * posted through runOnUiThread. An exception leads to ShareErrorRunnable, success to
 * ShareSuccessRunnable, and failure to ShareFailureRunnable with its code.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.util.Log;

import com.renvozo.library.util.Debug.Debug;

import app.account.callback.ExceptionCallback;
import app.flipped.data.FlippedDataHelper;

class ShareCallbackAdapter
  implements ExceptionCallback
{
  final ShareActionListener listener;

  ShareCallbackAdapter(ShareActionListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onError(Exception exception)
  {
    Log.e("fli", "onConfirm: send failed");
    this.listener.activity.runOnUiThread(new ShareErrorRunnable(this));
  }

  @Override
  public void onResult(boolean success, int code)
  {
    if (success)
    {
      Debug.d("fli", "onConfirm: send success !!!!!");
      this.listener.activity.runOnUiThread(new ShareSuccessRunnable(this));
      // On success, isInitialized is set to true only while isFirstUseLikeTakePicture reports
      // true.
      if (FlippedDataHelper.getInstance().isFirstUseLikeTakePicture())
        FlippedDataHelper.getInstance().isInitialized = true;
    }
    else
    {
      Debug.d("fli", "onConfirm: send failed");
      this.listener.activity.runOnUiThread(new ShareFailureRunnable(this, code));
    }
  }
}
