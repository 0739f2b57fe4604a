/*
 * Calls onStackTaskFinished on the fragment held by the ImageStackTask, as a postable Runnable.
 */
package app.beauty.panel;

class FilterReloadRunnable implements Runnable {
    final ImageStackTask owner;

    FilterReloadRunnable(ImageStackTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.onStackTaskFinished();
    }
}
