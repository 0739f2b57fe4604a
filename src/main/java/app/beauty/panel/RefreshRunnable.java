package app.beauty.panel;

class RefreshRunnable implements Runnable {

    final LoadFilterTask owner;

    RefreshRunnable(LoadFilterTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Refreshes the preview on the UI thread after the scrawl step.
        owner.fragment.refreshButtons();
    }

}
