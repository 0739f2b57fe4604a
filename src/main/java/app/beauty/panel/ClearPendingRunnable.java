/*
 * Shows the help tip at most once after auto brightening: if the fragment's pending flag is set,
 * it clears the flag and calls showHelp.
 */
package app.beauty.panel;

class ClearPendingRunnable implements Runnable {

    final BrightenAutoTask owner;

    ClearPendingRunnable(BrightenAutoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.showHelpTip) {
            owner.fragment.showHelpTip = false;
            owner.fragment.showHelp();
        }
    }

}
