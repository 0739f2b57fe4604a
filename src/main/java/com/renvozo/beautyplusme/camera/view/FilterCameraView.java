package com.renvozo.beautyplusme.camera.view;

import com.android.component.mvp.presenter.view.PresenterView;

// 界面交互接口
public interface FilterCameraView extends PresenterView {

}
