/*
 * Runnable that shows either the backup or the result bitmap in the aiming view and refreshes
 * state, then shows the help tip once if it was flagged.
 */
package app.beauty.panel;

class UpdateImageRunnable implements Runnable {
    final EyesEnlargeFragment fragment;

    final boolean useFirst;

    UpdateImageRunnable(EyesEnlargeFragment fragment, boolean useFirst) {
        this.fragment = fragment;
        this.useFirst = useFirst;
    }

    @Override
    public void run() {
        if (fragment.nativeController != null) {
            // The image changes only when both bitmaps exist. useFirst picks the backup bitmap;
            // otherwise the result bitmap is shown.
            if (fragment.nativeController.getBackupBitmap() != null
                    && fragment.nativeController.getResultBitmap() != null) {
                fragment.aimingView.setImageBitmap((useFirst ? fragment.nativeController.getBackupBitmap()
                        : fragment.nativeController.getResultBitmap()).getImage());
            }
            fragment.refreshState();
        }
        if (fragment.showHelpTip) {
            // The flag is cleared before showHelp, so each flag shows the tip only once.
            fragment.showHelpTip = false;
            fragment.showHelp();
        }
    }
}
