package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout cover_id_card_confirm: the ID photo just taken, with retake and save.
 */
public class CoverIdCardConfirmBinding extends ViewDataBinding {

    public final View confirmLayout;
    public final ImageView ivPhoto;
    public final View btnRetake;
    public final View btnSave;

    private CoverIdCardConfirmBinding(View root) {
        super(root);
        confirmLayout = root.findViewById(R.id.confirm_layout);
        ivPhoto = root.findViewById(R.id.iv_photo);
        btnRetake = root.findViewById(R.id.btn_retake);
        btnSave = root.findViewById(R.id.btn_save);
    }

    public static CoverIdCardConfirmBinding bind(View root) {
        return new CoverIdCardConfirmBinding(root);
    }
}
