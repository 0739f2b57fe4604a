package com.elrovio.comic.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.elrovio.beautyplus.R;

/**
 * Asks whether to retry a failed download. Confirm and cancel go to the listener; cancel also
 * dismisses the dialog, while confirm leaves dismissing to the listener.
 */
public class ComicDownloadDialog extends Dialog {

    public interface ComicDialogListener {
        void onConfirm();

        void onCancel();
    }

    private ComicDialogListener dialogListener;

    public ComicDownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comic_download);
        setCancelable(false);
        findViewById(R.id.comic_download_retry).setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        findViewById(R.id.comic_download_cancel).setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
    }

    public void setDialogListener(ComicDialogListener listener) {
        this.dialogListener = listener;
    }
}
