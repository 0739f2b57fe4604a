package app.beauty.panel;

/**
 * Posted to the UI thread so the switch to auto mode runs there.
 */
class ModeSwitchRunnable implements Runnable {
    final FinishSaveTask task;

    ModeSwitchRunnable(FinishSaveTask fragment) {
        this.task = fragment;
    }

    @Override
    public void run() {
        task.fragment.showAutoMode();
    }
}
