package app.beauty.panel;

import com.renvozo.core.types.NativeBitmap;

/**
 * On the UI thread: shows the original (first) or the processed image of the acne tool.
 */
class AcneImageUpdateRunnable implements Runnable {
    final AcneFragment fragment;
    final boolean first;

    AcneImageUpdateRunnable(AcneFragment fragment, boolean first) {
        this.fragment = fragment;
        this.first = first;
    }

    @Override
    public void run() {
        if (fragment.nativeController == null || fragment.aimingView == null) {
            return;
        }
        if (first) {
            NativeBitmap original = fragment.nativeController.getBackupBitmap();
            if (original != null && original.getImage() != null) {
                fragment.aimingView.setImageBitmap(original.getImage());
            }
        } else {
            fragment.applyResult(fragment.nativeController.getResultBitmap());
        }
    }
}
