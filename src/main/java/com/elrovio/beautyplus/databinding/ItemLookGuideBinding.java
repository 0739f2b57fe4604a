package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout item_look_guide: one page of the look guide.
 */
public class ItemLookGuideBinding extends ViewDataBinding {

    public final ImageView ivGuide;

    private ItemLookGuideBinding(View root) {
        super(root);
        ivGuide = root.findViewById(R.id.ivGuide);
    }

    public static ItemLookGuideBinding bind(View root) {
        return new ItemLookGuideBinding(root);
    }
}
