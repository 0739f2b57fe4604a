package com.elrovio.camera.ui;

import android.content.Context;
import android.view.View;

import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;

/**
 * The flash popup of the locked camera (ID photo): the same flash modes as
 * {@link CameraFlashPanel}; after a pick the screen is asked to close it and refresh its flash
 * state.
 */
public class CameraFlashDialog extends CameraFlashPanel {

    public interface FilterPopupListener {
        void onOpenRequested();

        void onCloseRequested();

        void onAlphaChanged(boolean show);
    }

    public interface OnMenuClickListener {
        void onSwitchChanged(boolean checked);

        void onFlashClick();

        void onModeClick();
    }

    private FilterPopupListener popupListener;

    public CameraFlashDialog(Context context, CameraParamsModel params, View refView) {
        super(context, params, null, refView);
        setOnDismissListener(() -> {
            if (popupListener != null) {
                popupListener.onAlphaChanged(false);
            }
        });
    }

    public void setListener(FilterPopupListener listener) {
        popupListener = listener;
    }

    @Override
    protected void onFlashModePicked(String mode) {
        if (popupListener != null) {
            popupListener.onCloseRequested();
        }
    }

    @Override
    public void show(View refView, int x, int y, int gravity, CameraParamsModel cameraParams,
                     FilterParamsModel filterParams) {
        super.show(refView, x, y, gravity, cameraParams, filterParams);
        if (popupListener != null) {
            popupListener.onAlphaChanged(true);
            popupListener.onOpenRequested();
        }
    }
}
