/*
 * Runs after EnlargeConfirmTask commits: it rebuilds the fragment's layout, then resets the aiming
 * view.
 */
package app.beauty.panel;

class UpdateLayoutRunnable implements Runnable {
    final EnlargeConfirmTask task;

    UpdateLayoutRunnable(EnlargeConfirmTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.updateLayout();
        task.fragment.aimingView.reset();
    }
}
