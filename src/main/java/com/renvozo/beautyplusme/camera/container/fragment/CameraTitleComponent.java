/*
 * Runs the camera's top bar: the flash mode row, picture-ratio switching, the timer checkbox and
 * the settings banner. Clicks pass through onClick, which first closes whichever banner the click
 * does not belong to and then dispatches by view id. Flash choices are saved in
 * CameraTitlePresenter and applied to the camera through CameraPreviewBehavior.
 * mCameraTitlePresenter must be set, as the binder does, before onCreate runs. The banner flags
 * and the sampled X positions ivSettingX/ivFlashX are package-visible state, read and written by
 * FlashBannerAnimListener, FlashBarHideListener and TimingCheckedListener.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.mvp.fragment.MTComponent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraFilterFragment;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraTitlePresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraTitleView;
import com.renvozo.library.camera.MTCamera;

import java.util.List;

import app.settings.CameraConfig;

public class CameraTitleComponent extends MTComponent implements CameraTitleView, CameraSettingBehavior, View.OnClickListener {

    private ImageView mIvCameraSetting;
    /**
     * Row holding the four flash options; it slides in once the flash icon has moved and slides
     * out again on dismiss.
     */
    private RelativeLayout mRlFlashBar;
    /**
     * Package-visible because FlashBarHideListener animates this icon's translationX after the
     * flash row hides.
     */
    ImageView mIvFlash;
    /**
     * Package-visible so TimingCheckedListener can animate it and swap its drawable.
     */
    CheckBox mCbTimingTakePicture;
    private ImageView mIvSwitchPictureRatio;

    private ImageView mIvSwitchCamera;
    private ImageView mIvFilters;
    private ImageView btn_flashLight;
    private TextView btn_flashAuto;
    private TextView btn_flashOn;
    private TextView btn_flashOff;


    /**
     * Injected by CameraTitleComponent$$PresenterBinder; flash mode, picture ratio and the slide
     * and alpha animations all go through it.
     */
    CameraTitlePresenter mCameraTitlePresenter;

    // 设置栏已经显示出来
    private boolean isSettingBannerShow = false;

    // 闪关灯设置已经显示出来
    boolean isFlashBannerShow = false;

    // 设置栏在滑动时的X偏移
    float ivSettingX;
    // 闪光灯在滑动时的X偏移
    float ivFlashX;

    /**
     * Set through initHideBeauty; when true, a back press first tries hideBeautyEffect, which
     * clears it again once the filter panel is closed.
     */
    private boolean hideBeauty = false;

    @Override
    protected void initView(View root) {
        mIvFlash = (ImageView) findViewById(R.id.iv_flash);
        mIvCameraSetting = (ImageView) findViewById(R.id.iv_setting);
        mCbTimingTakePicture = (CheckBox) findViewById(R.id.cb_setting_timing);
        mIvSwitchPictureRatio = (ImageView) findViewById(R.id.iv_switch_picture_ratio);
        mRlFlashBar = (RelativeLayout) findViewById(R.id.rl_top_bar_flash);
        btn_flashLight = (ImageView) findViewById(R.id.iv_flashLight);
        btn_flashAuto = (TextView) findViewById(R.id.iv_flashAuto);
        btn_flashOff = (TextView) findViewById(R.id.iv_flashOff);
        btn_flashOn = (TextView) findViewById(R.id.iv_flashOn);

        // initDis re-reads both positions before each flash row open or close, so the values taken
        // here are only a starting point.
        ivSettingX = mIvCameraSetting.getX();
        ivFlashX = mIvFlash.getX();

        initListeners();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    /**
     * Sets the drawable as the checkbox's top compound drawable and clears the left, right and
     * bottom slots.
     */
    final void setTimingTakeCbResource(int res) {
        mCbTimingTakePicture.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(res), null, null);
    }

    private void initListeners() {
        mIvFlash.setOnClickListener(this);
        mIvSwitchPictureRatio.setOnClickListener(this);
        mIvCameraSetting.setOnClickListener(this);
        // Stored types 0, 1 and 2 select the none, timing_3 and timing_5 drawables; any other
        // value leaves the drawable from the layout.
        int camraTakePhotoType = CameraConfig.getCameraTakePhotoType(mActivity);
        switch (camraTakePhotoType) {
            case 0:
                setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_none);
                break;
            case 1:
                setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_3_checked);
                break;
            case 2:
                setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_5_checked);
                break;
        }
        // changeTitleUI later replaces this listener with a TimingCheckedListener bound to the
        // current picture ratio.
        mCbTimingTakePicture.setOnCheckedChangeListener(new TimingSwitchListener(this));
    }

    @Override
    public void initCameraConfig() {
        mCameraTitlePresenter.loadSettings();
    }

    @Override
    public void initFlashListeners() {
        // Each flash option gets a click listener only if the camera lists its mode. Otherwise it
        // is set to GONE, so it takes no space in the row and can never be picked.
        List<String> supportedFlashModes = findBehavior(CameraPreviewBehavior.class).getSupportedFlashModes();
        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            btn_flashOff.setOnClickListener(this);
        } else {
            btn_flashOff.setVisibility(View.GONE);
        }
        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            btn_flashOn.setOnClickListener(this);
        } else {
            btn_flashOn.setVisibility(View.GONE);
        }
        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            btn_flashAuto.setOnClickListener(this);
        } else {
            btn_flashAuto.setVisibility(View.GONE);
        }
        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            btn_flashLight.setOnClickListener(this);
        } else {
            btn_flashLight.setVisibility(View.GONE);
        }
    }

    /**
     * Only records the flag; handleBackPressed reads it to decide whether the beauty panel is
     * closed first.
     */
    public void initHideBeauty(boolean hide) {
        hideBeauty = hide;
    }

    @Override
    public void initRatioView() {
        // Reads the saved ratio from the presenter. setPictureRatioUI then refreshes the ratio
        // icon, the flash icon and the title drawables together.
        MTCamera.AspectRatio aspectRatio = mCameraTitlePresenter.getPictureRatio();
        setPictureRatioUI(aspectRatio);
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_title_layout;
    }

    @Override
    public void onClick(View v) {
        // A click on anything other than the settings button or its lighten, lift or snap entries
        // closes the settings banner first.
        if (v.getId() != R.id.iv_setting && v.getId() != R.id.tv_setting_lighten && v.getId() != R.id.ll_setting_lighten
                && v.getId() != R.id.tv_setting_lift && v.getId() != R.id.ll_setting_lift && v.getId() != R.id.tv_setting_snap
                && v.getId() != R.id.ll_setting_snap) {
            dismissCameraSettingBanner();
        }
        // Likewise, a click outside the flash icon and its four options closes the flash row;
        // dismissFlashSettingBanner also re-samples the X positions on every such click.
        if (v.getId() != R.id.iv_flash && v.getId() != R.id.iv_flashAuto && v.getId() != R.id.iv_flashLight
                && v.getId() != R.id.iv_flashOff && v.getId() != R.id.iv_flashOn) {
            dismissFlashSettingBanner();
        }
        switch (v.getId()) {
            case R.id.iv_setting:
                showCameraSettingBanner();
                break;

            case R.id.iv_switch_picture_ratio:
                switchPictureRatio();
                break;

            case R.id.iv_flash:
                // The scale animation starts before showFlashSettingBanner, so the icon pulses
                // even when that method returns early because flash is unsupported.
                scaleAnim(mIvFlash);
                showFlashSettingBanner(v);
                break;
            // Each flash option follows the same steps. It saves the mode in the presenter,
            // applies it with switchFlash, redraws the main icon from the camera's current info
            // and closes the row.
            case R.id.iv_flashOn:
                mCameraTitlePresenter.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                findBehavior(CameraPreviewBehavior.class).switchFlash(Camera.Parameters.FLASH_MODE_ON);
                scaleAnim(btn_flashOn);
                changeFlashUi(findBehavior(CameraPreviewBehavior.class).cameraInfo());
                // The generic check above skips the flash ids, so this is where the row closes
                // after a choice.
                if (isFlashBannerShow) {
                    dismissFlashSettingBanner();
                }
                break;
            case R.id.iv_flashOff:
                mCameraTitlePresenter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                findBehavior(CameraPreviewBehavior.class).switchFlash(Camera.Parameters.FLASH_MODE_OFF);
                scaleAnim(btn_flashOff);
                changeFlashUi(findBehavior(CameraPreviewBehavior.class).cameraInfo());
                if (isFlashBannerShow) {
                    dismissFlashSettingBanner();
                }
                break;
            case R.id.iv_flashLight:
                mCameraTitlePresenter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                findBehavior(CameraPreviewBehavior.class).switchFlash(Camera.Parameters.FLASH_MODE_TORCH);
                scaleAnim(btn_flashLight);
                changeFlashUi(findBehavior(CameraPreviewBehavior.class).cameraInfo());
                if (isFlashBannerShow) {
                    dismissFlashSettingBanner();
                }
                break;
            case R.id.iv_flashAuto:
                mCameraTitlePresenter.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                findBehavior(CameraPreviewBehavior.class).switchFlash(Camera.Parameters.FLASH_MODE_AUTO);
                scaleAnim(btn_flashAuto);
                changeFlashUi(findBehavior(CameraPreviewBehavior.class).cameraInfo());
                if (isFlashBannerShow) {
                    dismissFlashSettingBanner();
                }
                break;
        }
    }

    /**
     * 点击时视图的缩放动画
     */
    final void scaleAnim(View vt) {
        // Loads a new selfie_scale animation on each call and starts it on the given view;
        // TimingCheckedListener also calls this for the timer checkbox.
        vt.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.selfie_scale));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and needs mCameraTitlePresenter to be already bound, or this
        // call fails.
        mCameraTitlePresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues an empty message with what 1, delivered after 5000 ms on each resume;
        // handleMessage here only passes it to super.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dismissCameraSettingBanner() {
        // Restores the top icons, hides the settings component and clears the flag. Returning true
        // tells handleBackPressed the press was consumed.
        if (isSettingBannerShow) {
            showTopBanner();
            dismissSettingBar();
            isSettingBannerShow = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean dismissFlashSettingBanner() {
        // Runs even when the row is closed, so ivSettingX and ivFlashX always hold the latest
        // positions before a slide.
        initDis();
        if (isFlashBannerShow) {
            // The flag is cleared before the slide-out starts, so a second dismiss during the
            // animation returns false.
            isFlashBannerShow = false;
            showTopBanner();
            dismissFlashBanner();
            return true;
        }
        return false;
    }

    @Override
    public void showSettingBtn() {
        // Clears the flag and shows the button without hiding the settings component itself.
        isSettingBannerShow = false;
        mIvCameraSetting.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFlashVisiable(int visibility) {
        mIvFlash.setVisibility(visibility);
    }

    @Override
    public boolean handleBackPressed() {
        // Back-press order: beauty panel (only when hideBeauty is set), then the flash row, then
        // the settings banner. The first one that closes something consumes the press.
        if (hideBeauty && hideBeautyEffect()) {
            return true;
        } else if (dismissFlashSettingBanner()) {
            return true;
        } else if (dismissCameraSettingBanner()) {
            return true;
        }
        return false;
    }

    @Override
    public String getCurrentFlashMode() {
        return mCameraTitlePresenter.getFlashMode();
    }

    @Override
    public boolean hideBeautyEffect() {
        // Acts only while the filter panel reports isShow. It restores the bottom view, hides the
        // panel, restarts the take-picture animation and schedules the seek bar to hide. Then it
        // repaints the flash options in their non-full-screen colours.
        if (findBehavior(CameraFilterFragment.class).isShow()) {
            hideBeauty = false;
            getComponent(BottomCameraComponent.class).transferBottomView(true);
            findBehavior(CameraFilterFragment.class).animHideSelf();
            findBehavior(BottomCameraCallback.class).startTakePictureAnim();
            FilterLevelView filterLevelView = findBehavior(FilterLevelView.class);
            filterLevelView.postHideSeekBarTask(2000);
            // All options are reset to black and the normal torch icon first, so at most one stays
            // highlighted afterwards.
            btn_flashOn.setTextColor(getResources().getColor(R.color.ad_title_black));
            btn_flashOff.setTextColor(getResources().getColor(R.color.ad_title_black));
            btn_flashAuto.setTextColor(getResources().getColor(R.color.ad_title_black));
            btn_flashLight.setImageResource(R.drawable.camera_flash_light_ic_normal);
            // ON, OFF and TORCH highlight their own option; any other value, null included,
            // highlights Auto.
            String flashMode = mCameraTitlePresenter.getFlashMode();
            if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                btn_flashOn.setTextColor(getResources().getColor(R.color.color_ff6400));
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                btn_flashOff.setTextColor(getResources().getColor(R.color.color_ff6400));
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                btn_flashLight.setImageResource(R.drawable.camera_flash_light_ic_pressed);
            } else {
                btn_flashAuto.setTextColor(getResources().getColor(R.color.color_ff6400));
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPictureRatioUI(MTCamera.AspectRatio aspectRatio) {
        // Constants are compared by reference: RATIO_4_3 and RATIO_1_1 get their own icons, and
        // any other ratio, null included, gets the full-screen icon.
        if (aspectRatio == MTCamera.AspectRatios.RATIO_4_3) {
            mIvSwitchPictureRatio.setImageResource(R.drawable.camera_picture_ratio_43_ic);
        } else if (aspectRatio == MTCamera.AspectRatios.RATIO_1_1) {
            mIvSwitchPictureRatio.setImageResource(R.drawable.camera_picture_ratio_11_ic);
        } else {
            mIvSwitchPictureRatio.setImageResource(R.drawable.camera_picture_ratio_full_ic);
        }
        // changeFlashUi picks its icon set from the presenter's stored ratio, not from this
        // argument, so the two must agree for the icons to match.
        changeFlashUi(findBehavior(CameraPreviewBehavior.class).cameraInfo());
        changeTitleUI(aspectRatio);
    }

    /**
     * FULL_SCREEN uses the _full setting icon and, when the timer type is 0, the none_full timer
     * drawable. Timer types 1 and 2 keep the same drawables in both ratios.
     */
    private void changeTitleUI(MTCamera.AspectRatio aspectRatio) {
        if (aspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
            mIvCameraSetting.setImageResource(R.drawable.camera_setting_off_full);
            int camraTakePhotoType = CameraConfig.getCameraTakePhotoType(mActivity);
            if (camraTakePhotoType == 0) {
                setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_none_full);
            }
        } else {
            mIvCameraSetting.setImageResource(R.drawable.camera_setting_off);
            int camraTakePhotoType = CameraConfig.getCameraTakePhotoType(mActivity);
            if (camraTakePhotoType == 0) {
                setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_none);
            }
        }
        // The listener captures this ratio, so after a ratio change changeTitleUI must run again
        // or wrapping to type 0 shows the wrong none drawable.
        mCbTimingTakePicture.setOnCheckedChangeListener(new TimingCheckedListener(this, aspectRatio));
    }

    @Override
    public void setAspectRatio(MTCamera.AspectRatio newAspectRatio) {
        // Only stores the ratio; the icons change only when setPictureRatioUI or initRatioView
        // runs.
        mCameraTitlePresenter.setPictureRatio(newAspectRatio);
    }

    @Override
    public void changeFlashUi(MTCamera.CameraInfo flashInfo) {
        // A null camera info leaves the current flash icon unchanged.
        if (flashInfo == null) {
            return;
        }
        MTCamera.AspectRatio pictureRatio = mCameraTitlePresenter.getPictureRatio();
        // Two icon sets, full-screen and normal, are chosen by the stored ratio. An unknown or
        // null mode falls back to the off icon; for example, FULL_SCREEN with torch shows
        // camera_flash_light_iv_sel_full.
        if (pictureRatio == MTCamera.AspectRatios.FULL_SCREEN) {
            if (Camera.Parameters.FLASH_MODE_ON.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_on_iv_sel_full);
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_off_iv_sel_full);
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_light_iv_sel_full);
            } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_auto_iv_sel_full);
            } else {
                mIvFlash.setImageResource(R.drawable.camera_flash_off_iv_sel_full);
            }
        } else {
            //闪光灯图标的变化
            if (Camera.Parameters.FLASH_MODE_ON.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_on_iv_ic_sel);
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_off_iv_ic_sel);
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_light_iv_ic_sel);
            } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashInfo.getCurrentFlashMode())) {
                mIvFlash.setImageResource(R.drawable.camera_flash_auto_iv_ic_sel);
            } else {
                mIvFlash.setImageResource(R.drawable.camera_flash_off_iv_ic_sel);
            }
        }
    }
    //设置界面和滤镜界面出现和消失的动画集合

    private void dismissSettingBar() {
        // Hides the settings component, then resets the setting icon to the off drawable for the
        // current ratio.
        getComponent(CameraSettingComponent.class).hideSelf();
        updateSetting();
    }

    private void initDis() {
        // getX includes the view's current translationX, so these samples follow the flash icon
        // wherever the slide animations have left it.
        ivSettingX = mIvCameraSetting.getX();
        ivFlashX = mIvFlash.getX();
    }

    private void dismissFlashBanner() {
        // Slides the row out from 0 to its own width. When that ends, FlashBarHideListener moves
        // the flash icon, and the settings icon fades back in if it is GONE.
        mCameraTitlePresenter.slideViewWithCallback(mRlFlashBar, false, 0, mRlFlashBar.getWidth(), new FlashBarHideListener(this));
        if (mIvCameraSetting.getVisibility() == View.GONE) {
            mCameraTitlePresenter.animateAlpha(mIvCameraSetting, true);
        }
    }

    private void dismissTopBanner() {
        // Fades out the timer, settings and ratio controls so the flash icon can slide across
        // their space.
        mCameraTitlePresenter.animateAlpha(mCbTimingTakePicture, false);
        mCameraTitlePresenter.animateAlpha(mIvCameraSetting, false);
        mCameraTitlePresenter.animateAlpha(mIvSwitchPictureRatio, false);
    }

    private void showTopBanner() {
        mCameraTitlePresenter.animateAlpha(mCbTimingTakePicture, true);
        mCameraTitlePresenter.animateAlpha(mIvCameraSetting, true);
        mCameraTitlePresenter.animateAlpha(mIvSwitchPictureRatio, true);
    }

    private void showCameraSettingBanner() {
        // Toggles on the settings component's own visibility rather than on isSettingBannerShow,
        // so the two can disagree only until the next toggle.
        boolean settingShowed = getComponent(CameraSettingComponent.class).isVisible();
        if (!settingShowed) {
            isSettingBannerShow = true;
            getComponent(CameraSettingComponent.class).showSelf();
            updateSetting();
            // Opening the settings closes the popup, hides the filter seek bar at once and closes
            // the beauty panel, so only one overlay is open.
            PopupView component = findBehavior(PopupView.class);
            component.dismiss();
            FilterLevelView fr = findBehavior(FilterLevelView.class);
            fr.postHideSeekBarTask(0);
            hideBeautyEffect();
            // INVISIBLE keeps the icon's layout space, so the X positions sampled by initDis do
            // not shift while the banner is open.
            mIvCameraSetting.setVisibility(View.INVISIBLE);
        } else {
            isSettingBannerShow = false;
            dismissSettingBar();
            mIvCameraSetting.setVisibility(View.VISIBLE);
        }
    }

    public void updateSetting() {
        // Shows the off setting icon in the variant for the stored ratio, FULL_SCREEN or any
        // other.
        if (mCameraTitlePresenter.getPictureRatio() == MTCamera.AspectRatios.FULL_SCREEN) {
            mIvCameraSetting.setImageDrawable(getResources().getDrawable(R.drawable.camera_setting_off_full));
        } else {
            mIvCameraSetting.setImageDrawable(getResources().getDrawable(R.drawable.camera_setting_off));
        }
    }

    /**
     * Called by FlashBannerAnimListener once the flash icon has reached the settings icon's spot.
     * It fades the visible settings icon out and slides the row in from its width to 0.
     */
    final void showFlashBanner() {
        if (mIvCameraSetting.getVisibility() == View.VISIBLE) {
            mCameraTitlePresenter.animateAlpha(mIvCameraSetting, false);
        }
        mCameraTitlePresenter.slideView(mRlFlashBar, true, mRlFlashBar.getWidth(), 0);
    }

    /**
     * 闪光灯设置栏的显示和隐藏，点击后触发
     */
    private void showFlashSettingBanner(View view) {

        // Returns before any state change when flash is unsupported, so neither the flag nor the
        // positions are touched.
        if (this.findBehavior(CameraPreviewBehavior.class).isFlashSupported() == false) {
            return;
        }
        // Fresh positions are needed because the slide distance below is their difference.
        initDis();
        if (isFlashBannerShow) {
            dismissFlashSettingBanner();
        } else {

            dismissTopBanner();
            // Slides the flash icon by ivSettingX − ivFlashX; with the settings icon at x 600 and
            // flash at x 400 that is 200. isFlashBannerShow turns true only in
            // FlashBannerAnimListener, so a second tap mid-slide starts another open.
            mCameraTitlePresenter.slideViewWithCallback(view, true, 0, (int) (ivSettingX - ivFlashX), new FlashBannerAnimListener(this));
            // Full-screen gets white text and the _full torch icon; any other ratio gets black
            // text and the normal icon, before the current mode is highlighted.
            if (mCameraTitlePresenter.getPictureRatio() == MTCamera.AspectRatios.FULL_SCREEN) {

                btn_flashOn.setTextColor(getResources().getColor(R.color.white));
                btn_flashOff.setTextColor(getResources().getColor(R.color.white));
                btn_flashAuto.setTextColor(getResources().getColor(R.color.white));
                btn_flashLight.setImageResource(R.drawable.camera_flash_light_ic_normal_full);
            } else {
                btn_flashOn.setTextColor(getResources().getColor(R.color.ad_title_black));
                btn_flashOff.setTextColor(getResources().getColor(R.color.ad_title_black));
                btn_flashAuto.setTextColor(getResources().getColor(R.color.ad_title_black));
                btn_flashLight.setImageResource(R.drawable.camera_flash_light_ic_normal);
            }
            // Same highlight rule as hideBeautyEffect: ON, OFF and TORCH mark their own option,
            // and anything else marks Auto.
            String flashMode = mCameraTitlePresenter.getFlashMode();
            if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                btn_flashOn.setTextColor(getResources().getColor(R.color.color_ff6400));
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                btn_flashOff.setTextColor(getResources().getColor(R.color.color_ff6400));
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                btn_flashLight.setImageResource(R.drawable.camera_flash_light_ic_pressed);
            } else {
                btn_flashAuto.setTextColor(getResources().getColor(R.color.color_ff6400));
            }
        }

    }

    /**
     * 照片尺寸转换
     */
    private void switchPictureRatio() {
        // The preview behavior performs the switch and returns the new ratio. Only the ratio icon
        // is updated here; setPictureRatioUI is what also refreshes the flash icon and the title
        // drawables.
        MTCamera.AspectRatio aspectRatio = this.findBehavior(CameraPreviewBehavior.class).switchCameraRatio();
        if (aspectRatio == MTCamera.AspectRatios.RATIO_4_3) {
            mIvSwitchPictureRatio.setImageResource(R.drawable.camera_picture_ratio_43_ic);
        } else if (aspectRatio == MTCamera.AspectRatios.RATIO_1_1) {
            mIvSwitchPictureRatio.setImageResource(R.drawable.camera_picture_ratio_11_ic);
        } else {
            mIvSwitchPictureRatio.setImageResource(R.drawable.camera_picture_ratio_full_ic);
        }
    }
}
