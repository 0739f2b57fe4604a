package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_ar2_module layout (its holder reads the views by id).
 */
public class ItemHomeAr2ModuleBinding extends ViewDataBinding {

    protected ItemHomeAr2ModuleBinding(View root) {
        super(root);
    }

    public static ItemHomeAr2ModuleBinding bind(View root) {
        return new ItemHomeAr2ModuleBinding(root);
    }
}
