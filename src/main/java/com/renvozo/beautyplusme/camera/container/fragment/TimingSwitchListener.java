/*
 * Cycles the timed-capture setting each time the checkbox changes. It reads the stored type, plays
 * a scale animation on the checkbox, steps to the next type with its matching image, and saves the
 * new type.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.widget.CompoundButton;

import app.settings.CameraConfig;

import com.renvozo.beautyplusme.R;

/**
 * 定时开启拍照开关监听事件
 */
class TimingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The listener reaches mActivity, mCbTimingTakePicture and helper methods of the component
     * directly, so it has to stay in the same package.
     */
    final CameraTitleComponent component;

    TimingSwitchListener(CameraTitleComponent component) {
        this.component = component;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 0 ：无   1：3s    2：5s
        int type = CameraConfig.getCameraTakePhotoType(component.mActivity);
        component.scaleAnim(component.mCbTimingTakePicture);
        // isChecked is ignored; only the stored type picks the next step, so 0 goes to 1, 1 to 2
        // and 2 back to 0. A stored value outside 0 to 2 matches no case, so it is saved back
        // unchanged and the image is left as it was.
        switch (type) {
            case 0://选中3s
                type = 1;
                component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_3_checked);
                break;
            case 1://选中5s
                type = 2;
                component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_5_checked);
                break;
            case 2://无
                type = 0;
                component.setTimingTakeCbResource(R.drawable.camera_popup_setting_timing_none);
                break;
        }
        CameraConfig.setCameraTakePhotoType(component.mActivity, type);
    }
}
