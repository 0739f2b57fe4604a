package com.elrovio.easyeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows the easy editor's finished picture over the editor; back returns to editing.
 */
public class EasyEditorResultFragment extends Fragment {
    public static final String TAG = "EasyEditorResultFragment";

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public void onBackPressed() {
        if (getActivity() instanceof EasyEditorActivity) {
            ((EasyEditorActivity) getActivity()).resetEditor();
        }
    }
}
