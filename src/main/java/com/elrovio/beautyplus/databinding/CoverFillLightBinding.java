package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout cover_fill_light: the white screen flashed as the front camera's fill light.
 */
public class CoverFillLightBinding extends ViewDataBinding {

    public final View mVFillLight;

    private CoverFillLightBinding(View root) {
        super(root);
        mVFillLight = root.findViewById(R.id.mVFillLight);
    }

    public static CoverFillLightBinding bind(View root) {
        return new CoverFillLightBinding(root);
    }
}
