/*
 * Runs the camera settings panel with three toggles: touch to take a picture, lighten and auto
 * face lift. It also has a cancel entry and a link to the app settings screen. A click on a row or
 * label flips the matching CheckBox, and separate check listeners act on the change.
 * setCameraSettingView loads each toggle from CameraConfig, using the "Back" getters for camera id
 * 0. If it is called before the fragment is added, the camera info is cached and applied later by
 * initView.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.CameraConfig;
import com.android.component.mvp.fragment.MTComponent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraSettingPresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraSettingView;
import com.renvozo.beautyplusme.camera.render.BeautyRendererProxy;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.setting.SettingActivity;
import com.renvozo.library.camera.MTCamera;

public class CameraSettingComponent extends MTComponent implements CameraSettingView, CameraSettingPanelBehavior, View.OnClickListener {

    /**
     * Filled in by CameraSettingComponent$$PresenterBinder, not by this class.
     */
    CameraSettingPresenter mCameraSettingPresenter;

    CheckBox mCbTouchTakePicture;
    CheckBox mCbLighten;
    CheckBox mCbAutoFaceLift;
    TextView mTvLighten;
    TextView mTvAutoFaceLife;
    TextView mTvTouchTakePicture;
    private RelativeLayout mRlCancell;
    private LinearLayout mLlLighten;
    private LinearLayout mLlFaceLift;
    private LinearLayout mLlTouchTakePicture;
    private LinearLayout mLlAppSetting;
    /**
     * Camera info cached while the fragment is not added; initView applies it once the views
     * exist.
     */
    MTCamera.CameraInfo cameraInfo;
    /**
     * Computed only in the not-added branch of setCameraSettingView, and read through
     * hasAddLighten.
     */
    boolean isAddLighten = false;

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_setting_layout;
    }

    @Override
    protected void initView(View root) {
        mLlFaceLift = (LinearLayout) findViewById(R.id.ll_setting_lift);
        mLlLighten = (LinearLayout) findViewById(R.id.ll_setting_lighten);
        mLlTouchTakePicture = (LinearLayout) findViewById(R.id.ll_setting_snap);
        mCbAutoFaceLift = (CheckBox) findViewById(R.id.cb_setting_lift);
        mCbTouchTakePicture = (CheckBox) findViewById(R.id.cb_setting_snap);
        mCbLighten = (CheckBox) findViewById(R.id.cb_setting_lighten);
        mTvLighten = (TextView) findViewById(R.id.tv_setting_lighten);
        mTvAutoFaceLife = (TextView) findViewById(R.id.tv_setting_lift);
        mTvTouchTakePicture = (TextView) findViewById(R.id.tv_setting_snap);
        mRlCancell = (RelativeLayout) findViewById(R.id.rl_setting_cancel);
        mLlAppSetting = (LinearLayout) findViewById(R.id.ll_setting_app);
        initListeners();
        // Applies camera info that arrived before the views were created.
        if (cameraInfo != null) {
            setCameraSettingView(cameraInfo);
        }
    }

    private void initListeners() {
        mLlFaceLift.setOnClickListener(this);
        mLlLighten.setOnClickListener(this);
        mLlTouchTakePicture.setOnClickListener(this);
        mTvLighten.setOnClickListener(this);
        mTvAutoFaceLife.setOnClickListener(this);
        mTvTouchTakePicture.setOnClickListener(this);
        mRlCancell.setOnClickListener(this);
        mLlAppSetting.setOnClickListener(this);
        // Click handlers only flip these boxes, so each real setting change runs through the check
        // listeners below.
        mCbTouchTakePicture.setOnCheckedChangeListener(new TouchTakePictureCheckListener(this));
        mCbLighten.setOnCheckedChangeListener(new LightenCheckListener(this));
        mCbAutoFaceLift.setOnCheckedChangeListener(new AutoFaceLiftCheckListener(this));
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox;
        switch (view.getId()) {
            case R.id.ll_setting_snap:
            case R.id.tv_setting_snap:
                checkBox = mCbTouchTakePicture;
                break;
            case R.id.ll_setting_lighten:
            case R.id.tv_setting_lighten:
                checkBox = mCbLighten;
                break;
            case R.id.ll_setting_lift:
            case R.id.tv_setting_lift:
                checkBox = mCbAutoFaceLift;
                break;
            case R.id.rl_setting_cancel:
                hideSelf();
                // Closing the panel also brings back the settings button in the title component.
                getComponent(CameraTitleComponent.class).showSettingBtn();
                return;
            case R.id.ll_setting_app:
                go2Setting();
                return;
            default:
                return;
        }
        // Flipping the box fires its OnCheckedChangeListener from initListeners, which handles the
        // setting change.
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * 跳转到设置页
     */
    private void go2Setting() {
        startActivity(new Intent(mActivity, SettingActivity.class));
        TransitionUtils.overridePushUpTransition(mActivity);
    }

    @Override
    public void setCameraSettingView(MTCamera.CameraInfo camerainfo) {
        // Before the fragment is added the CheckBox fields may not be bound yet, so only the
        // cached state is updated.
        if (!isAdded()) {
            cameraInfo = camerainfo;
            // The camera's stored fill light holds for its shots until the panel shows it.
            isAddLighten = camerainfo != null && Integer.parseInt(camerainfo.getCameraId()) == 0
                    ? CameraConfig.isSupportLightenBack(BeautyPlusMeApplication.getInstance())
                    : CameraConfig.isSupportLighten(BeautyPlusMeApplication.getInstance());
            return;
        }
        //点击拍摄
        if (camerainfo != null && Integer.parseInt(camerainfo.getCameraId()) == 0) {
            mCbTouchTakePicture.setChecked(CameraConfig.isSupportTouchTakePictureBack(mActivity));
        } else {
            mCbTouchTakePicture.setChecked(CameraConfig.isSupportTouchTakePicture(mActivity));
        }
        // The checkbox state is set even when the activity is finishing; only the label color is
        // skipped then.
        if (mActivity != null && !mActivity.isFinishing()) {
            mTvTouchTakePicture.setTextColor(mCbTouchTakePicture.isChecked() ? mActivity.getResources().getColor
                    (R.color.color_ff6400) : mActivity.getResources().getColor(R.color.white));
        }
        //美白
        if (camerainfo != null && Integer.parseInt(camerainfo.getCameraId()) == 0) {
            mCbLighten.setChecked(CameraConfig.isSupportLightenBack(mActivity));
        } else {
            mCbLighten.setChecked(CameraConfig.isSupportLighten(mActivity));
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mTvLighten.setTextColor(mCbLighten.isChecked() ? mActivity.getResources().getColor
                    (R.color.color_ff6400) : mActivity.getResources().getColor(R.color.white));
        }
        //智能美颜
        if (camerainfo != null && Integer.parseInt(camerainfo.getCameraId()) == 0) {
            mCbAutoFaceLift.setChecked(CameraConfig.isCameraSettingSmartBeautyBack(mActivity));
        } else {
            mCbAutoFaceLift.setChecked(CameraConfig.isCameraSettingSmartBeauty(mActivity));
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mTvAutoFaceLife.setTextColor(mCbAutoFaceLift.isChecked() ? mActivity.getResources().getColor
                    (R.color.color_ff6400) : mActivity.getResources().getColor(R.color.white));
        }
    }


    /**
     * Returns false when no CameraPreviewBehavior is found.
     */
    final boolean isFrontCameraOpen() {
        // Looks the behavior up once for the null check and again for the call.
        if (findBehavior(CameraPreviewBehavior.class) == null) {
            return false;
        }
        return findBehavior(CameraPreviewBehavior.class).isFrontCameraOpen();
    }

    /**
     * Returns null when no CameraPreviewBehavior is found, so callers must handle null.
     */
    final BeautyRendererProxy getMTBeautyRender() {
        if (findBehavior(CameraPreviewBehavior.class) == null) {
            return null;
        }
        return findBehavior(CameraPreviewBehavior.class).getMTBeautyRender();
    }

    /**
     * 控件缩放动画
     *
     * @param view 作用对象
     */
    final void scaleAnim(View view) {
        // Loads a new Animation on each call, so scaling several views at once does not share one
        // instance.
        Animation selfieScale = AnimationUtils.loadAnimation(mActivity, R.anim.selfie_scale);
        view.startAnimation(selfieScale);
    }

    @Override
    public boolean hasAddLighten() {
        // This value changes only in setCameraSettingView's not-added branch; calls made once the
        // fragment is added leave it as it was.
        return isAddLighten;
    }

}
