package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_filter2_module layout (its holder reads the views by id).
 */
public class ItemHomeFilter2ModuleBinding extends ViewDataBinding {

    protected ItemHomeFilter2ModuleBinding(View root) {
        super(root);
    }

    public static ItemHomeFilter2ModuleBinding bind(View root) {
        return new ItemHomeFilter2ModuleBinding(root);
    }
}
