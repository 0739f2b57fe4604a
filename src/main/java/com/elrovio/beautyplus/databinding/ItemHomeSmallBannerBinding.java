package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_small_banner layout (its views are read through the layout's view properties).
 */
public class ItemHomeSmallBannerBinding extends ViewDataBinding {

    protected ItemHomeSmallBannerBinding(View root) {
        super(root);
    }

    public static ItemHomeSmallBannerBinding bind(View root) {
        return new ItemHomeSmallBannerBinding(root);
    }
}
