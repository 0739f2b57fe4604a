package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elrovio.camera.xcamera.cover.CoverContainer;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_id_card: the ID photo camera screen.
 */
public class ActivityIdCardBinding extends ViewDataBinding {

    public final CoverContainer coverContainer;

    private ActivityIdCardBinding(View root) {
        super(root);
        coverContainer = root.findViewById(R.id.cover_container);
    }

    public static ActivityIdCardBinding bind(View root) {
        return new ActivityIdCardBinding(root);
    }
}
