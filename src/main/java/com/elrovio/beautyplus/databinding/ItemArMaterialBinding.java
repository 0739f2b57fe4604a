package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_ar_material layout (its views are read through the layout's view properties).
 */
public class ItemArMaterialBinding extends ViewDataBinding {

    protected ItemArMaterialBinding(View root) {
        super(root);
    }

    public static ItemArMaterialBinding bind(View root) {
        return new ItemArMaterialBinding(root);
    }
}
