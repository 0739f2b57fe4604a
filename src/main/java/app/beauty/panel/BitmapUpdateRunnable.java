package app.beauty.panel;

import com.renvozo.core.types.NativeBitmap;

class BitmapUpdateRunnable implements Runnable {
    final DarkCirclesFragment owner;
    final boolean useFirst; // if true update preview, else the final

    BitmapUpdateRunnable(DarkCirclesFragment fragment, boolean first) {
        this.owner = fragment;
        this.useFirst = first;
    }

    @Override
    public void run() {
        // The bitmap is swapped only when both bitmaps exist, but the undo state follows
        // the controller whenever it exists.
        if (owner.nativeController != null) {
            // 显示
            if (owner.nativeController.getBackupBitmap() != null && owner.nativeController.getResultBitmap() != null) {
                NativeBitmap bitmap;
                if (useFirst) {
                    bitmap = owner.nativeController.getBackupBitmap();
                } else {
                    bitmap = owner.nativeController.getResultBitmap();
                }

                owner.maskView.setImageBitmap(bitmap.getImage());
            }

            owner.setUndoEnabled(owner.nativeController.canUndo());
        }

        // The flag is cleared first, so the help is shown only once.
        if (owner.showHelpTip) {
            owner.showHelpTip = false;
            owner.showHelp();
        }
    }

}
