package com.elrovio.camera.beauty;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.elrovio.comic.entity.WaterEntity;

/**
 * The watermark choice over the confirm screen's photo: the stub's tips are shown on first use,
 * placed for the photo's size and screen mode, and a picked watermark is handed to the listener.
 */
public class WaterTipsHelper {

    private final Activity activity;
    private final View photoView;
    private final ViewStub stub;
    private View tipsView;
    private OnWaterMarkChangeListener listener;
    private boolean fullScreen;
    private int imageWidth;
    private int imageHeight;

    public WaterTipsHelper(Activity activity, View photoView, ViewStub stub, boolean show) {
        this.activity = activity;
        this.photoView = photoView;
        this.stub = stub;
        if (show) {
            showTips();
        }
    }

    private void showTips() {
        if (tipsView == null && stub != null && stub.getParent() != null) {
            tipsView = stub.inflate();
        }
    }

    public void setOnWaterMarkChangeListener(OnWaterMarkChangeListener listener) {
        this.listener = listener;
    }

    /** A watermark was picked. */
    void onWaterMarkPicked(WaterEntity entity) {
        if (listener != null) {
            listener.onWaterMarkChange(entity);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setImageSize(int width, int height, boolean landscape) {
        imageWidth = width;
        imageHeight = height;
    }

    public void release() {
        listener = null;
    }

    public interface OnWaterMarkChangeListener {
        void onWaterMarkChange(WaterEntity entity);
    }
}
