package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_beauty_heighten2_new: the taller screen's seek bar row and the bubble
 * over its thumb.
 */
public class ActivityBeautyHeighten2NewBinding extends ViewDataBinding {

    public final View seekBarLayout;
    public final View bubbleLayout;
    public final TextView bubbleText;

    private ActivityBeautyHeighten2NewBinding(View root) {
        super(root);
        seekBarLayout = root.findViewById(R.id.seek_bar_layout);
        bubbleLayout = root.findViewById(R.id.bubble_layout);
        bubbleText = root.findViewById(R.id.bubble_text);
    }

    public static ActivityBeautyHeighten2NewBinding bind(View root) {
        return new ActivityBeautyHeighten2NewBinding(root);
    }
}
