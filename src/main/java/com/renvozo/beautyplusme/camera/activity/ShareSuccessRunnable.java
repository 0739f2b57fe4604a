/*
 * Posted for a successful share. It shows the success dialog, saves a setting that a share has
 * happened, and hides the sending layout.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.view.View;

import app.settings.SettingPreferences;

class ShareSuccessRunnable
  implements Runnable
{
  final ShareCallbackAdapter callback;

  ShareSuccessRunnable(ShareCallbackAdapter callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.listener.activity.showFlippedResultDialog(true);
    SettingPreferences.setHasSharedFlipped(this.callback.listener.activity, true);
    this.callback.listener.activity.sendingFlippedLayout.setVisibility(View.GONE);
  }
}
