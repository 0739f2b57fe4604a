/*
 * Waits for owner.ready by reposting itself every 50 ms on uiHandler2, then calls reprocess once.
 */
package app.beauty.panel;

class FilterPollRunnable implements Runnable {
    final OneKeyBeautyFragment owner;

    FilterPollRunnable(OneKeyBeautyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.ready) {
            owner.uiHandler2.postDelayed(this, 50L);
            return;
        }
        owner.reprocess();
    }
}
