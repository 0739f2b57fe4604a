/*
 * Receives the presenter's save result and, only on success, posts a SaveResultRunnable to the
 * activity's UI thread with the saved path and the edit flag.
 */
package com.elrovio.puzzle.patchedworld.frame;

import com.elrovio.puzzle.patchedworld.presenter.PuzzlePresenter;

class ImageSaveCallback implements PuzzlePresenter.SaveListener {

    final PuzzleActivity activity;
    final boolean hasEdits;

    ImageSaveCallback(PuzzleActivity activity, boolean hasEdits) {
        this.activity = activity;
        this.hasEdits = hasEdits;
    }

    @Override
    public void onSaveResult(boolean success, String path) {
        // A failed save does nothing here, so no share panel opens.
        if (!success) {
            return;
        }
        activity.runOnUiThread(new SaveResultRunnable(this, path));
    }
}
