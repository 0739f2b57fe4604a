package app.beauty.panel;

class HostRefreshTask implements Runnable {

    final SlimResetTask owner;

    HostRefreshTask(SlimResetTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Calls the fragment accessor before refreshing slimView.
        SlimFragment.access$3900(this.owner.fragment);
        this.owner.fragment.slimView.refresh();
    }
}
