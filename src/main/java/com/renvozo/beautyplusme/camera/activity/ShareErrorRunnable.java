/*
 * Posted by ShareCallbackAdapter.onError: it shows the failure result dialog and hides the sending
 * layout on the UI thread.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.view.View;

class ShareErrorRunnable
  implements Runnable
{
  final ShareCallbackAdapter callback;

  ShareErrorRunnable(ShareCallbackAdapter callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.listener.activity.showFlippedResultDialog(false);
    this.callback.listener.activity.sendingFlippedLayout.setVisibility(View.GONE);
  }
}
