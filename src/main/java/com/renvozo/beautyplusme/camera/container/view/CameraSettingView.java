package com.renvozo.beautyplusme.camera.container.view;

import com.android.component.mvp.presenter.view.PresenterView;

/**
 * 相机设置相关容器view接口
 */
public interface CameraSettingView extends PresenterView {}
