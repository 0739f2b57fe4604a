/*
 * Declares what other presenters may ask of the filter panel: whether it is visible, the filter in
 * use, switching by id or fling, and intensity.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.beautyplusme.filter.entity.FilterBean;

public interface CameraFilterFragment extends Behavior {

    void updateBottomBackground();

    int getCurrentUseFilterId();

    boolean isShow();

    boolean hasFilter();

    FilterBean switchFilter(int filterId);

    FilterBean getFlingGestureFilterBean(int toLeft);

    int findFlingGestureFilterIndex(int leftOrRight, float velocityX);

    void setFilterAlpha(int alpha);

    void animHideSelf();
}
