package app.beauty.panel;

class SecondaryRefreshTask implements Runnable {

    final ShapeResetTask owner;

    SecondaryRefreshTask(ShapeResetTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Closes the panel through the base cancel, then refreshes aimingView.
        this.owner.fragment.superCancelBase();
        this.owner.fragment.aimingView.refresh();
    }
}
