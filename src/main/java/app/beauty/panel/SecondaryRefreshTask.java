package app.beauty.panel;

class SecondaryRefreshTask implements Runnable {

    final ShapeResetTask owner;

    SecondaryRefreshTask(ShapeResetTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Calls the fragment accessor before refreshing aimingView.
        AcneFragment.access$3800(this.owner.fragment);
        this.owner.fragment.aimingView.refresh();
    }
}
