/*
 * After a successful auto pass, shows the teeth panel's help once if its flag is still set,
 * clearing the flag first.
 */
package app.beauty.panel;

class TeethAutoDoneRunnable implements Runnable {
    final TeethAutoTask owner;

    TeethAutoDoneRunnable(TeethAutoTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        if (owner.owner.helpTipShown) {
            owner.owner.helpTipShown = false;
            owner.owner.showHelp();
        }
    }

}
