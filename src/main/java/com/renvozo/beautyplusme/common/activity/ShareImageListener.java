/*
 * Sends the current edited picture when the share dialog is confirmed. It shows the sending
 * overlay and logs a Firebase event. It then decodes the file at picPath into a bitmap, re-saves
 * it as a JPEG through FlippedDataHelper, and hands that file to DataRequestManager with a
 * SendResultCallback. That callback later hides the overlay and shows the result dialog.
 */
package com.renvozo.beautyplusme.common.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;
import com.renvozo.library.application.BaseApplication;

import app.account.request.DataRequestManager;
import app.analytics.FirebaseEventLogger;
import app.flipped.data.FlippedDataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ShareImageListener implements ConfirmDialogListener {
    final ImageShareActivity activity;

    ShareImageListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // An empty or null path returns before the overlay is shown, so nothing has to be undone.
        if (this.activity.picPath == null || TextUtils.isEmpty(this.activity.picPath)) {
            return;
        }
        this.activity.sendingLayout.setVisibility(View.VISIBLE);
        FirebaseEventLogger.logEvent(BaseApplication.a(), "flippedfilter_beautify_share", null);
        try {
            Bitmap bitmap;
            // try-with-resources closes the input stream once decoding finishes, even if decoding
            // throws.
            try (FileInputStream inputStream = new FileInputStream(this.activity.picPath)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            File imageFile = FlippedDataHelper.getInstance().saveBitmapAsJpeg(bitmap);
            DataRequestManager.getInstance().downloadFile(imageFile, new SendResultCallback(this));
        } catch (IOException exception) {
            this.activity.showSendResultDialog(false);
            this.activity.sendingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel() {
    }
}
