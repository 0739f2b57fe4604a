package app.beauty.panel;

class AcneProgressRunnable implements Runnable {
    final DarkCirclesFragment owner;

    AcneProgressRunnable(DarkCirclesFragment f) {
        this.owner = f;
    }

    @Override
    public void run() {
        // Shows the current result again.
        owner.refreshPanel(false);
    }

}
