/*
 * Holds the title bar's flash mode and picture ratio and runs its 200 ms fade and slide
 * animations. loadSettings reads both values from CameraConfig and pushes the ratio to the view
 * through setPictureRatio, while setFlashMode only stores its value. Fades hand visibility changes
 * to FadeHideListener, which applies them when the fade ends. Slides use FadeShowListener, which
 * applies them and runs the optional callback when the slide starts.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.android.component.mvp.presenter.base.BasePresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraTitleView;
import com.renvozo.library.camera.MTCamera;

import app.settings.CameraConfig;

/**
 * 相机拍摄标题栏逻辑
 */
public class CameraTitlePresenter extends BasePresenter<CameraTitleView> {
    /**
     * Defaults used until loadSettings or a setter runs.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private MTCamera.AspectRatio pictureRatio = MTCamera.AspectRatios.FULL_SCREEN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void animateAlpha(View view, boolean visible) {
        ObjectAnimator animator;
        // The view's visibility is set only when the fade ends, so a fade-out stays visible for
        // its 200 ms and a GONE view stays GONE while it fades in.
        if (visible) {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
        }

        animator.setDuration(200);
        animator.addListener(new FadeHideListener(this, visible, view));
        animator.start();
    }

    public void slideView(final View view, boolean visible, int from, int to) {
        slideViewWithCallback(view, visible, from, to, null);
    }

    /**
     * 平移动画
     */
    public void slideViewWithCallback(final View view, boolean visible, int from, int to,
                                      AnimationEndCallback animationEndCallback) {
        // Slides from the given translationX to the target; the passed callback is run from the
        // listener's onAnimationStart, when the slide begins.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new FadeShowListener(this, visible, view, animationEndCallback));
        objectAnimator.start();
    }

    public interface AnimationEndCallback {
        public void onAnimationEnd(Animator animation);
    }

    public void setPictureRatio(MTCamera.AspectRatio pictureRatio) {
        this.pictureRatio = pictureRatio;
        getView().setPictureRatioUI(pictureRatio);
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public MTCamera.AspectRatio getPictureRatio() {
        return pictureRatio;
    }

    public String getFlashMode() {
        return this.flashMode;
    }

    /**
     * 加载设置的参数
     */
    public void loadSettings() {
        String flashMode = CameraConfig.getCameraFlashMode(activity);
        // Anything other than on, off or torch, including auto itself, ends up as auto.
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
            this.flashMode = Camera.Parameters.FLASH_MODE_ON;
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            this.flashMode = Camera.Parameters.FLASH_MODE_OFF;
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
            this.flashMode = Camera.Parameters.FLASH_MODE_TORCH;
        } else {
            this.flashMode = Camera.Parameters.FLASH_MODE_AUTO;
        }

        int ratioType = CameraConfig.getPictureRatio(activity);
        MTCamera.AspectRatio cameraRatio;
        // Maps 1 to 4:3, 2 to 1:1 and 3 to full screen; any other stored value returns early,
        // leaving both the ratio and the view unchanged.
        switch (ratioType) {
            case 1:
                cameraRatio = MTCamera.AspectRatios.RATIO_4_3;
                break;
            case 2:
                cameraRatio = MTCamera.AspectRatios.RATIO_1_1;
                break;
            case 3:
                cameraRatio = MTCamera.AspectRatios.FULL_SCREEN;
                break;

            default:
                return;
        }
        setPictureRatio(cameraRatio);
    }

}
