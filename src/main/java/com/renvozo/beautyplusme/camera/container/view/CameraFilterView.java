/*
 * Operations a presenter can call on the filter view: switching filters by id, name and zip path,
 * and showing the selection.
 */
package com.renvozo.beautyplusme.camera.container.view;

import com.android.component.mvp.presenter.view.PresenterView;

/**
 * 相机滤镜相关容器view接口
 */
public interface CameraFilterView extends PresenterView {
    void switchFilter(int filterId, String filterName, String zipPath);

    void setCurrentSelectedFilterId(int filterId);

    void showFilterNameAnimation(String filterName);

    void switchEffectVignetteBlurAnalytics();
}
