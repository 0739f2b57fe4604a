package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import com.android.component.mvp.presenter.base.b_2;
import com.renvozo.beautyplusme.camera.container.view.CameraSettingView;

public class CameraSettingPresenter extends b_2<CameraSettingView> {
}
