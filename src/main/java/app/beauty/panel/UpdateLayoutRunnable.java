package app.beauty.panel;

/**
 * After the stack is cleared, updates the layout and resets the aiming view.
 */
class UpdateLayoutRunnable implements Runnable {
    final ClearStackTask task;

    UpdateLayoutRunnable(ClearStackTask fragment) {
        this.task = fragment;
    }

    @Override
    public void run() {
        task.fragment.updateLayout();
        task.fragment.aimingView.reset();
    }
}
