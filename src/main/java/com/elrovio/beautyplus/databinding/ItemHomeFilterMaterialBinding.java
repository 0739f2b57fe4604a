package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_filter_material layout (its holder reads the views by id).
 */
public class ItemHomeFilterMaterialBinding extends ViewDataBinding {

    protected ItemHomeFilterMaterialBinding(View root) {
        super(root);
    }

    public static ItemHomeFilterMaterialBinding bind(View root) {
        return new ItemHomeFilterMaterialBinding(root);
    }
}
