/*
 * A presenter for CameraSettingView with no members of its own; all its behavior comes from
 * ShortNamePresenter.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import com.android.component.mvp.presenter.base.ShortNamePresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraSettingView;

public class CameraSettingPresenter extends ShortNamePresenter<CameraSettingView> {
}
