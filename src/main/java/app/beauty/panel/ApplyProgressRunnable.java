/*
 * Runnable that switches the fragment to manual mode, with the seek bar set to the native
 * controller's current strength.
 */
package app.beauty.panel;

class ApplyProgressRunnable implements Runnable {
    final EyesEnlargeFragment fragment;

    ApplyProgressRunnable(EyesEnlargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showManualMode(fragment.nativeController.getStrength());
    }
}
