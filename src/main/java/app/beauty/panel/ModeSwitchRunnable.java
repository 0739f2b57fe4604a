/*
 * Runnable posted by FinishSaveTask that switches its fragment's panel to auto mode.
 */
package app.beauty.panel;

class ModeSwitchRunnable implements Runnable {
    final FinishSaveTask task;

    ModeSwitchRunnable(FinishSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.showAutoMode();
    }
}
