package app.beauty.panel;

class FragmentStopRunnable implements Runnable {
    final BeautyFragmentBase fragment;

    FragmentStopRunnable(BeautyFragmentBase f) {
        this.fragment = f;
    }

    /**
     * Order: set up the model's stack, post message 1 to the UI handler, then wait in awaitReady.
     */
    @Override
    public void run() {
        fragment.preloadModel.initStack();
        fragment.uiHandler.obtainMessage(1).sendToTarget();
        fragment.awaitReady();
    }

}
