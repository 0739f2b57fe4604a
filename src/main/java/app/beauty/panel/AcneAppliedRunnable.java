package app.beauty.panel;

/**
 * Runs on the UI thread after AcneApplyTask commits. The field named fragment holds that AcneApplyTask.
 */
class AcneAppliedRunnable implements Runnable {
    final AcneApplyTask fragment;

    AcneAppliedRunnable(AcneApplyTask task) {
        super();
        this.fragment = task;
    }

    @Override
    public void run() {
        this.fragment.fragment.superStartPreload();
        this.fragment.fragment.aimingView.reset();
    }
}
