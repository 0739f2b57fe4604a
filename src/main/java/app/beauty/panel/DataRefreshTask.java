package app.beauty.panel;

class DataRefreshTask implements Runnable {

    final AcneFragment owner;

    DataRefreshTask(AcneFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        // Hands the controller's current result to the fragment.
        this.owner.applyResult(this.owner.nativeController.getResultBitmap());
    }
}
