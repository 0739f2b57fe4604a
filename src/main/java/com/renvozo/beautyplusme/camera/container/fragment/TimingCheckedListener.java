/*
 * Advances the timer setting each time the checkbox's checked state changes. The stored type
 * cycles 0→1→2→0, the checkbox gets the matching drawable and the new type is saved. The ratio
 * captured at construction decides whether wrapping to 0 uses the full-screen none drawable.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.widget.CompoundButton;

import com.renvozo.beautyplusme.R;
import app.settings.CameraConfig;
import com.renvozo.library.camera.MTCamera;

class TimingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CameraTitleComponent component;
    final MTCamera.AspectRatio aspectRatio;

    TimingCheckedListener(CameraTitleComponent component, MTCamera.AspectRatio aspectRatio) {
        this.component = component;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored; only the stored type decides the next step, so checking and
        // unchecking both advance it.
        int cameraTakePhotoType = CameraConfig.getCameraTakePhotoType(component.mActivity);
        component.scaleAnim(component.mCbTimingTakePicture);
        // Example: stored type 2 in FULL_SCREEN shows camera_popup_setting_timing_none_full and
        // saves 0. A value outside 0–2 matches no case and is saved back unchanged with no
        // drawable change.
        switch (cameraTakePhotoType) {
            case 0:
                component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_3_checked);
                cameraTakePhotoType = 1;
                break;
            case 1:
                component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_5_checked);
                cameraTakePhotoType = 2;
                break;
            case 2:
                if (aspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
                    component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_none_full);
                } else {
                    component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_none);
                }
                cameraTakePhotoType = 0;
                break;
        }
        // Written on every change, even when the value did not move.
        CameraConfig.setCameraTakePhotoType(component.mActivity, cameraTakePhotoType);
    }
}
