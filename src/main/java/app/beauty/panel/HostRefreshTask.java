package app.beauty.panel;

class HostRefreshTask implements Runnable {

    final SlimResetTask owner;

    HostRefreshTask(SlimResetTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Closes the panel through the base apply, then refreshes slimView.
        this.owner.fragment.superStartPreload();
        this.owner.fragment.slimView.refresh();
    }
}
