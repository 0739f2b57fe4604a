package app.beauty.panel;

class AcneCancelRunnable implements Runnable {

    final AcneCancelTask owner;

    AcneCancelRunnable(AcneCancelTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Closes the panel through the base cancel, then refreshes aimingView.
        this.owner.fragment.superCancelBase();
        this.owner.fragment.aimingView.refresh();
    }
}
