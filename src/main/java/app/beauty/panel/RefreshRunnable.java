/*
 * Posted by the scrawl-cancel task to refresh the fragment's buttons on the UI thread.
 */
package app.beauty.panel;

class RefreshRunnable implements Runnable {

    final CancelScrawlTask owner;

    RefreshRunnable(CancelScrawlTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.refreshButtons();
    }

}
