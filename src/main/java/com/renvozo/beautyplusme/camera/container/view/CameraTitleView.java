/*
 * Title bar view contract; CameraTitlePresenter.setPictureRatio calls setPictureRatioUI each time
 * it stores a ratio.
 */
package com.renvozo.beautyplusme.camera.container.view;

import com.android.component.mvp.presenter.view.PresenterView;
import com.renvozo.library.camera.MTCamera;

/**
 * 相机标题栏
 */
public interface CameraTitleView extends PresenterView {
    void setPictureRatioUI(MTCamera.AspectRatio pictureRatio);
}
