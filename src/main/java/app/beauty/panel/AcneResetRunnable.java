package app.beauty.panel;

class AcneResetRunnable implements Runnable {
    final AcneAutoTask owner;

    AcneResetRunnable(AcneAutoTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Restarts the progress task, then resets the mask view.
        owner.owner.startProgressTask();
        owner.owner.maskView.reset();
    }

}
