package app.beauty.panel;

/**
 * Runs the same steps as StopRefreshRunnable, reached through a PushStackTask.
 */
class RefreshAfterStopRunnable implements Runnable {
    final PushStackTask task;

    RefreshAfterStopRunnable(PushStackTask fragment) {
        this.task = fragment;
    }

    @Override
    public void run() {
        task.fragment.startPreload();
        task.fragment.superApplyChanges();
    }
}
