/*
 * Advances the countdown timer setting by one step each time the timing checkbox changes. It
 * updates the checkbox's icon, text and color to match, saves the new type to CameraConfig and
 * reports it to the popup's SettingListener.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.widget.CompoundButton;

import com.renvozo.beautyplusme.R;

import app.settings.CameraConfig;

class TimingCaptureListener implements CompoundButton.OnCheckedChangeListener {
    final SettingPopupWindow settingPopupWindow;

    TimingCaptureListener(SettingPopupWindow settingPopupWindow) {
        this.settingPopupWindow = settingPopupWindow;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The next value comes from the stored type, not from isChecked, so the box's checked
        // state does not matter. For example, a stored 1 becomes 2, and the box shows the
        // five-second icon and text.
        int countdownTimer = CameraConfig.getCameraTakePhotoType(settingPopupWindow.context);
        // cycles: none (0) -> 3 s (1) -> 5 s (2) -> none (0)
        switch (countdownTimer) {
            case 0:
                countdownTimer = 1;
                buttonView.setCompoundDrawablesWithIntrinsicBounds(null, settingPopupWindow.context.getResources().getDrawable(R.drawable.camera_popup_setting_timing_3_checked), null, null);
                buttonView.setText(R.string.camera_popup_setting_timming_3);
                buttonView.setTextColor(settingPopupWindow.context.getResources().getColor(R.color.color_fb5986));
                break;
            case 1:
                countdownTimer = 2;
                buttonView.setCompoundDrawablesWithIntrinsicBounds(null, settingPopupWindow.context.getResources().getDrawable(R.drawable.camera_popup_setting_timing_5_checked), null, null);
                buttonView.setText(R.string.camera_popup_setting_timming_5);
                buttonView.setTextColor(settingPopupWindow.context.getResources().getColor(R.color.color_fb5986));
                break;
            case 2:
                countdownTimer = 0;
                buttonView.setCompoundDrawablesWithIntrinsicBounds(null, settingPopupWindow.context.getResources().getDrawable(R.drawable.camera_popup_setting_timing_none), null, null);
                buttonView.setText(R.string.camera_popup_setting_timing_normal);
                buttonView.setTextColor(settingPopupWindow.context.getResources().getColor(R.color.camera_popup_text_normal));
                break;
        }
        // A stored value outside 0 to 2 matches no case. It is then saved back unchanged and
        // reported as is, and the box is left as it was.
        CameraConfig.setCameraTakePhotoType(settingPopupWindow.context, countdownTimer);
        if (null != settingPopupWindow.listener){
            settingPopupWindow.listener.onTimingChanged(countdownTimer);
        }
    }
}
