/*
 * Calls onResetFinished on the fragment reached through the posting FilterResetRunnable; it runs
 * on the UI thread.
 */
package app.beauty.panel;

class FilterUiRunnable implements Runnable {
    final FilterResetRunnable owner;

    FilterUiRunnable(FilterResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.onResetFinished();
    }
}
