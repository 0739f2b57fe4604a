package com.elrovio.comic.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrovio.beautyplus.R;

/**
 * Download progress dialog: a message, a 0-100 progress bar and a close button. Closing it
 * dismisses it and tells the close listener, which cancels the download.
 */
public class ComicDialog extends Dialog {

    public interface OnCloseListener {
        void onClose(ComicDialog dialog);
    }

    private TextView messageView;
    private ProgressBar progressBar;
    private CharSequence message;
    private int progress;
    private OnCloseListener onCloseListener;

    public ComicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comic_progress);
        setCancelable(false);
        messageView = findViewById(R.id.comic_dialog_message);
        progressBar = findViewById(R.id.comic_dialog_progress);
        findViewById(R.id.comic_dialog_close).setOnClickListener(this::onCloseClick);
        if (message != null) {
            messageView.setText(message);
        }
        progressBar.setProgress(progress);
    }

    private void onCloseClick(View v) {
        dismiss();
        if (onCloseListener != null) {
            onCloseListener.onClose(this);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }
}
