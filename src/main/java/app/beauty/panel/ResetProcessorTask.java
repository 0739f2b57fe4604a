package app.beauty.panel;

/**
 * On the UI thread after the slim changes were dropped: the panel closes through the base
 * cancel and the view redraws.
 */
class ResetProcessorTask implements Runnable {
    final LoadingDialogCallback task;

    ResetProcessorTask(LoadingDialogCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.host.superCancelBase();
        task.host.slimView.refresh();
    }
}
