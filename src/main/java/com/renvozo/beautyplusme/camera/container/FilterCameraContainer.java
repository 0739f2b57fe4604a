/*
 * Hosts the camera screen's components and opens the filter panel. showFilters cancels the pending
 * seek-bar hide task, then plays the shutter button's animation and logs an analytics event. It
 * then tells the filter component to show itself and slides the filter layout in, with a listener
 * that scrolls to the selected filter. The render config stored here is read by CameraComponent
 * when it attaches, so setEglEngine has to run before that attach.
 */
package com.renvozo.beautyplusme.camera.container;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraCallback;
import com.renvozo.beautyplusme.camera.container.fragment.CameraFilterComponent;
import com.renvozo.beautyplusme.camera.container.fragment.FilterLevelView;

import lib.shared.media.render.gl.egl.RenderConfig;

public class FilterCameraContainer extends AbstractComponentContainer<ContainerCallback> {
    private static final String TAG = "FilterCameraContainer";
    private View mFilterContainer;
    /**
     * CameraComponent copies this reference in attachContainer, so a later setEglEngine call does
     * not reach a component that is already attached.
     */
    private RenderConfig eglEngine;

    public RenderConfig getEglEngine() {
        return eglEngine;
    }


    @Override
    protected void initView(View view) {
        // Found once at view init; showFilters animates this view, so initView must have run
        // before the panel is opened.
        mFilterContainer = findViewById(R.id.camera_filter_layout);
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.layout_camera_container;
    }

    public void setEglEngine(RenderConfig eglEngine) {
        this.eglEngine = eglEngine;
    }

    public void showBeautyLevelOrFiltersAnimation(final View view) {
        // The listener makes a GONE view visible at the start and re-scrolls the filter list at
        // the end.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.up_300_2);
        animation.setAnimationListener(new FilterAnimationListener(this, view));
        view.startAnimation(animation);
    }


    public void showFilters() {
        Log.e(TAG, "showFilters: ");
        FilterLevelView filterLevelView = findBehavior(FilterLevelView.class);
        filterLevelView.cancelHideSeekBarTask();
        //handle the camera bottom menu
        BottomCameraCallback bottomCameraCallback = findBehavior(BottomCameraCallback.class);
        bottomCameraCallback.startTakePictureAnim();


        FlurryAgent.logEvent(getString(R.string.flurry_selfie_filters_page));
        CameraFilterComponent cameraFilterComponent = getComponent(CameraFilterComponent.class);
        cameraFilterComponent.showSelf();
        showBeautyLevelOrFiltersAnimation(mFilterContainer);
    }

}
