/*
 * Wraps the dark-circle fragment's refreshPanel(false) call as a Runnable so it can be posted.
 */
package app.beauty.panel;

class DarkCircleRefreshRunnable implements Runnable {
    final DarkCirclesFragment owner;

    DarkCircleRefreshRunnable(DarkCirclesFragment f) {
        this.owner = f;
    }

    @Override
    public void run() {
        // Shows the current result again.
        owner.refreshPanel(false);
    }

}
