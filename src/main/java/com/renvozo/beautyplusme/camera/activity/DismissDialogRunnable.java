/*
 * Runs on the UI thread once FinishTaskRunnable's work ends. It dismisses the activity's waiting
 * dialog and clears the field, but only while the dialog is showing and the activity is not
 * finishing.
 */
package com.renvozo.beautyplusme.camera.activity;

class DismissDialogRunnable
  implements Runnable
{
  final FinishTaskRunnable task;

  DismissDialogRunnable(FinishTaskRunnable task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    try
    {
      if ((this.task.activity.waitingDialog != null) && (this.task.activity.waitingDialog.isShowing()) && (!this.task.activity.isFinishing()))
      {
        this.task.activity.waitingDialog.dismiss();
        this.task.activity.waitingDialog = null;
      }
    }
    catch (Exception e)
    {
      // Any exception from dismiss is printed and swallowed, so it does not propagate on the UI
      // thread.
      e.printStackTrace();
    }
  }
}
