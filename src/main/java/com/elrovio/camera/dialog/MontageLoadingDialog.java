package com.elrovio.camera.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elrovio.beautyplus.R;

/**
 * Shown while a montage face is being made: the face picture, a message and a cancel button.
 * Cancelling dismisses the dialog and tells the cancel callback.
 */
public class MontageLoadingDialog extends DialogFragment {

    public interface CancelCallback {
        void onCancel(MontageLoadingDialog dialog);
    }

    private CancelCallback cancelCallback;
    private String text;
    private Bitmap bitmap;
    private TextView textView;
    private ImageView imageView;

    public MontageLoadingDialog() {
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_montage_loading, container, false);
        textView = root.findViewById(R.id.montage_loading_text);
        imageView = root.findViewById(R.id.montage_loading_image);
        root.findViewById(R.id.montage_loading_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (cancelCallback != null) {
                cancelCallback.onCancel(this);
            }
        });
        applyContent();
        return root;
    }

    public void setCancelCallback(CancelCallback callback) {
        this.cancelCallback = callback;
    }

    public void setContent(String text, Bitmap bitmap) {
        this.text = text;
        this.bitmap = bitmap;
        applyContent();
    }

    private void applyContent() {
        if (textView != null) {
            textView.setText(text);
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
