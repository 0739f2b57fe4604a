package app.beauty.panel;

/**
 * Cancel, off the main thread: the filter's work is dropped, then the panel closes.
 */
class ResetTask implements Runnable {
    final BeautyFilterFragment owner;

    ResetTask(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.nativeController.releaseAll();
        if (owner.activity != null) {
            owner.activity.runOnUiThread(new ImageStackSetupTask.CloseRunnable(owner, false));
        }
    }
}
