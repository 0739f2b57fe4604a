/*
 * Shows the beauty effect settings screen, with five toggles each bound to a CameraConfig flag.
 * initToggles loads each flag into its toggle before attaching an EffectSettingCheckedListener.
 * That listener saves the changed flag and moves the matching indicator image through
 * SlideViewUtils. onWindowFocusChanged repositions the indicators of flags that are on, and the
 * back button finishes the activity.
 */
package com.renvozo.beautyplusme.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.utils.SlideViewUtils;

import app.settings.CameraConfig;

public class EffectSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Checked state is set before the listener is attached, so the initial load neither saves
     * flags nor moves indicators. Each toggle gets a separate listener instance; the instances
     * hold no state.
     */
    private void initToggles() {
        ToggleButton smartBeautyToggle = (ToggleButton) findViewById(R.id.tb_setting_effect_smart_beauty);
        smartBeautyToggle.setChecked(CameraConfig.isCameraSettingSmartBeauty(this));
        smartBeautyToggle.setOnCheckedChangeListener(new EffectSettingCheckedListener());
        ToggleButton skinWhiteningToggle = (ToggleButton) findViewById(R.id.tb_setting_effect_skin_whitening);
        skinWhiteningToggle.setChecked(CameraConfig.isCameraSettingSkinWhitening(this));
        skinWhiteningToggle.setOnCheckedChangeListener(new EffectSettingCheckedListener());
        ToggleButton desaltDarkCircleToggle = (ToggleButton) findViewById(R.id.tb_setting_effect_desalt_dark_circle);
        desaltDarkCircleToggle.setChecked(CameraConfig.isCameraSettingDesaltDarkCircle(this));
        desaltDarkCircleToggle.setOnCheckedChangeListener(new EffectSettingCheckedListener());
        ToggleButton acneSpotToggle = (ToggleButton) findViewById(R.id.tb_setting_effect_acne_spot);
        acneSpotToggle.setChecked(CameraConfig.isCameraSettingAcneSpot(this));
        acneSpotToggle.setOnCheckedChangeListener(new EffectSettingCheckedListener());

        ToggleButton smartEmbellishLipToggle = (ToggleButton) findViewById(R.id.tb_setting_effect_smart_embellish_lip);
        smartEmbellishLipToggle.setChecked(CameraConfig.isCameraSettingSmartEmbellishLip(this));
        smartEmbellishLipToggle.setOnCheckedChangeListener(new EffectSettingCheckedListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_effect_go_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_effect_activity);

        findViewById(R.id.btn_setting_effect_go_back).setOnClickListener(this);
        initToggles();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (CameraConfig.isCameraSettingSmartBeauty(this) && findViewById(R.id.rl_setting_effect_smart_beauty).getVisibility() == View.VISIBLE) {
                SlideViewUtils.setViewMarginLeft(this, R.id.iv_setting_effect_smart_beauty);
            }
            if (CameraConfig.isCameraSettingSkinWhitening(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.iv_setting_effect_skin_whitening);
            }
            if (CameraConfig.isCameraSettingDesaltDarkCircle(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.iv_setting_effect_desalt_dark_circle);
            }
            if (CameraConfig.isCameraSettingAcneSpot(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.iv_setting_effect_acne_spot);
            }
            if (CameraConfig.isCameraSettingSmartEmbellishLip(this)) {
                SlideViewUtils.setViewMarginLeft(this, R.id.iv_setting_effect_smart_embellish_lip);
            }
        }
    }

    /**
     * Maps each toggle id to its CameraConfig setter and its indicator image. For each of the five
     * ids, the flag is saved first, then the indicator slides right when checked and left when
     * unchecked. Ids outside these cases are ignored.
     */
    private class EffectSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();

            switch (viewId) {
                case R.id.tb_setting_effect_smart_beauty:
                    CameraConfig.setCameraSettingSmartBeauty(EffectSettingActivity.this, isChecked);
                    // From here on viewId names the indicator image, not the toggle, and each case
                    // below reuses it the same way.
                    viewId = R.id.iv_setting_effect_smart_beauty;
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(EffectSettingActivity.this, viewId);
                    } else {
                        SlideViewUtils.slideOutLeft(EffectSettingActivity.this, viewId);
                    }
                    break;
                case R.id.tb_setting_effect_skin_whitening:
                    CameraConfig.setCameraSettingSkinWhitening(EffectSettingActivity.this, isChecked);
                    viewId = R.id.iv_setting_effect_skin_whitening;
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(EffectSettingActivity.this, viewId);
                    } else {
                        SlideViewUtils.slideOutLeft(EffectSettingActivity.this, viewId);
                    }
                    break;
                case R.id.tb_setting_effect_desalt_dark_circle:
                    CameraConfig.setCameraSettingDesaltDarkCircle(EffectSettingActivity.this, isChecked);
                    viewId = R.id.iv_setting_effect_desalt_dark_circle;
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(EffectSettingActivity.this, viewId);
                    } else {
                        SlideViewUtils.slideOutLeft(EffectSettingActivity.this, viewId);
                    }
                    break;
                case R.id.tb_setting_effect_acne_spot:
                    CameraConfig.setCameraSettingAcneSpot(EffectSettingActivity.this, isChecked);
                    viewId = R.id.iv_setting_effect_acne_spot;
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(EffectSettingActivity.this, viewId);
                    } else {
                        SlideViewUtils.slideOutLeft(EffectSettingActivity.this, viewId);
                    }
                    break;
                case R.id.tb_setting_effect_smart_embellish_lip:
                    CameraConfig.setCameraSettingSmartEmbellishLip(EffectSettingActivity.this, isChecked);
                    viewId = R.id.iv_setting_effect_smart_embellish_lip;
                    if (isChecked) {
                        SlideViewUtils.slideOutRight(EffectSettingActivity.this, viewId);
                    } else {
                        SlideViewUtils.slideOutLeft(EffectSettingActivity.this, viewId);
                    }
                    break;
            }
        }
    }
}
