/*
 * Runs on the UI thread after a crop: reloads the fragment's image, then calls its cancelChanges.
 */
package app.beauty.panel;

class CropRefreshRunnable implements Runnable {
    final CropApplyRunnable task;

    CropRefreshRunnable(CropApplyRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.refreshImage();
        this.task.fragment.cancelChanges();
    }
}
