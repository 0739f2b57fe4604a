/*
 * Shows the timed-shot countdown overlay. The timing flag and the countdown itself live in
 * CameraTimingPresenter, which the binder assigns. startTiming shows a number image and replays a
 * hint animation, and clearTiming hides it. takePicture asks CameraPreviewBehavior for a JPEG
 * shot.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.component.mvp.fragment.MTComponent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraTimingPresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraTimingView;

public class CameraTimingComponent extends MTComponent implements CameraTimingView, TimedTakePictureView {
    private ImageView mIvTimingText;
    /**
     * One Animation instance, loaded in initView, is reused and restarted on each countdown step.
     */
    private Animation mTimingHint;
    CameraTimingPresenter mPresenter;

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_timing_layout;
    }

    @Override
    protected void initView(View root) {
        //加载定时拍照动画
        mTimingHint = AnimationUtils.loadAnimation(mActivity, R.anim.timing_hint);
        mIvTimingText = (ImageView) findViewById(R.id.iv_timing_text);
    }

    /**
     * 设置定时状态
     */
    @Override
    public void setTimeTakePicture(boolean isOpen) {
        // Calls made before the presenter is bound are ignored.
        if (mPresenter != null) {
            mPresenter.setTiming(isOpen);
        }
    }

    /**
     * 定时拍摄
     */
    @Override
    public void timeTakePicture() {
        if (mPresenter != null) {
            mPresenter.startCountdown();
        }
    }

    @Override
    public void startTiming(int progress) {
        //显示定时
        if (mIvTimingText.getVisibility() != View.VISIBLE) {
            mIvTimingText.setVisibility(View.VISIBLE);
        }
        // Only values 1 to 5 have images; any other value keeps the previous image but still
        // replays the animation.
        switch (progress) {
            case 5:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_5);
                break;
            case 4:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_4);
                break;
            case 3:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_3);
                break;
            case 2:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_2);
                break;
            case 1:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_1);
                break;
        }
        // Clearing first lets the same Animation restart from its beginning on every step.
        mIvTimingText.clearAnimation();
        mIvTimingText.startAnimation(mTimingHint);
    }

    @Override
    public void clearTiming() {
        mIvTimingText.clearAnimation();
        mIvTimingText.setVisibility(View.GONE);
    }

    @Override
    public boolean isTiming() {
        // Reports false when no presenter is bound.
        return mPresenter != null && mPresenter.getTiming();
    }


    /**
     * 定时拍摄的拍照逻辑
     */
    @Override
    public void takePicture() {
        findBehavior(CameraPreviewBehavior.class).takeJpegPicture();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

}
