/*
 * Deferred cancel step that runs the parent class's cancel implementation.
 */
package app.beauty.panel;

class StopRunnable implements Runnable {
    final BaseGLFragment fragment;

    StopRunnable(BaseGLFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superCancelChanges();
    }
}
