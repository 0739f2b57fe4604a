/*
 * Bridges the filter slide-in animation to the filter panel. When the animation starts it makes a
 * gone view visible so the motion can be seen. When it ends it asks the container's
 * CameraFilterComponent to scroll its list to the selected filter.
 */
package com.renvozo.beautyplusme.camera.container;

import android.view.View;
import android.view.animation.Animation;

import com.renvozo.beautyplusme.camera.container.fragment.CameraFilterComponent;

class FilterAnimationListener implements Animation.AnimationListener {
    final FilterCameraContainer container;
    final View view;

    FilterAnimationListener(FilterCameraContainer container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only GONE is changed; a view that is INVISIBLE stays hidden while it animates.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CameraFilterComponent cameraFilterComponent =
                container.getComponent(CameraFilterComponent.class);
        cameraFilterComponent.recyclerScrollSelectedFilter(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
