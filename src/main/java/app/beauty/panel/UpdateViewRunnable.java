/*
 * Runs after CancelTask releases native state: it updates the view with true, then resets the
 * aiming view.
 */
package app.beauty.panel;

class UpdateViewRunnable implements Runnable {
    final CancelTask task;

    UpdateViewRunnable(CancelTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.updateView(true);
        task.fragment.aimingView.reset();
    }
}
