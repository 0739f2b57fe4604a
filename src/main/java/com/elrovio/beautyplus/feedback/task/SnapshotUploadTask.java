package com.elrovio.beautyplus.feedback.task;

import android.graphics.Bitmap;

import com.elrovio.beautyplus.base.usecase.TaskListenerHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import core.framework.app.AppContextHolder;

/**
 * Keeps a snapshot (of an ad being reported) as a JPEG in the app's cache, for the feedback that
 * follows to carry; answers its path, or fails with -1 when it can't be written.
 */
public class SnapshotUploadTask extends TaskListenerHolder<SnapshotUploadTask.SnapshotUploadParams, SnapshotUploadTask.SnapshotUploadResult> {

    public static class SnapshotUploadParams implements TaskListenerHolder.UseCaseRequest {

        private final Bitmap bitmap;

        public SnapshotUploadParams(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public static class SnapshotUploadResult implements TaskListenerHolder.UseCaseResponse {

        private final String snapshotPath;

        SnapshotUploadResult(String snapshotPath) {
            this.snapshotPath = snapshotPath;
        }

        public String getSnapshotPath() {
            return snapshotPath;
        }
    }

    @Override
    protected void onExecute(SnapshotUploadParams request) {
        File file = new File(AppContextHolder.getContext().getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            request.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            notifyFailure(-1);
            return;
        }
        notifySuccess(new SnapshotUploadResult(file.getAbsolutePath()));
    }
}
