/*
 * Runs after PushStackTask's surface callback: it restarts the fragment's preload, then runs the
 * parent class's apply step.
 */
package app.beauty.panel;

class RefreshAfterStopRunnable implements Runnable {
    final PushStackTask task;

    RefreshAfterStopRunnable(PushStackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.startPreload();
        task.fragment.superApplyChanges();
    }
}
