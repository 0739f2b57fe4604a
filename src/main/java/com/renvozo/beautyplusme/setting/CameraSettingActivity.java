/*
 * Shows the camera settings screen, with four toggles (front mirror, sound, shutter sound, save
 * original), each backed by a stored preference, and an image quality row that opens
 * ImageQualityDialog. onCreate loads every preference into its toggle and then attaches a
 * CameraSettingCheckedListener, which writes the changed value back and moves the matching slider
 * view through SlideViewUtils. onWindowFocusChanged repositions the sliders of options that are
 * on. On Android N and later, turning the shutter sound off may first open the notification policy
 * access screen, and onActivityResult then completes or reverts the change. Closing the quality
 * dialog calls updateImageQualityText through ImageQualityDismissListener.
 */
package com.renvozo.beautyplusme.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.utils.MemInfoReader;
import com.renvozo.beautyplusme.common.utils.SlideViewUtils;
import com.renvozo.library.camera.util.CameraMirrorPrefs;

import app.settings.CameraConfig;
import app.settings.PictureQualitySettings;

public class CameraSettingActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton soundToggle;
    private ToggleButton takePictureSoundToggle;
    private TextView imageQualityText;
    /**
     * Request code passed to startActivityForResult when opening the notification policy access
     * settings; onActivityResult compares against it.
     */
    private final int notificationPolicyRequestCode = 0x11;

    /**
     * The dismiss listener refreshes the summary label after the dialog closes, whether a level
     * was picked or the dialog was cancelled with the back key.
     */
    private void showImageQualityDialog() {
        ImageQualityDialog dialog = new ImageQualityDialog(this, R.style.updateDialog);
        dialog.show();
        dialog.setOnDismissListener(new ImageQualityDismissListener(this));
    }

    /**
     * Reads the stored quality level and shows its label: 0 lower, 1 normal, 2 higher. It is
     * package-private, and ImageQualityDismissListener calls it after the dialog closes.
     */
    final void updateImageQualityText() {
        int level = PictureQualitySettings.getPictureQuality(this);
        // Devices whose reported total memory is 512 or less cannot keep level 2. For example, a
        // stored 2 on such a device becomes 1, is saved back, and the label reads normal.
        // ImageQualityDialog applies the same downgrade.
        if (MemInfoReader.readTotalMemory() <= 512 && level == 2) {
            level = 1;
            PictureQualitySettings.setPictureQuality(this, level);
        }
        // A level other than 0, 1 or 2 matches none of these checks and leaves the text as it was.
        if (level == 0) {
            imageQualityText.setText(getString(R.string.setting_image_quality_lower));
        }

        if (level == 1) {
            imageQualityText.setText(getString(R.string.setting_image_quality_normal));
        }
        if (level == 2) {
            imageQualityText.setText(getString(R.string.setting_image_quality_higher));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (requestCode == notificationPolicyRequestCode && notificationManager.isNotificationPolicyAccessGranted()) {
            SlideViewUtils.slideOutLeft(this, R.id.slider_takepicture_sound);
            CameraConfig.setSoundTakePicture(this, false);
        } else if (!notificationManager.isNotificationPolicyAccessGranted()) {
            SlideViewUtils.slideOutRight(this, R.id.slider_takepicture_sound);
            takePictureSoundToggle.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the image quality row register this listener in onCreate; other
        // ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_camera_setting_go_back:
                finish();
                break;
            case R.id.rl_camera_setting_image_quality:
                showImageQualityDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);

        findViewById(R.id.btn_camera_setting_go_back).setOnClickListener(this);
        ToggleButton frontMirrorToggle = (ToggleButton) findViewById(R.id.tb_front_camera_mirror);
        frontMirrorToggle.setChecked(CameraMirrorPrefs.isFrontCameraMirror(this));
        frontMirrorToggle.setOnCheckedChangeListener(new CameraSettingCheckedListener());
        soundToggle = (ToggleButton) findViewById(R.id.tb_sound);
        soundToggle.setChecked(CameraConfig.isSoundSetting(this));
        soundToggle.setOnCheckedChangeListener(new CameraSettingCheckedListener());
        takePictureSoundToggle = (ToggleButton) findViewById(R.id.tb_takepicture_sound);
        takePictureSoundToggle.setChecked(CameraConfig.isSoundTakePicture(this));
        takePictureSoundToggle.setOnCheckedChangeListener(new CameraSettingCheckedListener());
        ToggleButton saveoriToggle = (ToggleButton) findViewById(R.id.tb_saveori);
        saveoriToggle.setChecked(CameraConfig.isSaveOriginalImage(this));
        saveoriToggle.setOnCheckedChangeListener(new CameraSettingCheckedListener());
        findViewById(R.id.rl_camera_setting_image_quality).setOnClickListener(this);
        imageQualityText = (TextView)findViewById(R.id.tv_image_quality);
        updateImageQualityText();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (CameraMirrorPrefs.isFrontCameraMirror(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.slider_front_camera_mirror);
            }
            if (CameraConfig.isSoundSetting(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.slider_sound);
            }
            if (CameraConfig.isSoundTakePicture(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.slider_takepicture_sound);
            }
            if (CameraConfig.isSaveOriginalImage(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.slider_saveori);
            }
        }
    }

    /**
     * Each toggle has its own instance, and the work is chosen by the toggle's view id. Checked
     * moves the slider right, unchecked moves it left, and unknown ids are ignored.
     */
    private class CameraSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();

            switch (viewId) {
                case R.id.tb_front_camera_mirror:
                    CameraMirrorPrefs.setFrontCameraMirror(CameraSettingActivity.this, isChecked);
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(CameraSettingActivity.this, R.id.slider_front_camera_mirror);
                    } else {
                        SlideViewUtils.slideOutLeft(CameraSettingActivity.this, R.id.slider_front_camera_mirror);
                    }
                    break;
                case R.id.tb_sound:
                    CameraConfig.setSoundSetting(CameraSettingActivity.this, isChecked);
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(CameraSettingActivity.this, R.id.slider_sound);
                    } else {
                        SlideViewUtils.slideOutLeft(CameraSettingActivity.this, R.id.slider_sound);
                    }
                    // The toggle already holds this value, and CompoundButton notifies only on a
                    // real change, so this call does not run the listener again.
                    soundToggle.setChecked(isChecked);
                    break;
                case R.id.tb_takepicture_sound:
                    // On N and later, unchecking without notification policy access opens the
                    // settings screen and breaks out before saving; onActivityResult then writes
                    // the preference. If access is already granted, control falls through and
                    // saves false below. Before N, only the slider moves and the value is saved.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isChecked) {
                        SlideViewUtils.slideOutRight(CameraSettingActivity.this, R.id.slider_takepicture_sound);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isChecked) {
                        SlideViewUtils.slideOutLeft(CameraSettingActivity.this, R.id.slider_takepicture_sound);
                        NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        // Muting needs notification policy access; ask for it and finish in onActivityResult
                        if (!notificationManager.isNotificationPolicyAccessGranted()){
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivityForResult(intent,notificationPolicyRequestCode);
                            break;
                        }
                    } else if (isChecked) {
                        SlideViewUtils.slideOutRight(CameraSettingActivity.this, R.id.slider_takepicture_sound);
                    } else {
                        SlideViewUtils.slideOutLeft(CameraSettingActivity.this, R.id.slider_takepicture_sound);
                    }
                    // Reached on every path except the pending access request.
                    CameraConfig.setSoundTakePicture(CameraSettingActivity.this, isChecked);
                    break;
                case R.id.tb_saveori:
                    CameraConfig.setSaveOriginalImage(CameraSettingActivity.this, isChecked);
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(CameraSettingActivity.this, R.id.slider_saveori);
                    } else {
                        SlideViewUtils.slideOutLeft(CameraSettingActivity.this, R.id.slider_saveori);
                    }
                    break;
            }
        }
    }
}
