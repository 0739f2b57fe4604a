package com.elrovio.album;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elrovio.album.provider.ImageInfo;
import com.elrovio.util.ImageLoader;
import com.renvozo.beautyplusme.R;

/**
 * The picked picture full screen (album opened from the selfie camera), with back and confirm.
 */
public class PreviewFragment extends Fragment {

    public interface PreviewCallback {
        void onDataChanged(boolean delete);

        void onFinish();

        void onConfirm(ImageInfo imageInfo);

        void onBack();
    }

    private PreviewCallback callback;
    private String dirId;
    private String imagePath;
    private int cameraMode;
    private ImageView imageView;

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public void setData(String dirId, String imagePath) {
        this.dirId = dirId;
        this.imagePath = imagePath;
        refresh();
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void refresh() {
        if (imageView != null && imagePath != null) {
            ImageLoader.with(imageView.getContext()).load(imagePath).into(imageView);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF000000);
        root.setClickable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        Button back = new Button(context);
        back.setText(R.string.album_back);
        back.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBack();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.ok);
        confirm.setOnClickListener(v -> {
            if (callback != null && imagePath != null) {
                ImageInfo info = new ImageInfo();
                info.setImagePath(imagePath);
                callback.onConfirm(info);
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        refresh();
        return root;
    }
}
