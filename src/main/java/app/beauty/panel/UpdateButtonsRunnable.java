/*
 * Posted by ScrawlUndoTask after an undo, so the buttons refresh on the UI thread.
 */
package app.beauty.panel;

/**
 * 更新界面按钮状态
 */
class UpdateButtonsRunnable implements Runnable {
    final ScrawlUndoTask task;

    UpdateButtonsRunnable(ScrawlUndoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.refreshButtons();
    }
}
