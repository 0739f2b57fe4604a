package app.beauty.panel;

class DarkCircleCancelRunnable implements Runnable {
    final DarkCircleCancelTask owner;

    DarkCircleCancelRunnable(DarkCircleCancelTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Closes the panel through the base cancel, then resets the mask view.
        owner.owner.superCancelBase();
        owner.owner.maskView.reset();
    }

}
