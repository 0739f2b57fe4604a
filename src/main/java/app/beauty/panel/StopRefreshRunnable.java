/*
 * Apply path used when there are no changes: it restarts the preload, then runs the parent class's
 * apply step.
 */
package app.beauty.panel;

class StopRefreshRunnable implements Runnable {
    final BaseGLFragment fragment;

    StopRefreshRunnable(BaseGLFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startPreload();
        fragment.superApplyChanges();
    }
}
