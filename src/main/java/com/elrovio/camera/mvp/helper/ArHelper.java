package com.elrovio.camera.mvp.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.renvozo.template.bean.ArMaterial;

/**
 * The AR area over the camera preview: laid over the preview's valid area of the current
 * picture ratio, shown only in the photo and video modes (0 and 2), and the AR material the
 * camera shows ({@link #getArId()}).
 */
public class ArHelper {

    private View arView;
    private ArViewModel viewModel;

    public ArHelper(View arView) {
        this.arView = arView;
    }

    public ArHelper(CameraBinding.ArLayout arLayout) {
        this(arLayout.getRoot());
    }

    /** Takes the screen's AR state and lays the area out for the params. */
    public void bind(Activity activity, CameraParamsModel params) {
        if (viewModel == null && activity instanceof FragmentActivity) {
            viewModel = ViewModelProviders.of((FragmentActivity) activity).get(ArViewModel.class);
        }
        layout(params);
    }

    /** The camera is ready: the area follows its params. */
    public void setup(Activity activity, CameraParamsModel params) {
        bind(activity, params);
    }

    public void update(Activity activity, CameraParamsModel params) {
        bind(activity, params);
    }

    public void refresh(Activity activity, CameraParamsModel params) {
        bind(activity, params);
    }

    public void onRatioChanged(Activity activity, CameraParamsModel params) {
        bind(activity, params);
    }

    private void layout(CameraParamsModel params) {
        if (arView == null || params == null) {
            return;
        }
        int mode = params.getCameraMode();
        arView.setVisibility(mode == 0 || mode == 2 ? View.VISIBLE : View.GONE);
        Rect valid = params.getValidTouchRect();
        ViewGroup.LayoutParams layoutParams = arView.getLayoutParams();
        if (valid != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
            margins.topMargin = valid.top;
            margins.height = valid.height();
            arView.setLayoutParams(margins);
        }
    }

    /** The number of the AR material on the camera, or -1. */
    public int getArId() {
        ArMaterial material = viewModel == null ? null : viewModel.getAppliedMaterial().getValue();
        return material == null ? -1 : material.getNumber();
    }

    public void release() {
        arView = null;
        viewModel = null;
    }
}
