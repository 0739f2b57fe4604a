package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_app_wall_moudle layout (its views are read through the layout's view properties).
 */
public class ModuleHomeAppWallBinding extends ViewDataBinding {

    protected ModuleHomeAppWallBinding(View root) {
        super(root);
    }

    public static ModuleHomeAppWallBinding bind(View root) {
        return new ModuleHomeAppWallBinding(root);
    }
}
