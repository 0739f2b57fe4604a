package app.beauty.panel;

class AcneProgressRunnable implements Runnable {
    final DarkCirclesFragment owner;

    AcneProgressRunnable(DarkCirclesFragment f) {
        this.owner = f;
    }

    @Override
    public void run() {
        // Shows manual mode with the controller's current strength.
        owner.showManualMode(owner.nativeController.getStrength());
    }

}
