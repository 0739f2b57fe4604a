/*
 * View side of the countdown that CameraTimingPresenter drives.
 */
package com.renvozo.beautyplusme.camera.container.view;

import com.android.component.mvp.presenter.view.PresenterView;

/**
 * 相机计时页面容器现实接口
 */
public interface CameraTimingView extends PresenterView {
    //倒计时开始
    void startTiming(int remaining);

    //倒计时结束
    void clearTiming();

    /**
     * Called once the countdown reaches zero, after clearTiming.
     */
    void takePicture();
}
