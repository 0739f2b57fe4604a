package app.beauty.panel;

/**
 * On the UI thread after a manual slim step: the result is shown with the undo state.
 */
class ShowSlimResultRunnable implements Runnable {
    final SlimFragment fragment;

    ShowSlimResultRunnable(SlimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new SlimImageUpdateRunnable(fragment, false).run();
    }
}
