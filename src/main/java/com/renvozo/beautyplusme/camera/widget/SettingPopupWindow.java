/*
 * Shows a popup with three camera settings: touch to take a picture, a countdown timer and auto
 * face-lift. The constructor reads each saved value from CameraConfig to set the initial look. It
 * then attaches TouchCaptureListener, TimingCaptureListener and AutoFaceLiftListener, which write
 * changes back to CameraConfig and report them through SettingListener. context and listener are
 * package-private so those three listeners can read them.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.renvozo.beautyplusme.R;

import app.settings.CameraConfig;

public class SettingPopupWindow extends PopupWindow {

    Context context;
    /**
     * May stay null. Each listener checks it before calling, so changes are still saved when no
     * listener is set.
     */
    SettingListener listener = null;

    private CheckBox touchCheckBox;
    private CheckBox timingCheckBox;
    private CheckBox faceLiftCheckBox;

    /**
     * timingType uses the codes TimingCaptureListener cycles through: 0 for none, 1 for three
     * seconds, 2 for five seconds.
     */
    public interface SettingListener{
        void onTimingChanged(int timingType);
        void onTouchCaptureChanged(boolean support);
        void onFaceLiftChanged(boolean support);
    }

    public SettingPopupWindow(Context context) {
        super(context);

        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.camera_setting, null);

        touchCheckBox = (CheckBox)contentView.findViewById(R.id.cb_touch_take_picture);
        // setChecked runs before the listener is attached, so loading the saved state neither
        // fires the listener nor writes the setting back.
        touchCheckBox.setChecked(CameraConfig.isSupportTouchTakePicture(context));
        touchCheckBox.setOnCheckedChangeListener(new TouchCaptureListener(this));

        timingCheckBox = (CheckBox)contentView.findViewById(R.id.cb_timing_take_picture);
        int countdownTimer = CameraConfig.getCameraTakePhotoType(context);
        // The timing box shows the saved type through its icon, text and color, not through its
        // checked state. A value other than 0, 1 or 2 leaves the layout's default look.
        switch (countdownTimer) {
            case 0:
                timingCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.camera_popup_setting_timing_none), null, null);
                timingCheckBox.setText(R.string.camera_popup_setting_timing_normal);
                timingCheckBox.setTextColor(context.getResources().getColor(R.color.camera_popup_setting_text_color));
                break;
            case 1:
                timingCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.camera_popup_setting_timing_3_checked), null, null);
                timingCheckBox.setText(R.string.camera_popup_setting_timming_3);
                timingCheckBox.setTextColor(context.getResources().getColor(R.color.color_fb5986));
                break;
            case 2:
                timingCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.camera_popup_setting_timing_5_checked), null, null);
                timingCheckBox.setText(R.string.camera_popup_setting_timming_5);
                timingCheckBox.setTextColor(context.getResources().getColor(R.color.color_fb5986));
                break;
        }

        // From here on, each change of the timing box advances the stored type by one step,
        // whatever the new checked state is.
        timingCheckBox.setOnCheckedChangeListener(new TimingCaptureListener(this));

        faceLiftCheckBox = (CheckBox)contentView.findViewById(R.id.cb_auto_face_lift);
        faceLiftCheckBox.setChecked(CameraConfig.isCameraSettingSmartBeauty(context));
        faceLiftCheckBox.setOnCheckedChangeListener(new AutoFaceLiftListener(this));

        if (!Build.MODEL.equals("LT22i")){
            setAnimationStyle(R.style.setting_pop_anim); // 设置显示隐藏动画
        }

        // Spans the full width, unlike the flash popup, which wraps its content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    /**
     * @return the listener
     */
    public SettingListener getListener() {
        return listener;
    }

    /**
     * @param listener
     *            the listener to set
     */
    public void setListener(SettingListener listener) {
        this.listener = listener;
    }
}
