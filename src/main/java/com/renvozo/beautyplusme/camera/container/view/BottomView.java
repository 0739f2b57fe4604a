/*
 * Operations a presenter can call on the bottom bar's view: loading an image by path, toggling a
 * red dot, and refreshing bar and click state.
 */
package com.renvozo.beautyplusme.camera.container.view;

import com.android.component.mvp.presenter.view.PresenterView;

/**
 * 底部交互栏和各种交互控制
 */
public interface BottomView extends PresenterView {
    void loadCameraBeautifyImage(String resultImagePath);

    void transferBottomView(boolean hideRedDot);

    void updateClickState();

    void showOrHideLikeRedPoint(boolean isShow);

    void scaleSwitchCamera();
}
