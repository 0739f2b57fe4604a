/*
 * Handles the buttons of the retry prompt that SegmentProgressListener shows after a failed load,
 * reading every request detail from that listener's fields. Confirm restarts the download through
 * the camera activity and dismisses the prompt; cancel reports a failed load.
 */
package com.elrovio.camera;

import com.elrovio.comic.widget.ComicDownloadDialog;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.library.tools.net.NetworkUtil;

class DownloadDialogListener implements ComicDownloadDialog.ComicDialogListener {
    final SegmentProgressListener segmentListener;
    final ComicDownloadDialog dialog;

    DownloadDialogListener(SegmentProgressListener segmentListener, ComicDownloadDialog dialog) {
        this.segmentListener = segmentListener;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // With a live activity, confirm needs a network; without one it shows a network error and
        // leaves the prompt open.
        if (segmentListener.activity != null && !segmentListener.activity.isFinishing()) {
            if (NetworkUtil.isNetworkAvailable(segmentListener.activity)) {
                segmentListener.cameraActivity.showDownloadProgress(segmentListener.activity, segmentListener.filter, segmentListener.callback, segmentListener.segmentKey, segmentListener.modelName, segmentListener.modelPrefix, segmentListener.showTip);
                if (segmentListener.activity != null && !segmentListener.activity.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                AlertDialogUtils.showNetworkError(segmentListener.activity);
            }
        } else {
            // With a null or finishing activity the download is started without a network check,
            // and the dismiss check below never passes.
            segmentListener.cameraActivity.showDownloadProgress(segmentListener.activity, segmentListener.filter, segmentListener.callback, segmentListener.segmentKey, segmentListener.modelName, segmentListener.modelPrefix, segmentListener.showTip);
            if (segmentListener.activity != null && !segmentListener.activity.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onCancel() {
        if (segmentListener.callback != null) {
            // false tells the callback that the filter did not load.
            segmentListener.callback.onLoaded(segmentListener.filter, false);
        }
    }
}
