/*
 * Hands the fragment's current native result bitmap to its applyResult method when run.
 */
package app.beauty.panel;

class AcneRefreshRunnable implements Runnable {

    final AcneFragment owner;

    AcneRefreshRunnable(AcneFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.applyResult(this.owner.nativeController.getResultBitmap());
    }
}
