/*
 * Camera preview component. It forwards lifecycle events, and queries or commands about the
 * camera, flash, renderers, ratio and picture taking, to a CameraPresenter injected by the
 * generated binder. On attach it takes the render config from a FilterCameraContainer, and
 * onCreate hands it to the presenter when opening the camera into camera_layout. Once the
 * container is inflated and camera info exists, it pushes that info to the setting behaviors. It
 * also toggles the focus view, shows a camera-error dialog and logs the effect-switch analytics
 * event at most once until its flag is reset.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import app.settings.CameraConfig;

import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.ComponentContainer;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraPresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraView;
import com.renvozo.beautyplusme.camera.render.BeautyRendererProxy;
import com.renvozo.beautyplusme.camera.render.BlurRendererProxy;
import com.renvozo.beautyplusme.camera.render.DarkCornerRendererProxy;
import com.renvozo.beautyplusme.camera.render.MTFilterRendererProxy;
import com.renvozo.beautyplusme.camera.widget.SimpleFocusView;
import com.renvozo.beautyplusme.common.widget.AuthorityDialog;
import com.renvozo.library.camera.MTCamera;

import lib.shared.media.render.gl.egl.RenderConfig;

import java.util.List;

public class CameraComponent extends MTComponent implements CameraPreviewBehavior, CameraView {


    private SimpleFocusView mFocusView;
    private static final String TAG = "CameraComponent";
    /**
     * Set once the analytics event below has been logged; setSwitchEffectVignetteBlurAnalysed can
     * clear it so the event is logged again.
     */
    private boolean isSwitchEffectVignetteBlurAnalysed = false;

    /**
     * Stays null unless the container is a FilterCameraContainer; onCreate then passes null to
     * openCamera.
     */
    private RenderConfig eglEngine;
    private View mTakePhotoView;

    CameraPresenter mCameraPresenter;

    /**
     * Runs from both onCameraOpenSuccess and onContainerInflated, and acts only when both
     * conditions hold. So whichever of the two events comes last does the work, and it may run
     * twice if both happen with info present. The setting panel gets the camera info first, then
     * the flash UI, the camera config and the ratio view are set up in that order.
     */
    private void callbackTitleComponent() {
        if (isContainerInflated && mCameraPresenter.getCameraInfo() != null) {
            findBehavior(CameraSettingPanelBehavior.class)
                    .setCameraSettingView(mCameraPresenter.getCameraInfo());
            findBehavior(CameraSettingBehavior.class)
                    .changeFlashUi(mCameraPresenter.getCameraInfo());
            //初始化相机参数
            findBehavior(CameraSettingBehavior.class).initCameraConfig();
            //初始化相机比例UI
            findBehavior(CameraSettingBehavior.class).initRatioView();
        }
    }

    @Override
    public void attachContainer(@NonNull ComponentContainer container) {
        super.attachContainer(container);
        // Read here because onCreate needs it to open the camera, so attachContainer must come
        // before onCreate.
        if (container instanceof FilterCameraContainer) {
            eglEngine = ((FilterCameraContainer) container).getEglEngine();
        }
    }

    @Override
    public MTCamera camera() {
        return mCameraPresenter.getCamera();
    }

    @Override
    public MTCamera.CameraInfo cameraInfo() {
        return mCameraPresenter.getCameraInfo();
    }

    @Override
    public void chooseTakePicture(String path) {
        mCameraPresenter.takePicture(path);
    }

    @Override
    public DarkCornerRendererProxy getDarkCornerRenderer() {
        return mCameraPresenter.getRenderP();
    }

    @Override
    public BeautyRendererProxy getMTBeautyRender() {
        return mCameraPresenter.getBeautyRender();
    }

    @Override
    public BlurRendererProxy getMTBlurRender() {
        return mCameraPresenter.getRenderN();
    }

    @Override
    public MTFilterRendererProxy getMTFilterRender() {
        return mCameraPresenter.getFilterRendererProxy();
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return mCameraPresenter.getSupportedFlashModes();
    }

    @Override
    protected void initView(View v) {
        mFocusView = findViewById(R.id.camera_focus_view);
        mTakePhotoView = findViewById(R.id.camera_take_photo_end);
    }

    @Override
    public boolean isFlashSupported() {
        return mCameraPresenter.isFlashSupported();
    }

    @Override
    public boolean isFrontCameraOpen() {
        return mCameraPresenter.isFrontCamera();
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_layout;
    }

    @Override
    public void onCameraOpenSuccess(MTCamera.CameraInfo info) {
        callbackTitleComponent();
    }

    @Override
    public void onCameraPreviewStart() {
        // Focus is disabled as soon as preview starts; showFocusView turns it back on.
        mFocusView.disableFocus();
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        callbackTitleComponent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraPresenter.onCreate(savedInstanceState);
        // Opening happens in onCreate, while onViewCreated attaches the camera view afterwards via
        // attachCameraView.
        mCameraPresenter.openCamera(savedInstanceState, this, eglEngine, R.id.camera_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCameraPresenter.onDestroy();
        // The dialog is dismissed and released only if it is still showing; a hidden dialog keeps
        // its reference.
        if (mAuthorityDialog != null) {
            if (mAuthorityDialog.isShowing()) {
                mAuthorityDialog.dismiss();
                mAuthorityDialog = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCameraPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Camera state is saved into the same bundle that onCreate passes back to openCamera.
        MTCamera camera = CameraComponent.this.camera();
        camera.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mCameraPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCameraPresenter.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCameraPresenter.attachCameraView(view, savedInstanceState);
    }

    @Override
    public void setFilterAlpha(int alpha) {
        mCameraPresenter.setFilterAlpha(alpha);
    }

    @Override
    public void setSwitchEffectVignetteBlurAnalysed(boolean isAnalysed) {
        isSwitchEffectVignetteBlurAnalysed = isAnalysed;
    }

    private AuthorityDialog mAuthorityDialog;

    @Override
    public void showCameraErrorTips() {
        // Posted to mHandler so the dialog is built and shown on that handler's thread, whatever
        // thread reported the error. It is skipped if the activity is finishing and built only
        // once. It is shown only when not already visible, so repeated errors do not stack
        // dialogs.
        mHandler.post(() -> {
            if (mActivity != null && mActivity.isFinishing()) {
                return;
            }
            if (mAuthorityDialog == null) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mAuthorityDialog = new AuthorityDialog.AuthorityDialogBuilder(getActivity())
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setIconResId(R.drawable.authority_camera_ic)
                            .setTitle(mActivity.getString(R.string.authority_camera_error_title))
                            .setMessage(mActivity.getString(R.string.authority_camera_error_tips))
                            .setPositiveButton(mActivity.getString(R.string.dialog_i_konw), new CameraExitClickListener(this))
                            .create();
                }
            }

            if (mAuthorityDialog != null && !mAuthorityDialog.isShowing()) {
                mAuthorityDialog.show();
            }
        });

    }

    @Override
    public void showFocusView() {
        mFocusView.enableFocus();
    }

    @Override
    public MTCamera.AspectRatio switchCameraRatio() {
        return mCameraPresenter.switchCamera();
    }

    @Override
    public void switchEffectVignetteBlurAnalytics() {
        // Logs the event only once, and only while the activity is alive; if the activity is
        // finishing, the flag stays false so a later call can still log.
        if (!isSwitchEffectVignetteBlurAnalysed) {
            if (mActivity != null && !mActivity.isFinishing()) {
                FlurryAgent.logEvent(mActivity.getString(R.string.flurry_switch_effect_or_vignette_blur));
                isSwitchEffectVignetteBlurAnalysed = true;
            }
        }
    }

    @Override
    public void switchFlash(String flashMode) {
        // The presenter gets the mode even when it is null, but only a non-null mode is saved to
        // CameraConfig.
        mCameraPresenter.setFlashMode(flashMode);
        if (flashMode != null) {
            CameraConfig.setCameraFlashMode(mActivity, flashMode.toString());
        }
    }

    @Override
    public void takeJpegPicture() {
        // Delegates to the presenter's applyCameraSettings; capture to a given path goes through
        // chooseTakePicture.
        mCameraPresenter.applyCameraSettings();

    }

    @Override
    public void visibleTakePhotoView(int visibility) {
        mTakePhotoView.setVisibility(visibility);
    }

}
