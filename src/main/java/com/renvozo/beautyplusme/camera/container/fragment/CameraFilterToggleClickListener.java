package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.View;

import com.renvozo.beautyplusme.R;

import app.settings.CameraConfig;

/**
 * The blur and vignette buttons of the filter panel: each flips its effect, saves it and applies
 * it to the camera.
 */
class CameraFilterToggleClickListener implements View.OnClickListener {
    final CameraFilterComponent component;

    CameraFilterToggleClickListener(CameraFilterComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtn_beauty_filter_blur) {
            boolean blur = !CameraConfig.isFilterBlur(view.getContext());
            CameraConfig.setFilterBlur(view.getContext(), blur);
            component.setFilterBlur(blur);
            component.doChangeBlur();
        } else if (view.getId() == R.id.ibtn_beauty_filter_dark) {
            boolean dark = !CameraConfig.isFilterDark(view.getContext());
            CameraConfig.setFilterDark(view.getContext(), dark);
            component.setFilterDark(dark);
            component.doChangeDark();
        }
    }
}
