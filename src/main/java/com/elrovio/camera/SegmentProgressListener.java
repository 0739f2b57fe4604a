/*
 * Watches segment model loading for one filter and drives the camera activity's progress dialog.
 * Events come through the three-argument onSegmentProgress: type 1 completes the load, 4 moves the
 * bar, 3 only unregisters, and 2 unregisters, closes the dialog and may offer a retry prompt. The
 * listener removes itself from the ImageSegmentExecutor singleton when it ends, and its fields
 * stay package-visible so DownloadDialogListener can restart the same request.
 */
package com.elrovio.camera;

import android.app.Activity;

import com.elrovio.comic.widget.ComicDownloadDialog;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.download.MaterialLoadCallback;
import com.elrovio.materialmanager.SegmentListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.Filter;

import java.util.ArrayList;
import java.util.List;

class SegmentProgressListener implements SegmentListener {
    final CameraActivity cameraActivity;
    final String modelName;
    final String modelPrefix;
    final Activity activity;
    final MaterialLoadCallback callback;
    final Filter filter;
    final String segmentKey;
    final boolean showTip;
    /**
     * Collects type-1 data for the two-part model; an empty list means its first part has not
     * finished.
     */
    private List<Object> modelStack;

    SegmentProgressListener(CameraActivity cameraActivity, String modelName, String modelPrefix, Activity activity, MaterialLoadCallback callback, Filter filter, String segmentKey, boolean showTip) {
        this.cameraActivity = cameraActivity;
        this.modelName = modelName;
        this.modelPrefix = modelPrefix;
        this.activity = activity;
        this.callback = callback;
        this.filter = filter;
        this.segmentKey = segmentKey;
        this.showTip = showTip;
        modelStack = new ArrayList<>();
    }

    public void onAllDone() {
    }

    @Override
    public void onSegmentProgress(Object data, int type) {
    }

    @Override
    public void onSegmentProgress(Object data, int preCallBackType, String key) {
        switch (preCallBackType) {
            case 1:
                // The model named modelPrefix plus 1.91M needs two completions: the first only
                // fills modelStack, the second closes the dialog and reports success.
                if (modelName.equals(modelPrefix + "1.91M")) {
                    modelStack.add(data);
                    if (modelStack.size() >= 2) {
                        // Success is reported only while the dialog still shows, so a dialog
                        // closed earlier gets no onLoaded call.
                        if (!activity.isFinishing() && cameraActivity.diyProgressDialog.isShowing()) {
                            cameraActivity.diyProgressDialog.dismiss();
                            if (callback != null) {
                                callback.onLoaded(filter, true);
                            }
                        }
                        ImageSegmentExecutor.getInstance().removeListener(this);
                    }
                } else {
                    if (!activity.isFinishing() && cameraActivity.diyProgressDialog.isShowing()) {
                        cameraActivity.diyProgressDialog.dismiss();
                        if (callback != null) {
                            callback.onLoaded(filter, true);
                        }
                    }
                    ImageSegmentExecutor.getInstance().removeListener(this);
                }
                break;

            case 4:
                // Only progress for this listener's segment key moves the bar.
                if (segmentKey.equals(key)) {
                    if (modelName.equals(modelPrefix + "1.91M")) {
                        // Each part fills half the bar: 60 in the first part shows 30, 60 in the
                        // second shows 80.
                        cameraActivity.diyProgressDialog.setProgress(((ImageSegmentExecutor.ProgressEntity) data).getProgress() / 2 + (modelStack.size() == 0 ? 0 : 50));
                    } else {
                        cameraActivity.diyProgressDialog.setProgress(((ImageSegmentExecutor.ProgressEntity) data).getProgress());
                    }
                }
                break;

            case 3:
                ImageSegmentExecutor.getInstance().removeListener(this);
                break;

            case 2:
                ImageSegmentExecutor.getInstance().removeListener(this);
                if (!activity.isFinishing() && cameraActivity.diyProgressDialog.isShowing()) {
                    cameraActivity.diyProgressDialog.dismiss();
                }
                // Without showTip a failure ends here with no callback.
                if (showTip) {
                    ComicDownloadDialog dialog = new ComicDownloadDialog(activity, R.style.updateDialog);
                    // The prompt's listener gets this instance so it can reuse the same request
                    // details.
                    dialog.setDialogListener(new DownloadDialogListener(this, dialog));
                    if (activity != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
                break;
        }
    }
}
