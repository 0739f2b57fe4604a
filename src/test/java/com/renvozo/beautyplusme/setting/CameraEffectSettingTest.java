package com.renvozo.beautyplusme.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.settings.CameraConfig;
import app.settings.PictureQualitySettings;

/** Camera and effect switches are saved where the camera reads them and shown again on reopen. */
@RunWith(RobolectricTestRunner.class)
public class CameraEffectSettingTest {

    @Test
    public void switchesAreSavedAndShownOnReopen() {
        ActivityController<CameraSettingActivity> first = Robolectric.buildActivity(CameraSettingActivity.class).setup();
        CameraSettingActivity camera = first.get();
        boolean soundBefore = CameraConfig.isSoundSetting(camera);
        camera.findViewById(R.id.tb_sound).performClick();
        assertEquals(!soundBefore, CameraConfig.isSoundSetting(camera));
        boolean saveBefore = CameraConfig.isSaveOriginalImage(camera);
        camera.findViewById(R.id.tb_saveori).performClick();
        assertEquals(!saveBefore, CameraConfig.isSaveOriginalImage(camera));

        // image quality: the dialog saves the choice and the label follows it
        camera.findViewById(R.id.rl_camera_setting_image_quality).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_standard).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, PictureQualitySettings.getPictureQuality(camera));
        assertEquals(camera.getString(R.string.setting_image_quality_lower),
                ((TextView) camera.findViewById(R.id.tv_image_quality)).getText().toString());
        first.pause().stop().destroy();

        CameraSettingActivity again = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        assertEquals(!soundBefore, ((ToggleButton) again.findViewById(R.id.tb_sound)).isChecked());
        assertEquals(!saveBefore, ((ToggleButton) again.findViewById(R.id.tb_saveori)).isChecked());

        EffectSettingActivity effect = Robolectric.buildActivity(EffectSettingActivity.class).setup().get();
        boolean acneBefore = CameraConfig.isCameraSettingAcneSpot(effect);
        effect.findViewById(R.id.tb_setting_effect_acne_spot).performClick();
        assertEquals(!acneBefore, CameraConfig.isCameraSettingAcneSpot(effect));
        EffectSettingActivity effectAgain = Robolectric.buildActivity(EffectSettingActivity.class).setup().get();
        assertEquals(!acneBefore, ((ToggleButton) effectAgain.findViewById(R.id.tb_setting_effect_acne_spot)).isChecked());
        assertTrue(effectAgain.findViewById(R.id.btn_setting_effect_go_back).performClick());
        assertTrue(effectAgain.isFinishing());
    }
}
