package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.elrovio.camera.BreathePointView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of the selfie camera's top bar (part of layout camera_mvp_activity): back, album, flash, ratio,
 * timer, settings, camera switch and their labels.
 */
public class CameraTopBarBinding extends ViewDataBinding {

    public final ImageView albumButton;
    public final View animAnchor;
    public final ImageView backButton;
    public final BreathePointView breatheTip;
    public final ImageView btnLeft;
    public final ImageView btnRight;
    public final ImageView flashButton;
    public final TextView flashText;
    public final View frontFlashView;
    public final ViewGroup functionLayout;
    public final ImageView ivGrid;
    public final TextView leftLabel;
    public final TextView middleLabel;
    public final ImageView ratioButton;
    public final TextView ratioLabel;
    public final TextView rightLabel;
    public final ImageView settingsButton;
    public final ImageView switchCameraButton;
    public final ImageView timerButton;
    public final TextView timerLabel;
    public final TextView tvAction;
    public final TextView tvLabel;

    private CameraTopBarBinding(View root) {
        super(root);
        albumButton = root.findViewById(R.id.mIvAlbumNew);
        animAnchor = root.findViewById(R.id.top_anim_anchor);
        backButton = root.findViewById(R.id.mIvBack);
        breatheTip = root.findViewById(R.id.top_breathe_tip);
        btnLeft = root.findViewById(R.id.mMontageBack);
        btnRight = root.findViewById(R.id.mMontageSwitch);
        flashButton = root.findViewById(R.id.mIvFlash);
        flashText = root.findViewById(R.id.top_flash_text);
        frontFlashView = root.findViewById(R.id.top_front_flash_view);
        functionLayout = root.findViewById(R.id.top_function_layout);
        ivGrid = root.findViewById(R.id.top_iv_grid);
        leftLabel = root.findViewById(R.id.top_left_label);
        middleLabel = root.findViewById(R.id.top_middle_label);
        ratioButton = root.findViewById(R.id.mIvSwitchRatio);
        ratioLabel = root.findViewById(R.id.top_ratio_label);
        rightLabel = root.findViewById(R.id.top_right_label);
        settingsButton = root.findViewById(R.id.mIvSettingNew);
        switchCameraButton = root.findViewById(R.id.mIvSwitchCamera);
        timerButton = root.findViewById(R.id.top_timer_button);
        timerLabel = root.findViewById(R.id.top_timer_label);
        tvAction = root.findViewById(R.id.top_tv_action);
        tvLabel = root.findViewById(R.id.top_tv_label);
    }

    public static CameraTopBarBinding bind(View root) {
        return new CameraTopBarBinding(root);
    }
}
