package app.beauty.panel;

/**
 * On the UI thread: the waiting dialog follows the loading state of the filter panel.
 */
class ApplyStateTask implements Runnable {
    final BeautyFilterFragment owner;
    final boolean fade;
    final boolean isLoading;

    ApplyStateTask(BeautyFilterFragment owner, boolean fade, boolean isLoading) {
        this.owner = owner;
        this.fade = fade;
        this.isLoading = isLoading;
    }

    @Override
    public void run() {
        if (isLoading) {
            if (owner.canShowDialog()) {
                owner.showWaitingDialog();
            }
        } else {
            owner.dismissWaitingDialog();
        }
    }
}
