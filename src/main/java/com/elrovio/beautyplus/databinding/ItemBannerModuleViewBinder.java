package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_banner_module layout (its views are read through the layout's view properties).
 */
public class ItemBannerModuleViewBinder extends ViewDataBinding {

    protected ItemBannerModuleViewBinder(View root) {
        super(root);
    }

    public static ItemBannerModuleViewBinder bind(View root) {
        return new ItemBannerModuleViewBinder(root);
    }
}
