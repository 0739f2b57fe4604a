package app.beauty.panel;

import com.renvozo.core.types.NativeBitmap;

/**
 * On the UI thread: while processing (or comparing) the slim view shows the original, after it the
 * result, with undo following the model.
 */
class SlimImageUpdateRunnable implements Runnable {
    final SlimFragment fragment;
    final boolean processing;

    SlimImageUpdateRunnable(SlimFragment fragment, boolean processing) {
        this.fragment = fragment;
        this.processing = processing;
    }

    @Override
    public void run() {
        if (fragment.slimModel == null || fragment.slimView == null) {
            return;
        }
        NativeBitmap image = processing ? fragment.slimModel.getBackupBitmap() : fragment.slimModel.getResultBitmap();
        if (image != null && !image.isRecycled() && image.getImage() != null) {
            fragment.slimView.setImageBitmap(image.getImage());
        }
        if (!processing) {
            fragment.setUndoEnabled(fragment.slimModel.canUndo());
            fragment.setContrastEnabled(fragment.slimModel.isModified());
        }
    }
}
