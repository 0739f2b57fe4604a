/*
 * Posted to the UI thread by the surface-ready listener, it starts an ApplyAlphaTask for that
 * listener's fragment, not cancellable by the back key.
 */
package app.beauty.panel;

class ApplyAlphaRunnable implements Runnable {

    final SurfaceReadyListener listener;

    ApplyAlphaRunnable(SurfaceReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new ApplyAlphaTask(this, listener.fragment.getActivity(), false).startTask();
    }

}
