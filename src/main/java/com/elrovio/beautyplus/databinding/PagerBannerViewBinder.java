package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_pager_banner layout (its views are read through the layout's view properties).
 */
public class PagerBannerViewBinder extends ViewDataBinding {

    protected PagerBannerViewBinder(View root) {
        super(root);
    }

    public static PagerBannerViewBinder bind(View root) {
        return new PagerBannerViewBinder(root);
    }
}
