package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_filter_material2 layout (its holder reads the views by id).
 */
public class ItemHomeFilterMaterial2Binding extends ViewDataBinding {

    protected ItemHomeFilterMaterial2Binding(View root) {
        super(root);
    }

    public static ItemHomeFilterMaterial2Binding bind(View root) {
        return new ItemHomeFilterMaterial2Binding(root);
    }
}
