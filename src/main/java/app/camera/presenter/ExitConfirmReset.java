/*
 * Delayed task that clears the presenter's exit-pending flag, closing the double-press exit
 * window.
 */
package app.camera.presenter;

class ExitConfirmReset implements Runnable {
    final FilterCameraPresenter presenter;

    ExitConfirmReset(FilterCameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.exitPending = false;
    }
}
