package app.beauty.panel;

/**
 * On the UI thread after leaving auto mode: the current result and its undo state are shown.
 */
class ApplyResultRunnable implements Runnable {
    final EyesEnlargeFragment fragment;

    ApplyResultRunnable(EyesEnlargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateView(false);
        fragment.refreshState();
    }
}
