package app.beauty.panel;

/**
 * Runs on the UI thread after AcneApplyTask commits.
 */
class AcneAppliedRunnable implements Runnable {
    final AcneApplyTask task;

    AcneAppliedRunnable(AcneApplyTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.superStartPreload();
        this.task.fragment.aimingView.reset();
    }
}
