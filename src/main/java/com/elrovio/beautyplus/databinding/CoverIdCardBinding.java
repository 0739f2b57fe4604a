package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout cover_id_card: the ID photo camera's top bar, mask, countdown and shutter.
 */
public class CoverIdCardBinding extends ViewDataBinding {

    public final TextView btnBack;
    public final TextView btnChangeFacing;
    public final TextView btnScreenRatio;
    public final TextView ifvFlash;
    public final TextView btnLongTimer;
    public final View btnShoot;
    public final ImageView ivTime;
    public final ImageView ivMask;
    public final View icIdcardZj;

    private CoverIdCardBinding(View root) {
        super(root);
        btnBack = root.findViewById(R.id.btn_back);
        btnChangeFacing = root.findViewById(R.id.btn_change_facing);
        btnScreenRatio = root.findViewById(R.id.btn_screen_ratio);
        ifvFlash = root.findViewById(R.id.ifv_flash);
        btnLongTimer = root.findViewById(R.id.btn_long_timer);
        btnShoot = root.findViewById(R.id.btn_shoot);
        ivTime = root.findViewById(R.id.iv_time);
        ivMask = root.findViewById(R.id.iv_mask);
        icIdcardZj = root.findViewById(R.id.ic_idcard_zj);
    }

    public static CoverIdCardBinding bind(View root) {
        return new CoverIdCardBinding(root);
    }
}
