package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_home_article_module layout (its views are read through the layout's view properties).
 */
public class ModuleHomeArticleBinding extends ViewDataBinding {

    protected ModuleHomeArticleBinding(View root) {
        super(root);
    }

    public static ModuleHomeArticleBinding bind(View root) {
        return new ModuleHomeArticleBinding(root);
    }
}
