package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_article layout (its views are read through the layout's view properties).
 */
public class ItemHomeArticleBinding extends ViewDataBinding {

    protected ItemHomeArticleBinding(View root) {
        super(root);
    }

    public static ItemHomeArticleBinding bind(View root) {
        return new ItemHomeArticleBinding(root);
    }
}
