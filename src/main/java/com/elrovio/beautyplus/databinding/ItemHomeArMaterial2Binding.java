package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_ar_material2 layout (its holder reads the views by id).
 */
public class ItemHomeArMaterial2Binding extends ViewDataBinding {

    protected ItemHomeArMaterial2Binding(View root) {
        super(root);
    }

    public static ItemHomeArMaterial2Binding bind(View root) {
        return new ItemHomeArMaterial2Binding(root);
    }
}
